/*
 * Exercises the share screens end to end under Robolectric. openShareScreen launches
 * SKNewMainActivity with the extras that CollageEditorTest expects the editor's export to send.
 * Each test clicks cells and buttons, then polls the main looper until a toast, a started intent
 * or a disabled button shows the background work has ended. Logins are either seeded through the
 * session stores in logInTumblrAndSina or driven through the login pages, by feeding a callback
 * URL to their WebViewClient and passing the page's result back by hand. Shares are checked in
 * each network's SocialService folder through holds, and setUp starts a WebServer that tearDown
 * stops.
 */
package com.solvalix.lib.sharekitui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.pelrero.diguo.SharersTest;
import com.pelrero.sina.android.SinaSessionStore;
import com.pelrero.tumblr.android.TumblrSessionStore;
import com.raldefen.android.photoshare.profile.activity.SHSNSConfActivity;
import com.raldefen.android.photoshare.profile.activity.SHSNSNewConfActivity;
import com.raldefen.android.photoshare.profile.activity.SHShareConfigActivity;
import com.raldefen.android.photoshare.profile.adapter.SHSNSSharesAdapter;
import com.raldefen.android.photoshare.profile.view.SHSNSNewConfCellView;
import com.raldefen.android.ipf.R;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import standin.SocialService;
import standin.WebServer;
import testsupport.Gallery;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareScreensTest {

    /**
     * TemporaryFolder is created and deleted around each test, so the picture, the album and
     * square targets and the standin.dir folder never carry over from one test to the next.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A 40×20 JPEG written in setUp; its length is the reference for the album copy, and its width
     * of 40 is the side the Instagram square is expected to have.
     */
    private File picture;

    @Before
    public void setUp() throws Exception {
        // Points the standin.dir system property at a folder inside this test's temporary
        // directory; it is set before WebServer.start() runs.
        System.setProperty("standin.dir", tmp.newFolder("standin").getPath());
        WebServer.start();
        picture = tmp.newFile("export.jpg");
        // The picture is 40 wide and 20 high, so it is not square; the Instagram test's 40×40
        // result therefore shows that the square takes the longer side.
        Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @After
    public void tearDown() {
        // JUnit runs this even when the test failed, so each setUp can start the server again from
        // a stopped state.
        WebServer.stop();
    }

    /** The share screen as the editors open it. */
    private ActivityController<SKNewMainActivity> openShareScreen() {
        // The stream and origin_path point at the JPEG; gallary_save_path and insta_pic_tmp_path
        // name files under the temporary root in album/ and insta/, which setUp does not create;
        // and app_name is the value the mail test expects in its subject.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SKNewMainActivity.class)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture))
                .putExtra("origin_path", picture.getPath())
                .putExtra("gallary_save_path", new File(tmp.getRoot(), "album/saved.jpg").getPath())
                .putExtra("pic_type", "image/jpeg")
                .putExtra("insta_pic_tmp_path", new File(tmp.getRoot(), "insta/square.jpg").getPath())
                .putExtra("app_name", "InstaPicFrame");
        // setup() runs create, start, postCreate, resume and visible, so the returned screen is
        // laid out and clickable.
        return Robolectric.buildActivity(SKNewMainActivity.class, intent).setup();
    }

    /**
     * For tests that need only the activity, not its lifecycle controller.
     */
    private Activity shareScreen() {
        return openShareScreen().get();
    }

    /**
     * Each round drains the main looper and then sleeps 20 ms so work on other threads can post
     * its next message; callers repeat it until their own condition holds, capped at 250 rounds,
     * about five seconds of sleeping.
     */
    private static void idle(Activity a, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Polls up to 250 rounds for the next intent the activity started, sleeping 20 ms only while
     * none has appeared; assertNotNull fails the test if nothing started in time, so callers can
     * use the result directly.
     */
    private static Intent nextStarted(Activity a) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(a).getNextStartedActivity();
            Thread.sleep(next == null ? 20 : 0);
        }
        assertNotNull(next);
        return next;
    }

    /**
     * Finds the first .txt file in the network's SocialService folder whose UTF-8 content contains
     * the text, then reports whether the .jpg with the same base name is non-empty; returns false
     * when no text file matches. Example: post-3.txt containing "our trip" gives true only if
     * post-3.jpg has at least one byte.
     */
    private boolean holds(String network, String text) throws Exception {
        for (File f : SocialService.folder(network).listFiles()) {
            if (f.getName().endsWith(".txt") && new String(Files.readAllBytes(f.toPath()), "UTF-8").contains(text)) {
                return new File(f.getPath().replace(".txt", ".jpg")).length() > 0;
            }
        }
        return false;
    }

    private void logInTumblrAndSina() {
        // The session stores need a Context, and a bare Activity supplies one without opening any
        // share screen.
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        TumblrSessionStore.save("dave@example.com", "secret", any);
        // The Sina session token comes from SocialService.issue for the given consumer key and
        // user, so the stored session carries a token that SocialService itself produced.
        SinaSessionStore.save("v", SocialService.issue("sina", "SINA-WEIBO-CONSUMER-KEY", "grace"), "s", any);
    }

    @Test
    public void saveToAlbumCopiesThePictureAndAddsItToTheGallery() throws Exception {
        // The gallery is registered before the screen opens, so any gallery insert made by the
        // save is counted.
        Gallery gallery = Gallery.register();
        Activity screen = shareScreen();
        screen.findViewById(R.id.layout_savetoalbum).performClick();
        File saved = new File(tmp.getRoot(), "album/saved.jpg");
        // The loop ends as soon as the save control turns disabled, which the assertions then
        // treat as the save having finished; the cap is 250 rounds.
        for (int i = 0; i < 250 && screen.findViewById(R.id.layout_savetoalbum).isEnabled(); i++) {
            idle(screen, 1);
        }
        assertFalse(screen.findViewById(R.id.layout_savetoalbum).isEnabled());
        // Equal lengths check the copy against the original, and exactly one gallery entry for the
        // saved path rules out both a missing insert and a duplicate one.
        assertEquals(picture.length(), saved.length());
        assertEquals(1, gallery.count(saved.getPath()));
    }

    @Test
    public void instagramGetsASquarePictureOrTheStorePage() throws Exception {
        Activity screen = shareScreen();
        screen.findViewById(R.id.layout_saveto_instagram).performClick();
        // With no activity resolving an image/jpeg send, the first click shows a download prompt,
        // and its negative button is the one that opens the store page.
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        download.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(screen, 1);
        assertEquals("http://market.android.com/details?id=com.instagram.android", shadowOf(screen).getNextStartedActivity().getDataString());

        ResolveInfo instagram = new ResolveInfo();
        instagram.activityInfo = new ActivityInfo();
        instagram.activityInfo.packageName = "com.instagram.android";
        instagram.activityInfo.name = "com.instagram.android.Share";
        // Registering a resolver for an ACTION_SEND of image/jpeg in the shadow package manager
        // makes the second click take the sharing path instead of the prompt.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), instagram);
        screen.findViewById(R.id.layout_saveto_instagram).performClick();
        // The started intent is a chooser; the actual send sits in its EXTRA_INTENT and is pinned
        // to the app's package.
        Intent chooser = nextStarted(screen);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());
        // The square is written to the insta_pic_tmp_path file; from the 40×20 source it comes out
        // 40×40.
        Bitmap square = BitmapFactory.decodeFile(new File(tmp.getRoot(), "insta/square.jpg").getPath());
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());
    }

    @Test
    public void mailOffersThePictureWithSubject() throws Exception {
        Activity screen = shareScreen();
        screen.findViewById(R.id.layout_saveto_mail).performClick();
        // The mail button starts its chooser during the click itself, so the intent is already
        // queued and no polling is needed.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The subject ends in the app_name extra passed by openShareScreen.
        assertEquals("A picture from InstaPicFrame", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void submitWithoutMarkedNetworksAsksToSetOneUp() {
        Activity screen = shareScreen();
        screen.findViewById(R.id.button_submit).performClick();
        // Nothing is marked in sns-select-session, so submitting only shows the
        // config_the_sns_first toast.
        assertEquals(screen.getString(R.string.config_the_sns_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitSharesToEveryMarkedNetwork() throws Exception {
        logInTumblrAndSina();
        Activity screen = shareScreen();
        // Networks are marked in sns-select-session under their display names from resources, the
        // keys the submit looks up.
        screen.getSharedPreferences("sns-select-session", 0).edit()
                .putBoolean(screen.getString(R.string.tumblr), true).putBoolean(screen.getString(R.string.sina_weibo), true).commit();
        ((EditText) screen.findViewById(R.id.edittext_blogcontent)).setText("our trip");
        screen.findViewById(R.id.button_submit).performClick();
        // The Tumblr success toast is taken as the end of sharing; the loop waits up to 250 rounds
        // for it, and then both network folders are checked.
        String last = String.format(screen.getString(R.string.share_success), screen.getString(R.string.tumblr));
        for (int i = 0; i < 250 && !last.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(screen, 1);
        }
        assertTrue(holds("tumblr", "our trip"));
        assertTrue(holds("sina", "our trip"));
    }

    @Test
    public void aNetworkCellLogsInOrOpensThePostScreen() throws Exception {
        logInTumblrAndSina();
        Activity screen = shareScreen();
        LinearLayout cells = (LinearLayout) screen.findViewById(R.id.midlayout_share);
        // Index 8 is the Tumblr cell; with a session already stored, it opens SHSNSNewConfActivity
        // with the network name in BUNDLE_KEY_FINDFRIENDS_STYLE.
        cells.getChildAt(8).performClick();
        Intent post = shadowOf(screen).getNextStartedActivity();
        assertEquals(SHSNSNewConfActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(screen.getString(R.string.tumblr), post.getStringExtra("BUNDLE_KEY_FINDFRIENDS_STYLE"));
        // Index 4 is the QQ Space cell, which has no session, so clicking it opens the TAuthView
        // login page instead.
        cells.getChildAt(4).performClick();
        assertEquals("com.tencent.tauth.TAuthView", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecycledNetworkCellActsForItsNewRow() {
        logInTumblrAndSina();
        SKNewMainActivity screen = openShareScreen().get();
        // A separate adapter bound to the screen builds cells the way a list would.
        SHSNSSharesAdapter adapter = new SHSNSSharesAdapter(screen);
        // The view built for row 4 is passed back as convertView for row 8. The click must act for
        // row 8, so selectedPos becomes 8 and the post screen opens, as it does for the logged-in
        // Tumblr row.
        adapter.getView(8, adapter.getView(4, null, null), null).performClick();
        assertEquals(8, screen.selectedPos);
        assertEquals(SHSNSNewConfActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aQQSpaceLoginReachesOnlyTheOpenShareScreen() throws Exception {
        // A first screen is opened and fully destroyed before the second one is opened; the login
        // result must reach only the second.
        ActivityController<SKNewMainActivity> closed = openShareScreen();
        closed.pause().stop().destroy();
        Activity screen = shareScreen();
        ((LinearLayout) screen.findViewById(R.id.midlayout_share)).getChildAt(4).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(com.tencent.tauth.TAuthView.class, login).setup().get();
        // SharersTest.webView finds the login page's WebView in its view tree.
        WebView web = SharersTest.webView(page.getWindow().getDecorView());
        // Hands the client the URL that SocialService.allow builds from the last loaded page, as
        // if the user had approved the login.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SocialService.allow("qqspace", shadowOf(web).getLastLoadedUrl(), "alice"));
        Intent post = nextStarted(screen);
        assertEquals(screen.getString(R.string.qq_space), post.getStringExtra("BUNDLE_KEY_FINDFRIENDS_STYLE"));
        // The destroyed screen has started nothing, so the login callback reached only the open
        // screen.
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }

    @Test
    public void thePostScreenSharesToItsNetwork() throws Exception {
        logInTumblrAndSina();
        // The post screen is opened directly with the network name and the picture, without the
        // main share screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SHSNSNewConfActivity.class)
                .putExtra("BUNDLE_KEY_FINDFRIENDS_STYLE", RuntimeEnvironment.getApplication().getString(R.string.tumblr))
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        Activity post = Robolectric.buildActivity(SHSNSNewConfActivity.class, intent).setup().get();
        ((EditText) post.findViewById(R.id.edittext_blogcontent)).setText("just one");
        post.findViewById(R.id.button_submit).performClick();
        String done = String.format(post.getString(R.string.share_success), post.getString(R.string.tumblr));
        for (int i = 0; i < 250 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(post, 1);
        }
        // Asserted after the loop, because the loop alone ends quietly once 250 rounds have
        // passed.
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertTrue(holds("tumblr", "just one"));
    }

    @Test
    public void theAccountsScreenLogsANetworkInAndOut() throws Exception {
        // This test does not call logInTumblrAndSina; the Tumblr session is created by typing
        // credentials into the login page.
        Activity accounts = Robolectric.buildActivity(SHShareConfigActivity.class).setup().get();
        ListView list = (ListView) accounts.findViewById(R.id.SHShareConfig_ListView_friends);
        // populateItems lays out the list rows so that getChildAt can return row 8.
        shadowOf(list).populateItems();
        list.getChildAt(8).performClick();
        Intent open = shadowOf(accounts).getNextStartedActivity();
        assertEquals(accounts.getString(R.string.tumblr), open.getStringExtra("BUNDLE_KEY_FINDFRIENDS_STYLE"));

        Activity conf = Robolectric.buildActivity(SHSNSConfActivity.class, open).setup().get();
        conf.findViewById(R.id.SHSNSConf_Button_login).performClick();
        // The login page is started for a result, which the test carries back to conf with
        // receiveResult.
        Intent login = shadowOf(conf).getNextStartedActivityForResult().intent;
        Activity page = Robolectric.buildActivity(com.pelrero.tumblr.android.activity.SHTumblrActivity.class, login).setup().get();
        ((EditText) page.findViewById(R.id.Tumblr_EditText_username)).setText("dave@example.com");
        ((EditText) page.findViewById(R.id.Tumblr_EditTexts_userpwd)).setText("secret");
        page.findViewById(R.id.button_submit).performClick();
        // The page finishes only after its login attempt returns, and its result code and data are
        // read afterwards.
        for (int i = 0; i < 250 && !page.isFinishing(); i++) {
            idle(page, 1);
        }
        shadowOf(conf).receiveResult(login, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // A successful login sets the network both in snsconf-session and in sns-select-session.
        assertTrue(conf.getSharedPreferences("snsconf-session", 0).getBoolean(conf.getString(R.string.tumblr), false));
        assertTrue(conf.getSharedPreferences("sns-select-session", 0).getBoolean(conf.getString(R.string.tumblr), false));

        Activity again = Robolectric.buildActivity(SHShareConfigActivity.class).setup().get();
        ListView rows = (ListView) again.findViewById(R.id.SHShareConfig_ListView_friends);
        shadowOf(rows).populateItems();
        TextView state = (TextView) rows.getChildAt(8).findViewById(R.id.SHShareConfigCellView_TextView_confText);
        // A fresh accounts screen reads the stored state, so row 8 shows the logined label.
        assertEquals(again.getString(R.string.logined), state.getText().toString());

        // With the network logged in, the same button logs out and clears its snsconf-session
        // entry.
        conf.findViewById(R.id.SHSNSConf_Button_login).performClick();
        assertFalse(conf.getSharedPreferences("snsconf-session", 0).getBoolean(conf.getString(R.string.tumblr), false));
    }

    @Test
    public void theAccountsListsItemSelectOpensThatRowsNetwork() {
        Activity accounts = Robolectric.buildActivity(SHShareConfigActivity.class).setup().get();
        ListView list = (ListView) accounts.findViewById(R.id.SHShareConfig_ListView_friends);
        // performItemClick goes straight to the item listener with a null view, so no rows need
        // laying out; positions 2 and 9 map to Sina Weibo and Mixi.
        list.performItemClick(null, 2, 2);
        assertEquals(accounts.getString(R.string.sina_weibo), shadowOf(accounts).getNextStartedActivity().getStringExtra("BUNDLE_KEY_FINDFRIENDS_STYLE"));
        list.performItemClick(null, 9, 9);
        assertEquals(accounts.getString(R.string.mixi), shadowOf(accounts).getNextStartedActivity().getStringExtra("BUNDLE_KEY_FINDFRIENDS_STYLE"));
    }

    @Test
    public void aRefusedTwitterLoginShowsTheDialogAndStaysLoggedOut() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SHSNSConfActivity.class)
                .putExtra("BUNDLE_KEY_FINDFRIENDS_STYLE", RuntimeEnvironment.getApplication().getString(R.string.twitter));
        Activity conf = Robolectric.buildActivity(SHSNSConfActivity.class, open).setup().get();
        conf.findViewById(R.id.SHSNSConf_Button_login).performClick();
        // The login page starts after background work, so the started-for-result intent is polled
        // for.
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 250 && started == null; i++) {
            idle(conf, 1);
            started = shadowOf(conf).getNextStartedActivityForResult();
        }
        Intent login = started.intent;
        Activity page = Robolectric.buildActivity(com.pelrero.twitter.android.activity.SHTwitterOauthActivity.class, login).setup().get();
        WebView web = (WebView) page.findViewById(R.id.WebView_twitter);
        // A callback whose oauth_verifier is refused, fed straight to the page's WebViewClient.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "shtwitter://callback?oauth_verifier=refused");
        shadowOf(conf).receiveResult(login, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        String refused = conf.getString(R.string.st_service_err);
        // String.valueOf keeps the comparison from throwing while there is no dialog or message
        // yet.
        for (int i = 0; i < 250 && !refused.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())); i++) {
            idle(conf, 1);
        }
        assertEquals(refused, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // The refused login leaves the twitter entry in snsconf-session unset.
        assertFalse(conf.getSharedPreferences("snsconf-session", 0).getBoolean(conf.getString(R.string.twitter), false));
    }

    /**
     * The h800dp qualifier makes the screen tall enough for the check below, which requires every
     * network cell to be fully on screen.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void theOlderExportAndShareScreensRun() throws Exception {
        logInTumblrAndSina();
        Activity export = Robolectric.buildActivity(com.solvalix.photoshake.activity.export.PhotoExportActiviy.class).setup().get();
        // The export screen's SNS button opens the older SKMainActivity, not SKNewMainActivity.
        export.findViewById(R.id.export_activity_button_sns).performClick();
        Intent share = shadowOf(export).getNextStartedActivity();
        assertEquals(SKMainActivity.class.getName(), share.getComponent().getClassName());

        // The picture is put on the intent from the export screen before that intent builds the
        // older screen.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        Activity old = Robolectric.buildActivity(SKMainActivity.class, share).setup().get();
        LinearLayout cells = (LinearLayout) old.findViewById(R.id.midlayout_share);
        Rect shown = new Rect();
        int networks = 0;
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (cells.getChildAt(i) instanceof SHSNSNewConfCellView) {
                // A cell counts as fully shown when it has a visible rect as tall as the cell
                // itself; the failure message names the child index.
                assertTrue(i + " shown", cells.getChildAt(i).getGlobalVisibleRect(shown) && shown.height() == cells.getChildAt(i).getHeight());
                networks++;
            }
        }
        // The layout's children can include other views, so only the SHSNSNewConfCellView children
        // are counted, and there must be ten.
        assertEquals(10, networks);
        old.getSharedPreferences("sns-select-session", 0).edit().putBoolean(old.getString(R.string.tumblr), true).commit();
        ((EditText) old.findViewById(R.id.edittext_blogcontent)).setText("older");
        old.findViewById(R.id.button_submit).performClick();
        String done = String.format(old.getString(R.string.share_success), old.getString(R.string.tumblr));
        for (int i = 0; i < 250 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(old, 1);
        }
        assertTrue(holds("tumblr", "older"));
    }

    @Test
    public void aLoginFromTheOlderShareScreenLogsTheNetworkIn() throws Exception {
        Intent share = new Intent(RuntimeEnvironment.getApplication(), SKMainActivity.class).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        ActivityController<SKMainActivity> old = Robolectric.buildActivity(SKMainActivity.class, share).setup();
        ((LinearLayout) old.get().findViewById(R.id.midlayout_share)).getChildAt(4).performClick();
        // On the older screen, index 4 opens the Sina login, started for a result after background
        // work, hence the polling.
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 250 && started == null; i++) {
            idle(old.get(), 1);
            started = shadowOf(old.get()).getNextStartedActivityForResult();
        }
        // Pausing and stopping here, then the restart, result and resume below, follow the
        // lifecycle an activity goes through while another one is on top and when it returns.
        old.pause().stop();
        Activity page = Robolectric.buildActivity(com.pelrero.sina.android.activity.SHSinaOauthActivity.class, started.intent).setup().get();
        WebView web = SharersTest.webView(page.getWindow().getDecorView());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SocialService.allow("sina", shadowOf(web).getLastLoadedUrl(), "grace"));
        old.restart();
        shadowOf(old.get()).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        old.resume();
        // The login result is handled in the background; SinaSessionStore.getSend turning true
        // marks that it is done.
        for (int i = 0; i < 250 && !SinaSessionStore.getSend(old.get()); i++) {
            idle(old.get(), 1);
        }
        ((LinearLayout) old.get().findViewById(R.id.midlayout_share)).getChildAt(4).performClick();
        // Now logged in, the same cell opens the post screen for Sina Weibo.
        Intent post = shadowOf(old.get()).getNextStartedActivity();
        assertEquals(SHSNSNewConfActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(old.get().getString(R.string.sina_weibo), post.getStringExtra("BUNDLE_KEY_FINDFRIENDS_STYLE"));
    }
}
