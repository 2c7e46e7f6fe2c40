/*
 * Feeds a grid of 145 dp square tiles for the stick frames held in a static array. The constructor
 * copies that array into stickList, leaving out in-app entries when billing is unsupported, and
 * stickList then drives getCount and getView. Each getView resets its tile to gray and tags it
 * with its position. Unless mBusy is set, it loads the entry's thumbnail from
 * background/stick_icon/ on a new thread and posts it to a Handler on the calling thread, which
 * drops results whose position no longer matches the tag. In-app entries show a lock overlay until
 * the edit purchase is made, and setImages reloads tiles still tagged on screen.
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
import com.solvalix.photoshake.data.StickFrame;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.photoshakelib.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackgroundBrowserAdapterForStick extends BaseAdapter {
    /**
     * Static and shared by all instances. Each constructor reads it once, so later changes reach
     * only adapters built afterwards.
     */
    public static StickFrame[] dataList = {                        
            new StickFrame("1",false,"",-1,"0001000111111111.png",false),
            new StickFrame("2",false,"",-1,"0002000111111111.png",false),
            new StickFrame("3",false,"",-1,"0003000111111111.png",false),
            new StickFrame("7",false,"",-1,"0007000111111111.png",false),
            new StickFrame("13",false,"",-1,"0013000111111111.png",false),
            new StickFrame("20",false,"",-1,"0020000111111111.png",false),
            new StickFrame("1",true,"1",-1,"1001001111111111.png",true),
            new StickFrame("2",true,"2",-1,"1002002111111111.png",false),
            new StickFrame("5",true,"5",-1,"1005005111111111.png",false),
            new StickFrame("6",true,"6",-1,"1006006111111111.png",false),
            new StickFrame("9",true,"9",-1,"1009009111111111.png",false),
            new StickFrame("13",true,"13",-1,"1013013111111111.png",false),
            new StickFrame("17",true,"17",-1,"1017017111111111.png",true),
            new StickFrame("18",true,"18",-1,"1018018111111111.png",false),
            new StickFrame("20",true,"20",-1,"1020020111111111.png",true),
            new StickFrame("22",true,"22",-1,"1022022111111111.png",false),
            
            new StickFrame("2",true,"24",-1,"1002024111111111.png",false),
            new StickFrame("3",true,"25",-1,"1003025111111111.png",false),
            new StickFrame("4",true,"26",-1,"1004026111111111.png",true),
            new StickFrame("5",true,"27",-1,"1005027111111111.png",false),
            new StickFrame("7",true,"29",-1,"1007029111111111.png",true),
            new StickFrame("8",true,"30",-1,"1008030111111111.png",false),
            new StickFrame("10",true,"32",-1,"1010032111111111.png",false),
            new StickFrame("11",true,"33",-1,"1011033111111111.png",true),
            new StickFrame("13",true,"35",-1,"1013035111111111.png",false),
            new StickFrame("14",true,"36",-1,"1014036111111111.png",false),
            
            new StickFrame("18",true,"40",-1,"1018040111111111.png",false),
            new StickFrame("19",true,"41",-1,"1019041111111111.png",false),
            new StickFrame("20",true,"42",-1,"1020042111111111.png",true),
            new StickFrame("21",true,"43",-1,"1021043111111111.png",false)
    };
    /**
     * Filtered copy built in the constructor. Positions passed to getView index into it directly.
     */
    List<StickFrame> stickList;
    private static final Xfermode sMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    Context context = null;
    ImageView dlButton = null;
    /**
     * While true, getView and setImages start no loads. Tiles bound meanwhile keep their tag and
     * gray background for a later setImages call.
     */
    public boolean mBusy = false;
    private BitmapDrawable lockDrawable;

    public BackgroundBrowserAdapterForStick(Context context) {

        this.context = context;
      // Lock icon laid over thumbnails of unpurchased in-app entries. The resource must be a
      // bitmap, or this cast throws.
      BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phoshake_jm_stxic);
      lockDrawable = drawable;
      stickList = new ArrayList<StickFrame>(); 
      // Read only once, here, so a later change in billing support does not alter which entries
      // are listed.
      boolean bIapSupported  = BillingHelper.isBillingSupported();

      // In-app purchase frames are only listed when billing is supported
      for(int i = 0; i < dataList.length; i++) {
          if(bIapSupported) {
              stickList.add(dataList[i]);
          } else {
              if(!dataList[i].isbIap()) {
                  stickList.add(dataList[i]);                  
              }
          };
      }
  }

    public void setDataList(StickFrame[] dataList) {
        // Assigns the static array through the instance, so every adapter sees the new array.
        // stickList is not rebuilt, so the tiles shown and the count stay the same until a new
        // adapter is constructed.
        this.dataList = dataList;
    }

    public int getCount() {
        Log.d("BackgroundBrowserAdapterForStick", "COUNT:" + ((dataList == null) ? 0 : dataList.length));
        // The count comes from the filtered stickList, while the log reports the full static
        // array. The array has 30 entries, so if 8 were excluded this would log 30 but return 22.
        return (stickList != null) ? stickList.size() : 0;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("BackgroundBrowserAdapterForStick", "position:" + position);

        // Recycled views are reused as they are. A null one is replaced by a new 145 dp ImageView.
        if (convertView == null || convertView == dlButton) {
            convertView = new ImageView(context);
            convertView.setLayoutParams(new AbsListView.LayoutParams(DisplaySupport.dipToPx(context, 145), DisplaySupport.dipToPx(context,
                    145)));
            ((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        if (convertView != null) {
            final ImageView imageView = (ImageView) convertView;
            // Resets the tile so a recycled view does not show the previous position's image while
            // the new one loads.
            imageView.setBackgroundColor(Color.GRAY);
            imageView.setImageBitmap(null);
            final Integer pos = position;

            // Created on the thread calling getView, so handleMessage runs there and may update
            // the view.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Object tag = imageView.getTag();
                    // Drops a result meant for a position the view no longer shows. A null tag, as
                    // left by setImages, accepts any result.
                    if (tag != null && !tag.equals(msg.arg1)) {
                        return;
                    }
                    // The background turns transparent even when the drawable is null, so a failed
                    // load leaves an empty tile rather than a gray one.
                    imageView.setBackgroundColor(Color.TRANSPARENT);

                    Drawable drawable = (Drawable) msg.obj;
                    if(drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            };

            if (!mBusy) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        Drawable drawable = null;

                        // Position p is stickList entry p with no offset, since this adapter has
                        // no download button.
                        StickFrame stickFrame = stickList.get(pos);
                        
                        Message message = handler.obtainMessage();
                        
                        try {
                            // The thumbnail is loaded from the entry's thumb name under
                            // background/stick_icon/. An IOException leaves drawable null.
                            Bitmap bit = FrameManager.getInstance().getFrameThumb(context, "background/stick_icon/" +  stickFrame.getThumb());
                            drawable = new BitmapDrawable(context.getResources(), bit);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        
                        // Entries flagged as in-app get the lock overlay while the edit purchase
                        // is missing. createLockedDrawable also accepts a null thumbnail.
                        if (stickFrame.isbIap() && !BillingHelper.didPurchased(context, "solvalix.ipf.photoshake.edit")) {   
                            Drawable drawable2 = createLockedDrawable((BitmapDrawable)drawable, lockDrawable); 
                            message.obj = drawable2;
                        } else {
                            message.obj = drawable;
                        }
                        
                        message.arg1 = pos;

                        handler.sendMessage(message);
                    }

                };
                thread.start();
            }

            // Set after the thread starts. The handler compares its result's position against this
            // tag.
            imageView.setTag(pos);
        }
        
        return convertView;
    }

    public void setImages(AbsListView absListView) {
        int visibleCount = absListView.getChildCount();

        for (int i = 0; i < visibleCount; i++) {
            ImageView imageView = (ImageView) absListView.getChildAt(i);
            if (imageView.getTag() != null) {
                // The tag holds the position getView last bound to this view.
                final int pos = Integer.parseInt(imageView.getTag().toString());

                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Skips results for a position the view has since been rebound to.
                        if (imageView.getTag() != null && !imageView.getTag().equals(msg.arg1)) return;
                        imageView.setImageDrawable((Drawable) msg.obj);
                        // Here the background is cleared after the image is set. On a failed load
                        // obj stays null and the tile ends up empty.
                        imageView.setBackgroundColor(Color.TRANSPARENT);
                    }
                };

                if (!mBusy) {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            StickFrame stickFrame = stickList.get(pos);
                            Message message = handler.obtainMessage();
                            try {
                                // If this throws, the message still goes out with a null obj,
                                // because the send follows the catch.
                                Bitmap bit = FrameManager.getInstance().getFrameThumb(context,
                                        "background/stick_icon/" + stickFrame.getThumb());
                                Drawable drawable = new BitmapDrawable(context
                                        .getResources(), bit);
                                
                                if (stickFrame.isbIap() && !BillingHelper.didPurchased(context, "solvalix.ipf.photoshake.edit")) {   
                                    Drawable drawable2 = createLockedDrawable((BitmapDrawable)drawable, lockDrawable); 
                                    message.obj = drawable2;
                                } else {
                                    message.obj = drawable;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            message.arg1 = pos;
                            handler.sendMessage(message);
                        }

                    };
                    thread.start();
                }

                // Clearing the tag lets the pending result pass the handler's check. The next
                // setImages call then skips this tile unless getView tags it again.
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
