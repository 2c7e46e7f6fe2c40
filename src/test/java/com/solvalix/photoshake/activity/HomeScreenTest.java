/*
 * Tests the home screen as the launcher starts it: its version label, the billing service it
 * starts, the screen each button opens, resuming the last operation, the exit prompt, the about
 * screen and the older home screen. setUp starts WebServer, grants READ_PHONE_STATE and clears the
 * shared PhotoPickManager, and tearDown undoes this. Each resume test first drives the camera, the
 * pro editor or the collage editor to leave saved state behind. It then uses resume() to press the
 * last-operation button and poll for the activity that gets started. Several tests reuse helpers
 * and photos from MultiLensCameraTest and CollageFlowTest.
 */
package com.solvalix.photoshake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import com.raldefen.android.fotolrcs.MultiLensCameraTest;
import com.raldefen.android.fotolrcs.constant.MultiConstant;
import com.raldefen.android.fotolrcs.mutillenscamera.MutilLensCameraActivity;
import com.raldefen.android.ipf.R;
import com.raldefen.android.photoshare.profile.activity.SHShareConfigActivity;
import com.solvalix.photoshake.activity.appinfo.ProAppInfoActivity;
import com.solvalix.photoshake.activity.editor.PhotoShakeEditorActivity;
import com.solvalix.photoshake.activity.importer.SysPhotoFolderActivity;
import com.solvalix.photoshake.config.CacheInfo;
import com.solvalix.photoshake.config.CacheMode;
import com.solvalix.photoshake.constant.CollageConstant;
import com.solvalix.photoshake.data.PhotoPickManager;
import com.solvalix.photoshakepro.activity.FrameSelectActivity;
import com.solvalix.photoshakepro.activity.editor.PhotoShakeProEditorActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    /**
     * The application whose package manager resolves the launcher intent and whose shadow records
     * started services.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        WebServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PhotoPickManager.getInstance().clear();
    }

    @After
    public void tearDown() {
        WebServer.stop();
        PhotoPickManager.getInstance().clear();
    }

    /** The app as its host starts it: the manifest's MAIN/LAUNCHER activity. */
    static Activity launch(Application app) throws Exception {
        // The MAIN/LAUNCHER intent limited to this package resolves through the manifest. Only the
        // first match is used, and an empty result throws IndexOutOfBoundsException on get(0).
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Loads the activity class named in the manifest. asSubclass throws ClassCastException if
        // that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // Passing the launch intent gives the activity the same intent a launcher would send.
        return Robolectric.buildActivity(launcher, main).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so repeated
     * calls see each start in order. It returns null if nothing was started, and the chained call
     * then throws NullPointerException.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theLauncherStartsWithItsVersionAndTheBillingService() throws Exception {
        Activity home = launch(app);
        assertEquals(PhotoShakeProActivity.class, home.getClass());
        assertEquals("1.0", ((TextView) home.findViewById(R.id.main_activity_textview_version)).getText().toString());
        // The billing service is expected to be started while the home screen is being set up.
        assertEquals("com.blundell.test.BillingService", shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void everyModeButtonStartsItsScreen() throws Exception {
        Activity home = launch(app);
        home.findViewById(R.id.mode_select_pro).performClick();
        assertEquals(FrameSelectActivity.class.getName(), next(home));
        home.findViewById(R.id.mode_select_edit).performClick();
        assertEquals(SysPhotoFolderActivity.class.getName(), next(home));
        home.findViewById(R.id.mode_select_multilen).performClick();
        assertEquals(MutilLensCameraActivity.class.getName(), next(home));
        home.findViewById(R.id.button_setting).performClick();
        assertEquals(SHShareConfigActivity.class.getName(), next(home));
        home.findViewById(R.id.button_info).performClick();
        assertEquals(ProAppInfoActivity.class.getName(), next(home));
        home.findViewById(R.id.button_recommand_more).performClick();
        assertEquals(MultiLensCameraMoreAppActivity.class.getName(), next(home));
        // Only the market URI prefix is checked for the two recommended-app buttons.
        home.findViewById(R.id.mode_recommand_flashlight).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        home.findViewById(R.id.mode_recommand_crazybike).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("market://details?id="));
    }

    /**
     * Builds a new home screen and requires the last-operation button to be enabled before
     * clicking it. It then polls up to 200 times, each time advancing main-looper time by 20 ms
     * and sleeping 20 ms. It returns null if nothing was started, in which case the caller's
     * getComponent call throws.
     */
    private Intent resume() throws Exception {
        Activity home = launch(app);
        assertTrue(home.findViewById(R.id.mode_select_lastopr).isEnabled());
        home.findViewById(R.id.mode_select_lastopr).performClick();
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            started = shadowOf(home).getNextStartedActivity();
            Thread.sleep(20);
        }
        return started;
    }

    @Test
    public void theCameraSessionIsResumedFromTheHomeScreen() throws Exception {
        MutilLensCameraActivity camera = MultiLensCameraTest.camera();
        // The arguments are passed through to the camera unchanged, and the two shots that follow
        // leave the session that resume() must reopen.
        camera.setSectionAndSectionNum(MultiConstant.CAMERA_TYPE_SPLICE, 2, 0, 0, 2);
        camera.onPictureTaken(MultiLensCameraTest.shot(0xffff0000), null);
        camera.onPictureTaken(MultiLensCameraTest.shot(0xff00ff00), null);
        Intent again = resume();
        assertEquals(MutilLensCameraActivity.class.getName(), again.getComponent().getClassName());
        // The reopened camera is told through this extra to read its cached state.
        assertTrue(again.getBooleanExtra("multilens-read-cache", false));
    }

    @Test
    public void theProSessionIsResumedFromTheHomeScreen() throws Exception {
        Intent open = new Intent(app, PhotoShakeProEditorActivity.class).putExtra("extra-selected-frame-index", 2);
        org.robolectric.android.controller.ActivityController<PhotoShakeProEditorActivity> editor =
                Robolectric.buildActivity(PhotoShakeProEditorActivity.class, open).setup();
        // Lets the editor's posted setup work run before its return button is pressed.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        editor.get().findViewById(R.id.proedit_button_ret).performClick();
        // Pausing and stopping run the lifecycle callbacks that the return click does not drive on
        // its own in Robolectric.
        editor.pause().stop();
        Intent again = resume();
        assertEquals(PhotoShakeProEditorActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("last-opr", false));
    }

    @Test
    public void theCollageIsResumedFromTheHomeScreenWithItsPhotosAndMode() throws Exception {
        String a = CollageFlowTest.photo("DCIM/Camera", "a.jpg", 60, 40).getPath();
        String b = CollageFlowTest.photo("DCIM/Camera", "b.jpg", 40, 60).getPath();
        // Saves the two paths under the camera photo cache name, joined by a comma, the same form
        // the photo picker writes.
        new CacheInfo(app).saveString(CollageConstant.CAMERA_PHOTO_CACHE_NAME, a + "," + b);
        // Each pick uses a freshly launched home screen as its context.
        PhotoPickManager.getInstance().addPickedPhoto(a, launch(app));
        PhotoPickManager.getInstance().addPickedPhoto(b, launch(app));
        Activity editor = Robolectric.buildActivity(PhotoShakeEditorActivity.class,
                new Intent(app, PhotoShakeEditorActivity.class).putExtra("currentEditorType", 1)).setup().get();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        editor.findViewById(R.id.editor_activity_button_home).performClick();
        // Clearing the picks here means the count of two checked after resume() must come from
        // saved state, not from what is left in the singleton.
        PhotoPickManager.getInstance().clear();

        Intent again = resume();
        assertEquals(PhotoShakeEditorActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("currentEditorType", 0));
        assertEquals(2, PhotoPickManager.getInstance().size());
    }

    @Test
    public void aSavedCollageOfOnePhotoWarnsAndLeavesTheResumeButtonUsable() throws Exception {
        // Saves the collage mode but only one photo path. Resuming then must show the
        // minimum-photos message, keep the button enabled and leave its progress bar hidden.
        new CacheMode(app).saveString(CollageConstant.CAMERA_PHOTO_CACHE_MODE, CollageConstant.CAMERA_PHOTO_CACHE_MODE_COLLAGE);
        new CacheInfo(app).saveString(CollageConstant.CAMERA_PHOTO_CACHE_NAME, CollageFlowTest.photo("DCIM/Camera", "a.jpg", 60, 40).getPath());
        Activity home = launch(app);
        home.findViewById(R.id.mode_select_lastopr).performClick();
        assertEquals(home.getString(R.string.min_photos_pick_alert_msg), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertTrue(home.findViewById(R.id.mode_select_lastopr).isEnabled());
        assertEquals(View.GONE, home.findViewById(R.id.mode_selected_progressbar_lastopr).getVisibility());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        Activity home = launch(app);
        // The back key is sent straight to onKeyDown, so the exit prompt has to come from the
        // activity's own key handling.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(exit).getMessage().toString().contains(home.getString(R.string.app_name)));
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        PreferenceActivity about = Robolectric.buildActivity(ProAppInfoActivity.class).setup().get();
        Preference info = about.findPreference("software_info");
        assertEquals(about.getString(R.string.app_name), info.getTitle().toString());
        // The summary must contain 1.0, the same version the launcher test reads from the home
        // screen's label.
        assertTrue(info.getSummary().toString().contains("1.0"));
    }

    @Test
    public void theOlderHomeScreenStarts() {
        // Builds the older home screen class directly; its edit button must also open the folder
        // picker.
        Activity older = Robolectric.buildActivity(PhotoShakeActivity.class).setup().get();
        older.findViewById(R.id.mode_select_edit).performClick();
        assertEquals(SysPhotoFolderActivity.class.getName(), next(older));
    }
}
