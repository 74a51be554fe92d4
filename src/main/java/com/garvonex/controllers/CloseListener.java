/*
 * Callback that AdManager runs once an interstitial closes or is skipped.
 */
package com.garvonex.controllers;

public interface CloseListener {
	public void onClose();
}
