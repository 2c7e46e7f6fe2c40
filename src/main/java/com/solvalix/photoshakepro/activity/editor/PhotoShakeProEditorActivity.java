package com.solvalix.photoshakepro.activity.editor;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.blundell.test.BillingHelper;
import com.chartboost.sdk.Chartboost;
import com.solvalix.common.manager.KeyCursorManager;
import com.solvalix.common.service.BaseImageService;
import com.solvalix.photoshake.config.CacheMode;
import com.solvalix.photoshake.config.ProModeCache;
import com.solvalix.photoshake.config.ProModeCacheLace;
import com.solvalix.photoshake.config.ProModeFirstUseCache;
import com.solvalix.photoshake.constant.CollageProConstant;
import com.solvalix.photoshakepro.data.FrameAdjustLocView;
import com.solvalix.photoshakepro.data.FrameData;
import com.solvalix.photoshakepro.data.FrameImageView;
import com.solvalix.photoshakepro.widget.AdsLinearLayout;
import com.raldefen.android.ipf.R;
import java.util.HashSet;
import java.util.List;

public class PhotoShakeProEditorActivity extends BillingServiceFActivity implements
        View.OnTouchListener, AdsLinearLayout.onAdsPopUpInterface {

    private static final Xfermode sMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

    CacheMode cacheMode;
    ProModeCache proModeCache;
    ProModeCacheLace proModeCacheLace;
    ProModeFirstUseCache proModeFirstUse;
    private String cacheFrameRatio;
    private int cacheLace;
    Bitmap colorSelectBitmap;
    String language;
    Button brightButton;
    Button effectButton;
    Button flipButton;
    Button forwardButton;
    Button retreatButton;
    TextView brightText;
    TextView effectText;
    TextView flipText;
    BaseImageService saveIconService;
    Button cellDoneButton;
    Button backToCollageButton;
    private Chartboost cb;
    List<FrameData> tmpFrameDataLst;
    public boolean bFirstSetup;
    public boolean bFirstTip;
    LinearLayout menuFrameForFrame;
    private int lastSelectedIndex = -1;
    private boolean bExit = false;
    ProgressDialog progressBar = null;
    List<FrameData> frameDataList;
    private int displayWidth;
    private int displayHeight;

    KeyCursorManager fCursorManager = null;

    private RelativeLayout imageContentView;
    private RelativeLayout adjustContentView;
    private Button editButton;
    private Button frameButton;

    private Button ratioButton;
    private Button styleButton;
    public List<Integer> swapList;

    private Button borderButton;
    private TextView editButtonText;
    private TextView frameButtonText;
    private TextView ratioButtonText;
    private TextView styleButtonText;
    private TextView borderButtonText;
    private TextView finishEditText;
    private TextView resetMoveText;
    private TextView changePictureText;
    private RelativeLayout editButtonLayout;
    private RelativeLayout frameButtonLayout;
    private RelativeLayout ratioButtonLayout;
    private RelativeLayout styleButtonLayout;
    private RelativeLayout borderButtonLayout;
    private ImageButton finishEditButton;
    private ImageButton resetMoveButton;
    private LinearLayout frameEditToolBarLayout;
    private RelativeLayout frameMoveToolBarLayout;
    private RelativeLayout frameMoveToolBarLayoutContainer;
    private RelativeLayout finishEditLayout;
    private RelativeLayout resetMoveLayout;
    private PopupWindow mBottomMenu;
    private RelativeLayout menuRootLayout;
    private RelativeLayout pictureEditLayout;
    private RelativeLayout changePictureLayout;
    private ImageButton changePictureButton;

    private LinearLayout menuFrameSelect;
    private float scale;

    private Drawable saveAndLockDrawable;
    private boolean bCurrentSelectedLockItem = false;

    private boolean bCellPhotoEdit;
    int mScreenWidth;
    int mScreenHeight;

    private Context mContext;
    private FrameImageView framedisplayView;
    private FrameAdjustLocView frameAdjustLocView;

    private HashSet<String> imageLockedSet;

    private int originWidth;
    private int originHeight;
    private int newWidth;

    public Handler mTransactionHandler = new Handler() {
        /*
         * handler for billing transaction results
         */

        @Override
        public void handleMessage(Message msg) {
            if (msg == null || msg.obj == null)
                return;
            if (msg.obj.equals("need-purchase-again")) {
                BillingHelper.requestPurchase(mContext, "solvalix.ipf.photoshake.pro");
            } else if (msg.obj.equals("need-update-ui")) {
                BillingHelper.saveItemPurchased(mContext, "solvalix.ipf.photoshake.pro");
                // 去广告也检查一下
                BillingHelper.saveItemPurchased(mContext, "solvalix.ipf.photoshake.ads");
                setSaveButtonUnLocked();
            } else if (msg.obj.equals("account-not-bound")) {

            }
        }
    };

    int lastColorStyle = 2;
    private int lastSelectedFrameNum = 1;
    int distance;
    private boolean bLocked;
    Button saveBtn;
    PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    float scaleAfterAnimation;

    @Override
    protected void onResume() {
        super.onResume();
        this.findViewById(R.id.proedit_layout_topbar).setBackgroundResource(R.drawable.zjm_st_bg);
        this.findViewById(R.id.proedit_button_ret).setBackgroundResource(R.drawable.pro_button_home_selector);
        this.findViewById(R.id.proedit_button_next).setBackgroundResource(R.drawable.button_selector_save);
        this.findViewById(R.id.proedit_button_move_finish).setBackgroundResource(R.drawable.button_selector_save);
        ((ImageView) findViewById(R.id.proedit_layout_toolbarframe_bg)).setImageResource(R.drawable.jm_xlt);
        resetMoveButton.setBackgroundResource(R.drawable.button_selector_reset);
        changePictureButton.setBackgroundResource(R.drawable.button_selector_chgpicture);
        finishEditButton.setBackgroundResource(R.drawable.button_selector_movedown);

        setBottomButtonStatus(lastSelectedIndex);
        if (menuFrameSelect != null) {
            menuFrameSelect.setBackgroundResource(R.drawable.jm_dbbg);
        }
        cacheMode.saveString(CollageProConstant.CAMERA_PHOTO_CACHE_MODE,
                CollageProConstant.CAMERA_PRO_CACHE_MODE_EDIT);
    }

}
