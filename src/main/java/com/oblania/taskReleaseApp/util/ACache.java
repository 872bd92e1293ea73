/*
 * Stores Java-serialized objects as files in an ACache folder under the app's cache directory, one
 * file per key. Any failure on read or write is printed and swallowed, so callers only ever see a
 * null read or a false remove.
 */
package com.oblania.taskReleaseApp.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地文件缓存：对象序列化后以文件形式存放在缓存目录下
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // The folder is created if needed. Nothing here checks whether that succeeded.
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        // Each call builds a new instance, but all instances share the same folder, so they see
        // the same entries.
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, Serializable value) {
        // Opening the output stream replaces any existing file for the key.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取缓存对象，不存在或读取失败返回null
     */
    public Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean remove(String key) {
        return file(key).delete();
    }

    private File file(String key) {
        // The file name is the key's hashCode written in decimal, so keys with equal hash codes
        // share a file. For example, "Aa" and "BB" both hash to 2112 and overwrite each other.
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
