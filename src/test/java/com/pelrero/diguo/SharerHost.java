package com.pelrero.diguo;

import android.app.Activity;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

/** A screen that hosts a sharer the way the share screens do, and writes down what the sharer reports. */
public class SharerHost extends Activity implements PelreRoCallback {
    public final List<String> events = new ArrayList<String>();

    public void onLogoutComplete(int status, String type) {
        events.add("logout " + status + " " + type);
    }

    public void onLoginComplete(int status, String type, Bundle values) {
        events.add("login " + status + " " + type);
    }

    public void onUploadStatus(String result, String type, int status) {
        events.add("status " + status + " " + type);
    }

    public void onUploadComplete(String result, String type, int status) {
        events.add("upload " + status + " " + type);
    }

    public void onFriendFriendsListSuccess(String userName, String type) {
    }

    public void onFriendFriendsListFail(String error, String type) {
    }
}
