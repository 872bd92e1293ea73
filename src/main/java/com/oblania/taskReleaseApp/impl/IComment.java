/*
 * Contract for posting a comment text on an article by id.
 */
package com.oblania.taskReleaseApp.impl;

public interface IComment {
    void comment(String articleId, String comment);
}
