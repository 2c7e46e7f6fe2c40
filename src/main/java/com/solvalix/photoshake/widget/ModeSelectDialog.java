/*
 * Shows a dialog that lets the user start a photo session as a collage, with the multi-lens camera
 * or in frame mode, or resume the last one. Each start button saves its mode in CacheMode under
 * CAMERA_PHOTO_CACHE_MODE, opens the matching activity and dismisses. The resume button reads that
 * saved mode back. For a collage it reloads the cached photo paths into the PhotoPickManager
 * singleton and runs createLoader, which builds the photos in the background and then opens the
 * editor. The context must be an Activity, since onCreate and several handlers cast it. onCreate
 * must run before any handler, because it sets cacheMode, progress and lastOprModeBtn.
 */
package com.solvalix.photoshake.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solvalix.common.util.SHInterfaceUtility;
import com.solvalix.lib.sharekit.R;
import com.solvalix.photoshake.activity.editor.PhotoShakeEditorActivity;
import com.solvalix.photoshake.activity.importer.SysPhotoFolderActivity;
import com.solvalix.photoshake.config.CacheInfo;
import com.solvalix.photoshake.config.CacheMode;
import com.solvalix.photoshake.constant.CollageProConstant;
import com.solvalix.photoshake.data.PhotoPickManager;
import com.solvalix.photoshakepro.activity.FrameSelectActivity;
import com.solvalix.photoshakepro.activity.editor.PhotoShakeProEditorActivity;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.fotolrcs.mutillenscamera.MutilLensCameraActivity;

public class ModeSelectDialog extends Dialog
{

    private Context mContext;
    ProgressBar progress;

    /**
     * Created near the end of onCreate and read by every handler to find which mode was saved
     * last.
     */
    CacheMode cacheMode;

    /**
     * Disabled while a resumed collage loads, so it cannot start createLoader a second time. It is
     * enabled again when loading ends or when there are too few photos.
     */
    ImageButton lastOprModeBtn;
    /**
     * Screen width in dp divided by 320, never below 1. It is passed to createModelMakePhotos when
     * a resumed collage is rebuilt.
     */
    float scale;

    // Lifecycle functions
    public ModeSelectDialog(Context context, Integer t)
    {
        // The Integer t is passed to Dialog as its theme resource.
        super(context, t);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Create windows defined in the content layout
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.raldefen.android.ipf.R.layout.mode_select_dialog);
        // Sets a fixed window size of 243 by 293 dp, converted to pixels for this screen.
        getWindow().setLayout(DisplaySupport.dipToPx(mContext, 243), DisplaySupport.dipToPx(mContext, 293));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // The product is divided as an int, so the fraction is dropped. For example, 1080 px at
        // 420 dpi gives 172800 / 420 = 411, and scale is 411 / 320 ≈ 1.28. A screen 720 px wide at
        // 320 dpi gives 360 dp, so scale is 1.125.
        float mWidthDp = screenWidth * 160 / displayMetrics.densityDpi;
        scale = mWidthDp / 320;
        // Narrow screens, under 320 dp, are raised to 1, so photos are never built smaller than
        // the base size.
        if (scale < 1)
        {
            scale = 1;
        }

        ImageButton collageModeBtn = (ImageButton) findViewById(com.raldefen.android.ipf.R.id.mode_selected_btn_normal);
        collageModeBtn.setOnClickListener(beginPickButtonClick);

        ImageButton multilensModeBtn = (ImageButton) findViewById(com.raldefen.android.ipf.R.id.mode_selected_btn_multilens);
        multilensModeBtn.setOnClickListener(beginMultilensButtonClick);

        lastOprModeBtn = (ImageButton) findViewById(com.raldefen.android.ipf.R.id.mode_selected_btn_lastopr);
        lastOprModeBtn.setOnClickListener(lastOprButtonClick);

