/*
 * Tests PhotoShakeEditorActivity with three picks (60×40, 40×60, 50×50) that setUp puts in
 * PhotoPickManager. editor() opens it in a given currentEditorType and idles until the edit area
 * is laid out; type 2 starts in the model layout, as the first test asserts, and type 1 is used
 * where a test works with freeMakeView. Tests click the mode, tool and export buttons and check
 * the saved mode, the started intents and the views, while choose() plays a chooser round trip by
 * passing the chooser's result back to the editor. Touch tests dispatch MotionEvents straight to
 * the cell containers and compare bitmaps or matrices before and after.
 */
package com.solvalix.photoshake.activity.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import com.raldefen.android.ipf.R;
import com.solvalix.photoshake.activity.CollageFlowTest;
import com.solvalix.photoshake.activity.frame.BackgroundBrowserActivity;
import com.solvalix.photoshake.activity.importer.SysPhotoFolderActivity;
import com.solvalix.photoshake.activity.importer.SysPhotoImportActivity;
import com.solvalix.photoshake.activity.style.StyleBrowserActivity;
import com.solvalix.photoshake.config.CacheMode;
import com.solvalix.photoshake.constant.AppFilePath;
import com.solvalix.photoshake.constant.CollageConstant;
import com.solvalix.photoshake.data.PhotoPickManager;
import com.solvalix.photoshake.view.freemake.PhotoShakeFreeMakeView;
import com.solvalix.photoshake.widget.STapImageView;
import com.solvalix.photoshake.widget.STapView;
import com.solvalix.photoshake.widget.STapViewContainer;
import com.solvalix.photoshake.widget.STapViewManageView;
import com.solvalix.lib.sharekitui.SKNewMainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import testsupport.Gallery;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageEditorTest {

    /**
     * A plain activity that only serves as the Context for addPickedPhoto.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPickManager.getInstance().clear();
        // Three photos of different shapes, all in DCIM/Camera.
        PhotoPickManager.getInstance().addPickedPhoto(CollageFlowTest.photo("DCIM/Camera", "a.jpg", 60, 40).getPath(), host);
        PhotoPickManager.getInstance().addPickedPhoto(CollageFlowTest.photo("DCIM/Camera", "b.jpg", 40, 60).getPath(), host);
        PhotoPickManager.getInstance().addPickedPhoto(CollageFlowTest.photo("DCIM/Camera", "c.jpg", 50, 50).getPath(), host);
    }

    @After
    public void tearDown() {
        PhotoPickManager.getInstance().clear();
    }

    static Activity editor(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoShakeEditorActivity.class).putExtra("currentEditorType", type);
        Activity editor = Robolectric.buildActivity(PhotoShakeEditorActivity.class, intent).setup().get();
        // 200 ms of main looper time lets posted layout and photo loading run; the assertion fails
        // if the edit area still has no width, and its message prints the area's size.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        View area = editor.findViewById(R.id.editor_area_layout);
        assertTrue(area.getWidth() + "x" + area.getHeight(), area.getWidth() > 0);
        return editor;
    }

    private static String mode(Activity a) {
        // The collage mode the editor last saved in CacheMode.
        return new CacheMode(a).getString(CollageConstant.COLLAGE_CACHE_MODE_MODEL);
    }

    @Test
    public void theModeButtonsSwitchTheCollageAndSaveTheMode() {
        Activity editor = editor(2);
        // Type 2 opens in the model mode and also marks the camera photo cache as collage mode.
        assertEquals(CollageConstant.COLLAGE_CACHE_MODE_MODEL_MODEL, mode(editor));
        assertEquals(CollageConstant.CAMERA_PHOTO_CACHE_MODE_COLLAGE, new CacheMode(editor).getString(CollageConstant.CAMERA_PHOTO_CACHE_MODE));
        editor.findViewById(R.id.free_button).performClick();
        assertEquals(CollageConstant.COLLAGE_CACHE_MODE_MODEL_FREE, mode(editor));
        editor.findViewById(R.id.pinjie_button).performClick();
        assertEquals(CollageConstant.COLLAGE_CACHE_MODE_MODEL_STICK, mode(editor));
        // The shake click is not checked; the model button then sets the saved mode back to MODEL.
        editor.findViewById(R.id.shake_button).performClick();
        editor.findViewById(R.id.model_button).performClick();
        assertEquals(CollageConstant.COLLAGE_CACHE_MODE_MODEL_MODEL, mode(editor));
    }

    @Test
    public void exportWritesTheCollageAndOpensTheShareScreen() {
        Activity editor = editor(1);
        editor.findViewById(R.id.editor_activity_button_export).performClick();
        Intent share = null;
        // Export writes the image in the background, so the started intent is polled for, in 250
        // steps of 20 ms looper time.
        for (int i = 0; i < 250 && share == null; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            share = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(SKNewMainActivity.class.getName(), share.getComponent().getClassName());
        // These are the extras that ShareScreensTest's openShareScreen supplies; here only the
        // stream, origin_path and app_name are checked by value.
        String exported = AppFilePath.EXPORT_IMAGE_TMP_PATH(editor);
        assertEquals(Uri.fromFile(new java.io.File(exported)), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(exported, share.getStringExtra("origin_path"));
        assertNotNull(share.getStringExtra("gallary_save_path"));
        assertNotNull(share.getStringExtra("pic_type"));
        assertNotNull(share.getStringExtra("insta_pic_tmp_path"));
        assertEquals(editor.getString(R.string.app_name), share.getStringExtra("app_name"));
        // The exported file must decode to an image with a positive width.
        assertTrue(BitmapFactory.decodeFile(exported).getWidth() > 0);
    }

    @Test
    public void touchingTheFreeCollagesEditAreaIsNoDrag() {
        Activity editor = editor(1);
        View area = editor.findViewById(R.id.editor_area_layout);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        // An ACTION_DOWN at (5, 5) that the area's listener does not consume, so no drag starts
        // from the edit area itself.
        assertFalse(shadowOf(area).getOnTouchListener().onTouch(area, down));
    }

    @Test
    public void theToolButtonsOpenTheirScreens() {
        Activity editor = editor(2);
        editor.findViewById(R.id.frame_button).performClick();
        Intent frames = shadowOf(editor).getNextStartedActivity();
        assertEquals(BackgroundBrowserActivity.class.getName(), frames.getComponent().getClassName());
        editor.findViewById(R.id.style_button).performClick();
        assertEquals(StyleBrowserActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        editor.findViewById(R.id.edit_button).performClick();
        // Edit mode shows edit_topbar, and applying the edit hides it again.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_topbar).getVisibility());
        editor.findViewById(R.id.apply_editing_button).performClick();
        assertNotEquals(View.VISIBLE, editor.findViewById(R.id.edit_topbar).getVisibility());
        editor.findViewById(R.id.add_button).performClick();
        Intent add = shadowOf(editor).getNextStartedActivity();
        assertEquals(SysPhotoFolderActivity.class.getName(), add.getComponent().getClassName());
        // The add button reopens the folder picker with add-button set to true.
        assertTrue(add.getBooleanExtra("add-button", false));
    }

    @Test
    public void inEditModeAPhotoDraggedOntoAnotherCellSwapsWithIt() {
        PhotoShakeEditorActivity editor = (PhotoShakeEditorActivity) editor(2);
        editor.findViewById(R.id.edit_button).performClick();
        // mDragLayer holds the grid cells, and child 0 is dragged onto child 1.
        STapViewManageView cells = editor.modelMakeView.mDragLayer;
        STapView from = cells.getChild(0), to = cells.getChild(1);
        Bitmap first = from.getOriBitmap(), second = to.getOriBitmap();
        float x = 0, y = 0;
        // Averages the target cell's polygon points to get its centroid. Example: the points
        // (0,0), (100,0), (100,100) and (0,100) give (50,50).
        for (PointF p : to.getPoints()) {
            x += p.x / to.getPoints().size();
            y += p.y / to.getPoints().size();
        }
        View area = (View) editor.modelMakeView.getParent();
        // Adds the edit area's offset; with left 10 and top 20, the example centroid becomes
        // (60,70).
        x += area.getLeft();
        y += area.getTop();
        // The DOWN goes to the source cell at (1,1) in its own coordinates, picking it up, while
        // the MOVE and UP go to the drag layer at the target point.
        from.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        cells.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        cells.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
        // assertSame checks that the two cells exchanged their original bitmap objects.
        assertSame(second, from.getOriBitmap());
        assertSame(first, to.getOriBitmap());
    }

    static Object field(Class<?> type, Object of, String name) throws Exception {
        // getDeclaredField looks only in type itself, so callers must pass the class that declares
        // the field, not a subclass.
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    @Test
    public void inTheFreeCollageAPhotoFollowsTheFinger() throws Exception {
        PhotoShakeEditorActivity editor = (PhotoShakeEditorActivity) editor(1);
        // The free collage's photo container is a private field, read by reflection.
        STapViewContainer photos = (STapViewContainer) field(PhotoShakeFreeMakeView.class, editor.freeMakeView, "container");
        // The last child is the photo dragged below, touched at the centre of its srcRect.
        STapImageView top = photos.getChild(photos.getChildNum() - 1);
        float[] before = new float[9], after = new float[9];
        top.matrix.getValues(before);
        float x = top.srcRect.centerX(), y = top.srcRect.centerY();
        // A drag of (+10, +5) from the photo's centre; the matrix translation must move by exactly
        // that amount, within 0.01.
        photos.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        photos.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 10, y + 5, 0));
        photos.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 10, y + 5, 0));
        top.matrix.getValues(after);
        assertEquals(before[android.graphics.Matrix.MTRANS_X] + 10, after[android.graphics.Matrix.MTRANS_X], 0.01f);
        assertEquals(before[android.graphics.Matrix.MTRANS_Y] + 5, after[android.graphics.Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void aFreeCollageOfFivePickedPhotosLiesOnTheCanvas() throws Exception {
        // The three setUp picks are dropped, because this test picks through the import screens
        // instead.
        PhotoPickManager.getInstance().clear();
        Gallery gallery = Gallery.register();
        for (int i = 0; i < 5; i++) {
            // For i = 0 to 4 the sizes are 30×70, 50×60, 70×50, 90×40 and 110×30, running from
            // tall to wide.
            gallery.add(CollageFlowTest.photo("Trip", "t" + i + ".jpg", 30 + 20 * i, 70 - 10 * i), 0);
        }
        Activity folders = Robolectric.buildActivity(SysPhotoFolderActivity.class).setup().get();
        ((GridView) folders.findViewById(R.id.sys_photo_folder_gridview)).performItemClick(null, 0, 0);
        // The folder at position 0 is opened, and its picker intent builds the import screen.
        Intent pick = shadowOf(folders).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(SysPhotoImportActivity.class, pick).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.sdcard);
        for (int i = 0; i < 5; i++) {
            grid.performItemClick(null, i, i);
        }
        picker.findViewById(R.id.button2).performClick();
        Intent open = null;
        for (int i = 0; i < 250 && open == null; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            open = shadowOf(picker).getNextStartedActivity();
        }
        // The intent the picker started is reused, so the editor opens as the create button left
        // it.
        PhotoShakeEditorActivity editor = Robolectric.buildActivity(PhotoShakeEditorActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        editor.findViewById(R.id.free_button).performClick();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        STapViewContainer photos = (STapViewContainer) field(PhotoShakeFreeMakeView.class, editor.freeMakeView, "container");
        // The container's own size is the canvas that each photo's destRect must lie inside.
        RectF canvas = new RectF(0, 0, photos.getWidth(), photos.getHeight());
        // Checks layout positions 0 and 1 through setPosition, each with all five photos present.
        for (int layout = 0; layout < 2; layout++) {
            editor.freeMakeView.setPosition(layout);
            assertEquals(5, photos.getChildNum());
            for (int i = 0; i < 5; i++) {
                assertTrue(layout + ": " + photos.getChild(i).destRect + " in " + canvas, canvas.contains(photos.getChild(i).destRect));
            }
        }
    }

    @Test
    public void theShakeButtonAndADeviceShakeReRollTheGrid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoShakeEditorActivity.class).putExtra("currentEditorType", 2);
        // Only create() runs first, so the accelerometer can be added to the SensorManager before
        // start(), postCreate() and resume() run.
        org.robolectric.android.controller.ActivityController<PhotoShakeEditorActivity> built =
                Robolectric.buildActivity(PhotoShakeEditorActivity.class, intent).create();
        SensorManager sensors = (SensorManager) built.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        PhotoShakeEditorActivity editor = built.start().postCreate(null).resume().visible().get();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        STapView before = editor.modelMakeView.mDragLayer.getChild(0);

        editor.findViewById(R.id.shake_button).performClick();
        // Two seconds of looper time lets the re-roll finish; a new STapView object at child 0
        // shows that the grid was rebuilt.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        STapView shaken = editor.modelMakeView.mDragLayer.getChild(0);
        assertNotSame(before, shaken);

        // An accelerometer reading of {40, 0, 9.8} sent to the registered listeners must re-roll
        // the grid as the button did.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {40f, 0f, 9.8f}).build());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertNotSame(shaken, editor.modelMakeView.mDragLayer.getChild(0));
    }

    @Test
    public void homeAsksThenReturnsToTheHomeScreen() {
        Activity editor = editor(2);
        editor.findViewById(R.id.editor_activity_button_home).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // button1 confirms the dialog, which starts the home activity named by its class.
        confirm.findViewById(R.id.button1).performClick();
        Intent home = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.solvalix.photoshake.activity.PhotoShakeProActivity", home.getComponent().getClassName());
        // The icon is accepted under either the literal /sdcard path or the external storage
        // directory.
        assertTrue(new java.io.File("/sdcard/InstaPicFrame/.export/icon.png").exists()
                || new java.io.File(android.os.Environment.getExternalStorageDirectory(), "InstaPicFrame/.export/icon.png").exists());
    }

    /** Opens a chooser from the editor, taps a cell in it and hands its answer back to the editor. */
    private static Activity choose(Activity editor, int button, int grid, int position) {
        // Clicks the button and builds the chooser it started for a result, choosing
        // StyleBrowserActivity or BackgroundBrowserActivity by the component name. It then taps
        // the given cell, delivers the result to the editor only if the click finished the
        // chooser, and returns the chooser so callers can inspect its result or what it started.
        editor.findViewById(button).performClick();
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        Class<? extends Activity> type = open.getComponent().getClassName().endsWith("StyleBrowserActivity")
                ? StyleBrowserActivity.class : BackgroundBrowserActivity.class;
        Activity chooser = Robolectric.buildActivity(type, open).setup().get();
        android.widget.GridView cells = (android.widget.GridView) chooser.findViewById(grid);
        cells.performItemClick(null, position, position);
        // A click that starts another screen instead leaves the chooser open, and nothing is
        // delivered.
        if (chooser.isFinishing()) {
            shadowOf(editor).receiveResult(open, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        }
        return chooser;
    }

    @Test
    public void backgroundsAndLayoutsAreChosenAndApplied() {
        Activity editor = editor(1);
        Activity frames = choose(editor, R.id.frame_button, R.id.frame_activity_gridview, 1);
        assertTrue(frames.isFinishing());
        String frame = shadowOf(frames).getResultIntent().getStringExtra("frame_path");
        // Position 1 of the free-mode background grid returns a path under background/free/.
        assertTrue(frame, frame.startsWith("background/free/"));

        frames = choose(editor, R.id.frame_button, R.id.frame_activity_gridview, 0);
        // Position 0 starts ResBatchActivity.
        assertEquals("com.solvalix.resmanager.activity.ResBatchActivity", shadowOf(frames).getNextStartedActivity().getComponent().getClassName());

        Activity styles = choose(editor, R.id.style_button, R.id.style_activity_gridview, 1);
        assertEquals(1, shadowOf(styles).getResultIntent().getIntExtra("grid_style_index", -1));

        // In stick mode the same frame button's chooser returns stick_frame_cell and
        // stick_frame_image, and position 7 gives "2" for both.
        editor.findViewById(R.id.pinjie_button).performClick();
        Activity sticks = choose(editor, R.id.frame_button, R.id.frame_activity_gridview, 7);
        assertEquals("2", shadowOf(sticks).getResultIntent().getStringExtra("stick_frame_cell"));
        assertEquals("2", shadowOf(sticks).getResultIntent().getStringExtra("stick_frame_image"));
    }

    @Test
    public void aLockedBackgroundAsksForThePurchaseAndStaysLocked() throws Exception {
        Activity editor = editor(2);
        editor.findViewById(R.id.frame_button).performClick();
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity frames = Robolectric.buildActivity(BackgroundBrowserActivity.class, open).setup().get();
        android.widget.GridView cells = (android.widget.GridView) frames.findViewById(R.id.frame_activity_gridview);
        // The grid position is the list index plus one. Example: an indexOf of 3 means position 4.
        int locked = com.solvalix.photoshake.data.FrameManager.getInstance().getModelFrameList(frames, false)
                .indexOf("background/model/new01.png") + 1;
        cells.performItemClick(null, locked, locked);
        // A locked background must not finish the chooser, so no result goes back to the editor.
        assertTrue(!frames.isFinishing());
    }

    @Test
    public void aLateBackgroundOrStickThumbnailStaysOutOfACellThatNowShowsAnother() throws Exception {
        // The browser is built directly with each requestCode extra, and in each one child 1 is
        // reused for position 3.
        for (int requestCode : new int[] {2002, 2003}) {
            ActivityController<BackgroundBrowserActivity> frames = Robolectric.buildActivity(BackgroundBrowserActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BackgroundBrowserActivity.class).putExtra("requestCode", requestCode)).setup();
            CollageFlowTest.aLateThumbnailStaysOut((GridView) frames.get().findViewById(R.id.frame_activity_gridview), 1, 3);
            // Destroyed before the next round, so the two browsers never exist at the same time.
            frames.pause().stop().destroy();
        }
    }
}
