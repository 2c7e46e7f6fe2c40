/*
 * Connects the share framework to Twitter through twitter4j: it obtains an OAuth request token,
 * launches a web login activity, exchanges the returned verifier for an access token, then posts
 * photos and statuses and reads friend ids. verifytheNetWork must run before login, since it sets
 * the request token and callback URL that login and authorizeCallback read. Network work runs on
 * background threads that write shared fields such as the upload flags. Each thread then posts a
 * message to a Handler that reports the outcome to the framework callback. Session data is kept
 * through TwitterSessionStore, so a later instance restores the access token in its constructor.
 */
package com.pelrero.twitter.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solvalix.lib.sharekit.R;
import com.pelrero.diguo.AbstractPelreRoImpl;
import com.pelrero.diguo.PelreRoCallback;
import com.pelrero.twitter.android.activity.SHTwitterOauthActivity;
import com.raldefen.android.common.app.FAppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import twitter4j.IDs;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;
import twitter4j.media.MediaProvider;

public class TwitterShare extends AbstractPelreRoImpl {
    /**
     * Message code that the photo thread sends so its handler can recognise the reply.
     */
    private final int PHOTO_UPLOAD = 10001;
    /**
     * Replaced from manifest metadata in the constructor and in verifytheNetWork;
     * authorizeCallback only accepts redirect URIs that start with it.
     */
    private String CALLBACKURL = "shtwitter:///";
    private Twitter mTwitter;
    private RequestToken requestToken;
    private Context mContext;
    private String oauthVerifier;
    /**
     * Mirrors the stored send flag and is reset to false when no session exists.
     */
    private boolean isSendConfiged;
    private boolean isUploadSuccess;
    private PhotoUploadHandler uploadHandler;
    private PhotoUploadThread uploadThread;
    /**
     * Set by sendPhoto before the upload thread starts, then read from that thread.
     */
    private String uploadImage, uploadMessage;

    /**
     * Message code for the status-post reply, distinct from the photo code.
     */
    private final int STATUS_UPLOAD = 10002;
    private String statusMessage;
    private boolean isStatusUploadSuccess;
    private StatusUploadHandler statusUploadHandler;
    private StatusUploadThread statusUploadThread;

    public TwitterShare(Context context, PelreRoCallback callback) {
        super(context, callback);
        mTwitter = new TwitterFactory().getInstance();
        // The consumer key, consumer secret and callback URL come from the app's manifest
        // metadata.
        String CONSUMERKEY = FAppUtil.getMetaData(context, "TWITTER_CONSUMER_KEY");
        String CONSUMERSECRET = FAppUtil.getMetaData(context, "TWITTER_CONSUMER_SECRET");
        CALLBACKURL = FAppUtil.getMetaData(context, "TWITTER_CALLBACK_URL");
        mTwitter.setOAuthConsumer(CONSUMERKEY, CONSUMERSECRET);
        mContext = context;
        // Restores any saved access token onto mTwitter and keeps the stored verifier, which is
        // null when logged out.
        oauthVerifier = TwitterSessionStore.restore(mTwitter, mContext);
        isSendConfiged = TwitterSessionStore.getSend(mContext);

        // Without a stored verifier, the send flag is forced to false and persisted so that a true
        // flag does not remain without a session.
        if (!didConfiguration()) {
            isSendConfiged = false;
            TwitterSessionStore.setSend(mContext, isSendConfiged);
        }
        isUploadSuccess = false;
        // Handlers built here attach to the looper of the thread that constructs this object; the
        // two runnables are reused for every upload.
        uploadHandler = new PhotoUploadHandler();
        uploadThread = new PhotoUploadThread();

        statusUploadHandler = new StatusUploadHandler();
        statusUploadThread = new StatusUploadThread();
    }

