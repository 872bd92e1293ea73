// Stand-in for RongCloud IMKit 2.x RongIM: the IM service of this run, kept in memory.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Started by the location plugin of a conversation. */
    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        /**
         * No methods here; IMKit's LocationCallback reports the picked location or a failure.
         */
        interface LocationCallback {
        }
    }

    /** Told when a message of a conversation is tapped; true when it handled the tap. */
    public interface ConversationBehaviorListener {
        boolean onMessageClick(Context context, View view, Message message);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static UserInfoProvider provider;
    public static LocationProvider locationProvider;
    public static ConversationBehaviorListener behaviorListener;
    private final Map<String, UserInfo> users = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private UserInfo currentUser;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    // The token is what the server handed out; the user id is its text before a ':'.
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        // No server is contacted: unlike IMKit, any non-empty token succeeds and onError is never
        // called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    int i = token.indexOf(':');
                    callback.onSuccess(i < 0 ? token : token.substring(0, i));
                }
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider userInfoProvider, boolean isCacheUserInfo) {
        // isCacheUserInfo is ignored and users are always cached, where IMKit uses it to turn
        // caching off.
        provider = userInfoProvider;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    /** The cached user, asking the app's provider (which answers later through refreshUserInfoCache) when unknown. */
    public UserInfo getUserInfo(String userId) {
        if (!users.containsKey(userId) && provider != null) {
            UserInfo info = provider.getUserInfo(userId);
            if (info != null) {
                refreshUserInfoCache(info);
            }
        }
        return users.get(userId);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUser = userInfo;
        refreshUserInfoCache(userInfo);
    }

    public void sendLocationMessage(Message message, String pushContent, String pushData,
                                    IRongCallback.ISendMediaMessageCallback callback) {
        // The callbacks run at once on the caller's thread, with no progress or error, and the
        // push texts are dropped; IMKit sends asynchronously.
        callback.onAttached(message);
        sendMessage(message);
        callback.onSuccess(message);
    }

    public void sendMessage(Message message) {
        messages.add(message);
    }

    public List<Message> getMessages(String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (TextUtils.equals(m.getTargetId(), targetId)) {
                list.add(m);
            }
        }
        return list;
    }
}
