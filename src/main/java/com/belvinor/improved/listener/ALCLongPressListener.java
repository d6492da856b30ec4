/*
 * Adds a timed long press to the cell touch listener. Each touch down restarts a Timer that, after
 * triggerPeriod milliseconds (3000 by default), marks the press handled and calls onLongPressed,
 * while up, cancel or outside cancels it.
 */
package com.belvinor.improved.listener;

import android.view.View;

import com.belvinor.model.ThemeInfo;

import java.util.Timer;
import java.util.TimerTask;

public abstract class ALCLongPressListener extends ALCCellTouchListener {
	private Timer timer = new Timer();
	private int triggerPeriod = 3000;
	
	public ALCLongPressListener(ThemeInfo themeInfo) {
		super(themeInfo);
	}
	
	public ALCLongPressListener(ThemeInfo themeInfo, int triggerPeriod) {
		super(themeInfo);
		this.triggerPeriod = triggerPeriod;
	}
	
	@Override
	protected void handleLongPress(final View v) {
		// A cancelled Timer cannot be reused, so a new one is created for each press.
		if(timer != null){ timer.cancel(); }
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer's background thread, not the UI thread.
				longPressHandled = true;
				onLongPressed(v);
			}
		}, triggerPeriod);
	}
	
	@Override
	protected void cancelLongPress() {
		if(timer != null){
			timer.cancel();
		}
	}
	
	public abstract void onLongPressed(View v);
}
