/*
 * Robolectric tests with native graphics check three things: that PhotoPositionLoader's layout
 * templates are grouped by photo count, that PhotoPickManager turns picked photos into template
 * and free-layout cells, and that FrameManager lists asset and downloaded frames. PhotoPickManager
 * and the billing flag are static state shared across tests, so setUp and tearDown clear the picks
 * and restore billing. This keeps each test's counts and locked-item checks independent of the
 * test order.
 */
package com.solvalix.photoshake.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.ExifInterface;
import com.blundell.test.BillingHelper;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.fotolrcs.data.FreePositionDO;
import com.raldefen.android.fotolrcs.data.ModelPositionDO;
import com.raldefen.android.fotolrcs.data.PhotoPositionLoader;
import com.solvalix.resmanager.bean.ResImageBean;
import com.solvalix.resmanager.constant.Define;
import com.solvalix.resmanager.db.ResDBService;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Bitmap compression, EXIF rotation and pixel sizes behave as on a
 * device, which the size assertions depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageDataTest {

    /**
     * Each test gets a fresh directory for its JPEGs, and the rule deletes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // The manager is a singleton, so leftover picks from an earlier test would break the exact
        // count of 3 asserted later.
        PhotoPickManager.getInstance().clear();
    }

    @After
    public void tearDown() {
        // Tests switch billing off part way through, so it is turned back on for whatever test
        // runs next.
        BillingHelper.setBillingSupported(true);
        PhotoPickManager.getInstance().clear();
    }

    /**
     * Writes a solid-colour w×h JPEG and returns its path; a null orientation leaves the file with
     * no EXIF orientation tag.
     */
    static String photo(File dir, String name, int w, int h, String exifOrientation) throws Exception {
        File f = new File(dir, name);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The tag is added only after compress has written the file, then saveAttributes rewrites
        // the header in place.
        if (exifOrientation != null) {
            ExifInterface exif = new ExifInterface(f.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, exifOrientation);
            exif.saveAttributes();
        }
        return f.getPath();
    }

    /**
     * Linear scan by template id; returns false for an empty list.
     */
    private static boolean hasId(List<ModelPositionDO> list, String id) {
        for (ModelPositionDO m : list) {
            if (m.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void templatesLoadPerPhotoCountAndLockedOnesNeedBilling() {
        Map<Integer, List<FreePositionDO>> free = PhotoPositionLoader.getInstance().getFreePosData(activity);
        // For every count from 2 to 9 there must be at least two free layouts, and the first
        // layout must have exactly n cells.
        for (int n = 2; n <= 9; n++) {
            assertTrue(free.get(n).size() >= 2);
            assertEquals(n, free.get(n).get(0).getCells().size());
        }
        FreePositionDO.FreePosCell cell = free.get(3).get(0).getCells().get(0);
        RectF frame = cell.getFrame();
        // The first cell of the first 3-photo layout starts at 12 dip and is 96 dip wide; the
        // half-pixel tolerance absorbs dip-to-px rounding.
        assertEquals(DisplaySupport.dipToPx(activity, 12), frame.left, 0.5f);
        assertEquals(DisplaySupport.dipToPx(activity, 12 + 96), frame.right, 0.5f);

        // The template list is reloaded after each flag change so that it reflects the current
        // billing state.
        BillingHelper.setBillingSupported(false);
        PhotoPositionLoader.getInstance().reloadModelPosData(activity);
        List<ModelPositionDO> two = PhotoPositionLoader.getInstance().getModelPosData(activity).get(2);
        // With billing off, template m23 is left out, yet at least two 2-photo templates remain.
        assertFalse(hasId(two, "m23"));
        assertTrue(two.size() >= 2);

        BillingHelper.setBillingSupported(true);
        PhotoPositionLoader.getInstance().reloadModelPosData(activity);
        two = PhotoPositionLoader.getInstance().getModelPosData(activity).get(2);
        assertTrue(hasId(two, "m23"));
        // The first path of the first cell of the first 2-photo template is a four-point polygon.
        assertEquals(4, two.get(0).getCells().get(0).getPaths().get(0).getPoints().size());
    }

    @Test
    public void pickedPhotosBecomeFreeAndGridCellsAndTheTemplateChanges() throws Exception {
        PhotoPickManager pm = PhotoPickManager.getInstance();
        // a.jpg is stored 40×20 with a 90° EXIF rotation, so its decoded cell is expected to come
        // back 20×40.
        pm.addPickedPhoto(photo(tmp.getRoot(), "a.jpg", 40, 20, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90)), activity);
        pm.addPickedPhoto(photo(tmp.getRoot(), "b.jpg", 30, 30, null), activity);
        pm.addPickedPhoto(photo(tmp.getRoot(), "c.jpg", 20, 40, null), activity);

        List<PhotoFM> model = pm.createModelMakePhotos(null, activity, 1f);
        assertEquals(3, model.size());
        Bitmap rotated = model.get(0).getPhoto();
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
        // The second photo gets its template cell's four polygon points and a clip path.
        assertEquals(4, model.get(1).getPoints().size());
        assertNotNull(model.get(1).getPath());

        List<PhotoFM> free = pm.createFreeMakePhotos(null, activity, 1f);
        assertEquals(3, free.size());
        assertNotNull(free.get(0).getRect());

        // Repeated random picks must eventually differ from the first. With at least two 3-photo
        // layouts, 100 tries make a spurious failure very unlikely.
        int first = pm.randomFreePosition(free, activity, 1f);
        int next = first;
        for (int i = 0; i < 100 && next == first; i++) {
            next = pm.randomFreePosition(free, activity, 1f);
        }
        assertTrue(next != first);
        FreePositionDO.FreePosCell cell = pm.getFreePositionList(activity).get(next).getCells().get(1);
        // After the re-layout, the second photo takes the angle of cell 1 in the chosen layout.
        assertEquals(cell.getAngle(), free.get(1).getAngle(), 0.01);

        int firstModel = pm.randomModelPosition(model, activity, 1f);
        int nextModel = firstModel;
        for (int i = 0; i < 100 && nextModel == firstModel; i++) {
            nextModel = pm.randomModelPosition(model, activity, 1f);
        }
        assertTrue(nextModel != firstModel);
    }

    @Test
    public void frameManagerListsAssetAndDownloadedFramesWithThumbnails() throws Exception {
        // Registers a downloaded free-frame zip resource; its path is stored in a second update
        // after the insert.
        ResImageBean row = new ResImageBean();
        row.setResId("77");
        row.setRestype(Define.ResType.JIGFREE.toString());
        row.setFiletype("zip");
        row.setBatchId("1");
        row.setReleaseDate("20121001");
        ResDBService.getInstance(activity).insertResImage(row);
        row.set_path(row.createPath());
        ResDBService.getInstance(activity).updateResImage(row);

        List<String> free = FrameManager.getInstance().getFreeFrameList(activity, true);
        // The downloaded frame shows up as its resource path plus /background.jpg, alongside the
        // bundled asset frames.
        assertTrue(free.contains(row.resPath() + "/background.jpg"));
        assertTrue(free.contains("background/free/01.png"));
        assertTrue(free.contains("background/free/31.png"));
        assertTrue(FrameManager.getInstance().getModelFrameList(activity, true).contains("background/model/new01.png"));

        // With billing off, the locked asset 31.png drops out of the free list, and the stick list
        // has 23 entries.
        BillingHelper.setBillingSupported(false);
        assertFalse(FrameManager.getInstance().getFreeFrameList(activity, true).contains("background/free/31.png"));
        assertEquals(23, FrameManager.getInstance().getStickFrameList(activity, true).size());

        Bitmap thumb = FrameManager.getInstance().getFrameThumb(activity, "background/free/01.png");
        assertNotNull(thumb);
    }
}
