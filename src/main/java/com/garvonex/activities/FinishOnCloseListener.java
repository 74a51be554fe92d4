/*
 * Ends the wrapped GameActivity by calling its finish method whenever the close callback fires.
 */
package com.garvonex.activities;

import com.garvonex.controllers.CloseListener;

class FinishOnCloseListener implements CloseListener{
	final GameActivity activity;
	
	FinishOnCloseListener(GameActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClose() {
		activity.finish();
	}
}