    @Override
    public boolean login(Context context) {
        // requestToken is set only by verifytheNetWork, so that call must succeed before login.
        Uri u = Uri.parse(requestToken.getAuthenticationURL());
        System.out.println("twitter uri:" + u);
        String url = u.toString();
        Bundle b = new Bundle();
        b.putString("url", url);
        // Empties the tackletwitteruri preference file before the login activity starts.
        SharedPreferences pref = mContext.getSharedPreferences(
                "tackletwitteruri", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("tackletwitterurival", null);
        editor.clear();
        editor.commit();

        // The auth URL travels as the url extra; the cast means mContext must be an Activity, and
        // the result comes back under request code 383736.
        Intent t = new Intent(mContext, SHTwitterOauthActivity.class);
        t.putExtras(b);
        ((Activity) mContext).startActivityForResult(t, 383736);
        return true;
    }

    /**
     * 注销
     */
    @Override
    public boolean logout(Context context) {
        // 从sharedpreferences中移除
        TwitterSessionStore.clear(mContext);
        // Clears the stored session and reports success with code 0, then drops the access token
        // and shuts down the Twitter instance.
        callback.onLogoutComplete(0, "TWITTER");
        mTwitter.setOAuthAccessToken(null);
        mTwitter.shutdown();
        return true;
    }

    @Override
    public boolean didConfiguration() {
        // Re-reads storage on every call, so it is true only while a verifier is stored.
        oauthVerifier = TwitterSessionStore.restore(mTwitter, mContext);
        return oauthVerifier != null;
    }

    @Override
    public boolean sendPhoto(String uri, String message) {
        // Stores the inputs in fields for the shared upload thread and returns true at once; the
        // real result arrives through onUploadComplete.
        this.uploadImage = uri;
        this.uploadMessage = message;
        new Thread(uploadThread).start();
        return true;
    }

    @Override
    public boolean authorizeCallback(final int requestCode,
                                     final int resultCode, final Intent data) {
        // Reads the redirect from the URI extra; a URI not starting with CALLBACKURL is ignored,
        // and the method still returns true.
        final Uri u = Uri.parse(data.getExtras().get("URI").toString());
        final Bundle params = new Bundle();
        Log.d("tackle-test", "uri:" + u.toString());
        if ((u != null) && (u.toString().startsWith(CALLBACKURL))) {
            final String var = u.getQueryParameter("oauth_verifier");
            // Runs on the thread that called authorizeCallback; message 1 means the token exchange
            // failed, which reports error 1 with empty params.
            final Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1) { callback.onLoginComplete(1, "TWITTER", params); return; }
                    // A save failure is only logged, and the flow continues on to fetch the user.
                    try {
                        TwitterSessionStore.save(var, mTwitter
                                        .getOAuthAccessToken().getToken(), mTwitter
                                        .getOAuthAccessToken().getTokenSecret(),
                                mContext);
                    } catch (TwitterException e) {
                        e.printStackTrace();
                    }
                    try {
                        // getId and getScreenName go to the network on the handler's thread; on
                        // success the uid and name are stored, the send flag is set, and code 0 is
                        // returned with account, name and communityID.
                        String aid = String.valueOf(mTwitter.getId());

                        String uname = mTwitter.getScreenName();
                        TwitterSessionStore.saveUid(aid, mContext);
                        TwitterSessionStore.saveUName(uname, mContext);

                        params.putString("account", aid);
                        params.putString("name", uname);
                        TwitterSessionStore.setSend(mContext, true);
                        params.putString("communityID", "SHKTwitter");
                        callback.onLoginComplete(0, "TWITTER", params);
                        return;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (TwitterException e) {
                        e.printStackTrace();
                    }
                    // Reached only when fetching the id or name threw, so login reports error 1.
                    callback.onLoginComplete(1, "TWITTER", params);
                }
            };
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        // The exchange needs the request token from verifytheNetWork and the
                        // verifier from the URI; on success mTwitter holds the access token that
                        // the handler reads.
                        mTwitter.getOAuthAccessToken(requestToken, var);
                        handler.sendEmptyMessage(0);
                    } catch (TwitterException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                }
            }).start();
        }
        return true;
    }

    public String getOauthVerifier() {
        return oauthVerifier;
    }

    public void setOauthVerifier(String oauthVerifier) {
        this.oauthVerifier = oauthVerifier;
    }

    /**
     * Expects index 1 to hold the image path and index 2 the message; indexes 0 and 3 are not
     * read. Decoding the file at full size (sample size 1) serves as a memory check: an
     * OutOfMemoryError returns false before anything is sent.
     */
    public boolean upload(Twitter twitter, String[] uploadContext) {

        MediaProvider mediaprovider = MediaProvider.IMG_LY;
        String s = "";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        try {
            BitmapFactory.decodeFile(uploadContext[1], options);
        } catch (OutOfMemoryError e) {
            System.gc();
            return false;
        }
        // An empty path or a missing file skips the image upload and leaves s empty, so the status
        // is a space followed by the message; for example, message hi posts " hi".
        if (uploadContext[1].length() > 0) {
            File imagefile = new File(uploadContext[1]);
            if (imagefile.exists()) {
                try {
                    // Builds a separate configuration from the current consumer and access
                    // credentials, so the image upload signs with the same account.
                    ConfigurationBuilder configurationbuilder = new ConfigurationBuilder();
                    String consumerKey = twitter.getConfiguration()
                            .getOAuthConsumerKey();
                    String consumerSecret = twitter.getConfiguration()
                            .getOAuthConsumerSecret();
                    String accessToken = twitter.getOAuthAccessToken()
                            .getToken();
                    String accessTokenSecret = twitter.getOAuthAccessToken()
                            .getTokenSecret();
                    configurationbuilder.setOAuthConsumerKey(consumerKey);
                    configurationbuilder.setOAuthConsumerSecret(consumerSecret);
                    configurationbuilder.setOAuthAccessToken(accessToken);
                    configurationbuilder
                            .setOAuthAccessTokenSecret(accessTokenSecret);
                    ImageUploadFactory imageuploadfactory = new ImageUploadFactory(
                            configurationbuilder.build());
                    ImageUpload imageupload = imageuploadfactory.getInstance(
                            mediaprovider, mTwitter.getAuthorization());
                    // s receives the value returned by the upload, which then prefixes the status
                    // text.
                    s = imageupload.upload(imagefile);
                } catch (TwitterException twitterexception) {
                    twitterexception.printStackTrace();
                    return false;
                }
            }
        }

        // A failure here returns false even when the image upload succeeded.
        boolean flag = false;
        try {
            mTwitter.updateStatus(new StringBuilder(String.valueOf(s))
                    .append(" ").append(uploadContext[2])
                    .toString());
            flag = true;
        } catch (TwitterException twitterexception1) {
            twitterexception1.printStackTrace();
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean didSendConfiguration() {
        return isSendConfiged;
    }

    @Override
    public void setSendConfiguration(boolean didConfig) {
        this.isSendConfiged = didConfig;
    }

    @Override
    public String getShareType() {
        return mContext.getString(R.string.twitter);
    }

    @Override
    public boolean verifytheNetWork() {
        // Rebuilds mTwitter from scratch, which drops any access token restored earlier, then
        // fetches a request token; true means the token is ready for login.
        mTwitter = new TwitterFactory().getInstance();
        String CONSUMERKEY = FAppUtil
                .getMetaData(mContext, "TWITTER_CONSUMER_KEY");
        String CONSUMERSECRET = FAppUtil.getMetaData(mContext,
                "TWITTER_CONSUMER_SECRET");
        CALLBACKURL = FAppUtil.getMetaData(mContext, "TWITTER_CALLBACK_URL");
        mTwitter.setOAuthConsumer(CONSUMERKEY, CONSUMERSECRET);
        try {
            requestToken = mTwitter.getOAuthRequestToken(CALLBACKURL);
            return true;
        } catch (TwitterException e) {
            e.printStackTrace();
            Log.d("tackle-test", "err:" + e.getMessage());
            return false;
        }
    }

    @Override
    public void getUserId() {

    }

    @Override
    public List<String> findFriends() throws TwitterException {
        List<String> idsStrings = new ArrayList<String>();
        IDs ids;
        // Cursor -1 requests the first page; the loop follows each next cursor until Twitter
        // returns 0.
        long cursor = -1;
        try {
            do {
                ids = mTwitter.getFriendsIDs(cursor);
                long[] friendIDs = ids.getIDs();
                for (int i = 0; i < friendIDs.length; i++) {
                    idsStrings.add(String.valueOf(friendIDs[i]));
                }

            } while ((cursor = ids.getNextCursor()) != 0);
        } catch (TwitterException te) {
            // An exception during paging is logged, and the ids gathered so far are returned.
            te.printStackTrace();
        }
        return idsStrings;
    }

    @Override
    public boolean uploadStatus(Context mContext, String description) {
        this.statusMessage = description;
        // The flag is reset to true before each post; the thread only clears it on failure.
        isStatusUploadSuccess = true;
        new Thread(statusUploadThread).start();
        return true;
    }

    class PhotoUploadThread implements Runnable {

        @Override
        public void run() {
            // Runs off the calling thread and stores the result in a shared field, which the
            // handler reads after the message arrives.
            isUploadSuccess = upload(
                    mTwitter,
                    new String[]{"IMG_LY", uploadImage, uploadMessage,
                            ""});
            Message msg = new Message();
            msg.what = PHOTO_UPLOAD;
            uploadHandler.sendMessage(msg);
        }

    }

    private class PhotoUploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PHOTO_UPLOAD: {
                    // Reports 0 for success and 1 for failure to onUploadComplete.
                    if (isUploadSuccess) {
                        callback.onUploadComplete("", "TWITTER", 0);
                    } else {
                        callback.onUploadComplete("", "TWITTER", 1);
                    }
                }
                break;
            }
        }

    }

    class StatusUploadThread implements Runnable {
        @Override
        public void run() {
            try {
                // Posts the text set by uploadStatus; the handler then reports 0 or 1 through
                // onUploadStatus.
                mTwitter.updateStatus(statusMessage);
            } catch (TwitterException e) {
                e.printStackTrace();
                isStatusUploadSuccess = false;
            }
            Message msg = new Message();
            msg.what = STATUS_UPLOAD;
            statusUploadHandler.sendMessage(msg);
        }

    }

    private class StatusUploadHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATUS_UPLOAD: {
                    if (isStatusUploadSuccess) {
                        callback.onUploadStatus("", "TWITTER", 0);
                    } else {
                        callback.onUploadStatus("", "TWITTER", 1);
                    }
                }
                break;
            }
        }

    }
}
