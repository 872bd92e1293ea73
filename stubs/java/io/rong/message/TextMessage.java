// Stand-in for RongCloud IMLib 2.x TextMessage.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Holds only the text, with no extra field as the library class has.
 */
public class TextMessage extends MessageContent {
    private String content;

    public static TextMessage obtain(String text) {
        TextMessage m = new TextMessage();
        m.content = text;
        return m;
    }

    public String getContent() {
        return content;
    }
}
