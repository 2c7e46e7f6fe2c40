/*
 * Shows an in-app purchase dialog that lists products as single-choice checkboxes and passes the
 * chosen product identifier to a delegate on confirm. The three-argument constructor marks the
 * first product checked and preselects its identifier; onCreate then sets the layout, binds the
 * adapter to the list and wires the buttons. Clicking a row's checkbox clears every product's
 * flag, sets the clicked one, stores its identifier in curSelectedSku and refreshes the list, so
 * the checked flags on the Product objects are the shared selection state. Both buttons darken
 * while pressed through a shared touch listener.
 */
package com.raldefen.android.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.raldefen.android.common.R;
import com.raldefen.android.common.data.Product;

import java.util.List;

public class IAPUnlockDialog extends Dialog {
	/**
	 * The caller's product list; the constructor and the adapter rewrite its checked flags in
	 * place.
	 */
	private List<Product> originProductList;
	/**
	 * Adapter over the product list, each row a product_show view holding a product name and a
	 * checkbox.
	 */
	public class DispatchSelectProduceAdapter extends BaseAdapter {
		// 构建此adapter的Context
		private Context mContext;
		// 产品列表
		private List<Product> mProductList;
		// 布局填充器类（用于取得res/layout/product_show.xml布局文件)
		private LayoutInflater mInflater;

		/**
		 * 自定义的构造函数,用于初始化此adapter中的成员变量
		 * 
		 * @param context
		 *            (上下文信息)
		 * @param aTransList
		 *            (数据源,产品列表)
		 */
		public DispatchSelectProduceAdapter(Context context,
				List<Product> aTransList) {
			mContext = context;
			mProductList = aTransList;
			mInflater = LayoutInflater.from(mContext);
		}

		/**
		 * 设置当前布局中要显示的条目数量(等于数据源的长度)
		 */
		@Override
		public int getCount() {
			return mProductList.size();
		}

		/**
		 * 获取数据源里的某个数据(data/item)元素
		 */
		@Override
		public Object getItem(int position) {
			return mProductList.get(position);
		}

		/**
		 * 获取指定位置条目ID号
		 */
		@Override
		public long getItemId(int position) {
			// The position serves as the row id.
			return position;
		}

		/**
		 * 获取当前条目 在ListView显示的视图对象
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 取得当前要显示的条目对应的data(view) 若为null 则重新创建新的视图对象
			if (convertView == null) {
				// Inflated without attaching, as the ListView adds the row itself; recycled rows
				// are kept and only rebound below.
				convertView = mInflater.inflate(
						R.layout.product_show, parent,
						false);
				
			}
			// Looks up text_title in the dialog content, not in the row, and sets the purchase
			// title on every row bind.
			TextView titleTV = (TextView) findViewById(R.id.text_title);
			titleTV.setText(R.string.iap_buy);
			
			TextView productName = (TextView) convertView
					.findViewById(R.id.dispatch_item_select_product_name);
			CheckBox ckbItem = (CheckBox) convertView
					.findViewById(R.id.dispatch_item_select_product_ckb);
			// 从数据源中取得
			Product product = (Product) mProductList
					.get(position);
			// 将结果中属性赋予控件
			
			productName.setText(product.getProductName());
			// The checkbox mirrors the product flag, so rebinding after a refresh shows only the
			// selected product as checked.
			ckbItem.setChecked(product.isBchk());
			ckbItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing all flags before setting one keeps exactly one product checked;
					// with three products, clicking the third leaves false, false, true.
					for (int i = 0; i < mProductList.size(); i++) {
						((Product) mProductList.get(i))
								.setBchk(false);
					}
					((Product) mProductList.get(position))
							.setBchk(true);
					// Written to the dialog's field, which the confirm listener reads.
					curSelectedSku = ((Product) mProductList.get(position)).getProduct();
					// Rebinds the visible rows so the previously checked box unchecks.
					mAdapter.notifyDataSetChanged();
				}
			});
			
			return convertView;
		}

	}
	
	/**
	 * Same bounds test as ViewSupport on raw coordinates; touch x and y are relative to the view,
	 * so they compare directly with its size, and a point on an edge counts as outside.
	 */
	public static boolean isPointInView(float x, float y , View v) {
		float w = v.getWidth();
		float h = v.getHeight();
		// 判断Touch点是否在View区域
		return x > 0 && x < w && y > 0 && y < h;
	}
	
