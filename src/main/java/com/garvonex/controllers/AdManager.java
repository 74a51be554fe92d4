/*
 * Holds one shared banner ad and one shared interstitial ad. The banner is built and requested on
 * its first call and reused after that. An interstitial must first be requested through
 * loadInterstitial, and then showInterstitial displays it. The caller's CloseListener runs either
 * when that ad closes or at once when nothing is ready, so the caller can always continue from
 * that callback.
 */
package com.garvonex.controllers;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
	// Google's published test ad units
	public static final String interstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712";
	public static final String bannerAdUnitId = "ca-app-pub-3940256099942544/6300978111";

	private static AdManager instance = null;

	private AdView bannerAd;
	private InterstitialAd interstitialAd;

	private AdManager() {}

	public static AdManager getInstance(Context context) {
		// Created on the first call and returned on every later one, so ad state is shared by all
		// callers.
		if (instance == null) instance = new AdManager();
		return instance;
	}

	// made and loaded once, then handed out again
	public AdView getBannerAd(Activity activity) {
		// Later calls ignore their activity argument and return the view built with the first one.
		if (bannerAd == null) {
			bannerAd = new AdView(activity);
			bannerAd.setAdSize(AdSize.BANNER);
			bannerAd.setAdUnitId(bannerAdUnitId);
			bannerAd.loadAd(new AdRequest.Builder().build());
		}
		return bannerAd;
	}

	public void loadInterstitial(Activity activity, String adUnitId) {
		// An ad that is already loaded is kept so it is not thrown away; an absent or
		// still-loading ad is replaced by a new request.
		if (interstitialAd != null && interstitialAd.isLoaded()) return;
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(adUnitId);
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	// shows the loaded interstitial and tells the listener when it closes, or at once when none is loaded
	public void showInterstitial(final CloseListener listener) {
		if (interstitialAd == null || !interstitialAd.isLoaded()) {
			listener.onClose();
			return;
		}
		// The listener is set just before show, so this showing's close goes to this caller,
		// replacing any earlier listener.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				listener.onClose();
			}
		});
		interstitialAd.show();
	}
}
