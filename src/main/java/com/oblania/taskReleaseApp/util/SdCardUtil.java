/*
 * Reports whether external storage is mounted, along with its free and total size. Both sizes are
 * StatFs block counts times block size, converted from bytes to whole megabytes.
 */
package com.oblania.taskReleaseApp.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SdCardUtil {

    /**
     * 判断SDCard是否存在
     */
    public static boolean ExistSDCard() {
        // Only MEDIA_MOUNTED counts. A read-only mount reports a different state and yields false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 获取SD卡的空闲空间大小
     *
     * @return MB为单位
     */
    @SuppressWarnings("deprecation")
    public static long getSDFreeSize() {
        // 取得SD卡文件路径
        File path = Environment.getExternalStorageDirectory();
        // Both factors are long, so the byte product is computed in 64 bits. Dividing by 1024
        // twice truncates to whole MB, e.g. 262144 free blocks of 4096 bytes give 1073741824
        // bytes, i.e. 1024 MB.
        StatFs sf = new StatFs(path.getPath());
        // 获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        // 空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        // 返回SD卡空闲大小
        return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
    }

    /**
     * 获取sd卡的完整空间大小
     *
     * @return MB为单位
     */
    @SuppressWarnings("deprecation")
    public static long getSDAllSize() {
        // 取得SD卡文件路径
        File path = Environment.getExternalStorageDirectory();
        // Same arithmetic as the free size, but getBlockCount counts all blocks on the file system
        // rather than only the available ones.
        StatFs sf = new StatFs(path.getPath());
        // 获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        // 获取所有数据块数
        long allBlocks = sf.getBlockCount();
        // 返回SD卡大小
        return (allBlocks * blockSize) / 1024 / 1024; // 单位MB
    }
}
