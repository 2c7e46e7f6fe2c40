/*
 * Feeds a grid or list of 145 dp square image tiles. Position 0 is a single download-button view,
 * and each later position p shows the thumbnail for dataList entry p-1. getView resets a tile to a
 * gray placeholder and tags it with its position. Unless mBusy is set, it then starts a thread
 * that loads the thumbnail through FrameManager and posts it to a Handler created on the calling
 * thread. The Handler drops results whose position no longer matches the view's tag, because a
 * recycled view can be rebound before its load finishes. setImages reloads tiles still tagged on
 * screen, and entries whose name contains "new" carry a lock overlay until the edit purchase is
 * made.
 */
package com.solvalix.photoshake.adapter.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.blundell.test.BillingHelper;
import com.solvalix.photoshake.data.FrameManager;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.photoshakelib.R;

import java.io.IOException;
import java.util.List;

public class BackgroundBrowserAdapter extends BaseAdapter {
    /**
     * Draws the lock icon only where the thumbnail already has opaque pixels, because the source
     * is drawn atop the destination.
     */
    private static final Xfermode sMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP); 
    List<String> dataList = null;
    Context context = null;
    /**
     * Created lazily for position 0 and reused on every later call for that position. It never
     * gets a position tag, so setImages skips it.
     */
    ImageView dlButton = null;
    /**
     * While true, getView and setImages start no loads. Tiles bound meanwhile keep their position
     * tag and gray background, so a later setImages call can fill them.
     */
    public boolean mBusy = false;
    private BitmapDrawable lockDrawable;

    public BackgroundBrowserAdapter(Context context, List<String> dataList) {
        this.context = context;
        this.dataList = dataList;
        // Lock icon laid over thumbnails of unpurchased entries. The resource must be a bitmap, or
        // this cast throws.
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phoshake_jm_stxic);
        lockDrawable = drawable;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    // Position 0 is the download button, so one extra item is counted
    public int getCount() {
        Log.d("BackgroundBrowserAdapter", "COUNT:" + ((dataList == null) ? 0 : dataList.size()));
        // A null list still yields 1 so the download button shows. Otherwise a list of 3 names
        // gives 4 positions.
        return (dataList == null) ? 1 : dataList.size() + 1;
    }

    public Object getItem(int position) {
        // Returns the position itself, boxed, not a list entry.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("BackgroundBrowserAdapter", "position:" + position);

        if (position == 0) {
            if (dlButton == null) {
                dlButton = new ImageView(context);
                dlButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
                dlButton.setBackgroundResource(R.drawable.phoshake_xz_ic);
                dlButton.setLayoutParams(new AbsListView.LayoutParams(DisplaySupport.dipToPx(context, 145), DisplaySupport.dipToPx(context, 145)));
            }
            convertView = dlButton;
        } else {
            // A recycled view may be the shared download button. That view is never repainted as a
            // thumbnail, so a fresh ImageView is made instead.
            if (convertView == null || convertView == dlButton) {
                convertView = new ImageView(context);
                convertView.setLayoutParams(new AbsListView.LayoutParams(DisplaySupport.dipToPx(context, 145), DisplaySupport.dipToPx(context,
                        145)));
                ((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            if (convertView != null) {
                final ImageView imageView = (ImageView) convertView;
                // Resets the tile so a recycled view does not keep showing the previous position's
                // image while the new one loads.
                imageView.setBackgroundColor(Color.GRAY);
                imageView.setImageBitmap(null);
                final Integer pos = position;

                // Created on the thread calling getView, so handleMessage runs on that thread and
                // may touch the view.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        
                        int pos = msg.arg1;
                        Object tag = imageView.getTag();
                        // The view may have been rebound while the load ran. For example, tag 7
                        // with arg1 3 is a stale result and is dropped. A null tag, as left by
                        // setImages, accepts any result.
                        if (tag != null && !tag.equals(pos)) {
                            return;
                        }
                        imageView.setBackgroundColor(Color.TRANSPARENT);

                        imageView.setImageDrawable((Drawable) msg.obj);
                    }
                };

                if (!mBusy) {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            Drawable drawable = null;
                            
                            try {
                                // Position p maps to dataList entry p-1. An IOException leaves
                                // drawable null.
                                if (dataList != null && dataList.size() > 0 && pos > 0) {                                    
                                    Bitmap bit = FrameManager.getInstance().getFrameThumb(context, dataList.get(pos-1));
                                    drawable = new BitmapDrawable(context.getResources(), bit);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            
                            
                            Message message = handler.obtainMessage();
                            
                            // A message is sent only when the list has at least two entries, so a
                            // one-entry list leaves its tile gray.
                            if (dataList != null && dataList.size() > 1 && pos > 0) {
                                // Names containing "new" get the lock overlay while the edit
                                // purchase is missing.
                                if (dataList.get(pos-1).contains("new") && !BillingHelper.didPurchased(context, "solvalix.ipf.photoshake.edit")) {   
                                    Drawable drawable2 = createLockedDrawable((BitmapDrawable)drawable, lockDrawable); 
                                    message.obj = drawable2;
                                } else {
                                    message.obj = drawable;
                                }
                                
                                message.arg1 = pos;                                
                                handler.sendMessage(message);
                            }
                        }
                            
                    };
                    thread.start();
                }
                
                // Set after the thread starts. The handler compares its result's position against
                // this tag.
                imageView.setTag(pos);
            }
        }
        return convertView;
    }
    
    public void setImages(AbsListView absListView) {
        int visibleCount = absListView.getChildCount();

        for (int i = 0; i < visibleCount; i++) {
        	// Children are cast to ImageView, which is the only view type getView returns.
        	ImageView imageView = (ImageView) absListView.getChildAt(i);
            if (imageView.getTag() != null) {
                // Only tagged tiles are reloaded, so the untagged download button is skipped.
                final int pos = Integer.parseInt(imageView.getTag().toString());
                
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (imageView.getTag() != null && !imageView.getTag().equals(msg.arg1)) return;
                        Drawable drawable = (Drawable) msg.obj;
                        imageView.setImageDrawable(drawable);
                    }
                };
                

                if (!mBusy) {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            Drawable drawable = null;
                            
                            try {
                                Bitmap bit = FrameManager.getInstance().getFrameThumb(context, dataList.get(pos-1));
                                drawable = new BitmapDrawable(context.getResources(), bit);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            
                            Message message = handler.obtainMessage();
                            
                            if (dataList != null && dataList.size() > 1 && pos > 0) {
                                if (dataList.get(pos-1).contains("new") && !BillingHelper.didPurchased(context, "solvalix.ipf.photoshake.edit")) {   
                                    Drawable drawable2 = createLockedDrawable((BitmapDrawable)drawable, lockDrawable); 
                                    message.obj = drawable2;
                                } else {
                                    message.obj = drawable;
                                }
                                message.arg1 = pos;                                
                                handler.sendMessage(message);
                            }
                        }
                            
                    };
                    thread.start();
                }
                // Clearing the tag lets the pending result pass the handler's check. It also means
                // the next setImages call skips this tile unless getView tags it again.
                imageView.setTag(null);
            }
        }
    }
    
    // Draws the thumbnail with the lock icon in its upper right quarter
    private Drawable createLockedDrawable(BitmapDrawable back, BitmapDrawable front) {
        int width = DisplaySupport.dipToPx(context, 145);
        int height = DisplaySupport.dipToPx(context, 145);
        RectF dst = new RectF(0, 0, width, height);    
        // Upper right quarter: if dipToPx returns 290, the lock fills (145,0)-(290,145).
        RectF lockDst = new RectF(width/2.0F, 0, width, height/2.0F);  
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bm);
        // A null thumbnail leaves the canvas transparent, and SRC_ATOP then draws the lock nowhere
        // visible.
        if (back != null) {
            cv.drawBitmap(back.getBitmap(), null, dst, null);
        }
        Paint mPaint = new Paint();
        mPaint.setXfermode(sMode);
        if (front != null) {
            cv.drawBitmap(front.getBitmap(), null, lockDst, mPaint);
        }
        return new BitmapDrawable(context.getResources(), bm);  
    }
    
}
