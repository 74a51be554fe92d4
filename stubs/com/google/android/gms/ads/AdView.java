// Stand-in for Google Mobile Ads' AdView, which no registry here serves: a banner that draws nothing, for the game's code to run.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	// with no ad network here, a load completes at once with nothing to show
	public void loadAd(AdRequest request) {
	}
}
