/*
 * A TranslateAnimation that can hold still. While paused is true, every frame moves the start time
 * forward so the elapsed time, and with it the position, stays fixed.
 */
package com.ZALVATO.PhotoVideoEditor.utility;

import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class PausableTranslateAnimation extends TranslateAnimation { 
	private long pausedOffset = 0; 
	private boolean paused = false; 

	public PausableTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		super(fromXDelta, toXDelta, fromYDelta, toYDelta); 
	} 

	@Override public boolean getTransformation(long currentTime, Transformation outTransformation) { 
		// Records the progress on the first paused frame. For example, a start of 1000 and a frame
		// at 2500 store 1500, and each later frame sets the start to the current time minus 1500.
		if (paused && pausedOffset == 0) { 
			pausedOffset = currentTime - getStartTime(); 
		} 

		if (paused) { 
			setStartTime(currentTime - pausedOffset); 
		} 

		return super.getTransformation(currentTime, outTransformation); 
	} 

}
