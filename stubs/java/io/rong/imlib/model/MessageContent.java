// Stand-in for RongCloud IMLib 2.x MessageContent: the base of message bodies.
package io.rong.imlib.model;

/**
 * Empty here, unlike the library's MessageContent, which declares encode and other members.
 */
public abstract class MessageContent {
}
