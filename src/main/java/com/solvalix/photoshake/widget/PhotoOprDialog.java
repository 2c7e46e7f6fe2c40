/*
 * Modal dialog for one photo cell of a frame that offers to import a picture from a gallery or the
 * camera, to enter move mode, or to cancel. Both import buttons first reserve a timestamped JPEG
 * path under the camera folder. They store that path in the parent FrameImageView's path array at
 * the cell's slot, then start an activity for result with request code TAKE_PICTURE, so the
 * hosting Activity receives the outcome. Move and edit hand off to the hosting editor activity.
 * Edit is hidden after setup in every case, and move is disabled when the dialog is built as not
 * moveable.
 */
package com.solvalix.photoshake.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvalix.photoshakepro.activity.editor.PhotoShakeProEditorActivity;
import com.solvalix.photoshakepro.data.FrameImageView;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.ipf.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoOprDialog extends Dialog {

    private Context mContext;
    /**
     * Request codes for startActivityForResult; both import buttons in this dialog pass
     * TAKE_PICTURE.
     */
    public static int SELECT_PICTURE = 100001;//图片选中的requestCode
    public static int TAKE_PICTURE = 100002; //拍摄的requestCode
    /**
     * Tapped cell view: its tag encodes the cell slot, and its parent must be a FrameImageView.
     */
    STapViewForPro parent;
    /**
     * When false, the move and edit buttons are greyed out and disabled.
     */
    boolean bMoveable;

    // Lifecycle functions
    public PhotoOprDialog(Context context, Integer t, WindowManager.LayoutParams wlp, STapViewForPro parent) {
        // Ignores the layout params and always builds a moveable dialog.
        this(context, t, parent, true);
    }

    /**
     * The context must be an Activity, since both import buttons start an activity for result; for
     * move or edit it must be a PhotoShakeProEditorActivity.
     */
    public PhotoOprDialog(Context context, Integer t, STapViewForPro parent, boolean bvalue) {
        super(context, t);
        mContext = context;
        this.parent = parent;
        bMoveable = bvalue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create windows defined in the content layout
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo_opr_dialog);
        // Fixed size of 243 x 346 dp, converted to pixels for this display.
        getWindow()
                .setLayout(DisplaySupport.dipToPx(mContext, 243), DisplaySupport.dipToPx(mContext, 346));
        findViewById(R.id.photo_import_from_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getImageFromGalleryIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Gathers gallery pickers and camera apps into one list, with one explicit intent
                // per package, so a single chooser offers both sources.
                List<Intent> targetedShareIntents = new ArrayList<Intent>();

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The timestamp keeps each capture from overwriting earlier ones. The path is
                // recorded in the frame before launch because, with EXTRA_OUTPUT, the camera
                // writes to this file instead of returning the image.
                String path = FrameImageView.CAMERA_PATH + System.currentTimeMillis() + ".jpg";
                File f = new File(path);

                // The modulo strips any multiple of 20000 from the tag; for example, tag 20003
                // maps to slot 3 of imagePathArr.
                int pos = Integer.parseInt(parent.getTag().toString()) % 20000;
                FrameImageView parentImage = (FrameImageView) parent.getParent();
                parentImage.imagePathArr[pos] = path;

                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

                List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(
                        getImageFromGalleryIntent, 0);
                if (!resInfo.isEmpty()) {
                    for (ResolveInfo info : resInfo) {
                        // A fresh intent per package makes each chooser entry target exactly one
                        // app.
                        Intent targetedIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        targetedIntent.setPackage(info.activityInfo.packageName);
                        targetedShareIntents.add(targetedIntent);
                    }
                }

                List<ResolveInfo> resInfo2 = mContext.getPackageManager().queryIntentActivities(
                        intent, 0);
                if (!resInfo2.isEmpty()) {
                    for (ResolveInfo info : resInfo2) {
                        Intent targetedIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        targetedIntent.setPackage(info.activityInfo.packageName);
                        // Every camera target gets the same output file, so whichever app is
                        // picked writes to the reserved path.
                        targetedIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                        targetedShareIntents.add(targetedIntent);
                    }
                }

                // The first collected intent becomes the chooser's main target and the rest are
                // offered as extra initial intents. At least one app must have resolved, because
                // remove(0) needs a non-empty list.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
                        "Select app to capture picture");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new Parcelable[]{}));

                ((Activity) mContext).startActivityForResult(chooserIntent, TAKE_PICTURE);
                dismiss();
            }

        });
        findViewById(R.id.photo_import_from_camera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String path = FrameImageView.CAMERA_PATH + System.currentTimeMillis() + ".jpg";
                File f = new File(path);

                // Same slot computation and path reservation as the gallery button.
                int pos = Integer.parseInt(parent.getTag().toString()) % 20000;
                FrameImageView parentImage = (FrameImageView) parent.getParent();
                parentImage.imagePathArr[pos] = path;
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

                ((Activity) mContext).startActivityForResult(intent, TAKE_PICTURE);
                dismiss();
            }
        });

        findViewById(R.id.photo_opr_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local parent is the hosting activity and shadows the cell field.
                PhotoShakeProEditorActivity parent = (PhotoShakeProEditorActivity) mContext;
                parent.setMoveableView();
                dismiss();
            }
        });

        findViewById(R.id.photo_opr_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoShakeProEditorActivity parent = (PhotoShakeProEditorActivity) mContext;
                parent.setCellEditStatus();
                dismiss();
            }
        });

        if (bMoveable == false) {
            findViewById(R.id.photo_opr_move)
                    .setBackgroundResource(R.drawable.jm_aan2);
            findViewById(R.id.photo_opr_move).setEnabled(false);

            findViewById(R.id.photo_opr_edit)
                    .setBackgroundResource(R.drawable.jm_aan1);
            findViewById(R.id.photo_opr_edit).setEnabled(false);
        }
        // Applied after the bMoveable check, so edit is hidden whether or not the dialog is
        // moveable.
        findViewById(R.id.photo_opr_edit).setVisibility(View.GONE);
        findViewById(R.id.photo_opr_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests a garbage collection once the dialog stops.
        System.gc();
    }
}
