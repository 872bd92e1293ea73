// Stand-in for RongCloud IMLib 2.x UserInfo.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * Only the id can be read back; the name and portrait have no getters here, unlike the library
 * class.
 */
public class UserInfo {
    private final String userId;
    private final String name;
    private final Uri portraitUri;

    public UserInfo(String id, String name, Uri portraitUri) {
        this.userId = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }
}
