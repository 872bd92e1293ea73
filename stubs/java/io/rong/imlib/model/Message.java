// Stand-in for RongCloud IMLib 2.x Message.
package io.rong.imlib.model;

public class Message {
    /**
     * Only target, type and content, unlike IMLib's fuller Message.
     */
    private String targetId;
    private Conversation.ConversationType conversationType;
    private MessageContent content;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        return m;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }
}
