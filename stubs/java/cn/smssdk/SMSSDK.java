// Stand-in for Mob SMSSDK (not served here): no handler is ever registered, so there is nothing to remove.
package cn.smssdk;

public class SMSSDK {

    public static void unregisterEventHandler(EventHandler handler) {
    }
}
