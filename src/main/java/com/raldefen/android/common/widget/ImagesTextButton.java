/*
 * A Button that paints an optional image and an optional caption on top of its normal content.
 * Both are set through setters that only store values without redrawing. onDraw reads them after
 * the button draws itself, and the image goes first so the caption lands above it.
 */
package com.raldefen.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class ImagesTextButton extends Button {
	private Drawable frontImage;
	private Rect frontImageRect;
	private String coverText;
	private int coverTextcolor;
	private float coverTextSize;
	private int textPosition = 1;
	/**
	 * Gap in pixels between the top edge and the image, used only when no explicit image rect is
	 * set.
	 */
	private int imageTopOffset = 2;
	
	public Rect getFrontImageRect() {
		return frontImageRect;
	}
	
	/**
	 * set text position
	 * @param position distance of the text baseline above the bottom edge, in quarters of the text height
	 */
	public void setTextPosition(int position) {
		this.textPosition = position;
	}
	
	public void setImageTopOffset(int offset) {
		this.imageTopOffset = offset;
	}

	public void setFrontImageRect(Rect frontImageRect) {
		this.frontImageRect = frontImageRect;
	}

	public String getCoverText() {
		return coverText;
	}

	public void setCoverText(String coverText) {
		this.coverText = coverText;
	}

	public int getCoverTextcolor() {
		return coverTextcolor;
	}

	public void setCoverTextcolor(int coverTextcolor) {
		this.coverTextcolor = coverTextcolor;
	}

	public float getCoverTextSize() {
		return coverTextSize;
	}

	public void setCoverTextSize(float coverTextSize) {
		this.coverTextSize = coverTextSize;
	}

	public Drawable getFrontImage() {
		return frontImage;
	}

	public void setFrontImage(Drawable frontImage) {
		this.frontImage = frontImage;
	}

	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		// The background alpha changes only while the view is visible: 0xff when enabled and 100
		// when disabled. This requires a background to be set.
		if (this.getVisibility() == android.view.View.VISIBLE) {
			if (enable == true)
				this.getBackground().setAlpha(0xff);
			else
				this.getBackground().setAlpha(100);
			this.invalidate();
		}
	}
	

	public ImagesTextButton(Context context) {
		super(context);
	}

	public ImagesTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// draw the front image.
		if (frontImage != null) {
			if (frontImageRect != null) {
				frontImage.setBounds(frontImageRect);
			} else {
				// Without an explicit rect, the image is capped at two thirds of the button
				// height, keeping its aspect ratio, and then centered horizontally. For example,
				// an image 80 high and 100 wide in a 200x90 button becomes 60 high and 75 wide,
				// spanning 62 to 137.
				int h = frontImage.getIntrinsicHeight();
				int w = frontImage.getIntrinsicWidth();
				int left, right;
				// 按比例放缩 图片和文字都算在button里哦
				if (h > this.getHeight() * 2 / 3) {
					h = this.getHeight() * 2 / 3;
					w = w * h / frontImage.getIntrinsicHeight();
				}
				
				left = (this.getWidth() - w) / 2;
				right = (this.getWidth() + w) / 2;
				
				frontImage.setBounds(left, imageTopOffset,right, imageTopOffset + h);
			}
			frontImage.draw(canvas);
		}
		// show the text
		if (coverText != null && coverText.length() > 0) {
			Paint paint = new Paint();
			paint.setColor(coverTextcolor);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(coverTextSize);
			paint.setShadowLayer(1, 1, 1, 0xffcccccc);
			paint.setAntiAlias(true);		
			Rect rect = new Rect();	
			// Only the first character is measured, so the height used to place the baseline
			// ignores taller glyphs later in the caption.
			paint.getTextBounds(coverText, 0, 1, rect);
			int w = (int) paint.measureText(coverText);
			int x = (this.getWidth() - w) / 2;
			// In a button 90 high, with a 16-pixel glyph and position 1, the baseline sits at 90-4
			// = 86.
			int y = this.getHeight() - rect.height()*this.textPosition/4;
			canvas.drawText(coverText, x, y, paint);
		}
	}

}
