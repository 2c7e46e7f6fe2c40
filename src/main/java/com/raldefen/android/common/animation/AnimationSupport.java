/*
 * Factory methods that build Android view animations: rotating or scaling about the view's centre,
 * fading out, and moving by fractions of the view's or its parent's size. None of them sets a
 * duration, so callers set the timing before starting them.
 */
package com.raldefen.android.common.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationSupport {

	public static Animation newRotateAnimationToSelf(int degree){
		// A pivot of 0.5 of the view's own width and height is its centre; a degree of 90 ends a
		// quarter turn clockwise.
		RotateAnimation ra = new RotateAnimation(0, degree,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
		return ra;
	}

	public static Animation newScaleOutAnimationToSelf(){
		// Grows from zero to full size about the centre, the reverse of newScaleInAnimationToSelf.
		ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
		return sa;
	}

	public static Animation newScaleInAnimationToSelf(){
		ScaleAnimation sa = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
		return sa;
	}


	public static Animation newAlphaOutAnimation(){
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		return aa;
	}


	public static Animation newTranslateAnimationToParent(
			float fromXValue, float toXValue, float fromYValue, float toYValue){

		// The values are fractions of the parent's size: fromXValue 0 to toXValue 1.0 slides the
		// view by one whole parent width.
		TranslateAnimation tra = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, fromXValue,
				TranslateAnimation.RELATIVE_TO_PARENT, toXValue,
				TranslateAnimation.RELATIVE_TO_PARENT, fromYValue,
				TranslateAnimation.RELATIVE_TO_PARENT, toYValue);

		return tra;
	}


	public static Animation newTranslateAnimationToSelf(
			float fromXValue, float toXValue, float fromYValue, float toYValue){

		// Here the fractions use the view's own size, so a toYValue of -1.0 moves the view up by
		// its own height.
		TranslateAnimation tra = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, fromXValue,
				TranslateAnimation.RELATIVE_TO_SELF, toXValue,
				TranslateAnimation.RELATIVE_TO_SELF, fromYValue,
				TranslateAnimation.RELATIVE_TO_SELF, toYValue);

		return tra;
	}
}
