// Stand-in for RongCloud IMLib 2.x RongIMClient: the connect callback and error codes.
package io.rong.imlib;

public class RongIMClient {
    /**
     * No codes are defined in this stub, unlike IMLib, whose ErrorCode lists many.
     */
    public enum ErrorCode {
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }
}
