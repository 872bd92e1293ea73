// Stand-in for Mob SMSSDK (not served here): the event handler type.
package cn.smssdk;

public class EventHandler {
}
