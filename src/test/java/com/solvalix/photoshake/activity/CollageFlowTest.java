/*
 * Tests the photo import flow. A folder grid (SysPhotoFolderActivity) leads to a photo grid
 * (SysPhotoImportActivity), whose clicks add to the PhotoPickManager singleton and to a tray, and
 * the create button hands the picks to the editor. setUp clears the singleton and seeds a
 * registered Gallery with one photo in Pictures and three in DCIM/Camera, one of them named .gif;
 * tearDown clears the singleton again so picks never leak into the next test. photo and
 * aLateThumbnailStaysOut are public static, and CollageEditorTest reuses them.
 */
package com.solvalix.photoshake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.raldefen.android.ipf.R;
import com.solvalix.photoshake.activity.editor.PhotoShakeEditorActivity;
import com.solvalix.photoshake.activity.importer.SysPhotoFolderActivity;
import com.solvalix.photoshake.activity.importer.SysPhotoImportActivity;
import com.solvalix.photoshake.config.CacheInfo;
import com.solvalix.photoshake.constant.CollageConstant;
import com.solvalix.photoshake.data.PhotoPickManager;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import testsupport.Gallery;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageFlowTest {

    private Gallery gallery;

    /**
     * Writes a w×h image filled with one color under external storage, creating its folder first.
     * Names ending in .png are saved as PNG and all others as JPEG at quality 90, so anim.gif
     * holds JPEG data under a .gif name.
     */
    public static File photo(String folder, String name, int w, int h) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        f.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff00aa55);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Before
    public void setUp() throws Exception {
        PhotoPickManager.getInstance().clear();
        gallery = Gallery.register();
        // Four files in two folders: the folder grid expects 2 entries and the camera folder 3
        // photos.
        gallery.add(photo("Pictures", "p1.jpg", 60, 40), 0);
        gallery.add(photo("DCIM/Camera", "c1.jpg", 40, 60), 0);
        gallery.add(photo("DCIM/Camera", "c2.jpg", 50, 50), 90);
        gallery.add(photo("DCIM/Camera", "anim.gif", 20, 20), 0);
    }

    @After
    public void tearDown() {
        PhotoPickManager.getInstance().clear();
    }

    static void idle() throws InterruptedException {
        // Ten rounds of draining the main looper with 10 ms sleeps, about 100 ms in all, so loads
        // on other threads can post back.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Folder picker → photo picker for the camera folder. */
    private Activity pickerForCamera() {
        Activity folders = Robolectric.buildActivity(SysPhotoFolderActivity.class).setup().get();
        GridView grid = (GridView) folders.findViewById(R.id.sys_photo_folder_gridview);
        // Two folders, with the camera folder at position 0, which the folder name extra then
        // confirms.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // The picker is started for a result; its intent names the chosen folder and is reused to
        // build the picker.
        Intent picker = shadowOf(folders).getNextStartedActivityForResult().intent;
        assertEquals(folders.getString(R.string.camera_album), picker.getStringExtra(SysPhotoFolderActivity.PHOTO_SELECT_FOLDER_NAME_KEY));
        return Robolectric.buildActivity(SysPhotoImportActivity.class, picker).setup().get();
    }

    @Test
    public void theFolderPickerListsFoldersCameraFirstAndSavesThePicksOnLeaving() throws Exception {
        Activity picker = pickerForCamera();
        GridView grid = (GridView) picker.findViewById(R.id.sdcard);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 0 is the .gif, which is refused, so position 1 is the first photo that can be
        // picked.
        grid.performItemClick(null, 1, 1);
        assertEquals(1, PhotoPickManager.getInstance().size());

        Activity folders = Robolectric.buildActivity(SysPhotoFolderActivity.class).setup().get();
        // The return button finishes the folder screen, writes the picks to the temp file file1,
        // stores that path under CAMERA_PHOTO_CACHE_NAME and empties the pick list, as the checks
        // below confirm.
        folders.findViewById(R.id.button_ret).performClick();
        assertTrue(folders.isFinishing());
        assertTrue(new File(CollageConstant.SDCARD_COLLAGE_LASTOPR_TEMP_FOLDER_NAME + "file1").exists());
        assertEquals(CollageConstant.SDCARD_COLLAGE_LASTOPR_TEMP_FOLDER_NAME + "file1",
                new CacheInfo(folders).getString(CollageConstant.CAMERA_PHOTO_CACHE_NAME));
        assertEquals(0, PhotoPickManager.getInstance().size());
    }

    @Test
    public void aPhotoWhoseFileIsGoneIsReportedAndNotPicked() throws Exception {
        Activity picker = pickerForCamera();
        // Both camera photos other than the gif are removed, so position 1 refers to a missing
        // file whichever order the grid shows them in.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c1.jpg").delete();
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c2.jpg").delete();
        ((GridView) picker.findViewById(R.id.sdcard)).performItemClick(null, 1, 1);
        // The missing file raises a dialog, and the pick count stays 0.
        assertEquals(picker.getString(R.string.selected_photo_not_existed_err),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, PhotoPickManager.getInstance().size());
    }

    /** Loads the shown cells as a scroll stops, then gives one cell another position in a fling; the late load must stay out. */
    public static void aLateThumbnailStaysOut(GridView grid, int cell, int position) throws Exception {
        // Idles first so the grid's initial cells are bound.
        idle();
        // The grid's scroll listener is read from AbsListView's private field so that scroll
        // states can be sent to it directly.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid, "mOnScrollListener");
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Half a second lets thumbnail loads begin after the idle state.
        Thread.sleep(500);
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        // Rebinding child cell to another position mirrors a recycled view during the fling, and
        // any load started for its old position must not land in it.
        ImageView reused = (ImageView) grid.getAdapter().getView(position, grid.getChildAt(cell), grid);
        Drawable blank = reused.getDrawable();
        idle();
        // The drawable is the same object after idling, so nothing replaced the cell's image.
        assertSame(blank, reused.getDrawable());
    }

    @Test
    public void aLateThumbnailStaysOutOfACellThatNowShowsAnotherPhoto() throws Exception {
        // Child 0 of the camera grid is reused for position 2.
        aLateThumbnailStaysOut((GridView) pickerForCamera().findViewById(R.id.sdcard), 0, 2);
    }

    @Test
    public void thePhotoPickerRefusesGifsKeepsATrayAndCreatesWithTwoPhotos() throws Exception {
        Activity picker = pickerForCamera();
        GridView grid = (GridView) picker.findViewById(R.id.sdcard);
        LinearLayout tray = (LinearLayout) picker.findViewById(R.id.selected_image_list_linearlayout);
        grid.performItemClick(null, 1, 1);
        // Create with only one pick shows the minimum-photos alert.
        picker.findViewById(R.id.button2).performClick();
        AlertDialog tooFew = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(picker.getString(R.string.min_photos_pick_alert_msg), shadowOf(tooFew).getMessage().toString());

        // Position 0 is the .gif, and its dialog is checked by title rather than by message.
        grid.performItemClick(null, 0, 0);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(picker.getString(R.string.not_support_Format), shadowOf(refused).getTitle().toString());
        grid.performItemClick(null, 2, 2);
        assertEquals(2, tray.getChildCount());

        // Each tray item's button1 removes that item, taking the tray back to one photo.
        tray.getChildAt(0).findViewById(R.id.button1).performClick();
        assertEquals(1, tray.getChildCount());
        // Picking position 1 again restores two picks, enough for create to open the editor.
        grid.performItemClick(null, 1, 1);
        picker.findViewById(R.id.button2).performClick();
        Intent editor = null;
        // The editor starts after background work, so the started intent is polled for, up to 100
        // idle() calls.
        for (int i = 0; i < 100 && editor == null; i++) {
            idle();
            editor = shadowOf(picker).getNextStartedActivity();
        }
        assertNotNull(editor);
        assertEquals(PhotoShakeEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The cached value holds the two picked paths joined by commas.
        assertEquals(2, new CacheInfo(picker).getString(CollageConstant.CAMERA_PHOTO_CACHE_NAME).split(",").length);

        // Back from the editor, create makes the collage again.
        picker.findViewById(R.id.button2).performClick();
        editor = null;
        for (int i = 0; i < 100 && editor == null; i++) {
            idle();
            editor = shadowOf(picker).getNextStartedActivity();
        }
        assertNotNull(editor);
    }
}
