/*
 * Runs the game screen: it builds the views from the saved level, forwards screen touches to the
 * watch view, and reacts to that view's callbacks for level start, round end, round failure and
 * level completion. GameManager is the shared state for the level, the colors and the typeface,
 * and every callback rereads it before updating texts and backgrounds. The activity places a
 * banner ad in its holder, loads interstitials and shows one on bonus levels or on back press.
 * Scores and achievements go to GamesClient only when the device is online.
 */
package com.garvonex.activities;

import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.m2factory.core.ActivitySetup;
import com.m2factory.core.SoundPlayer;
import com.m2factory.utils.ConnectivityUtils;
import com.m2factory.utils.RatingManager;
import com.m2factory.utils.ShareManager;
import com.garvonex.controllers.AdManager;
import com.garvonex.controllers.CircleLayout;
import com.garvonex.controllers.CompletionListener;
import com.garvonex.controllers.GameManager;
import com.garvonex.controllers.GamesClient;
import com.garvonex.custom_views.WatchCallback;
import com.garvonex.custom_views.WatchView;
import com.garvonex.custom_views.WatchViewBackground;
import com.garvonex.media.ImageStateDrawables;
import com.garvonex.popcrazylock.R;

public class GameActivity extends BaseGameActivity implements
		View.OnClickListener, View.OnTouchListener, WatchCallback {
	private FrameLayout rootLayout;
	private WatchView watchView;
	private WatchViewBackground watchViewBackground;
	private LinearLayout adHolder;
	
	private ImageView achievementsButton;
	private ImageView shareButton;
	private ImageView leaderboardButton;
	private ImageView likeButton;

	private CircleLayout board;
	
	/**
	 * Receives every ACTION_DOWN on the root layout; initViews points it at watchView.
	 */
	private CompletionListener touchTarget;
	/**
	 * Kept so the failure and completion callbacks can check whether a banner is still on screen
	 * before attaching another.
	 */
	private AdView adView;

	
	private TextView levelText;
	private TextView remainingText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These two setup calls run before super.onCreate.
		ActivitySetup.getInstance().attach(this);
		ActivitySetup.getInstance().prepare(this);
		
		super.onCreate(savedInstanceState);
		// The saved level is loaded before initViews, because the level and remaining texts read
		// it while the views are built.
		GameManager.getInstance().setLevel(GameManager.getInstance().getSavedLevel());
		board = CircleLayout.getInstance();

		setContentView(R.layout.activity_game);
		
		// initViews must follow setContentView, since findViewById returns null until the layout
		// is inflated.
		initViews();
		adView = attachAd();
	}

	private void initViews() {
		rootLayout = findViewById(R.id.frameLayoutRoot);
		watchView = findViewById(R.id.watch_view);
		watchViewBackground = findViewById(R.id.watch_view_background);
		adHolder = findViewById(R.id.linear_layout_ad_holder);

		achievementsButton = findViewById(R.id.imageViewAchievments);
		shareButton = findViewById(R.id.imageViewShare);
		leaderboardButton = findViewById(R.id.imageViewLeaderboard);
		likeButton = findViewById(R.id.imageViewLike);

		levelText = findViewById(R.id.text_view_level);
		remainingText = findViewById(R.id.text_view_remaining_points);
		styleTexts();
		updateLevelText();
		// On first display the remaining-count text shows the current level number.
		updateRemainingLevels(GameManager.getInstance().getLevel());
		
		adHolder.setBackgroundColor(GameManager.getInstance().getBackgroundColor());
		watchViewBackground.setBackgroundColor(GameManager.getInstance().getBackgroundColor());
		
		watchView.setVisibility(View.VISIBLE);
		watchViewBackground.setVisibility(View.VISIBLE);
		// The watch view handles touches and also reports back through setListener, so this
		// activity both drives it and listens to it.
		touchTarget = watchView;

		rootLayout.setOnTouchListener(this);
		watchView.setListener(this);

		
		ImageStateDrawables.applyStateImage(achievementsButton, "achievements_normal", "achievements_pressed");
		ImageStateDrawables.applyStateImage(shareButton, "share_normal", "share_pressed");
		ImageStateDrawables.applyStateImage(leaderboardButton, "leaderboard_normal", "leaderboard_pressed");
		ImageStateDrawables.applyStateImage(likeButton, "rate_normal", "rate_pressed");
		
		GameManager.getInstance().incrementRuns();
		GameManager.getInstance().storeVersionCode();
		GameManager.getInstance().showRatingPrompt(this);

		GamesClient.getInstance(this).setGameHelper(getGameHelper());
	}

	private void updateLevelText(){
		String labelText = "Level: " + GameManager.getInstance().getLevel();
		
		levelText.setText(labelText);
	}
	
	private void updateRemainingLevels(int levelsRemaining){
		String remainingLevels = "" + levelsRemaining;
		remainingText.setText(remainingLevels);
		
		// The count text is moved onto the rectangle that the background view reports, by editing
		// the text view's own FrameLayout params in place.
		RectF lowerLeft = watchViewBackground.getRemainingLevelsRect();
		
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) remainingText.getLayoutParams();

		params.leftMargin = (int)lowerLeft.left;
		params.topMargin = (int)lowerLeft.top;
		params.width = (int)lowerLeft.width();
		params.height= (int)lowerLeft.height();
	}
	
	private void styleTexts(){
		RectF rect = board.getBounds();
		
		// Both texts are sized in pixels from the board width: a board 420 px wide gives 100 px
		// text.
		float levelTextSize = rect.width() / 4.2f;
		
		levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, levelTextSize);
		levelText.setTypeface(GameManager.getInstance().getTitleTypeface());
		levelText.setGravity(Gravity.CENTER);
		levelText.setTextColor(this.getResources().getColor(R.color.circle_inner));
		
		float remainingTextSize = rect.width() / 4.2f;
		
		remainingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, remainingTextSize);
		remainingText.setTypeface(GameManager.getInstance().getTitleTypeface());
		remainingText.setGravity(Gravity.CENTER);
		remainingText.setTextColor(this.getResources().getColor(R.color.circle_inner));
	
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// Any press anywhere on the root layout counts as an action on the watch view.
			touchTarget.onComplete();
			Log.d("TouchTest", "Touch down");
		}else if(event.getAction() == MotionEvent.ACTION_UP){
		}
		// Returning false leaves the event unconsumed, so the root view's own handling still runs.
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(ConnectivityUtils.isOnline(this)){
			AdManager.getInstance(this).loadInterstitial(this, AdManager.interstitialAdUnitId);
		}
	}

	private AdView attachAd() {
		// Any exception, including running out of memory, leaves the result null, so callers treat
		// the banner as missing and may try again later.
		AdView adView = null;
		try {
			adView = AdManager.getInstance(this).getBannerAd(this);
			if (adView != null) {
				adHolder.setVisibility(View.VISIBLE);

				// addView throws if the child still has a parent, so the first AdView in a
				// previous parent is removed first.
				ViewGroup parent = (ViewGroup) adView.getParent();
				if (parent != null) {
					for (int i = 0; i < parent.getChildCount(); i++) {
						View v = parent.getChildAt(i);
						if (v instanceof AdView) {
							parent.removeViewAt(i);
							break;
						}
					}
				}

				// The holder keeps at most one banner: one AdView already in it is removed before
				// the new one is added.
				for (int i = 0; i < adHolder.getChildCount(); i++) {
					View v = adHolder.getChildAt(i);
					if (v instanceof AdView) {
						adHolder.removeViewAt(i);
						break;
					}
				}

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				adHolder.addView(adView, params);
			}
		} catch (Exception e) {
			adView = null;
		} catch (OutOfMemoryError e) {
			adView = null;
		}
		
		return adView;
	}
	
	@Override
	public void onLevelStarted() {
		GameManager.getInstance().resetBackgroundColor();
		adHolder.setBackgroundColor(GameManager.getInstance().getBackgroundColor());
		watchViewBackground.setBackgroundColor(GameManager.getInstance().getBackgroundColor());
		watchViewBackground.restoreLockColor();
		watchViewBackground.setOpenLock(false);
		remainingText.setVisibility(View.VISIBLE);
		

		updateLevelText();
		updateRemainingLevels(GameManager.getInstance().getLevel());
	}

	@Override
	public void onRoundFailed() {
		updateLevelText();
		// A failed round switches both backgrounds to the losing color; onLevelStarted restores
		// the normal one.
		adHolder.setBackgroundColor(GameManager.getInstance().getLooseBackgroundColor());
		watchViewBackground.setBackgroundColor(GameManager.getInstance().getLooseBackgroundColor());

		// Reattaches when there is no banner or it is not visible, that is, when it or an ancestor
		// is hidden.
		if(adView != null && !adView.isShown() || adView == null){
			adView = attachAd();
		}
	}

	private void unlockAchievements(int level) {
		try{
			// Thresholds must stay ascending and line up by index with achievementIds, because the
			// loop stops at the first one the level has not reached.
			int[] totals = { 5, 20, 50, 75, 125, 200 };
			int[] achievementIds = { R.string.achievement_beginner, R.string.achievement_amateur, R.string.achievement_professional, R.string.achievement_expert, R.string.achievement_genius, R.string.achievement_secret };
			
			boolean found = false;
			int topIndex = 0;
			for (int i = 0; i < totals.length; i++) {
				int totalAchievement = totals[i];
				
				if(level >= totalAchievement){
					found = true;
					topIndex = i;
				}else{
					break;
				}
			}
			
			// Every achievement up to the highest one reached is unlocked, not only the highest:
			// level 60 passes 5, 20 and 50 and stops at 75, so the first three unlock. Below 5,
			// nothing unlocks.
			if(found){
				for (int i = 0; i <= topIndex; i++) {
					GamesClient.getInstance(this).unlockAchievement(achievementIds[i]);
					Log.d("TEST", "Unlock " + totals[i]);
				}
			}
		}catch(Exception e){}
	}

	private void submitLeaderboard() {
		if (ConnectivityUtils.isOnline(this)) {
			GamesClient.getInstance(this).submitScore(GameManager.getInstance().getLevel(), R.string.leaderboard_top_level);
		}
	}

	private void submitAchievements() {
		if (ConnectivityUtils.isOnline(this)) {
			unlockAchievements(GameManager.getInstance().getLevel());
		}
	}
	
	@Override
	public void onLevelCompleted() {
		// Submitting needs both a connected games client and, inside each submit method, network
		// access.
		if (GamesClient.getInstance(this).isConnected()) {
			submitLeaderboard();
			submitAchievements();
		}

		if(adView != null && !adView.isShown() || adView == null){
			adView = attachAd();
		}
		
	    // An interstitial is loaded on every completion but shown only on bonus levels.
	    AdManager.getInstance(this).loadInterstitial(this, AdManager.interstitialAdUnitId);
		if(isBonusLevel()){
			NoOpCloseListener onCloseListener = new NoOpCloseListener(this);
			AdManager.getInstance(this).showInterstitial(onCloseListener);
		}
		
		// The lock is drawn open and the count hidden until onLevelStarted closes and shows them
		// again.
		watchViewBackground.setOpenLock(true);
		watchViewBackground.invalidate();
		remainingText.setVisibility(View.GONE);

	}

	@Override
	public void onRoundEnded(int levelsRemaining) {
		// Unlike the other calls, this one passes the count the watch view reports rather than the
		// level.
		updateRemainingLevels(levelsRemaining);
	}

	@Override
	public void onBackPressed() {
	    // super.onBackPressed is not called, so this method does not finish the activity by
	    // itself; the interstitial is loaded and shown with a FinishOnCloseListener.
	    AdManager.getInstance(this).loadInterstitial(this, AdManager.interstitialAdUnitId);
		FinishOnCloseListener onCloseListener = new FinishOnCloseListener(this);
		AdManager.getInstance(this).showInterstitial(onCloseListener);
	}

	private void rateApp() {
		SoundPlayer player = new SoundPlayer(this, false, SoundPlayer.DEFAULT_STREAM, R.raw.win);
		player.play();
		RatingManager.getInstance().openRatingPage(GameActivity.this, GameManager.getInstance().getPackageName());
	}

	private void shareApp() {
		SoundPlayer player = new SoundPlayer(this, false, SoundPlayer.DEFAULT_STREAM, R.raw.win);
		player.play();
		ShareManager.getInstance().share(GameActivity.this, this.getPackageName());
	}

	private void showLeaderboard() {
		// The current level and achievements are pushed before the board is opened; each push is
		// skipped when offline.
		submitLeaderboard();
		submitAchievements();

		GamesClient.getInstance(GameActivity.this).showLeaderboard(GameActivity.this, R.string.leaderboard_top_level);
	}

	private void showAchievements() {
		submitLeaderboard();
		submitAchievements();

		GamesClient.getInstance(GameActivity.this).showAchievements(this);
	}
	
	
	/**
	 * Dispatches by view id to the four header buttons; any other id does nothing.
	 */
	public void onClickButton(View view){
		if(view.getId() == R.id.imageViewAchievments){
			showAchievements();
		}else if(view.getId() == R.id.imageViewShare){
			shareApp();
		}else if(view.getId() == R.id.imageViewLeaderboard){
			showLeaderboard();
		}else if(view.getId() == R.id.imageViewLike){
			rateApp();
		}
	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
		// Hands the game helper to GamesClient again once sign-in succeeds.
		GamesClient.getInstance(this).setGameHelper(getGameHelper());
	}
	

	private boolean isBonusLevel(){
		// Levels divisible by 10 are bonus levels: 30 is one, 35 is not.
		return GameManager.getInstance().getLevel() % 10 == 0;
	}
}
