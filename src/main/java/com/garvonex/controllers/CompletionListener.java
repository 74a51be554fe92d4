/*
 * Callback with a single method, called when some work completes.
 */
package com.garvonex.controllers;

public interface CompletionListener {
	public void onComplete();
}
