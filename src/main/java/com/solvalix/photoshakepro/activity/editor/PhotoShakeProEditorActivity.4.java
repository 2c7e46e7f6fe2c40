package com.solvalix.photoshakepro.activity.editor;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import com.blundell.test.BillingHelper;
import com.solvalix.photoshake.data.FrameManager;
import com.solvalix.photoshake.widget.RecyclableHorizontalScrollView;
import com.solvalix.photoshake.widget.RecyclableHorizontalScrollViewAdapter;
import com.solvalix.photoshakepro.data.FrameAdjustLocView;
import com.solvalix.photoshakepro.data.FrameData;
import com.solvalix.photoshakepro.data.FrameImageView;
import com.solvalix.photoshakepro.data.FrameImageViewICon;
import com.solvalix.photoshakepro.data.RatioImageViewICon;
import com.solvalix.photoshakepro.widget.AdsLinearLayout;
import com.solvalix.resmanager.activity.ResBatchActivity;
import com.solvalix.resmanager.constant.Define;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.ipf.R;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class PhotoShakeProEditorActivity extends BillingServiceFActivity implements
        android.view.View.OnTouchListener,AdsLinearLayout.onAdsPopUpInterface {
    private String cacheFrameRatio;
    private int cacheLace;
    private int displayHeight;
    private int displayWidth;
    private FrameAdjustLocView frameAdjustLocView;
    private FrameImageView framedisplayView;
    Bitmap colorSelectBitmap;
    private HashSet<String> imageLockedSet;
    private Context mContext;

    private RelativeLayout menuRootLayout;
    private LinearLayout menuFrameSelect;
    private float scale;
    float scaleAfterAnimation;
    private boolean bCurrentSelectedLockItem = false;
    private int lastSelectedFrameNum = 1;
    PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, 3);

    LinearLayout menuFrameForFrame;

    List<FrameData> tmpFrameDataLst;

    int lastColorStyle = 2;

    private void setupMenuView(String btType) {
        framedisplayView.removeAllSelect();
        menuRootLayout.removeAllViews();
        if (menuFrameSelect != null && menuFrameSelect.getParent() != null)
            ((RelativeLayout) menuFrameSelect.getParent()).removeView(menuFrameSelect);
        if (btType.equals("frame")) {
            tmpFrameDataLst = resetShowData(lastSelectedFrameNum);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 320),
                    DisplaySupport.dipToPx(mContext, 118));
            lp.gravity = Gravity.NO_GRAVITY;

            if (menuFrameForFrame == null) {
                menuFrameForFrame = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.pro_bottom_bar_frame_select, null);
            }
            menuFrameSelect = menuFrameForFrame;
            menuFrameSelect.setBackgroundResource(R.drawable.jm_dbbg);
            menuRootLayout.addView(menuFrameSelect, lp);
            final RecyclableHorizontalScrollView scrollview = (RecyclableHorizontalScrollView) menuFrameSelect
                    .findViewById(R.id.element_scroll_view);
            
            final RecyclableHorizontalScrollViewAdapter adapter = new RecyclableHorizontalScrollViewAdapter() {
                View lastSelView;
                
                public OnClickListener frameSelectClick =  new View.OnClickListener() {
                    public void onClick(View v) {
                        final Integer curIndex= Integer.parseInt(v.getTag().toString())%20000;
                        framedisplayView.frameChangeStart();
						final View view = v;
						new Handler() {
							public void handleMessage(Message msg) {

								super.handleMessage(msg);
								FrameData data = tmpFrameDataLst.get(curIndex);
								framedisplayView.setFrame(data, curIndex);
								frameAdjustLocView.setFrame(framedisplayView
										.getFrameData());

								view.setBackgroundResource(R.drawable.jm_act);
								if (lastSelView != null
										&& !lastSelView.getTag().equals(
												view.getTag()))
									lastSelView.setBackgroundColor(0);
								lastSelView = view;
							}
						}.postDelayed(null, 0);
                    }
                  };
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                	RelativeLayout convertLayout;
                    if (convertView == null) {
                        convertLayout = new RelativeLayout(mContext);
                        FrameImageViewICon backImage = new FrameImageViewICon(mContext,tmpFrameDataLst.get(position));
                        convertLayout.setLayoutParams(new AbsListView.LayoutParams(
                                DisplaySupport.dipToPx(mContext, 65), DisplaySupport.dipToPx(
                                        mContext, 72)));
                        backImage.setAdjustViewBounds(false);
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 46),
                                DisplaySupport.dipToPx(mContext, 46));
                        
                        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
                        convertLayout.addView(backImage, lp1);
                        convertLayout.setOnClickListener(frameSelectClick);

                    } else {
                        convertLayout = ((RelativeLayout)convertView);
                        FrameImageViewICon backImage = 
                            (FrameImageViewICon) convertLayout.getChildAt(convertLayout.getChildCount()-1);
                        backImage.setFrame(tmpFrameDataLst.get(position));
                    }
                    convertLayout.setTag(position + 20000);
                    if (tmpFrameDataLst.get(position).getId().equals(framedisplayView.getFrameData().getId())) {
                        convertLayout.setBackgroundResource(R.drawable.jm_act);
                        lastSelView = convertLayout;
                    } else
                        convertLayout.setBackgroundColor(0);
                    return convertLayout;
                }

                public int getItemWidth(int position) {
                    return DisplaySupport.dipToPx(mContext, 65);
                }

                public long getItemId(int position) {
                    return position;
                }

                public Object getItem(int position) {
                    return position;
                }

                public int getCount() {
                    return tmpFrameDataLst == null ? 0 : tmpFrameDataLst.size();
                }
            };
            OnClickListener l = new View.OnClickListener() {
                public void onClick(View v) {
                    int index;
                    if (v.getId() == R.id.button_all)
                        index = 1;
                    else if (v.getId() == R.id.button_select2)
                        index = 2;
                    else if (v.getId() == R.id.button_select3)
                        index = 3;
                    else if (v.getId() == R.id.button_select4)
                        index = 4;
                    else
                        index = 5;
                    lastSelectedFrameNum = index;
                    setBottomButtonFrameTagStatus(lastSelectedFrameNum);
                    tmpFrameDataLst = null;
                    tmpFrameDataLst = resetShowData(index);
                    adapter.notifyDataSetChanged();
                    scrollview.scrollToPage(0);
                }
            };
            Button buttonAll = (Button) menuFrameSelect.findViewById(R.id.button_all);
            Button button2 = (Button) menuFrameSelect.findViewById(R.id.button_select2);
            Button button3 = (Button) menuFrameSelect.findViewById(R.id.button_select3);
            Button button4 = (Button) menuFrameSelect.findViewById(R.id.button_select4);
            Button button5 = (Button) menuFrameSelect.findViewById(R.id.button_select5);

            buttonAll.setOnClickListener(l);
            button2.setOnClickListener(l);
            button3.setOnClickListener(l);
            button4.setOnClickListener(l);
            button5.setOnClickListener(l);
            setBottomButtonFrameTagStatus(lastSelectedFrameNum);
            Button cancelBtn = (Button) menuFrameSelect.findViewById(R.id.button_frame_cancel);
            cancelBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    hideBottomMenu();
                }
            });
            scrollview.setAdapter(adapter);
        } else if (btType.equals("ratio")) {
            menuFrameSelect = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.pro_bottom_bar_ratio_select, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 320),
                    DisplaySupport.dipToPx(mContext, 118));
            lp.gravity = Gravity.NO_GRAVITY;

            menuFrameSelect.setBackgroundResource(R.drawable.jm_dbbg);
            menuRootLayout.addView(menuFrameSelect, lp);
            menuFrameSelect.findViewById(R.id.button_ratio_cancel).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    hideBottomMenu();
                }
            });
            final RecyclableHorizontalScrollView scrollview = (RecyclableHorizontalScrollView) menuFrameSelect
                    .findViewById(R.id.element_scroll_view);
            final RecyclableHorizontalScrollViewAdapter adapter = new RecyclableHorizontalScrollViewAdapter() {
                View lastSelView;
                Integer[][] ratioArr = new Integer[][] { { 1, 1 }, { 2, 3 }, { 6, 4 }, { 4, 3 },
                        { 3, 4 }, { 16, 9 }, { 9, 16 }, { 5, 7 }, { 16, 10 }, { 10, 16 },
                        { 20, 30 } };
                Integer[] ratioStr = new Integer[] { R.string.just_square, R.string.for_iphone,
                        R.string.for_postcard, R.string.for_DVD, R.string.for_Photo, R.string.for_HD, -1,
                        R.string.for_land2l, R.string.for_wxga, -1, R.string.for_poster };

                public OnClickListener frameSelectClick =  new View.OnClickListener() {
                    public void onClick(View v) {
                        final Integer curIndex= Integer.parseInt(v.getTag().toString())%20000;
                        int realWidth, realHeight;
                        if (ratioArr[curIndex][0] <= ratioArr[curIndex][1]) {
                            realHeight = DisplaySupport.dipToPx(mContext,
                                    (int) (scale * 320));
                            realWidth = (int) (((float) ratioArr[curIndex][0] / (float) ratioArr[curIndex][1]) * realHeight);
                        } else {
                            realWidth = DisplaySupport.dipToPx(mContext,
                                    (int) (scale * 320));
                            realHeight = (int) ((float) ratioArr[curIndex][1] / (float) ratioArr[curIndex][0] * realWidth);
                        }
                        cacheFrameRatio = ratioArr[curIndex][0]+"x"+ratioArr[curIndex][1];
                        displayWidth = realWidth;
                        displayHeight = realHeight;
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(realWidth, realHeight);
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        

                        framedisplayView.setFrameStyle(realWidth, realHeight);
                        framedisplayView.setLayoutParams(lp);
                        framedisplayView.resetLayout();
                        framedisplayView.setLastLace();

                        ((View) framedisplayView.getParent().getParent()).invalidate();

                        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams((int) (realWidth * scaleAfterAnimation),
                                (int) (realHeight * scaleAfterAnimation));
                        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
                        frameAdjustLocView.releaseFrame();
                        frameAdjustLocView.setLayoutParams(lp2);
                        frameAdjustLocView.resetFrame();

                        v.setBackgroundResource(R.drawable.jm_act);
                        if (lastSelView != null && !lastSelView.getTag().equals(v.getTag()))
                            lastSelView.setBackgroundColor(0);
                        lastSelView = v;
                    }
                  };

                public View getView(int position, View convertView, ViewGroup parent) {
                	LinearLayout convertLayout;
                    if (convertView == null) {
                        convertLayout = new LinearLayout(mContext);
                    	convertLayout.setOrientation(LinearLayout.VERTICAL);
                    	RatioImageViewICon imageView = new RatioImageViewICon(mContext,
                                ratioArr[position][0], ratioArr[position][1]);
                        convertLayout.setLayoutParams(new AbsListView.LayoutParams(
                                DisplaySupport.dipToPx(mContext, 65), DisplaySupport.dipToPx(
                                        mContext, 72)));
                        
                        
                        imageView.setAdjustViewBounds(false);
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        		DisplaySupport.dipToPx(mContext, 30),
                                DisplaySupport.dipToPx(mContext, 30));
                        lp1.setMargins(0, DisplaySupport.dipToPx(mContext, 7), 0, 0);
                        lp1.gravity = Gravity.CENTER_HORIZONTAL;
                        convertLayout.addView(imageView, lp1);
                        
                        TextView textView = new TextView(mContext);
                        
                        if(ratioStr[position] != -1)
                        textView.setText(Html.fromHtml(ratioArr[position][0] + ":"
                                + ratioArr[position][1]+"<BR></BR><small>("+mContext.getString(ratioStr[position])+")</small>"));
                        else
                        	textView.setText( ratioArr[position][0] + ":"
                                    + ratioArr[position][1]);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD),Typeface.BOLD);
                        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                        		DisplaySupport.dipToPx(mContext, 72),
                                DisplaySupport.dipToPx(mContext, 36));
                        lp2.gravity = Gravity.CENTER_HORIZONTAL;
                        convertLayout.addView(textView,lp2);
                        
                        convertLayout.setOnClickListener(frameSelectClick);
                    
                    } else {
                    	convertLayout = (LinearLayout)convertView;
                        RatioImageViewICon imageView = (RatioImageViewICon)convertLayout.getChildAt(0);
                        imageView.setAttr(ratioArr[position][0], ratioArr[position][1]);
                        
                        TextView textView = (TextView)convertLayout.getChildAt(1);
                        if(ratioStr[position] != -1)
                        textView.setText(Html.fromHtml(ratioArr[position][0] + ":"
                                + ratioArr[position][1]+"<BR></BR><small>("+mContext.getString(ratioStr[position])+")</small>"));
                        else
                        	textView.setText( ratioArr[position][0] + ":"
                                    + ratioArr[position][1]);
                    }
                    if(Math.abs((float)framedisplayView.getWidth()/(float)framedisplayView.getHeight()
                             	-(float)ratioArr[position][0]/(float)ratioArr[position][1])<0.01){
                    	convertLayout.setBackgroundResource(R.drawable.jm_act);
                        lastSelView = convertLayout;
                 
                    }else
                        convertLayout.setBackgroundColor(0);
                    convertLayout.setTag(position + 20000);
                    return convertLayout;
                }

                public int getItemWidth(int position) {
                    return DisplaySupport.dipToPx(mContext, 65);
                }

                public long getItemId(int position) {
                    return position;
                }

                public Object getItem(int position) {
                    return position;
                }

                public int getCount() {
                    return ratioArr.length;
                }
            };
            scrollview.setAdapter(adapter);

        } else if (btType.equals("style")) {
            menuFrameSelect = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.pro_bottom_bar_style_select, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 320),
                    DisplaySupport.dipToPx(mContext, 118));
            lp.gravity = Gravity.NO_GRAVITY;
            menuFrameSelect.setBackgroundResource(R.drawable.jm_dbbg);
            menuRootLayout.addView(menuFrameSelect, lp);
            final RelativeLayout containLayout = (RelativeLayout) menuFrameSelect
                    .findViewById(R.id.style_contain_view);
            final RecyclableHorizontalScrollView scrollview = new RecyclableHorizontalScrollView(
                    mContext);
            final RecyclableHorizontalScrollViewAdapter adapter = new RecyclableHorizontalScrollViewAdapter() {
                View lastSelView;
                int[] colorArr = new int[] { Color.WHITE, Color.BLACK,
                        Color.argb(0xff, 0x61, 0, 0), Color.argb(0xff, 0, 0x29, 0x45),
                        Color.argb(0xff, 0xff, 0xfc, 0xd2), Color.argb(0xff, 0x3f, 0x27, 0x11),
                        Color.argb(0xff, 0x80, 0x80, 0x80), Color.argb(0xff, 0x32, 0, 0x4b) };

                public int getItemWidth(int position) {
                    return DisplaySupport.dipToPx(mContext, 65);
                }

                public long getItemId(int position) {
                    return position;
                }

                public Object getItem(int position) {
                    return position;
                }

                public int getCount() {
                    return colorArr.length;
                }
                public OnClickListener frameSelectClick =  new View.OnClickListener() {
                    public void onClick(View v) {
                        final Integer curIndex= Integer.parseInt(v.getTag().toString())%20000;

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayWidth, displayHeight);
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        framedisplayView.setStyleColor(colorArr[curIndex]);
                        framedisplayView.setFrameStyle(displayWidth, displayHeight);
                        framedisplayView.resetLayout();
                        framedisplayView.setLayoutParams(lp);
                        

                        v.setBackgroundResource(R.drawable.jm_act);
                        if (lastSelView != null && !lastSelView.getTag().equals(v.getTag()))
                            lastSelView.setBackgroundColor(0);
                        lastSelView = v;
                        
                        if(bCurrentSelectedLockItem){
                        	setSaveButtonUnLocked();
                        	bCurrentSelectedLockItem = false;
                        }
                    }
                  };

				public View getView(int position, View convertView,
						ViewGroup parent) {
					RelativeLayout convertLayout;

					if (convertView == null) {
						convertLayout = new RelativeLayout(mContext);
						View colorView = new View(mContext){
                            int backgroundColor;
                            @Override
                            public void setBackgroundColor(int color) {
                                backgroundColor = color;
                                paint.setColor(backgroundColor);
                            	super.setBackgroundColor(Color.TRANSPARENT);
                            }
                            Paint paint = new Paint();
                            RectF rect = new RectF();
							@Override
							protected void onDraw(Canvas canvas) {
                                paint.setColor(backgroundColor);
                                rect.left = 0;
                                rect.top = 0;
                                rect.right = this.getWidth();
                                rect.bottom = this.getHeight();
                                if(canvas != null){
                                canvas.setDrawFilter(PhotoShakeProEditorActivity.this.pfd);
                                canvas.drawRoundRect(rect, DisplaySupport.dipToPx(PhotoShakeProEditorActivity.this.mContext, 5),  DisplaySupport.dipToPx(PhotoShakeProEditorActivity.this.mContext, 5), paint);
                                }
							}
                            
                        };
						
						convertLayout
								.setLayoutParams(new AbsListView.LayoutParams(
										DisplaySupport.dipToPx(mContext, 65),
										DisplaySupport.dipToPx(mContext, 72)));
						RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
								DisplaySupport.dipToPx(mContext, 50),
								DisplaySupport.dipToPx(mContext, 50));

						lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
						convertLayout.addView(colorView, lp1);
						colorView.setBackgroundColor(colorArr[position]);
						convertLayout.setOnClickListener(frameSelectClick);
					} else {
						convertLayout = (RelativeLayout) convertView;
						View colorView = convertLayout.getChildAt(0);
						colorView.setBackgroundColor(colorArr[position]);
					}
                    if (framedisplayView.colorId == colorArr[position]) {
                        convertLayout.setBackgroundResource(R.drawable.jm_act);
                        lastSelView = convertLayout;
                    } else
                        convertLayout.setBackgroundColor(0);
                    convertLayout.setTag(position + 20000);
					return convertLayout;
				}
            };
            scrollview.setAdapter(adapter);
            Button colorButton = (Button) menuFrameSelect.findViewById(R.id.button_color);
            Button pictureButton = (Button) menuFrameSelect.findViewById(R.id.button_picture);
            Button customButton = (Button) menuFrameSelect.findViewById(R.id.button_custom);
            setBottomButtonStyleTagStatus(lastColorStyle);
            
            if(lastColorStyle == 3){
            	menuFrameSelect.findViewById(R.id.image_arrow_left).setVisibility(View.GONE);
                menuFrameSelect.findViewById(R.id.image_arrow_right).setVisibility(View.GONE);
            }else{
            	menuFrameSelect.findViewById(R.id.image_arrow_left).setVisibility(View.VISIBLE);
                menuFrameSelect.findViewById(R.id.image_arrow_right).setVisibility(View.VISIBLE);
            }
            colorButton.setOnClickListener(new OnClickListener() {
            	
                public void onClick(View v) {
                	if (lastColorStyle != 1) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT);
                    containLayout.removeAllViews();
                    containLayout.addView(scrollview, lp);
                    lastColorStyle = 1;
                    setBottomButtonStyleTagStatus(lastColorStyle);
                    menuFrameSelect.findViewById(R.id.image_arrow_left).setVisibility(View.VISIBLE);
                    menuFrameSelect.findViewById(R.id.image_arrow_right).setVisibility(View.VISIBLE);
                	}
                }
            });

            final RecyclableHorizontalScrollView scrollview2 = new RecyclableHorizontalScrollView(
                    mContext);
            final List<String> pictureList = new ArrayList<String>();
            try {
                pictureList.addAll(FrameManager.getInstance().getAssets(mContext,
                        "background/pro"));
                List<String> paths = new ArrayList<String>();
                pictureList.addAll(paths);
                pictureList.toArray();
                Collections.sort(pictureList,new MyComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }

            final RecyclableHorizontalScrollViewAdapter adapter2 = new RecyclableHorizontalScrollViewAdapter() {
                View lastSelView;
                public int getItemWidth(int position) {
                    return DisplaySupport.dipToPx(mContext, 65);
                }

                public long getItemId(int position) {
                    return position;
                }

                public Object getItem(int position) {
                    return position;
                }

                public int getCount() {
                    return pictureList.size();
                }
                public OnClickListener downloadBtnOnClick =  new View.OnClickListener() {
                    public void onClick(View v) {
                    	Intent intent = new Intent(mContext,ResBatchActivity.class);
        				intent.putExtra("RES_TYPE_KEY", Define.ResType.JIGPRO.toString());
        				startActivity(intent);
                    }
                  };
                public OnClickListener frameSelectClick =  new View.OnClickListener() {
                    public void onClick(View v) {
                        final Integer curIndex= Integer.parseInt(v.getTag().toString())%20000;
                    	AssetManager assetManager = mContext.getAssets();
                        String assetPath = pictureList.get(curIndex);
                        if(!BillingHelper.didPurchased(mContext,"solvalix.ipf.photoshake.pro")){
                    	  String[] patharr = assetPath.split("/");
                    	  String path = patharr[patharr.length-1];
                      	 if(imageLockedSet.contains(path)){
                      		 if(!bCurrentSelectedLockItem)
                      		 setSaveButtonLocked();
                      		bCurrentSelectedLockItem = true ;
                      	 }else{
                      	 	
                      		if(bCurrentSelectedLockItem){
                      		setSaveButtonUnLocked();
                      		}
                      	 bCurrentSelectedLockItem = false ;
                      	 }}
                         InputStream is = null;
                         try {
                         	if(assetPath.contains("/.FotoShakeRes")){
                         		is = new FileInputStream(assetPath);
                             }else
                         	is = assetManager.open(assetPath);
                         } catch (Exception e) {
                             e.printStackTrace();
                         }

                         BitmapDrawable backGround = new BitmapDrawable(BitmapFactory
                                 .decodeStream(is));
                         if (backGround != null)
                             framedisplayView.setPicture(backGround,assetPath);
                         v.setBackgroundResource(R.drawable.jm_act);
                         if (lastSelView != null && !lastSelView.getTag().equals(v.getTag()))
                             lastSelView.setBackgroundColor(0);
                         lastSelView = v;
                    
                        
                    }
                  };
                public View getView(int position, View convertView, ViewGroup parent) {
                    RelativeLayout convertLayout = null;
                    if(position!=-1){
                	String assetPath = pictureList.get(position);
                    AssetManager assetManager = mContext.getAssets();
                    try {
                        InputStream is;
                        ImageView imageView,foreGroundView;
                        if(assetPath.contains("/.FotoShakeRes")){
                        	is = new FileInputStream(assetPath);
                        }else
                        	is = assetManager.open(assetPath);
                        if (convertView == null || !(convertView instanceof ImageView)) {
                            convertLayout = new RelativeLayout(mContext);
                            imageView = new ImageView(mContext);
                            foreGroundView = new ImageView(mContext);
                            convertLayout.setLayoutParams(new AbsListView.LayoutParams(
                                    DisplaySupport.dipToPx(mContext, 65), DisplaySupport.dipToPx(
                                            mContext, 72)));
                            convertLayout.setOnClickListener(frameSelectClick);
                            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                            		DisplaySupport.dipToPx(mContext, 50),
                                    DisplaySupport.dipToPx(mContext, 50));
                            lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
                            convertLayout.addView(imageView,0, lp1);
                            convertLayout.addView(foreGroundView,1, lp1);
                        } else {
                        	convertLayout = (RelativeLayout)convertView;
                            imageView = (ImageView)convertLayout.getChildAt(0);
                            foreGroundView = (ImageView)convertLayout.getChildAt(1);
                        }
                        
                        if (framedisplayView.cacheBackPictures != null && framedisplayView.cacheBackPictures.equals(pictureList.get(position))) {
                            convertLayout.setBackgroundResource(R.drawable.jm_act);
                            lastSelView = convertLayout;
                        } else
                            convertLayout.setBackgroundColor(0);
                        imageView.setBackgroundDrawable(new BitmapDrawable(
                                BitmapFactory.decodeStream(is)));
                        String[] arr = assetPath.split("/");
                        String path = arr[arr.length-1];
                        if(!BillingHelper.didPurchased(mContext,"solvalix.ipf.photoshake.pro")){
                        	if(imageLockedSet.contains(path)){
                        		foreGroundView.setBackgroundResource(R.drawable.jm_stxic);
                        	}
                        	else{
                        		foreGroundView.setBackgroundDrawable(null);
                        	}
                        }else{
                        	foreGroundView.setBackgroundDrawable(null);
                        }
                        is.close();
                        convertLayout.setTag(position + 20000);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
                    }else{
                        final Button downloadBT;
                    	if(convertView == null || !(convertView instanceof Button)){
                			 convertLayout = new RelativeLayout(mContext);
                			  
                		        downloadBT = new Button(mContext);   
                		        downloadBT.setBackgroundResource(R.drawable.animation_downloadbutton_change_s);
                    	       RelativeLayout downLayout = new RelativeLayout(mContext);
                     		convertLayout.setLayoutParams(new AbsListView.LayoutParams(
                     				DisplaySupport.dipToPx(mContext, 72), DisplaySupport.dipToPx(
                                             mContext, 72)));
                     		RelativeLayout.LayoutParams lp11 = new RelativeLayout.LayoutParams(
                     				DisplaySupport.dipToPx(mContext, 50),
                                     DisplaySupport.dipToPx(mContext, 50));
                     		lp11.addRule(RelativeLayout.CENTER_IN_PARENT);
                     		convertLayout.addView(downLayout, lp11);  
                        	downLayout.setBackgroundColor(Color.WHITE);
                          	RelativeLayout.LayoutParams lp12 = new RelativeLayout.LayoutParams(
                  				DisplaySupport.dipToPx(mContext, 50),
                                  DisplaySupport.dipToPx(mContext, 50));
                          	lp12.addRule(RelativeLayout.CENTER_IN_PARENT);
                  		    downLayout.addView(downloadBT, lp12);  
                  		    
                  		    downloadBT.setOnClickListener(downloadBtnOnClick);
                  		     downloadBT.setFocusable(false);
                  		   
                		}else{
                			 convertLayout = (RelativeLayout)convertView;
                			 downloadBT = (Button)((RelativeLayout)convertLayout.getChildAt(0)).getChildAt(0);
                		}
                    	Handler handler = new Handler(){
							public void handleMessage(Message msg) {
                    		AnimationDrawable a = (AnimationDrawable)downloadBT.getBackground();
                    		a.start();
                    		}
                    	};
                    	handler.postDelayed(null, 300);
                  		   
                    }
                    return convertLayout;
                }
            };
            scrollview2.setAdapter(adapter2);
            pictureButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                	if (lastColorStyle != 2) {
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT);
                    containLayout.removeAllViews();
                    containLayout.addView(scrollview2, lp2);
                    lastColorStyle = 2;
                    setBottomButtonStyleTagStatus(lastColorStyle);
                    menuFrameSelect.findViewById(R.id.image_arrow_left).setVisibility(View.VISIBLE);
                    menuFrameSelect.findViewById(R.id.image_arrow_right).setVisibility(View.VISIBLE);
                	}
                }
            });
			final SeekBar seekBar = new SeekBar(mContext);
			final int width = DisplaySupport.dipToPx(mContext, 266);
			final int height = DisplaySupport.dipToPx(mContext, 48);
			seekBar.setThumb(getResources().getDrawable(R.drawable.jm_sxjt));
			seekBar.setThumbOffset(0);

			if (colorSelectBitmap == null) {
				colorSelectBitmap = getColorSelectBitmap(width, height);
			}

			seekBar.setProgressDrawable(null);
			seekBar.setBackgroundDrawable(new BitmapDrawable(colorSelectBitmap));
			seekBar.setMax(100);
			seekBar.setProgress(0);

			seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					int color = getSelectColor(progress);
					framedisplayView.setStyleColor(color);
                    if(bCurrentSelectedLockItem){
                    	setSaveButtonUnLocked();
                    	bCurrentSelectedLockItem = false;
                    }
				}
			});
			
            customButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                	if (lastColorStyle != 3) {
                    containLayout.removeAllViews();

                    final int width = DisplaySupport.dipToPx(mContext, 266);
                    final int height = DisplaySupport.dipToPx(mContext, 48);
                    

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    containLayout.addView(seekBar, lp);
                    
                    lastColorStyle = 3;
                    setBottomButtonStyleTagStatus(lastColorStyle);
                    menuFrameSelect.findViewById(R.id.image_arrow_left).setVisibility(View.GONE);
                    menuFrameSelect.findViewById(R.id.image_arrow_right).setVisibility(View.GONE);
                	}
                }
            });
            RelativeLayout.LayoutParams lp2;
            if (lastColorStyle == 1) {
                lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                containLayout.addView(scrollview, lp2);
            } else if (lastColorStyle == 2) {
                lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                containLayout.addView(scrollview2, lp2);
            } else {
                final int twidth = DisplaySupport.dipToPx(mContext, 266);
                final int theight = DisplaySupport.dipToPx(mContext, 48);
                lp2 = new RelativeLayout.LayoutParams(twidth, theight);
                lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
                containLayout.addView(seekBar, lp2);
            }
            menuFrameSelect.findViewById(R.id.button_style_cancel).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    hideBottomMenu();
                }
            });

        } else if (btType.equals("lace")) {
            menuFrameSelect = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.pro_bottom_bar_lace_select, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 320),
                    DisplaySupport.dipToPx(mContext, 118));
            lp.gravity = Gravity.NO_GRAVITY;
            menuFrameSelect.setBackgroundResource(R.drawable.jm_dbbg);
            menuRootLayout.addView(menuFrameSelect, lp);
            menuFrameSelect.findViewById(R.id.button_ratio_cancel).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    hideBottomMenu();
                }
            });
            final RecyclableHorizontalScrollView scrollview = (RecyclableHorizontalScrollView) menuFrameSelect
                    .findViewById(R.id.element_scroll_view);
            final RecyclableHorizontalScrollViewAdapter adapter = new RecyclableHorizontalScrollViewAdapter() {
                View lastSelView;
                Integer[] laceArr = new Integer[] { 0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
                        15, 16, 17, 18, 19, 20, 21, 22 };

                public OnClickListener frameSelectClick = new View.OnClickListener() {
                    public void onClick(View v) {
                        final Integer curIndex = Integer.parseInt(v.getTag().toString()) % 20000;
                        framedisplayView.setLace(laceArr[curIndex]);
                        cacheLace = laceArr[curIndex];

                        v.setBackgroundResource(R.drawable.jm_act);
                        if (lastSelView != null && !lastSelView.getTag().equals(v.getTag()))
                            lastSelView.setBackgroundColor(0);
                        lastSelView = v;
                    }
                  };

                public int getItemWidth(int position) {
                    return DisplaySupport.dipToPx(mContext, 65);
                }

                public long getItemId(int position) {
                    return position;
                }

                public Object getItem(int position) {
                    return position;
                }

                public int getCount() {
                    return laceArr.length;
                }

                public View getView(int position, View convertView, ViewGroup parent) {
                	RelativeLayout convertLayout = null;
                    String assetPath = "background/border/" + laceArr[position] + "/thumbnail@2x.png";
                    AssetManager assetManager = mContext.getAssets();
                    try {
                    	InputStream is = assetManager.open(assetPath);
                        ImageView imageView,foreGroundView;
                        if (convertView == null || !(convertView instanceof ImageView)) {
                            convertLayout = new RelativeLayout(mContext);
                            imageView = new ImageView(mContext);
                            foreGroundView = new ImageView(mContext);
                            convertLayout.setLayoutParams(new AbsListView.LayoutParams(
                                    DisplaySupport.dipToPx(mContext, 65), DisplaySupport.dipToPx(
                                            mContext, 72)));
                            convertLayout.setOnClickListener(frameSelectClick);
                            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                            		DisplaySupport.dipToPx(mContext, 50),
                                    DisplaySupport.dipToPx(mContext, 50));
                            lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
                            convertLayout.addView(imageView,0, lp1);
                            convertLayout.addView(foreGroundView,1, lp1);
                        } else {
                        	convertLayout = (RelativeLayout)convertView;
                            imageView = (ImageView)convertLayout.getChildAt(0);
                            ImageView bg = (ImageView)convertLayout.getChildAt(1);
                        }
                        if (framedisplayView.lastLaceIndex != -1
                                && framedisplayView.lastLaceIndex == laceArr[position]) {
                            convertLayout.setBackgroundResource(R.drawable.jm_act);
                            lastSelView = convertLayout;
                        } else
                            convertLayout.setBackgroundColor(0);
                        imageView.setBackgroundDrawable(new BitmapDrawable(
                                BitmapFactory.decodeStream(is)));
                        is.close();
                        convertLayout.setTag(position + 20000);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
                    return convertLayout;
                }
            };
            scrollview.setAdapter(adapter);

        } else {
            menuFrameSelect = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.pro_bottom_bar_border_select, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplaySupport.dipToPx(mContext, 320),
                    DisplaySupport.dipToPx(mContext, 118));
            lp.gravity = Gravity.NO_GRAVITY;
            menuFrameSelect.setBackgroundResource(R.drawable.jm_dbbg);

            menuRootLayout.addView(menuFrameSelect, lp);

            SeekBar seekBar01 = (SeekBar) menuFrameSelect.findViewById(R.id.seekbar_framewidth);
            seekBar01.setThumb(getResources().getDrawable(R.drawable.jm_ybtn));
            seekBar01.setThumbOffset(0);
            seekBar01
                    .setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_style));
            seekBar01.setProgress((int) ((framedisplayView.getPaintWidth() /(float) framedisplayView.maxPaintWidth) * 100));
            seekBar01.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    framedisplayView.setPaintWidth((float) framedisplayView.maxPaintWidth
                            * (float) progress / 100.0f);
                }
            });

            SeekBar seekBar02 = (SeekBar) menuFrameSelect.findViewById(R.id.seekbar_framecorner);
            seekBar02.setThumb(getResources().getDrawable(R.drawable.jm_ybtn));
            seekBar02.setThumbOffset(0);

            seekBar02.setProgress((int) ((framedisplayView.getCorner() / (float) framedisplayView.maxPaintCorner) * 100));
            
            seekBar02
                    .setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_style));
            seekBar02.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    framedisplayView.setCorner((float) framedisplayView.maxPaintCorner
                            * (float) progress / 100.0f);
                }
            });
            menuFrameSelect.findViewById(R.id.button_border_cancel).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    hideBottomMenu();
                }
            });
        }

    }
}
