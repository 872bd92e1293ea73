/*
 * A process-wide publish/subscribe hub: observers register on the one shared instance, and
 * notifyObservers hands each key and value to every observer, each of which filters by key itself.
 */
package com.oblania.taskReleaseApp.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局通知（观察者模式），按key分发给所有注册的观察者
 */
public class NoticeObserver {

    public interface Observer {
        <T> void update(String key, T value);
    }

    private static final NoticeObserver instance = new NoticeObserver();
    private final List<Observer> observers = new ArrayList<>();

    public static NoticeObserver getInstance() {
        return instance;
    }

    public void addObserver(Observer observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    public <T> void notifyObservers(String key, T value) {
        // Loops over a copy, so an observer can add or remove observers inside update without a
        // ConcurrentModificationException.
        for (Observer observer : new ArrayList<>(observers)) {
            observer.update(key, value);
        }
    }
}
