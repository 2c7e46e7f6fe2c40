/*
 * Robolectric tests that drive the resource-download flow end to end against a local WebServer.
 * They cover browsing background batches, selecting resources in a batch's grid, downloading and
 * unpacking them, recording them in the resource database and listing them as backgrounds, and
 * fetching the background pack through a service. They also cover what happens when a download
 * fails and how it is resumed. The download manager is reached through getInstance, so its list is
 * cleared before and after every test to keep queued entries from one test out of the next.
 * Background work is waited on through await, which pumps the main looper between polls.
 */
package com.solvalix.resmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.raldefen.android.photoshakelib.R;
import com.solvalix.photoshake.activity.frame.BackgroundBrowserActivity;
import com.solvalix.photoshake.config.IapDownloadCacheInfo;
import com.solvalix.photoshake.data.FrameManager;
import com.solvalix.photoshake.download.DownloadService;
import com.solvalix.resmanager.activity.ResBatchActivity;
import com.solvalix.resmanager.activity.ResBrowserActivity;
import com.solvalix.resmanager.activity.ResDownloadListActivity;
import com.solvalix.resmanager.bean.ResImageBean;
import com.solvalix.resmanager.constant.Define;
import com.solvalix.resmanager.db.ResDBService;
import com.solvalix.resmanager.http.ResDownloadManager;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
public class ResourceDownloadTest {

    @Before
    public void setUp() throws Exception {
        WebServer.start();
        ResDownloadManager.getInstance().clearDownloadList();
    }

    @After
    public void tearDown() {
        WebServer.stop();
        ResDownloadManager.getInstance().clearDownloadList();
    }

