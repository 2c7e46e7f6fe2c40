/*
 * Robolectric tests drive the pro frame picker and the frame editor activity end to end. They
 * cover filtering frames by photo count, filling a cell through a stubbed gallery pick, exporting
 * and handing off to the share screen, and swapping cells by drag. They also cover the exit
 * dialog, the ratio, lace, picture and colour menus, and restoring the last session. The editor's
 * private fields are read through reflection, and idle pumps the main looper between steps so that
 * queued and background work has settled before each assertion. The shared helpers build an editor
 * for a frame index, fill its first cell, and find popup menu cells by their Integer tags.
 */
package com.solvalix.photoshakepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.GridView;
import com.raldefen.android.ipf.R;
import com.solvalix.lib.sharekitui.SKNewMainActivity;
import com.solvalix.photoshake.activity.CollageFlowTest;
import com.solvalix.photoshake.config.CacheMode;
import com.solvalix.photoshake.constant.CollageProConstant;
import com.solvalix.photoshake.widget.STapViewForPro;
import com.solvalix.photoshakepro.activity.FrameSelectActivity;
import com.solvalix.photoshakepro.activity.editor.PhotoShakeProEditorActivity;
import com.solvalix.photoshakepro.data.FrameImageView;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import testsupport.Gallery;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProFrameTest {

    /**
     * Each round runs main-looper tasks due within 20 ms and then sleeps 5 ms so that other
     * threads can post their results; the round count bounds the total wait.
     */
    static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    @Test
    public void theFramePickerFiltersByPhotoCountAndOpensTheEditor() {
        // With no count filter the frame grid shows 8 frames.
        Activity picker = Robolectric.buildActivity(FrameSelectActivity.class).setup().get();
        GridView cells = (GridView) picker.findViewById(R.id.viewflow).findViewById(R.id.gridView1);
        assertEquals(8, cells.getAdapter().getCount());
        picker.findViewById(R.id.button_3).performClick();
        // After the 3-photo filter, the frames sit in a grid with view id 10000, which holds 2
        // entries.
        cells = (GridView) picker.findViewById(R.id.viewflow).findViewById(10000);
        assertEquals(2, cells.getAdapter().getCount());
        // Clicking the second frame must start the editor with the chosen frame index as an extra.
        cells.performItemClick(null, 1, 1);
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoShakeProEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.hasExtra("extra-selected-frame-index"));
    }

    /**
     * Reads the editor's private frame view; this throws NoSuchFieldException if the field is
     * renamed.
     */
    static FrameImageView frameView(Activity editor) throws Exception {
        Field f = PhotoShakeProEditorActivity.class.getDeclaredField("framedisplayView");
        f.setAccessible(true);
        return (FrameImageView) f.get(editor);
    }

    /**
     * Builds the editor for one frame index and runs 10 idle rounds so that its setup work
     * finishes before the caller touches it.
     */
    static Activity editor(int frameIndex) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoShakeProEditorActivity.class)
                .putExtra("extra-selected-frame-index", frameIndex);
        Activity editor = Robolectric.buildActivity(PhotoShakeProEditorActivity.class, intent).setup().get();
        idle(10);
        return editor;
    }

    /** Fills the frame's first cell with a gallery photo through the cell's picture chooser. */
    static STapViewForPro fillFirstCell(Activity editor) throws Exception {
        // Registers a stub gallery and adds an 80×60 photo to it; the returned id is used later to
        // build the content URI.
        Gallery gallery = Gallery.register();
        File picture = CollageFlowTest.photo("DCIM/Camera", "p.jpg", 80, 60);
        long id = gallery.add(picture, 0);
        // A fake gallery app is registered to resolve ACTION_PICK on external images, so that the
        // cell's picker has an activity to start.
        ResolveInfo galleryApp = new ResolveInfo();
        galleryApp.activityInfo = new ActivityInfo();
        galleryApp.activityInfo.packageName = "com.android.gallery";
        galleryApp.activityInfo.name = "Gallery";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galleryApp);
        FrameImageView frame = frameView(editor);
        STapViewForPro cell = frame.getElement(0);
        // importIndex tells the frame which cell receives the picked image.
        frame.importIndex = 0;
        cell.popupSelectPictureDialog(0);
        // Takes the pick intent the editor started for a result and answers it with the added
        // image's content URI.
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)));
        // Decoding the picked image takes further looper turns, hence the longer idle before the
        // bitmap check.
        idle(20);
        assertNotNull(cell.getOriBitmap());
        return cell;
    }

    @Test
    public void aCellIsFilledFromTheGalleryAndTheFrameIsSavedAndShared() throws Exception {
        Activity editor = editor(0);
        // Opening the editor records the edit cache mode.
        assertEquals(CollageProConstant.CAMERA_PRO_CACHE_MODE_EDIT, new CacheMode(editor).getString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE));
        fillFirstCell(editor);

        // Next starts the export; the loop polls up to 200 rounds for a started intent that names
        // a component. Every intent seen along the way is kept for the failure message.
        editor.findViewById(R.id.proedit_button_next).performClick();
        Intent share = null;
        java.util.List<String> seen = new java.util.ArrayList<String>();
        for (int i = 0; i < 200 && (share == null || share.getComponent() == null); i++) {
            idle(1);
            share = shadowOf(editor).getNextStartedActivity();
            if (share != null) {
                seen.add(share.toString());
            }
        }
        assertNotNull(seen.toString(), share.getComponent());
        assertEquals(SKNewMainActivity.class.getName(), share.getComponent().getClassName());
        String exported = share.getStringExtra("origin_path");
        // The exported collage must be at least 640 px wide.
        assertTrue(BitmapFactory.decodeFile(exported).getWidth() >= 640);
        assertNotNull(share.getStringExtra("gallary_save_path"));
        assertNotNull(share.getStringExtra("insta_pic_tmp_path"));
    }

    /**
     * Sends one synthetic touch with down time, event time and meta state all 0.
     */
    static void touch(android.view.View view, int action, float x, float y) {
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aFilledCellTappedTurnsToMovingAndDraggedOntoAnotherSwapsWithIt() throws Exception {
        Activity editor = editor(0);
        STapViewForPro filled = fillFirstCell(editor);
        FrameImageView frame = frameView(editor);
        String path = frame.bitmapList.get(0).getFilePath();
        // Two tap pairs at the cell's centre put the frame into TYPE_EDIT.
        for (int tap = 0; tap < 2; tap++) {
            touch(filled, android.view.MotionEvent.ACTION_DOWN, filled.getWidth() / 2f, filled.getHeight() / 2f);
            touch(filled, android.view.MotionEvent.ACTION_UP, filled.getWidth() / 2f, filled.getHeight() / 2f);
        }
        assertEquals(FrameImageView.TYPE_EDIT, frame.type);

        // The drop point is the centre of cell 1's border rect, offset by the frame's left and top
        // and then shifted down by 50 dip.
        android.graphics.Rect other = frame.getElement(1).borderRect;
        float x = other.exactCenterX() + frame.getLeft();
        float y = other.exactCenterY() + frame.getTop() + com.raldefen.android.common.support.DisplaySupport.dipToPx(editor, 50);
        touch(filled, android.view.MotionEvent.ACTION_DOWN, 1, 1);
        Thread.sleep(250); // a drag, not a quick tap, which would end the moving
        touch(frame, android.view.MotionEvent.ACTION_MOVE, x, y);
        touch(frame, android.view.MotionEvent.ACTION_UP, x, y);
        // After the drop, cell 1 holds the photo that was in cell 0, which shows the two were
        // swapped.
        assertEquals(path, frame.bitmapList.get(1).getFilePath());
    }

    @Test
    public void leavingWritesTheIconAndAsksFirst() throws Exception {
        // Pressing back on frame 2 must raise a confirmation dialog and write icon.png. The check
        // accepts either the literal /sdcard path or the external storage directory.
        Activity editor = editor(2);
        editor.findViewById(R.id.proedit_button_ret).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(new File("/sdcard/InstaPicFrame/.export/icon.png").exists()
                || new File(android.os.Environment.getExternalStorageDirectory(), "InstaPicFrame/.export/icon.png").exists());
    }

    /**
     * Generic reflective read of any private editor field by name.
     */
    static Object field(Activity editor, String name) throws Exception {
        Field f = PhotoShakeProEditorActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(editor);
    }

    /**
     * Opens the style popup, clicks the given tab inside it and returns the popup's content view
     * for further lookups.
     */
    static android.view.View styleMenu(Activity editor, int tab) throws Exception {
        ((android.view.View) field(editor, "styleButton")).performClick();
        android.view.View menu = ((android.widget.PopupWindow) field(editor, "mBottomMenu")).getContentView();
        menu.findViewById(tab).performClick();
        return menu;
    }

    /**
     * Depth-first walk that collects views tagged with an Integer of at least 20000, in tree
     * order.
     */
    static void tagged(android.view.View view, java.util.List<android.view.View> found) {
        if (view.getTag() instanceof Integer && (Integer) view.getTag() >= 20000) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                tagged(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Opens the popup behind the named button, waits for it to fill, then returns the cell whose
     * tag equals the given int. Fails with the number of cells found if none matches.
     */
    static android.view.View menuCell(Activity editor, String button, int tag) throws Exception {
        ((android.view.View) field(editor, button)).performClick();
        idle(20);
        java.util.List<android.view.View> cells = new java.util.ArrayList<android.view.View>();
        tagged(((android.widget.PopupWindow) field(editor, "mBottomMenu")).getContentView(), cells);
        for (android.view.View cell : cells) {
            if (cell.getTag().equals(tag)) {
                return cell;
            }
        }
        throw new AssertionError("no menu cell " + tag + " in " + cells.size());
    }

    @Test
    public void theRatioMenuReshapesTheFrameAndTheLaceMenuEdgesIt() throws Exception {
        Activity editor = editor(0);
        FrameImageView frame = frameView(editor);
        // Menu cell 20003 sets a 4:3 frame, visible both in the layout size and in the cached
        // ratio string.
        menuCell(editor, "ratioButton", 20003).performClick();
        android.view.ViewGroup.LayoutParams size = frame.getLayoutParams();
        assertEquals(4f / 3f, (float) size.width / size.height, 0.01f);
        assertEquals("4x3", field(editor, "cacheFrameRatio"));

        android.graphics.drawable.Drawable plain = frame.getBackground();
        // Lace cell 20002 sets lace index 3 and replaces the frame's background drawable.
        menuCell(editor, "borderButton", 20002).performClick();
        assertEquals(3, frame.lastLaceIndex);
        assertTrue(frame.getBackground() != plain);
    }

    @Test
    public void aLockedPictureBackgroundKeepsTheSaveLocked() throws Exception {
        Activity editor = editor(0);
        android.view.View menu = styleMenu(editor, R.id.button_picture);
        java.util.List<android.view.View> cells = new java.util.ArrayList<android.view.View>();
        tagged(menu, cells);
        FrameImageView frame = frameView(editor);
        // Clicks picture cells in turn until the background path ends with /31.jpg. Next must then
        // start no activity, because that picture keeps saving locked.
        for (android.view.View cell : cells) {
            cell.performClick();
            if (String.valueOf(frame.cacheBackPictures).endsWith("/31.jpg")) {
                break;
            }
        }
        assertTrue(frame.cacheBackPictures, frame.cacheBackPictures.endsWith("/31.jpg"));
        editor.findViewById(R.id.proedit_button_next).performClick();
        idle(20);
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void theCustomColourBarGivesTheColourUnderItsSlider() throws Exception {
        Activity editor = editor(0);
        android.view.View menu = styleMenu(editor, R.id.button_custom);
        // The custom tab's colour bar is the first child of the style container.
        android.widget.SeekBar bar = (android.widget.SeekBar) ((android.view.ViewGroup) menu.findViewById(R.id.style_contain_view)).getChildAt(0);
        FrameImageView frame = frameView(editor);
        // Two different slider positions must give two different cached background colours.
        bar.setProgress(5);
        int red = frame.cacheBackColor;
        bar.setProgress(40);
        assertTrue(Integer.toHexString(red), red != frame.cacheBackColor);
    }

    @Test
    public void theSessionIsKeptOnStopAndComesBackWithLastOperation() throws Exception {
        // Opens frame 5, then pauses and stops it so the session is stored. A fresh editor started
        // with last-opr must come back with the same frame id.
        Intent first = new Intent(RuntimeEnvironment.getApplication(), PhotoShakeProEditorActivity.class)
                .putExtra("extra-selected-frame-index", 5);
        org.robolectric.android.controller.ActivityController<PhotoShakeProEditorActivity> controller =
                Robolectric.buildActivity(PhotoShakeProEditorActivity.class, first).setup();
        idle(10);
        String frameId = frameView(controller.get()).getFrameData().getId();
        controller.pause().stop();

        Intent resume = new Intent(RuntimeEnvironment.getApplication(), PhotoShakeProEditorActivity.class).putExtra("last-opr", true);
        Activity again = Robolectric.buildActivity(PhotoShakeProEditorActivity.class, resume).setup().get();
        idle(10);
        assertEquals(frameId, frameView(again).getFrameData().getId());
    }
}
