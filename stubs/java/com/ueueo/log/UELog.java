// Stand-in for UELog (not served here): writes to android.util.Log.
package com.ueueo.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class UELog {

    public static Printer tag(String tag) {
        return new Printer(tag);
    }

    public static void v(String msg) {
        Log.v("UELog", msg);
    }

    public static class Printer {

        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public Printer append(String msg) {
            Log.d(tag, msg);
            return this;
        }

        public Printer json(String json) {
            try {
                json = json.trim().startsWith("[") ? new JSONArray(json).toString(2) : new JSONObject(json).toString(2);
            } catch (Exception e) {
                // not JSON: logged as it is
            }
            Log.d(tag, json);
            return this;
        }
    }
}