    /**
     * Polls up to 300 times, about six seconds at 20 ms a sleep, idling the main looper each round
     * so posted callbacks run. If the condition is already true on the first call, nothing is
     * idled. The final assertTrue fails the test if the condition never became true.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * Opens the browser for JIGFREE resources of the given batch. setup drives it through create,
     * start and resume, so it is ready for clicks.
     */
    private static Activity browser(String batchId) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ResBrowserActivity.class)
                .putExtra(ResBrowserActivity.RES_TYPE_KEY, "JIGFREE").putExtra(ResBrowserActivity.BATCH_ID_KEY, batchId);
        return Robolectric.buildActivity(ResBrowserActivity.class, open).setup().get();
    }

    /** Picks a batch's second resource and downloads it with the server down: the dialog that reports the failure. */
    private static AlertDialog failADownload(Activity browser) throws Exception {
        final GridView grid = (GridView) browser.findViewById(R.id.res_browser_activity_gridview);
        // Waits for the batch's three resources to load before clicking, because the adapter fills
        // asynchronously.
        await(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 1, 1);
        // The server is stopped only after the grid has loaded, so only the download request
        // itself fails.
        WebServer.stop();
        browser.findViewById(R.id.res_browser_activity_download_button).performClick();
        // The progress dialog shown during the download is replaced by a result dialog. Waiting
        // until the latest dialog is no longer a ProgressDialog catches that switch.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theBackgroundBrowserOpensTheBatchesWhichPageAndOpenABatch() throws Exception {
        Activity frames = Robolectric.buildActivity(BackgroundBrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BackgroundBrowserActivity.class).putExtra("requestCode", 2001)).setup().get();
        ((GridView) frames.findViewById(R.id.frame_activity_gridview)).performItemClick(null, 0, 0);
        // Clicking the first frame item starts the batch list with the resource type in the
        // RES_TYPE_KEY extra.
        Intent open = shadowOf(frames).getNextStartedActivity();
        assertEquals("JIGFREE", open.getStringExtra("RES_TYPE_KEY"));

        Activity batches = Robolectric.buildActivity(ResBatchActivity.class, open).setup().get();
        final ListView list = (ListView) batches.findViewById(R.id.res_batch_view_listview);
        // The first page holds 10 batches. The later wait for 12 shows that a further page was
        // loaded after the first.
        await(() -> list.getAdapter().getCount() == 10);
        // Lays out the list's rows so getChildAt returns real views.
        shadowOf(list).populateItems();
        assertEquals("Free backgrounds 1", ((TextView) list.getChildAt(0).findViewById(R.id.res_batch_view_item_name)).getText().toString());
        // Before any download, the size label of the first batch reads 0/3.
        assertEquals("0/3", ((TextView) list.getChildAt(0).findViewById(R.id.res_batch_view_item_size)).getText().toString());
        await(() -> list.getAdapter().getCount() == 12);

        // Picking row 1 opens the browser for batch free02, for a result with request code 1000.
        list.performItemClick(list.getChildAt(1), 1, 1);
        org.robolectric.shadows.ShadowActivity.IntentForResult batch = shadowOf(batches).getNextStartedActivityForResult();
        assertEquals(1000, batch.requestCode);
        assertEquals("free02", batch.intent.getStringExtra(ResBrowserActivity.BATCH_ID_KEY));
    }

    @Test
    public void aBatchsSelectedResourcesAreDownloadedUnpackedRecordedAndListedAsBackgrounds() throws Exception {
        final Activity browser = browser("free01");
        final GridView grid = (GridView) browser.findViewById(R.id.res_browser_activity_gridview);
        await(() -> grid.getAdapter().getCount() == 3);
        // Selecting positions 0 and 2 picks two of the three resources, so exactly two rows are
        // expected in the database.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        browser.findViewById(R.id.res_browser_activity_download_button).performClick();
        // After its downloads succeed, the browser finishes itself with RESULT_OK.
        await(browser::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());

        List<ResImageBean> done = ResDBService.getInstance(browser).getDownloadedResList(Define.ResType.JIGFREE);
        assertEquals(2, done.size());
        for (ResImageBean row : done) {
            // Each recorded row's resPath must hold the unpacked background.jpg, and FrameManager
            // must list that same path.
            assertTrue(new File(row.resPath(), "background.jpg").isFile());
            assertTrue(FrameManager.getInstance().getFreeFrameList(browser, true).contains(row.resPath() + "/background.jpg"));
        }
    }

    @Test
    public void aFailedDownloadIsReportedLeftUndoneAndResumedFromTheDownloadList() throws Exception {
        final Activity browser = browser("free05");
        AlertDialog failed = failADownload(browser);
        // The failure message is the format string filled with a count of 1 failed resource.
        assertEquals(String.format(browser.getString(R.string.has_some_download_faid), 1), shadowOf(failed).getMessage().toString());
        final ResDBService db = ResDBService.getInstance(browser);
        // The failed resource stays in the undownloaded list instead of being dropped.
        assertEquals(1, db.getUnDownloadResList().size());
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        WebServer.start();
        // With the server back, opening the download list resumes the pending entry.
        Robolectric.buildActivity(ResDownloadListActivity.class).setup();
        // Once nothing is pending, getUnDownloadResList returns null rather than an empty list.
        await(() -> db.getUnDownloadResList() == null);
        assertEquals(1, db.getDownloadedResList(Define.ResType.JIGFREE).size());
    }

    @Test
    public void aFailedDownloadLeftInTheListIsFetchedWhenDownloadIsPressedAgain() throws Exception {
        final Activity browser = browser("free05");
        // Cancelling the dialog skips the positive button, so the failed entry is left queued.
        failADownload(browser).cancel();

        WebServer.start();
        browser.findViewById(R.id.res_browser_activity_download_button).performClick();
        await(browser::isFinishing);
        assertEquals(1, ResDBService.getInstance(browser).getDownloadedResList(Define.ResType.JIGFREE).size());
    }

    @Test
    public void theBackgroundPackIsFetchedByItsService() throws Exception {
        Activity frames = Robolectric.buildActivity(BackgroundBrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BackgroundBrowserActivity.class).putExtra("requestCode", 2003)).setup().get();
        // Request code 2003 makes the activity start DownloadService instead of opening a batch
        // list.
        Intent service = shadowOf(frames).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://www.resources.example/backgroundforiap.zip", service.getStringExtra("downloadUrl"));
        // Robolectric only records started services, so the test builds and runs the service
        // itself.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        final IapDownloadCacheInfo cache = new IapDownloadCacheInfo(frames);
        // The service marks completion with this flag in IapDownloadCacheInfo, and the test waits
        // on it before checking the unpacked file.
        await(() -> cache.getBoolean("iap-photoshake-background-downloaded"));
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                ".FotoShakeRes/.res/backgroundforiap/freebackground/newbackground/new31.png").isFile());
    }
}
