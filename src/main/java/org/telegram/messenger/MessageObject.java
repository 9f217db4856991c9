/*
 * Holds a message's text, which can be replaced, and whether the message is outgoing, which is
 * fixed at construction.
 */
package org.telegram.messenger;

public class MessageObject {

    public CharSequence messageText;
    private final boolean out;

    public MessageObject(CharSequence messageText, boolean out) {
        this.messageText = messageText;
        this.out = out;
    }

    public boolean isOut() {
        return out;
    }
}
