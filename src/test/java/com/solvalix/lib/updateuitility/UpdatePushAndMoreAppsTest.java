/*
 * Robolectric tests for UpdateUtility: its text parser, the update check that can show an update
 * dialog or an app-offer dialog, and the more-apps list screen. Before each test, setUp starts
 * WebServer, grants READ_PHONE_STATE to the application and builds a plain host Activity, and
 * tearDown stops WebServer. The update tests change the host's installed version name or installed
 * packages first and then call checkForUpdate. Dialogs and list rows only appear after later
 * looper turns, so the tests poll by idling the main looper and sleeping between checks.
 */
package com.solvalix.lib.updateuitility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import com.solvalix.photoshake.activity.MultiLensCameraMoreAppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
public class UpdatePushAndMoreAppsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        WebServer.start();
        // The grant is made on the application's shadow, so every activity built afterwards,
        // including the host, sees the permission.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The host's context is what checkForUpdate receives, and its shadow records the
        // activities the dialogs start.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // A test that already stopped WebServer reaches this line too, so stop runs twice for that
        // test.
        WebServer.stop();
    }

    /**
     * Up to 200 rounds of idling the main looper and sleeping 20 ms give a wait of about four
     * seconds. It returns null if no dialog ever shows, and the server-gone test relies on that.
     */
    private static AlertDialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Changes the versionName of the PackageInfo that the shadow package manager keeps for the
     * host's own package, so any later read of the installed version sees the new value.
     */
    private void installVersion(String versionName) {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.versionName = versionName;
    }

    /**
     * Registers a package of that name with the shadow package manager, so the code under test
     * finds it installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void aReplyWithEscapedQuotesAndSignedNumbersIsRead() throws Exception {
        // After Java unescaping, the parsed text has quotes escaped inside a string, an escaped
        // backslash and a negative decimal. The last assertion expects "-1.5" as a String, so
        // numbers come back as text and are not converted.
        java.util.Dictionary<Object, Object> reply = UpdateUtility.parseText("{\"name\":\"the \\\"Pro\\\" pack\",\"path\":\"a\\\\b\",\"delay\":-1.5}");
        assertEquals("the \"Pro\" pack", reply.get("name"));
        assertEquals("a\\b", reply.get("path"));
        assertEquals("-1.5", reply.get("delay"));
    }

    @Test
    public void anOlderVersionGetsTheUpdateDialogWhoseButtonOpensTheStore() throws Exception {
        // Version 1.0 is older than the 1.2 in the expected title, so a dialog is expected.
        installVersion("1.0");
        UpdateUtility.checkForUpdate(activity);
        AlertDialog update = awaitDialog();
        assertNotNull(update);
        assertEquals("InstaPicFrame 1.2", shadowOf(update).getTitle().toString());
        // The click posts work to the main looper, so the looper is idled before the started
        // intent is read.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.raldefen.android.ipf", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theCurrentVersionGetsNoUpdateButThePushOffersAnAppNotInstalled() throws Exception {
        // With the installed version equal to the one offered, no update dialog comes. The next
        // dialog is an app offer whose title must name an app that is not installed here.
        installVersion("1.2");
        install("com.raldefen.android.flashlight");
        UpdateUtility.checkForUpdate(activity);
        AlertDialog push = awaitDialog();
        assertEquals("Crazy Bike", shadowOf(push).getTitle().toString());
    }

    @Test
    public void withTheServerGoneTheCheckFallsThroughQuietly() throws Exception {
        // WebServer is stopped before the check, so the check gets no reply and awaitDialog runs
        // out its time and returns null.
        WebServer.stop();
        UpdateUtility.checkForUpdate(activity);
        assertNull(awaitDialog());
    }

    @Test
    public void moreAppsListsTheServersAppsAndOpensTheirStorePages() throws Exception {
        // The more-apps screen loads its list by itself, so the test only builds it and waits.
        Activity more = Robolectric.buildActivity(MultiLensCameraMoreAppActivity.class).setup().get();
        ListView list = (ListView) more.findViewById(com.g6677.game.spread.R.id.content_listview);
        // Waits until the adapter holds two entries or 200 rounds have passed; the assertion below
        // fails if the list is still short.
        for (int i = 0; i < 200 && list.getAdapter().getCount() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(2, list.getAdapter().getCount());
        // Lays out the list's rows, so getChildAt can return a real row view.
        shadowOf(list).populateItems();
        // Index 1 is the second app, whose free button must open its store page.
        android.view.View row = list.getChildAt(1);
        assertEquals("Crazy Bike", ((android.widget.TextView) row.findViewById(com.g6677.game.spread.R.id.app_name)).getText().toString());
        row.findViewById(com.g6677.game.spread.R.id.free_button).performClick();
        assertEquals("market://details?id=com.raldefen.android.crazybike", shadowOf(more).getNextStartedActivity().getDataString());
    }
}