        ImageButton proBtn = (ImageButton) findViewById(com.raldefen.android.ipf.R.id.mode_selected_btn_collage_pro);
        proBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Saves frame mode so that a later resume reopens FrameSelectActivity.
                cacheMode.saveString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE,
                        CollageProConstant.CAMERA_PRO_CACHE_MODE_FRAME);
                Intent intent = new Intent(mContext, FrameSelectActivity.class);
                // Only this path sends "need-clean"; resuming frame mode opens the same activity
                // without it.
                intent.putExtra("need-clean", true);
                mContext.startActivity(intent);
                dismiss();
            }
        });
        Button cancelBtn = (Button) findViewById(com.raldefen.android.ipf.R.id.mode_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // createLoader is one AsyncTask instance, and Android runs an AsyncTask at most
                // once. Cancelling it stops a resumed load that is still running.
                createLoader.cancel(true);
                dismiss();
            }
        });

        cacheMode = new CacheMode(mContext);

        // The resume row is shown only when a non-blank mode was saved in an earlier session.
        if (cacheMode.getString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE) != null
                && !cacheMode.getString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE).trim().equals("")) {
            RelativeLayout lastOprLayout = (RelativeLayout) findViewById(com.raldefen.android.ipf.R.id.mode_selected_layout_lastopr);
            lastOprLayout.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout lastOprLayout = (RelativeLayout) findViewById(com.raldefen.android.ipf.R.id.mode_selected_layout_lastopr);
            lastOprLayout.setVisibility(View.GONE);
        }

        progress = (ProgressBar) findViewById(com.raldefen.android.ipf.R.id.mode_selected_progressbar_lastopr);
        // Stays hidden until resuming a collage starts loading.
        progress.setVisibility(View.GONE);
    }

    /**
     * Stops any resumed load and saves collage mode. It then opens the system photo folder picker
     * and clears the CacheInfo store, which holds the cached path list that resume reads.
     */
    View.OnClickListener beginPickButtonClick = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            createLoader.cancel(true);
            progress.setVisibility(View.GONE);
            cacheMode.saveString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE,
                    CollageProConstant.CAMERA_PHOTO_CACHE_MODE_COLLAGE);
            Intent intent = new Intent(mContext, SysPhotoFolderActivity.class);
            mContext.startActivity(intent);

            CacheInfo cacheInfo = new CacheInfo(mContext);
            cacheInfo.clear(mContext);
            dismiss();
        }
    };

    /**
     * Like the collage start, but it leaves CacheInfo untouched.
     */
    View.OnClickListener beginMultilensButtonClick = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            createLoader.cancel(true);
            progress.setVisibility(View.GONE);
            cacheMode.saveString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE,
                    CollageProConstant.CAMERA_PHOTO_CACHE_MODE_MULTILENS);
            Intent intent = new Intent(mContext, MutilLensCameraActivity.class);
            mContext.startActivity(intent);

            dismiss();
        }
    };

    View.OnClickListener lastOprButtonClick = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // If no mode is saved, nothing happens and the dialog stays open.
            if (cacheMode.getString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE) != null)
            {
                if (cacheMode.getString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE).equals(CollageProConstant.CAMERA_PHOTO_CACHE_MODE_COLLAGE))
                {
                    CacheInfo cacheinfo = new CacheInfo(mContext);

                    // When the exit flag is set, the picker is opened with "multilens-read-cache"
                    // instead of rebuilding the photos here.
                    if (!cacheinfo.getBoolean(CollageProConstant.CAMERA_PHOTO_CACHE_EXIT_NOCREATE))
                    {
                        String cache_pathlist = cacheinfo.getString(CollageProConstant.CAMERA_PHOTO_CACHE_NAME);
                        if (cache_pathlist != null && cache_pathlist.length() > 0)
                        {
                            //have cache
                            lastOprModeBtn.setEnabled(false);
                            //show progress
                            progress.setVisibility(View.VISIBLE);
                            // The cache holds paths joined by commas; for example "a.jpg,b.jpg"
                            // gives two entries.
                            String[] patharr = cache_pathlist.split(",");
                            PhotoPickManager msm = PhotoPickManager.getInstance();
                            // The shared picker is cleared first, so the cached list replaces any
                            // photos picked before.
                            msm.clear();
                            for (String photoPath : patharr)
                                msm.addPickedPhoto(photoPath, (Activity) mContext);
                            // A collage needs at least two photos; with one photo the alert is
                            // shown and the button is restored.
                            if (PhotoPickManager.getInstance().size() > 1)
                                createLoader.execute();
                            else
                            {
                                SHInterfaceUtility.simpleDialog(mContext,
                                        mContext.getString(R.string.warning),
                                        mContext.getString(com.raldefen.android.ipf.R.string.min_photos_pick_alert_msg));
                                lastOprModeBtn.setEnabled(true);
                                progress.setVisibility(View.GONE);
                            }
                        } else
                        {
                            //no cache	
                            Intent intent = new Intent(mContext, SysPhotoFolderActivity.class);
                            // With no cached list the user picks again, and the picker is told to
                            // go straight to editing.
                            intent.putExtra("direct-photo-edit", true);
                            mContext.startActivity(intent);
                            dismiss();
                        }
                    } else
                    {
                        Intent intent = new Intent(mContext, SysPhotoFolderActivity.class);
                        intent.putExtra("direct-photo-edit", true);
                        intent.putExtra("multilens-read-cache", true);
                        mContext.startActivity(intent);
                        dismiss();
                    }
                } else if (cacheMode.getString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE).equals(
                        CollageProConstant.CAMERA_PHOTO_CACHE_MODE_MULTILENS))
                {
                    // Multi-lens mode reopens the camera and tells it to read its own cache.
                    Intent intent = new Intent(mContext, MutilLensCameraActivity.class);
                    intent.putExtra("multilens-read-cache", true);
                    mContext.startActivity(intent);
                    dismiss();
                } else if (cacheMode.getString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE).equals(CollageProConstant.CAMERA_PRO_CACHE_MODE_FRAME))
                {
                    Intent intent = new Intent(mContext, FrameSelectActivity.class);
                    mContext.startActivity(intent);
                    dismiss();

                } else
                {
                    // Any other non-null saved mode value opens the pro editor.
                    Intent intent = new Intent(mContext, PhotoShakeProEditorActivity.class);
                    mContext.startActivity(intent);
                    dismiss();

                }
            }
        }
    };

    /**
     * Builds the picked photos in the background, then opens the editor.
     */
    AsyncTask<Object, Object, Object> createLoader = new AsyncTask<Object, Object, Object>()
    {

        @Override
        protected Object doInBackground(Object... arg0)
        {
            // Runs off the UI thread and builds the picked photos at the scale worked out in
            // onCreate.
            PhotoPickManager.getInstance().createModelMakePhotos(null, mContext, scale);
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // onPostExecute runs on the UI thread, so the dialog can be dismissed before the
            // editor starts.
            dismiss();

            // 直接进入编辑器
            Intent i = new Intent(mContext, PhotoShakeEditorActivity.class);
            // CLEAR_TOP brings an existing editor instance forward and clears the activities above
            // it, so a second copy is not stacked.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("direct-photo-edit", true);

            CacheMode mCacheMode = new CacheMode(mContext);
            // If no model mode was saved, no "currentEditorType" extra is sent, and the editor
            // uses its own default.
            if (mCacheMode.getString(CollageProConstant.COLLAGE_CACHE_MODE_MODEL) != null) {
                if (mCacheMode.getString(CollageProConstant.COLLAGE_CACHE_MODE_MODEL).equals(
                        CollageProConstant.COLLAGE_CACHE_MODE_MODEL_MODEL))
                {
                    //仿自由模式
                    i.putExtra("currentEditorType", PhotoShakeEditorActivity.EDITOR_TYPE_GRID);
                } else {
                    //自由模式
                    i.putExtra("currentEditorType", PhotoShakeEditorActivity.EDITOR_TYPE_FREE);
                }

            }
            ((Activity) mContext).startActivityForResult(i, 1001);
            // Restores the button and progress bar after a successful load, matching the
            // too-few-photos path.
            lastOprModeBtn.setEnabled(true);
            progress.setVisibility(View.GONE);

        }

    };

}
