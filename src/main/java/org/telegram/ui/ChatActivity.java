/*
 * Plain static fields shared across screens; the process has one copy of each, so every reader
 * sees the latest write.
 */
package org.telegram.ui;

import org.telegram.Animations.shop.AnimImageViewForGrid;

/**
 * State of the open chat, shared with the animation cells and the language screens.
 */
public class ChatActivity {
    // The animation view that plays now; a new one stops it first.
    public static AnimImageViewForGrid tempView;
    // Ids of the open chat; 0 while none is open.
    public static int idChat;
    public static int idUser;
    public static int idEnc;
    // Translation language codes from LanguangeSet.lang_arr.
    public static String target = "en";
    public static String source = "ru";
}
