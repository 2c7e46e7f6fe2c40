package com.pelrero.diguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import com.solvalix.lib.sharekit.R;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.SocialService;
import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
public class SharersTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private SharerHost host;
    private String photo;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.dir", tmp.newFolder("standin").getPath());
        WebServer.start();
        host = Robolectric.buildActivity(SharerHost.class).setup().get();
        File f = tmp.newFile("photo.jpg");
        Bitmap bmp = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        photo = f.getPath();
    }

    @After
    public void tearDown() {
        WebServer.stop();
    }

    private PelreRo sharer(int name) {
        return new PelreRoFactory(host, host.getString(name), host).getInstance();
    }

    static void await(SharerHost host, String event) throws InterruptedException {
        for (int i = 0; i < 250 && !host.events.contains(event); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(event + " in " + host.events, host.events.contains(event));
    }

    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user signs in on the login page shown in the view and allows the app. */
    static void allow(String network, View page, String user) {
        WebView web = webView(page);
        String callback = SocialService.allow(network, shadowOf(web).getLastLoadedUrl(), user);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
    }

    static ShadowActivity.IntentForResult nextForResult(SharerHost host) throws InterruptedException {
        ShadowActivity.IntentForResult next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(host).getNextStartedActivityForResult();
            Thread.sleep(next == null ? 20 : 0);
        }
        assertNotNull(next);
        return next;
    }

    /** Login through a login page started for a result, whose answer the screen hands back to the sharer. */
    private void loginByPage(PelreRo sharer, String network, String user) throws Exception {
        sharer.login(host);
        ShadowActivity.IntentForResult started = nextForResult(host);
        Activity page = Robolectric.buildActivity(
                Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent).setup().get();
        allow(network, page.getWindow().getDecorView(), user);
        Intent result = shadowOf(page).getResultIntent();
        sharer.authorizeCallback(started.requestCode, shadowOf(page).getResultCode(), result);
    }

    /** The stand-in service holds a photo and a post with the text. */
    private void assertHolds(String network, String text) throws Exception {
        boolean photoHeld = false;
        boolean textHeld = false;
        for (File f : SocialService.folder(network).listFiles()) {
            if (f.getName().endsWith(".jpg")) {
                photoHeld |= f.length() > 0;
            } else if (new String(Files.readAllBytes(f.toPath()), "UTF-8").contains(text)) {
                textHeld = true;
            }
        }
        assertTrue(photoHeld && textHeld);
    }

    private void shareAndLogout(PelreRo sharer, String network, String type) throws Exception {
        sharer.sendPhoto(photo, "hello " + network);
        await(host, "upload 0 " + type);
        assertHolds(network, "hello " + network);
        sharer.logout(host);
        assertTrue(host.events.toString(), host.events.get(host.events.size() - 1).startsWith("logout 0"));
    }

    private void shareWithoutLoginFails(int name, String type) throws Exception {
        sharer(name).sendPhoto(photo, "nobody");
        await(host, "upload 1 " + type);
    }

    @Test
    public void qqSpaceLogsInThroughItsBroadcastSharesAndLogsOut() throws Exception {
        shareWithoutLoginFails(R.string.qq_space, "QQSPACE");
        PelreRo sharer = sharer(R.string.qq_space);
        sharer.login(host);
        Intent login = shadowOf(host).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(com.tencent.tauth.TAuthView.class, login).setup().get();
        allow("qqspace", page.getWindow().getDecorView(), "alice");
        await(host, "login 0 QQSPACE");
        shareAndLogout(sharer, "qqspace", "QQSPACE");
    }

    @Test
    public void renrenLogsInThroughItsDialogSharesAndLogsOut() throws Exception {
        shareWithoutLoginFails(R.string.renren, "RENREN");
        PelreRo sharer = sharer(R.string.renren);
        sharer.login(host);
        Dialog dialog = ShadowDialog.getLatestDialog();
        allow("renren", dialog.getWindow().getDecorView(), "bob");
        await(host, "login 0 RENREN");
        shareAndLogout(sharer, "renren", "RENREN");
    }

    @Test
    public void flickrLogsInWithAFrobSharesAndLogsOut() throws Exception {
        shareWithoutLoginFails(R.string.flickr, "FLICKR");
        SocialService.register("flickr", "FLICKR-CONSUMER-KEY", "shflickr://callback");
        PelreRo sharer = sharer(R.string.flickr);
        loginByPage(sharer, "flickr", "carol");
        await(host, "login 0 FLICKR");
        shareAndLogout(sharer, "flickr", "FLICKR");
    }

    @Test
    public void tumblrLogsInWithEmailAndPasswordSharesAndLogsOut() throws Exception {
        shareWithoutLoginFails(R.string.tumblr, "TUMBLR");
        PelreRo sharer = sharer(R.string.tumblr);
        sharer.login(host);
        ShadowActivity.IntentForResult started = nextForResult(host);
        Activity page = Robolectric.buildActivity(com.pelrero.tumblr.android.activity.SHTumblrActivity.class, started.intent).setup().get();
        ((EditText) page.findViewById(R.id.Tumblr_EditText_username)).setText("dave@example.com");
        ((EditText) page.findViewById(R.id.Tumblr_EditTexts_userpwd)).setText("secret");
        page.findViewById(R.id.button_submit).performClick();
        for (int i = 0; i < 250 && !page.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        sharer.authorizeCallback(started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        await(host, "login 0 TUMBLR");
        shareAndLogout(sharer, "tumblr", "TUMBLR");
    }

    @Test
    public void facebookLogsInThroughItsDialogSharesAndLogsOut() throws Exception {
        shareWithoutLoginFails(R.string.facebook, "FACEBOOK");
        PelreRo sharer = sharer(R.string.facebook);
        sharer.login(host);
        allow("facebook", ShadowDialog.getLatestDialog().getWindow().getDecorView(), "erin");
        await(host, "login 0 FACEBOOK");
        shareAndLogout(sharer, "facebook", "FACEBOOK");
    }

    @Test
    public void twitterVerifiesLogsInSharesAndLogsOut() throws Exception {
        shareWithoutLoginFails(R.string.twitter, "TWITTER");
        PelreRo sharer = sharer(R.string.twitter);
        sharer.verifytheNetWork();
        loginByPage(sharer, "twitter", "frank");
        await(host, "login 0 TWITTER");
        shareAndLogout(sharer, "twitter", "TWITTER");
    }

    @Test
    public void sinaWeiboLogsInSharesAndLogsOut() throws Exception {
        shareWithoutLoginFails(R.string.sina_weibo, "SINA");
        PelreRo sharer = sharer(R.string.sina_weibo);
        loginByPage(sharer, "sina", "grace");
        await(host, "login 0 SINA");
        shareAndLogout(sharer, "sina", "SINA");
    }

    @Test
    public void netEaseLogsInSharesAndLogsOut() throws Exception {
        shareWithoutLoginFails(R.string.wangyi, "WY");
        PelreRo sharer = sharer(R.string.wangyi);
        loginByPage(sharer, "wy", "heidi");
        await(host, "login 0 WY");
        shareAndLogout(sharer, "wy", "WY");
    }

    @Test
    public void mixiLogsInSharesAndLogsOut() throws Exception {
        shareWithoutLoginFails(R.string.mixi, "MIXI");
        PelreRo sharer = sharer(R.string.mixi);
        loginByPage(sharer, "mixi", "ivan");
        await(host, "login 0 MIXI");
        shareAndLogout(sharer, "mixi", "MIXI");
    }

    @Test
    public void qqWeiboLogsInSharesAndLogsOut() throws Exception {
        shareWithoutLoginFails(R.string.qq_weibo, "QQ");
        PelreRo sharer = sharer(R.string.qq_weibo);
        loginByPage(sharer, "qq", "judy");
        await(host, "login 0 QQ");
        shareAndLogout(sharer, "qq", "QQ");
    }
}
