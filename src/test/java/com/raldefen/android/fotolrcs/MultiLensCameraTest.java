/*
 * Drives the multi-lens camera through whole sessions without hardware. Each test feeds
 * onPictureTaken one-colour JPEGs, then reads the collage written to RESULT. Collages are checked
 * by size and by sampled pixel colours. The tests also walk the screens around the camera by
 * clicking views and reading the next started activity. These screens are the scene dialog, the
 * preview and store dialog, the camera chooser, and the home and version screens. RESULT is shared
 * by every test and is deleted before each one.
 */
package com.raldefen.android.fotolrcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import com.raldefen.android.fotolrcs.config.CacheModeForCollage;
import com.raldefen.android.fotolrcs.constant.MultiConstant;
import com.raldefen.android.fotolrcs.mutillenscamera.MultiLensCameraHomeActivity;
import com.raldefen.android.fotolrcs.mutillenscamera.MultiLensCameraVersionActivity;
import com.raldefen.android.fotolrcs.mutillenscamera.MutilLensCameraActivity;
import com.raldefen.android.fotolrcs.mutillenscamera.PhotoPreviewActivity;
import com.raldefen.android.fotolrcs.widget.PhotoStoreDialog;
import com.raldefen.android.fotolrcs.widget.SceneConfigDialog;
import com.raldefen.android.fotolrcscommon.activity.ACCameraChooseActivity;
import com.raldefen.android.mlc.R;
import com.solvalix.lib.sharekitui.SKNewMainActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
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
public class MultiLensCameraTest {

    /**
     * The single file every finished collage is written to. Tests decode it to check the result.
     */
    private static final File RESULT = new File(MultiConstant.SDCARD_TEMP_FOLDER_NAME, MultiConstant.PHOTO_RESULT);

    @Before
    public void setUp() throws Exception {
        WebServer.start();
        // Removing the last run's collage keeps the exists checks honest. Without it, a file from
        // an earlier test could make an unfinished session look finished.
        RESULT.delete();
    }

    @After
    public void tearDown() {
        WebServer.stop();
    }