	private DispatchSelectProduceAdapter mAdapter;
	
	ListView list;
	/**
	 * Identifier of the selected product; confirm does nothing while it is null.
	 */
	String curSelectedSku = null;
	public IAPUnlockDialog(Context context) {
		super(context,R.style.iap_dialog);
	}
	public IAPUnlockDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	/**
	 * Calls the delegate only when both it and a selection exist, and does not dismiss the dialog
	 * itself.
	 */
	View.OnClickListener confirmBtnListener =  new View.OnClickListener () {
		@Override
		public void onClick(View v) {
			if (mDelegate != null && curSelectedSku != null)
				mDelegate.confirmPurchasesPruduct(curSelectedSku);
		}		
	};
	
	/**
	 * Tints the button background with translucent black while pressed and clears the tint on
	 * release or when the finger moves outside the button.
	 */
	View.OnTouchListener buttonTouch =  new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Drawable d = ((Button)v).getBackground();
				// 0x77000000 is black at alpha 0x77, about 47 percent, laid over the background by
				// SRC_ATOP; 0x00000000 is fully transparent and so removes the tint.
				d.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
				((Button)v).setBackgroundDrawable(d);
			} else if (event.getAction() == MotionEvent.ACTION_UP) { 
				Drawable d = ((Button)v).getBackground();
				d.setColorFilter(0x00000000, PorterDuff.Mode.SRC_ATOP);
				((Button)v).setBackgroundDrawable(d);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) { 
				if (isPointInView(x, y, v)) {
					Drawable d = ((Button)v).getBackground();
					d.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
					((Button)v).setBackgroundDrawable(d);
				} else {
					Drawable d = ((Button)v).getBackground();
					d.setColorFilter(0x00000000, PorterDuff.Mode.SRC_ATOP);
					((Button)v).setBackgroundDrawable(d);
				}
			}
			// Returning false lets the button still handle the event, so its click listener still
			// fires.
			return false;
		}
	};
	
	Context context;
	IAPUnlockDelegate mDelegate;
	/**
	 * The list must hold at least one product, because the first one is preselected.
	 */
	public IAPUnlockDialog(Context context, List<Product> list, IAPUnlockDelegate delegate) {
		super(context,R.style.iap_dialog);
		originProductList = list;
		this.mDelegate = delegate;
		for (int i = 0; i < originProductList.size(); i++) {
			if (i == 0) {
				((Product) originProductList.get(i))
						.setBchk(true);
			} else {
				((Product) originProductList.get(i))
						.setBchk(false);
			}
			
		}
		// Preselecting the first product lets confirm work even if the user never touches a
		// checkbox.
		curSelectedSku = ((Product) originProductList.get(0)).getProduct();
	}
	
	public void setMTitle(String title){
		TextView tTitle = (TextView)findViewById(R.id.text_title);
		tTitle.setText(title);
	}
	
	public void setMMessage(String message){
		TextView tTitle = (TextView)findViewById(R.id.text_message);
		tTitle.setText(message);
	}
	
	@Override
	protected void onCreate(Bundle saveInstanceState){
		super.onCreate(saveInstanceState);
		this.setContentView(R.layout.iap_unlock_dialog_activity);

		// The adapter is built here, once the layout exists, over the same list the constructor
		// marked, so the preselection shows on first display.
		list = (ListView) findViewById(R.id.listview_productlist);
		mAdapter = new DispatchSelectProduceAdapter(this.getContext(), originProductList);
		list.setAdapter(mAdapter);	
		Button confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnTouchListener(buttonTouch);
		confirmButton.setOnClickListener(confirmBtnListener);
		
		Button cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnTouchListener(buttonTouch);
		// Cancel only dismisses the dialog; the delegate is not told.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
