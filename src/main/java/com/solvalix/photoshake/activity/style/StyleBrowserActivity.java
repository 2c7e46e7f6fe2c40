/*
 * Shows a grid of style icons and returns the position the user picks. onCreate reads the
 * "requestCode" extra to choose model layouts (3002) or free layouts, collects their ids into
 * styleList and attaches the adapter. The adapter builds an asset path from each id and decodes it
 * through getFrameThumb. A tap stores the position as "grid_style_index" on the launching intent
 * and finishes with RESULT_OK. The close button and the back key finish without a result, using
 * the same slide-out animation.
 */
package com.solvalix.photoshake.activity.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.blundell.test.BillingServiceActivity;
import com.solvalix.common.service.BaseImageService;
import com.solvalix.common.struct.TPSize;
import com.solvalix.common.util.SHInterfaceUtility;
import com.raldefen.android.fotolrcs.data.FreePositionDO;
import com.raldefen.android.fotolrcs.data.ModelPositionDO;
import com.solvalix.photoshake.data.PhotoPickManager;
import com.raldefen.android.photoshakelib.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StyleBrowserActivity extends BillingServiceActivity implements AdapterView.OnItemClickListener {
	
    final static public int NEW_BATCH_NUM = 20;
    
    Button closeButton = null;
    GridView styleGridView = null;
    
    List<String> styleAssetsPathList = new ArrayList<String>();
    List<String> styleList;
    
    // 3001: free layout styles, 3002: model layout styles
    int requestCode = 3001;
    int pictureSize = 0;

    protected View.OnClickListener closeButtonClick = new View.OnClickListener() {
        public void onClick(View paramView) {
            finish();
            overridePendingTransition(0, R.anim.up_out);
        }
    };
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        SHInterfaceUtility.setActivityFullScreen(this);
        SHInterfaceUtility.setActivityNoTittle(this);
        
        setContentView(R.layout.phoshake_style_browser_activity);
        
        closeButton = (Button)findViewById(R.id.frame_activity_close_button);
        closeButton.setOnClickListener(closeButtonClick);	
        
        pictureSize = PhotoPickManager.getInstance().getPickedPhotos().size();
        
        // A missing extra gives 3001, and any value other than 3002 falls through to the free
        // layouts branch.
        requestCode = getIntent().getIntExtra("requestCode", 3001);
        styleList = new ArrayList<String>();
        // styleList keeps the order of the position list, so grid position i stands for entry i of
        // that list; the caller gets only the index.
        if(requestCode == 3002){
        	List<ModelPositionDO> tmpModelList = PhotoPickManager.getInstance().getModelPositionList(getApplicationContext());
        	int size = tmpModelList.size();
        	for(int i=0;i<size;i++){
        		styleList.add(tmpModelList.get(i).getId());
        	}
        }else{
        	List<FreePositionDO> tmpFreeList = PhotoPickManager.getInstance().getFreePositionList(getApplicationContext());
        	int size =tmpFreeList.size();
        	for(int i=0;i<size;i++){
        		styleList.add(tmpFreeList.get(i).getId());
        	}
        }
        styleGridView = (GridView)findViewById(R.id.style_activity_gridview);
        StyleBrowserAdapter adapter = new StyleBrowserAdapter(this);
        styleGridView.setAdapter(adapter);
        styleGridView.setOnItemClickListener(this);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
        System.gc();
        Runtime.getRuntime().gc();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.up_out);
        } 
        return super.onKeyDown(keyCode, event);
    }

    protected void setupViews() {
        closeButton = (Button)findViewById(R.id.frame_activity_close_button);
        closeButton.setOnClickListener(closeButtonClick);
    }

	/**
	 * The result reuses the intent that started this activity, so the caller also gets back the
	 * extras it sent, including requestCode.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getIntent().putExtra("grid_style_index", position);
        setResult(RESULT_OK,getIntent());
        finish();
        overridePendingTransition(0, R.anim.up_out);
	}

	class StyleBrowserAdapter extends BaseAdapter{
		Context context = null;
		public StyleBrowserAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			// A null list gives an empty grid.
			return styleList == null?0:styleList.size();
		}

		@Override
		public Object getItem(int position) {
			// Both the item and its id are just the position, not the style id string.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Every cell is created here as an ImageView, so the cast below holds for recycled
			// views too.
			if(convertView == null){							
				convertView = new ImageView(context);
			}
			
			String stylePath = null;	
			// For example, id "a1" under request 3002 gives "style/model_icon/a1.png".
			if(requestCode == 3002){
				stylePath = "style/model_icon/"+styleList.get(position)+".png";
			}else{
				stylePath = "style/free_icon/"+styleList.get(position)+".png";
			}
			
			// If the asset cannot be opened, only the stack trace is printed and a recycled cell
			// keeps the image it already had.
			try {
				((ImageView)convertView).setImageBitmap(getFrameThumb(context,stylePath));
			} catch (IOException e) {
				e.printStackTrace();
			}
			return convertView;
		}		
	}
	
    /**
     * Opens the asset and decodes it with a 300 by 300 target size. An OutOfMemoryError is caught
     * and yields null, which leaves the cell empty. IOException from open or close reaches the
     * caller.
     */
    public Bitmap getFrameThumb(Context context, String path) throws IOException {
        Bitmap bit = null;
        BaseImageService imageService = new BaseImageService(context);
        TPSize size = new TPSize(300,300);
    	InputStream is = null;
        try {
        	is = context.getAssets().open(path);
			bit = imageService.decodeImageInputStream(is,size);
		}
        catch (OutOfMemoryError e){
        	e.printStackTrace();
        }finally{
        	// The stream is null when open itself failed, so there is nothing to close.
        	if(is!=null){
        		is.close();
        	}
        }
        return bit;
    }
}