    /** What the sensor hands the camera: a JPEG of one colour. */
    public static byte[] shot(int color) {
        // A 64×48 bitmap filled with one colour. The assertions only need to find that colour
        // again inside the collage.
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    public static MutilLensCameraActivity camera() {
        // setup() runs the activity through create, start and resume, so its views and camera
        // state are ready for onPictureTaken.
        return Robolectric.buildActivity(MutilLensCameraActivity.class).setup().get();
    }

    private static void assertColor(Bitmap bmp, int x, int y, int color) {
        int p = bmp.getPixel(x, y);
        // Compares the red, green and blue channels separately with a tolerance under 40 and
        // ignores alpha, because JPEG compression shifts colours slightly. For 0xffff0000 the
        // expected channels are 255, 0 and 0. A decoded red of 230 still passes. On failure the
        // message is the pixel in hex.
        assertTrue(Integer.toHexString(p), Math.abs(((p >> 16) & 0xff) - ((color >> 16) & 0xff)) < 40
                && Math.abs(((p >> 8) & 0xff) - ((color >> 8) & 0xff)) < 40 && Math.abs((p & 0xff) - (color & 0xff)) < 40);
    }

    @Test
    public void aTemplateCollageMasksEachShotByItsCellAndOpensThePreview() {
        MutilLensCameraActivity camera = camera();
        assertEquals("photo-cache-mode-multilens", new CacheModeForCollage(camera).getString("photo-cache-mode"));
        camera.setSectionAndSectionNum(MultiConstant.CAMERA_TYPE_MULTILENS, 3, 0, 0, 2);
        // Nothing is written after the first two shots. The third shot completes the three-cell
        // template and produces a 480×720 collage. Red is sampled in the top left, green in the
        // top right, and blue low in the middle, so each shot lands in its own cell.
        camera.onPictureTaken(shot(0xffff0000), null);
        camera.onPictureTaken(shot(0xff00ff00), null);
        assertFalse(RESULT.exists());
        camera.onPictureTaken(shot(0xff0000ff), null);
        Bitmap result = BitmapFactory.decodeFile(RESULT.getPath());
        assertEquals(480, result.getWidth());
        assertEquals(720, result.getHeight());
        assertColor(result, 100, 100, 0xffff0000);
        assertColor(result, 380, 100, 0xff00ff00);
        assertColor(result, 240, 600, 0xff0000ff);
        assertEquals(PhotoPreviewActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSpliceJoinsTheShotsSideBySideOrStacked() {
        MutilLensCameraActivity camera = camera();
        // With the landscape splice, two shots give a collage 960 wide, 480 per shot. The second,
        // blue shot is found on the right half at x=700.
        camera.setSectionAndSectionNum(MultiConstant.CAMERA_TYPE_SPLICE, 2, 0, MultiConstant.SPLICE_TYPE_LANDSCAPE, 2);
        camera.onPictureTaken(shot(0xffff0000), null);
        camera.onPictureTaken(shot(0xff0000ff), null);
        Bitmap wide = BitmapFactory.decodeFile(RESULT.getPath());
        assertEquals(960, wide.getWidth());
        assertColor(wide, 700, 240, 0xff0000ff);
        // Switching to the portrait splice on the same activity with three shots stacks them. The
        // result is 480 wide and 3×480 = 1440 tall.
        camera.setSectionAndSectionNum(MultiConstant.CAMERA_TYPE_SPLICE, 2, 0, MultiConstant.SPLICE_TYPE_PORTRAIT, 3);
        for (int i = 0; i < 3; i++) {
            camera.onPictureTaken(shot(0xff00ff00), null);
        }
        Bitmap tall = BitmapFactory.decodeFile(RESULT.getPath());
        assertEquals(480, tall.getWidth());
        assertEquals(1440, tall.getHeight());
    }

    @Test
    public void theSessionComesBackWithReadCache() {
        MutilLensCameraActivity camera = camera();
        // One shot is taken with template index 1 before a new activity is started with the
        // read-cache extra.
        camera.setSectionAndSectionNum(MultiConstant.CAMERA_TYPE_MULTILENS, 2, 1, 0, 2);
        camera.onPictureTaken(shot(0xffff0000), null);
        Intent resume = new Intent(RuntimeEnvironment.getApplication(), MutilLensCameraActivity.class).putExtra("multilens-read-cache", true);
        MutilLensCameraActivity again = Robolectric.buildActivity(MutilLensCameraActivity.class, resume).setup().get();
        // The resumed activity restores index 1. A single further shot is enough to write RESULT,
        // so the earlier shot came back with the cache.
        assertEquals(1, again.getmTypeIndex());
        again.onPictureTaken(shot(0xff00ff00), null);
        assertTrue(RESULT.exists());
    }

    @Test
    public void theSceneDialogChoosesTemplatesOrSpliceAndLockedTemplatesStayLocked() {
        MutilLensCameraActivity camera = camera();
        // Each click on this button opens a fresh SceneConfigDialog, which is then fetched as the
        // latest dialog.
        camera.findViewById(R.id.button_createpicture).performClick();
        Dialog scene = ShadowDialog.getLatestDialog();
        assertTrue(scene instanceof SceneConfigDialog);
        ViewGroup strip = (ViewGroup) scene.findViewById(R.id.appconfig_scrollview_element);
        // Choosing the third strip entry and confirming leaves the type index at 0, as a locked
        // template is not applied.
        strip.getChildAt(2).performClick();
        scene.findViewById(R.id.scenedialog_button_confirm).performClick();
        assertEquals(0, camera.getmTypeIndex());

        camera.findViewById(R.id.button_createpicture).performClick();
        scene = ShadowDialog.getLatestDialog();
        strip = (ViewGroup) scene.findViewById(R.id.appconfig_scrollview_element);
        // The second strip entry is selectable, so confirming sets the index to 1.
        strip.getChildAt(1).performClick();
        scene.findViewById(R.id.scenedialog_button_confirm).performClick();
        assertEquals(1, camera.getmTypeIndex());

        camera.findViewById(R.id.button_createpicture).performClick();
        scene = ShadowDialog.getLatestDialog();
        // Choosing splice, then portrait, then confirm switches the camera type and splice type.
        // The open-dialog flag is cleared afterwards.
        scene.findViewById(R.id.scenedialog_button_splice).performClick();
        scene.findViewById(R.id.scenedialog_button_oritationp).performClick();
        scene.findViewById(R.id.scenedialog_button_confirm).performClick();
        assertEquals(MultiConstant.CAMERA_TYPE_SPLICE, camera.getmCameraType());
        assertEquals(MultiConstant.SPLICE_TYPE_PORTRAIT, camera.getmSpliceType());
        assertFalse(camera.bDialogOpen);
    }

    @Test
    public void thePreviewSharesWithTheFullExtrasAndTheStoreDialogSaves() throws Exception {
        MutilLensCameraActivity camera = camera();
        camera.setSectionAndSectionNum(MultiConstant.CAMERA_TYPE_SPLICE, 2, 0, 0, 2);
        camera.onPictureTaken(shot(0xffff0000), null);
        camera.onPictureTaken(shot(0xff0000ff), null);
        // The preview activity opens after a two-shot splice, so RESULT exists when its buttons
        // are pressed.
        Activity preview = Robolectric.buildActivity(PhotoPreviewActivity.class).setup().get();
        preview.findViewById(R.id.multilens_button_previewsave).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(SKNewMainActivity.class.getName(), share.getComponent().getClassName());
        // The share screen is handed the collage file through the origin_path extra.
        assertEquals(RESULT.getPath(), share.getStringExtra("origin_path"));
        preview.findViewById(R.id.multilens_button_previewedit).performClick();
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        // The edit button's dialog sends its positive button to a store page. The main looper is
        // drained because the click arrives as a message.
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.raldefen.android.PSSolvalix", shadowOf(preview).getNextStartedActivity().getDataString());

        PhotoStoreDialog store = new PhotoStoreDialog(preview, R.style.save_dialog_multilens);
        store.show();
        store.findViewById(R.id.multilensdialog_button_save).performClick();
        // Saving from the store dialog is expected to leave at least one PNG in this folder under
        // external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "InstaPicFrame").listFiles((d, n) -> n.endsWith(".png"));
        assertTrue(saved.length > 0);
        // Sharing from the store dialog passes both the gallery path and the square temporary path
        // to the started activity.
        store.findViewById(R.id.multilensdialog_button_sharesns).performClick();
        Intent fromStore = shadowOf(preview).getNextStartedActivity();
        assertNotNull(fromStore.getStringExtra("gallary_save_path"));
        assertNotNull(fromStore.getStringExtra("insta_pic_tmp_path"));
    }

    @Test
    public void theMenuOpensTheChooserWhichDownloadsAndUsesTheCamera() throws Exception {
        MutilLensCameraActivity camera = camera();
        // The menu key opens the chooser menu in the window. Its button is found from the decor
        // view's root rather than from the activity's content.
        camera.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        camera.getWindow().getDecorView().getRootView().findViewById(com.raldefen.android.fotolrcscommon.R.id.acchoose_menu_activity_camera_choose_button).performClick();
        Intent choose = shadowOf(camera).getNextStartedActivity();
        assertEquals(ACCameraChooseActivity.class.getName(), choose.getComponent().getClassName());

        Activity chooser = Robolectric.buildActivity(ACCameraChooseActivity.class, choose).setup().get();
        chooser.findViewById(R.id.camera_choose_button_download).performClick();
        File unpacked = new File(Environment.getExternalStorageDirectory(), "Solvalix/CS/.UI/multilens");
        // The download runs off the main thread. The loop polls up to 250 times, about five
        // seconds at 20 ms a round, until the chooser's preferences mark entry "4" as true. It
        // then checks that the files were unpacked.
        for (int i = 0; i < 250 && !chooser.getSharedPreferences("FOTOLRCS_CAMERA_LIST_DEFAULTS_KEY", 0).getBoolean("4", false); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(unpacked.isDirectory());
        // The top bar's right button leaves the chooser for the multi-lens camera.
        chooser.findViewById(R.id.topbar_title_view_right_button).performClick();
        assertEquals(MutilLensCameraActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHomeScreensStartTheCameraAndShowTheVersion() {
        Activity home = Robolectric.buildActivity(MultiLensCameraHomeActivity.class).setup().get();
        ViewGroup buttons = (ViewGroup) home.findViewById(R.id.multilenmain_layout_midbar);
        // The home screen's middle bar holds four rows. The first child of the first row starts
        // the camera.
        assertEquals(4, buttons.getChildCount());
        ((ViewGroup) buttons.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(MutilLensCameraActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.multilenmain_button_appinfo).performClick();
        Intent version = shadowOf(home).getNextStartedActivity();
        Activity versionScreen = Robolectric.buildActivity(MultiLensCameraVersionActivity.class, version).setup().get();
        // Every character but digits and dots is stripped from the version text, so any label
        // around the number is ignored.
        assertEquals("1.0", ((android.widget.TextView) versionScreen.findViewById(R.id.multilensversion_textview)).getText().toString().replaceAll("[^0-9.]", ""));
        // Builds the activity and clicks its cancel button with no assertion. The test only
        // requires that neither step throws.
        Robolectric.buildActivity(com.solvalix.photoshake.activity.MutilLensCameraActivityInPhotoShake.class).setup().get()
                .findViewById(R.id.button_cancel).performClick();
    }

    @Test
    public void theHomeButtonsLabelsAreDrawnOverTheirButtons() {
        Activity home = Robolectric.buildActivity(MultiLensCameraHomeActivity.class).setup().get();
        ViewGroup buttons = (ViewGroup) home.findViewById(R.id.multilenmain_layout_midbar);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) buttons.getChildAt(i);
            // In each row the first child's Z must not exceed the second's. That way the second
            // child, the label, is drawn over the button when the two overlap.
            assertTrue(row.getChildAt(0).getZ() <= row.getChildAt(1).getZ());
        }
    }
}
