/*
 * Builds the game's main menu and runs its interstitial ad rotation. onCreate loads the levels,
 * then sets up Chartboost, AdMob and StartApp. It then adds one ButtonLevelPack per pack to
 * mMenuButtonsLayout and scales the UI to the screen. Tapping a pack opens SelectLevelActivity, or
 * shows a dialog if the pack is locked; the games button opens Chartboost's more-apps view. The
 * flags wasPaused, bHasJustStartedActivity and ignoreResume decide in onResume whether displayAd
 * runs, and the ad callbacks set them. displayAd and didFailToLoadInterstitial fall back from one
 * network to the next.
 */
package com.zalritor.iconica;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.zalritor.core.CrossAdManager;
import com.zalritor.core.NewAdManager;
import com.zalritor.core.SoundPlayer;
import com.zalritor.core.Utils;
import com.zalritor.core.util.IabHelper;
import com.zalritor.iconica.ui.ButtonLevelPack;

import java.io.IOException;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class MainActivity extends Activity {
	
	public static final int SELECT_LEVEL_ACTIVITY = 1;
	public static final int GAME_ACTIVITY = 2;
	
	Button mButtonGames;
	Button mButtonSound;
	
	LinearLayout mMenuButtonsLayout;	
	int mNPack;
	IabHelper mInAppPurchaseHelper;

	/**
	 * True only between a tap on the games button and the next more-apps show or load failure, so
	 * the error dialog appears only for a request the user made.
	 */
	private boolean bUserClickedMoreApps;
	
	//::::::::::::::::::::::::::::::::::::::::::::::::::
	// Interstitial Ads
	//::::::::::::::::::::::::::::::::::::::::::::::::::
	private StartAppAd				startAppAd = new StartAppAd(this);					
	private Chartboost				cb;
	private InterstitialAd			interstitialAdMob;
	/**
	 * Set when Chartboost and StartApp both have nothing ready; onAdLoaded then shows the AdMob
	 * interstitial as soon as it arrives.
	 */
	private boolean					bShowAdMobWhenLoaded;
	/**
	 * Set just before an interstitial is shown, so the resume that follows its closing skips the
	 * ad logic instead of chaining a second ad.
	 */
	private boolean					ignoreResume;
	/**
	 * True when the last pause was not caused by opening a level pack, which makes the next
	 * onResume treat the screen as freshly shown.
	 */
	private boolean wasPaused;
	/**
	 * Lets onPause tell the pause caused by opening a pack apart from other pauses; onPause clears
	 * it.
	 */
	private boolean bHasJustStartedActivity;
	/**
	 * Blocks the back-navigation ad for one resume while true; every non-ignored resume that is
	 * not a fresh showing clears it.
	 */
	private boolean bNotReallyShowing;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		bShowAdMobWhenLoaded = false;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
				
		// Levels must load before getPacksNumber and the per-pack queries below; on IOException
		// the error is only printed and setup goes on.
		try {
			AppController.getInstance().getGameManager().LoadLevels();					// On first create
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Load Levels failed");
		}
		
		// cb must be created here before cacheMoreApps below and before onStart, which also uses
		// it.
		initChartBoost();
		initAdMob();
		initInApp();
		
		bUserClickedMoreApps = false;
		
		// Preloads the more-apps view while bUserClickedMoreApps is false, so a background load
		// failure shows no dialog.
		cb.cacheMoreApps();
		
		AppController.getInstance().getSoundPlayer(this);
	
		setContentView(R.layout.activity_main);
		
		TextView t = (TextView) findViewById(R.id.textViewTitle);

		t.setTypeface(AppController.getFont());
		
		mMenuButtonsLayout	= (LinearLayout) 	findViewById(R.id.layoutMainMenu);
		mButtonGames		= (Button)			findViewById(R.id.buttonGames);
		mButtonGames.setSoundEffectsEnabled(false);
		mButtonSound		= (Button)			findViewById(R.id.buttonSound);
		mButtonSound.setSoundEffectsEnabled(false);
		
		// Needs mButtonSound, which was looked up just above.
		updateSound();
		
		mButtonSound.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SoundPlayer.playSound(MainActivity.this, SoundPlayer.sTap);
				
				AppController.getInstance().toggleSound();
				updateSound();				
			}
		});		
		
		mButtonGames.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SoundPlayer.playSound(MainActivity.this, SoundPlayer.sTap);
				
				bUserClickedMoreApps = true;
				
				cb.showMoreApps();				
			}
		});
		int nPacks;
		nPacks = AppController.getInstance().getGameManager().getPacksNumber();			// Requires game files to be loaded
		
		DisplayMetrics metrics	= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int padding;		// in px
		// For example, a screen 1920 px high gives 1920 / 50 = 38 px as the top margin of each
		// pack button.
		padding = metrics.heightPixels / 50;
						
		// i is both the zero-based pack index and, plus one, the number in the button label, so
		// child i of the layout always matches pack i.
		for(int i = 0; i < nPacks; i ++){			
			String strPackName;
			strPackName = String.format(getString(R.string.level_pack),  i + 1);
			
			int nCompletionRate;
			nCompletionRate = AppController.getInstance().getGameManager().getCompletionRateForPack(i);
			
			//{ 0 = 0%; 50 = 50%; 100 = 100%; }
			
			boolean bLocked;
			bLocked = AppController.getInstance().getGameManager().isPackLocked(i);
			
			addMenuButton(strPackName, nCompletionRate, bLocked, i, padding);
		}
		// Starting as true makes the first onResume after creation take the fresh-showing path: it
		// shows an ad and refreshes the settings and cross-ad data.
		wasPaused = true;
		bHasJustStartedActivity = false;
		bNotReallyShowing = false;
		ignoreResume = false;
		
		// Runs after the loop because it sizes the pack buttons that are already in the layout.
		resizeUIElements();
		
	}
		
	//:::::::::::::::::::::::::::::::::::::::::::::::::::	
	// Events
	//:::::::::::::::::::::::::::::::::::::::::::::::::::	

	@Override
	public void onResume(){
		// Runs before the ignoreResume check so progress made in SelectLevelActivity shows even on
		// a skipped resume.
		updateCompletionRates();
		// Resume after one of our own interstitials: only the flag is cleared and wasPaused is
		// left as it was.
		if(ignoreResume){
			super.onResume();
			startAppAd.onResume();			
			ignoreResume = false;			
			return;
		}
		if(wasPaused){
			displayAd();
			AppController.getInstance().newSettingsLoader().updateIfNecessary();
			AppController.getInstance().crossAdLoader().updateIfNecessary();
		} else {
			// Returning from a pack this activity opened: an ad appears only if the ad manager
			// allows one on back.
			if(! bNotReallyShowing && AppController.getInstance().newAdManager().shouldDisplayAdOnBack()){
				displayAd();
			}
			bNotReallyShowing = false;
		}
		wasPaused = false;
		
		super.onResume();
		startAppAd.onResume();
	}
	
	@Override
	public void onPause(){		
		// The first pause after a pack is opened only consumes the flag, so onResume takes the
		// back-navigation branch.
		if(bHasJustStartedActivity){
			bHasJustStartedActivity = false;
		} else {
			wasPaused = true;
		}
		
		super.onPause();
	}
	
	private void updateSound(){
		if(AppController.getInstance().isSoundEnbled()){
			mButtonSound.setBackgroundResource(R.drawable.sound_on);
		} else {
			mButtonSound.setBackgroundResource(R.drawable.sound_off);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	private void addMenuButton(String strText, int nCompleted, boolean bLocked, int nPackIndex, int padding){
		// Inflating with the parent but without attaching gives LinearLayout.LayoutParams, which
		// the cast below relies on.
		ButtonLevelPack but = (ButtonLevelPack) getLayoutInflater().inflate(R.layout.custom_progress_button, mMenuButtonsLayout, false);				
			
		but.setOnClickListener(mPackButtonListener);

		but.setProperties(strText, nCompleted, bLocked, nPackIndex);
		
		but.updateDisplay();
		
		LinearLayout.LayoutParams params;		
		params = (LinearLayout.LayoutParams)but.getLayoutParams();
		
		params.topMargin = padding;
		
		
		if(mMenuButtonsLayout != null){
			mMenuButtonsLayout.addView(but);
		}
	}
	
	private View.OnClickListener mPackButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SoundPlayer.playSound(MainActivity.this, SoundPlayer.sTap);
			
			int nPackIndex;
			// The tag must hold the pack index as an Integer, or the cast throws.
			nPackIndex = (Integer) v.getTag();
			
			GameManager gm;
			gm = AppController.getInstance().getGameManager();
			
			boolean bPackLocked;
			bPackLocked = gm.isPackLocked(nPackIndex);
			
			if(! bPackLocked){ 		// Locked packs show a dialog instead			
			
				Intent i;
				i = new Intent(MainActivity.this, SelectLevelActivity.class);
				i.putExtra("packNumber", nPackIndex);
				
				startActivity(i);
				// Set after startActivity so the pause that this launch causes finds it in
				// onPause.
				bHasJustStartedActivity = true;
			} else {
				AlertDialog.Builder ad;
				ad = new AlertDialog.Builder(MainActivity.this);
				ad.setTitle( getString(R.string.level_pack_locked)  );
				
				String strText = String.format( getString(R.string.pack_locked_description),
												80);
				
				ad.setMessage(strText);
				
				ad.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				ad.create().show();			
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	//:::::::::::::::::::::::::::::::::::::::::::::::::::	
	// Interstitial Ads
	//:::::::::::::::::::::::::::::::::::::::::::::::::::	
	
	private void initChartBoost(){
		cb = Chartboost.sharedChartboost();
		cb.onCreate(	this, 
						GlobalDefines.getChartboostAppID(this), 
						GlobalDefines.getChartboostAppSignature(this), 
						mChartboostDelegate);
	}
	
	/**
	 * The request is sent at once, so an ad may already be loaded when the Chartboost fallback
	 * checks isLoaded.
	 */
	private void initAdMob() {
		// Create the interstitial.
		interstitialAdMob = new InterstitialAd(this);
		interstitialAdMob.setAdUnitId(GlobalDefines.getAdMobId(this));
		
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAdMob.loadAd(adRequest);
						 
		interstitialAdMob.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The flag is cleared before showing, so one failed Chartboost request leads to at
				// most one delayed AdMob show.
				if (bShowAdMobWhenLoaded) {
					bShowAdMobWhenLoaded = false;
					ignoreResume = true;
					AdHelper.displayAdMobInterstitial(interstitialAdMob);
				}
			}
		});
	}
	
	
	/**
	 * Allows every request and display Chartboost asks about, never pauses a click for
	 * confirmation, and keeps the ad flags in step with its events.
	 */
	ChartboostDelegate mChartboostDelegate = new ChartboostDelegate() {
		
		@Override
		public boolean shouldRequestMoreApps() {
			return true;
		}
		
		@Override
		public void didFailToRecordClick(String arg0, CBError.CBClickError arg1) {
			
		}
		
		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}
		
		@Override
		public boolean shouldPauseClickForConfirmation(
				Chartboost.CBAgeGateConfirmation arg0) {
			return false;
		}
		
		@Override
		public boolean shouldRequestInterstitial(String arg0) {
			return true;
		}
		
		@Override
		public boolean shouldDisplayMoreApps() {
			return true;
		}
		
		@Override
		public void didFailToLoadMoreApps(CBError.CBImpressionError arg0) {
			// Only a user-started request shows the error; the flag is cleared either way.
			if(bUserClickedMoreApps == true){
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MainActivity.this);
				
				alertBuilder.setTitle(getString(R.string.app_name));
				alertBuilder.setMessage(getString(R.string.err_more_games));
				alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
				alertBuilder.create().show();
				
			}
			bUserClickedMoreApps = false;
		}
		
		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {
			return true;
		}
		
		@Override
		public boolean shouldDisplayInterstitial(String arg0) {
			return true;
		}
		
		@Override
		public void didShowMoreApps() {
			bUserClickedMoreApps = false;
		}
		
		@Override
		public void didShowInterstitial(String arg0) {
			// Covers interstitials started outside displayAd, so closing them does not trigger
			// another ad on resume.
			ignoreResume = true;
		}
		
		@Override
		public void didDismissMoreApps() {
			
		}
		
		@Override
		public void didDismissInterstitial(String arg0) {
			
		}
		
		@Override
		public void didCloseMoreApps() {
			
		}
		
		@Override
		public void didCloseInterstitial(String arg0) {
			
		}
		
		@Override
		public void didClickMoreApps() {
			
			
		}
		
		@Override
		public void didClickInterstitial(String arg0) {
			
		}
		
		@Override
		public void didCacheMoreApps() {
		
		}
		
		@Override
		public void didCacheInterstitial(String arg0) {
			
		}
		
		@Override
		public void didFailToLoadInterstitial(String arg0, CBError.CBImpressionError arg1) {
			
			// Fallback order: StartApp if ready, then an AdMob ad that has loaded, else AdMob is
			// shown when it finishes loading.
			if (startAppAd.isReady()) {
				AdHelper.displayInAppInterstitial(startAppAd);
				ignoreResume = true;
			} else if (interstitialAdMob.isLoaded()) {
				ignoreResume = true;
				AdHelper.displayAdMobInterstitial(interstitialAdMob);
			} else {
				bShowAdMobWhenLoaded = true;
			}
		}
	};
	
	private void initInApp(){
		// Initialize with your StartApp developer id and app id
		StartAppAd.init(this, GlobalDefines.getInAppDeveloperID(this), GlobalDefines.getInAppApplicationID(this));
	}
	
	//:::::::::::::::::::::::::::::::::::::::::::::::::::	
	// Events
	//:::::::::::::::::::::::::::::::::::::::::::::::::::	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Chartboost gets the same start and stop calls as the activity.
		cb.onStart(this);
	}

	@Override
	protected void onStop() {
	  super.onStop();
	  cb.onStop(this);
	}
	
	@Override
	protected void onDestroy() {
	  super.onDestroy();
	  
	  // Dispose of IAB helper
	  if (mInAppPurchaseHelper != null){
		  mInAppPurchaseHelper.dispose();
	  }
	  // Cleared after disposal so a later onDestroy does not dispose it twice.
	  mInAppPurchaseHelper = null;
	  
	  //Dispose of Chartboost
	  cb.onDestroy(this);
	}
	
	@Override
	public void onBackPressed() {  
		cleanupAndQuit();	  
	}
	
	public void cleanupAndQuit(){
		 // Chartboost first gets a chance to handle back, for example closing its open view; the
		 // activity finishes only if it does not.
		 if(! cb.onBackPressed()){
			  super.onBackPressed();
			  
			  if(GlobalDefines.isHacked()){
				  System.exit(0);
			  }
		  }
		   
	  } 
	
	private void resizeUIElements(){
		//Resize title, level pack buttons and bottom Games and Sound buttons
		
		DisplayMetrics metrics	= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		//Bound title layout to dimensions of background top
		
		int oldH;
		oldH = getResources().getDrawable(R.drawable.background_top).getIntrinsicHeight();
		// For example, at 1920 px height the title area is raised to 192 px if the drawable is
		// shorter than that; a taller drawable keeps its own size.
		if(oldH < metrics.heightPixels / 10){
			//Bound to ratio 1 / 10. New Height = metrics.heightPixels / 10.
			
			RelativeLayout layoutTitle;
			layoutTitle = (RelativeLayout)findViewById(R.id.linearLayoutSelectLevelTop);
			layoutTitle.getLayoutParams().height = metrics.heightPixels / 10;
		}
		
		//Resize texts:
		float fontSize;
		fontSize = Utils.getTitleTextSize(this);
		
		Locale loc;
		loc = Locale.getDefault();
		
		// Russian locales get a title font 2 units smaller for the pack buttons.
		if(loc.getLanguage().compareToIgnoreCase("ru") == 0){
			fontSize -= 2;
		}
		
		TextView textViewTitle;
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setTextSize(Utils.getTitleTextSize(this));
		
		//Resize level pack buttons:
		
		int width = (int) (metrics.widthPixels * 0.9);
		
		// Each pack button is 90% of the screen width, with height at the ratio 164:592: a 1080 px
		// wide screen gives 972 px wide and 972 * 164 / 592 = 269 px high.
		int nButs = mMenuButtonsLayout.getChildCount();
		
		for(int i=0; i< nButs; i++){
			mMenuButtonsLayout.getChildAt(i).getLayoutParams().width = width;
			mMenuButtonsLayout.getChildAt(i).getLayoutParams().height = width * 164 / 592;
			
			((ButtonLevelPack) mMenuButtonsLayout.getChildAt(i)).adjustToHeight(width * 164 / 592);
			((ButtonLevelPack) mMenuButtonsLayout.getChildAt(i)).setTitleFontSize(fontSize);
		}
		
		int size;
		// Square bottom buttons: at 1920 px height, 76 px on tablets (/25) and 128 px on phones
		// (/15).
		if(Utils.isTablet(this)){
			size = metrics.heightPixels / 25;
		} else { 
			size = metrics.heightPixels / 15;
		}
		
		mButtonGames.getLayoutParams().height = size;
		mButtonGames.getLayoutParams().width = size;
		
		mButtonSound.getLayoutParams().height = size;
		mButtonSound.getLayoutParams().width = size;
	}
	
	public void updateCompletionRates(){
		// Uses the child index as the pack index, which holds because onCreate adds one button per
		// pack in order.
		for(int i=0;i< mMenuButtonsLayout.getChildCount(); i++ ){
			int nCompletionRate = AppController.getInstance().getGameManager().getCompletionRateForPack(i);
			boolean bLocked = AppController.getInstance().getGameManager().isPackLocked(i);
			
			((ButtonLevelPack)mMenuButtonsLayout.getChildAt(i)).setPercentCompleted(nCompletionRate);
			((ButtonLevelPack)mMenuButtonsLayout.getChildAt(i)).setLocked(bLocked);
			((ButtonLevelPack)mMenuButtonsLayout.getChildAt(i)).updateDisplay();
		}
	}
	
	
	//:::::::::::::::::::::::::::::::::::::::::::::::::::
	// Display next ad
	//:::::::::::::::::::::::::::::::::::::::::::::::::::
	
	private boolean displayAd(){
		// Returns true once an ad path has been taken, even if that network then has nothing to
		// show. It returns false if ads are off globally or the type is none of the three handled
		// here.
		boolean shown = true;
		
		NewAdManager adManager;
					 adManager 		= AppController.getInstance().newAdManager();
		CrossAdManager crossManager;
					   crossManager 	= 	AppController.getInstance().crossAdManager();
		String strCrossURL;
		
		if(adManager.shouldDisplayAdsGlobal()){				// Check global on/off
			
			NewAdManager.AD_TYPE adType;
			adType = adManager.getNextAdType();
			
			// A cross ad with an empty URL becomes a StartApp ad, and then the StartApp checks
			// below apply.
			if(adType == NewAdManager.AD_TYPE.AD_CROSS){
				strCrossURL = crossManager.getCrossURL();
				if(! StringUtils.isEmpty(strCrossURL)){
					AdHelper.displayCrossAd(strCrossURL, this);
					return shown;			// Don't continue
				} else {
					adType = NewAdManager.AD_TYPE.AD_START_APP;
				}
			}
			
			if(adType == NewAdManager.AD_TYPE.AD_CHARTBOOST){
				ignoreResume = true;
				cb.showInterstitial();
				return shown;
			}
			
			if(adType == NewAdManager.AD_TYPE.AD_START_APP){
				// If StartApp has nothing ready, Chartboost is shown instead; ignoreResume is set
				// on both paths.
				if(startAppAd.isReady()){
					ignoreResume = true;
					AdHelper.displayInAppInterstitial(startAppAd);
					return shown;
				} else {
					ignoreResume = true;
					cb.showInterstitial();
					return shown;
				}
			}
		} 
		return false;
	}
}
