/*
 * Declares the callbacks a share implementation reports through: login and logout results with a
 * share type, upload progress and completion, and friend-list success or failure.
 */
package com.pelrero.diguo;

import android.os.Bundle;

public interface PelreRoCallback {

    public void onLogoutComplete(int LogoutStatus, String shareType);
    
    public void onLoginComplete(int loginStatus, String shareType, Bundle values);
    
    public void onUploadStatus(String shareResult, String shareContent, int uploadStatus);
    
    public void onUploadComplete(String shareResult, String shareContent, int uploadStatus);
    
    public void onFriendFriendsListSuccess(String userName, String type);
    
    public void onFriendFriendsListFail(String error, String type);
}
