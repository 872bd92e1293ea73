/*
 * Article actions keyed by article id: zan, and forward with extra details.
 */
package com.oblania.taskReleaseApp.impl;

import java.util.List;

/**
 * 新闻接口
 */
public interface INews {

    void zan(String articleId);

    void forward(String articleId, String userInfo, String connect, List<String> banner);
}
