/*
 * Checks two helpers of BaseImageService on the Robolectric application context. One is picture
 * detection by file header. The other is the sample size chosen when downscaling from one TPSize
 * to another.
 */
package com.solvalix.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import com.solvalix.common.struct.TPSize;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseImageServiceTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes an 8×8 blank bitmap in the given format into a fresh file under the temporary folder.
     * The file gets real JPEG or PNG bytes.
     */
    private File write(String name, Bitmap.CompressFormat format) throws Exception {
        File f = tmp.newFile(name);
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(format, 90, out);
        }
        return f;
    }

    @Test
    public void checkPictureKnowsJpegAndPngByTheirHeaderOnly() throws Exception {
        BaseImageService service = new BaseImageService(RuntimeEnvironment.getApplication());
        assertTrue(service.checkPicture(write("a.jpg", Bitmap.CompressFormat.JPEG).getPath()));
        assertTrue(service.checkPicture(write("a.png", Bitmap.CompressFormat.PNG).getPath()));
        // The file holds only a GIF signature. It must be rejected even though it exists, just
        // like the file that is never created.
        File text = tmp.newFile("a.gif");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("GIF89a".getBytes("US-ASCII"));
        }
        assertFalse(service.checkPicture(text.getPath()));
        assertFalse(service.checkPicture(new File(tmp.getRoot(), "missing.jpg").getPath()));
    }

    @Test
    public void scaleSampleSizeRoundsTheLargerRatio() {
        BaseImageService service = new BaseImageService(RuntimeEnvironment.getApplication());
        // The expected values follow the larger side ratio, rounded. For 140×120 against 100×100
        // the ratios are 1.4 and 1.2, so 1. For 160×120 the larger ratio is 1.6, so 2. For 150×400
        // it is 4.0, so 4.
        assertEquals(1, service.scaleSampleSize(new TPSize(100, 100), new TPSize(140, 120)));
        assertEquals(2, service.scaleSampleSize(new TPSize(100, 100), new TPSize(160, 120)));
        assertEquals(4, service.scaleSampleSize(new TPSize(100, 100), new TPSize(150, 400)));
    }
}
