/*
 * Satisfies CloseListener with a close callback that does nothing, so closing triggers no action.
 */
package com.garvonex.activities;

import com.garvonex.controllers.CloseListener;

class NoOpCloseListener implements CloseListener{
	final GameActivity activity;
	
	NoOpCloseListener(GameActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClose() {
	}
}
