// Stand-in for RongCloud IMLib 2.x Conversation: its conversation types.
package io.rong.imlib.model;

public class Conversation {
    /**
     * Only the private type exists here, unlike IMLib, which also has group, system and other
     * types.
     */
    public enum ConversationType {
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
