/*
 * Persists the logged-in user and a few settings on the device. The user can be stored two ways:
 * Java-serialized and Base64-encoded into the "base64" SharedPreferences under "user", or through
 * ACache under "userBean"; each save, get and clear trio touches only its own store. The
 * remember-password flag and three position strings live in "SETTING_INFO" under keys from
 * Configs. Writes use commit, which saves synchronously.
 */
package com.oblania.taskReleaseApp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.oblania.taskReleaseApp.bean.Configs;
import com.oblania.taskReleaseApp.bean.UserBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 登录用户信息的SP存储与获取
 *
 */
public class UserInfoUtil {
    /**
     * 保存User实体类对象 共SP (SP形式 不推荐)
     *
     * @param user
     */
    public static void saveUserBean(Context c, UserBean user) {
        // UserBean must be Serializable, or writeObject throws an IOException that is only
        // printed, leaving the earlier saved value in place.
        SharedPreferences base64 = c
                .getSharedPreferences("base64", Context.MODE_PRIVATE);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象放到OutputStream中
            // 将对象转换成byte数组，并将其进行base64编码
            oos.writeObject(user);
            // Base64 turns the binary serialized bytes into text so they fit in a String
            // preference.
            String temp = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));

            SharedPreferences.Editor editor = base64.edit();
            // 将编码后的字符串写到base64.xml文件中

            editor.putString("user", temp);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从SP中得到存储的登录账号信息对象
     *
     * @return
     */
    public static UserBean getUserBean(Context c) {
        SharedPreferences base64 = c
                .getSharedPreferences("base64", Context.MODE_PRIVATE);
        UserBean user = null;
        try {
            // 将base64格式字符串还原成byte数组

            byte[] base64Bytes = Base64.decode(
                    base64.getString("user", ""), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            // 将byte数组转换成UserBean对象
            ObjectInputStream ois = new ObjectInputStream(bais);
            // Any failure in decoding, deserializing or casting is printed and replaced by a new
            // UserBean, so callers get an empty object rather than an exception.
            user = (UserBean) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            user = new UserBean();
        }
        return user;
    }

    /**
     * 清除登录账号信息对象在SP中的缓存
     */
    public static void clearUserBean(Context c) {
        try {
            SharedPreferences base64 = c
                    .getSharedPreferences("base64", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = base64.edit();
            // Clears every key in the "base64" file, not only "user".
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 功能：本地存储是否记住密码
     * @param context 上下文
     * @param remember 是否记住密码
     */
    public static void rememberPwd(Context context,Boolean remember){
        // Stored under Configs.REMPWD; getPwdTag reads it back with false as the default.
        context.getSharedPreferences("SETTING_INFO",
                Context.MODE_PRIVATE).edit()
                .putBoolean(Configs.REMPWD, remember)
                .commit();

    }

    /**
     * 功能: 获得是否记住密码
     * @param context 上下文
     * @return
     */
    public static Boolean getPwdTag(Context context){
        Boolean pwd = false;
        SharedPreferences prefs = context.getSharedPreferences(
                "SETTING_INFO", Context.MODE_PRIVATE);

        pwd = prefs.getBoolean(Configs.REMPWD,false);
        return pwd;
    }

    /**
     * 功能：本地存储滑动竖的位置
     * @param context 上下文
     * @param pos 位置
     */
    public static void rememberPos(Context context,String pos){
        // rememberPos, rememberPos1 and rememberPos2 each write their own Configs key, read back
        // by the matching getPosTag method with "" when unset.
        context.getSharedPreferences("SETTING_INFO",
                Context.MODE_PRIVATE).edit()
                .putString(Configs.POS, pos)
                .commit();

    }

    /**
     * 功能: 获得存储的滑动竖的位置
     * @param context 上下文
     * @return
     */
    public static String getPosTag(Context context){
        String pos ="";
        SharedPreferences prefs = context.getSharedPreferences(
                "SETTING_INFO", Context.MODE_PRIVATE);

        pos = prefs.getString(Configs.POS,"");
        return pos;
    }

    /**
     * 功能：本地存储滑动竖的位置
     * @param context 上下文
     * @param pos 位置
     */
    public static void rememberPos1(Context context,String pos){
        context.getSharedPreferences("SETTING_INFO",
                Context.MODE_PRIVATE).edit()
                .putString(Configs.POS1, pos)
                .commit();

    }

    /**
     * 功能: 获得存储的滑动竖的位置
     * @param context 上下文
     * @return
     */
    public static String getPosTag1(Context context){
        String pos1 ="";
        SharedPreferences prefs = context.getSharedPreferences(
                "SETTING_INFO", Context.MODE_PRIVATE);

        pos1 = prefs.getString(Configs.POS1,"");
        return pos1;
    }

    /**
     * 功能：本地存储滑动竖的位置
     * @param context 上下文
     * @param pos 位置
     */
    public static void rememberPos2(Context context,String pos){
        context.getSharedPreferences("SETTING_INFO",
                Context.MODE_PRIVATE).edit()
                .putString(Configs.POS2, pos)
                .commit();

    }

    /**
     * 功能: 获得存储的滑动竖的位置
     * @param context 上下文
     * @return
     */
    public static String getPosTag2(Context context){
        String pos2 ="";
        SharedPreferences prefs = context.getSharedPreferences(
                "SETTING_INFO", Context.MODE_PRIVATE);

        pos2 = prefs.getString(Configs.POS2,"");
        return pos2;
    }

    /**
     * 保存登录账号信息对象 共本地缓存 (推荐)
     */
    public static void saveUserBean1(Context c, UserBean user) {
        // Keeps the object in ACache, independent of the "base64" SharedPreferences store.
        ACache.get(c).put("userBean", user);
    }

    /**
     * 从本地缓存 得到存储的登录账号信息对象
     */
    public static UserBean getUserBean1(Context c) {
        // The cast needs whatever was stored under "userBean" to be a UserBean.
        return (UserBean) ACache.get(c).getAsObject("userBean");
    }

    /**
     * 清除登录账号信息对象在本地缓存中的存储
     */
    public void clearUserBean1(Context c) {
        // Unlike the other methods this is an instance method, so it needs a UserInfoUtil object
        // to be called.
        ACache.get(c).remove("userBean");
    }
}
