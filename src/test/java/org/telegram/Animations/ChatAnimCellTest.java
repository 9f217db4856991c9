package org.telegram.Animations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.telegram.Animations.model.Animation;
import org.telegram.Animations.shop.AnimImageViewForGrid;
import org.telegram.TestSupport;
import org.telegram.messenger.MessageObject;
import org.telegram.ui.ChatActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatAnimCellTest {

    private Activity chat;
    private LinearLayout messages;

    @Before
    public void setUp() throws Exception {
        TestSupport.startStub();
        ChatActivity.tempView = null;
        chat = Robolectric.buildActivity(Activity.class).setup().get();
        messages = new LinearLayout(chat);
        messages.setOrientation(LinearLayout.VERTICAL);
        chat.setContentView(messages);
        // Pack 10 is cached: its animation "Wave" with its archive.
        Animation wave = new Animation();
        wave.id = 101;
        wave.parentId = 10;
        wave.name = "Wave";
        wave.previewId = "anim101.png";
        AnimCache.getInstance().saveAnimation(wave);
        try (OutputStream out = AnimCache.getInstance().streamForAnimation(wave)) {
            out.write(Files.readAllBytes(Paths.get("stubs/files/anim101.zip")));
        }
    }

    /** The chat's text for an animation: name, !id#, the pack id, then 74 characters. */
    private static MessageObject message(String nameAndId, String pack, boolean out) {
        return new MessageObject(nameAndId + pack + "x".repeat(74), out);
    }

    private ChatAnimCell cell() {
        ChatAnimCell cell = new ChatAnimCell(chat);
        messages.addView(cell);
        return cell;
    }

    private static Drawable frameAfter(AnimImageViewForGrid view, int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return view.getDrawable();
    }

    @Test
    public void showsPreviewThenPlays() throws Exception {
        final ChatAnimCell cell = cell();
        cell.setMessage(message("Wave!101#", "10", true), 0);
        assertEquals(View.VISIBLE, cell.outImageView.getVisibility());
        assertEquals(View.INVISIBLE, cell.inImageView.getVisibility());
        TestSupport.waitFor(() -> cell.outImageView.getDrawable() != null);
        assertNull(ChatActivity.tempView);

        cell.setMessage(cell.getMessageObject(), 1);
        TestSupport.waitFor(() -> ChatActivity.tempView == cell.outImageView);
        Drawable first = frameAfter(cell.outImageView, 0);
        assertNotSame(first, frameAfter(cell.outImageView, 100));

        // An incoming message played in another cell stops this one.
        final ChatAnimCell incoming = cell();
        incoming.setMessage(message("Wave!101#", "10", false), 1);
        TestSupport.waitFor(() -> ChatActivity.tempView == incoming.inImageView);
        assertEquals(View.INVISIBLE, incoming.outImageView.getVisibility());
        Drawable stopped = frameAfter(cell.outImageView, 0);
        assertSame(stopped, frameAfter(cell.outImageView, 300));
    }

    @Test
    public void fetchesDownloadsAndPlaysUnknownAnimation() throws Exception {
        final ChatAnimCell cell = cell();
        cell.setMessage(message("Dance!111#", "11", false), 1);
        TestSupport.waitFor(() -> AnimCache.getInstance().loadAnimation(111) != null);
        assertEquals(-1, AnimCache.getInstance().loadAnimation(111).parentId);

        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        TestSupport.runService(download);
        TestSupport.waitFor(() -> ChatActivity.tempView == cell.inImageView);
        assertNotNull(cell.inImageView.getDrawable());
    }

    @Test
    public void ignoresMalformedText() {
        ChatAnimCell cell = cell();
        cell.setMessage(new MessageObject("Wave!101#10", true), 1);
        cell.setMessage(message("Wave!abc#", "10", true), 1);
        assertEquals(View.INVISIBLE, cell.outImageView.getVisibility());
        assertEquals(View.INVISIBLE, cell.inImageView.getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
