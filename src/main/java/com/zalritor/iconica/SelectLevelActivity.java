package com.zalritor.iconica;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows the levels of one pack as swipeable pages of up to 25 buttons. It also shows an
 * interstitial ad when the user comes back to this screen from anywhere other than a game.
 */
public class SelectLevelActivity extends FragmentActivity
{
	int mNPackNumber;
	private StartAppAd startAppAd = new StartAppAd(this);
	List<Fragment> fragments;

	//Keeps the pages
	private PageAdapterCustom mPagerAdapter;

	private Chartboost cb;
	private InterstitialAd interstitialAdMob;
	/**
	 * Set by startGame so that the pause caused by launching the game is not counted. Without it,
	 * returning from every level would trigger an ad.
	 */
	private boolean bHasJustStartedGame;
	/**
	 * True after a pause that did not come from startGame. The next onResume then shows an ad and
	 * refreshes the remote settings.
	 */
	private boolean wasPaused;
	/**
	 * Set just before an interstitial is shown. The resume that follows when the ad closes then
	 * skips ad display and the level refresh, so ads do not chain.
	 */
	private boolean ignoreResume;
	/**
	 * Set when every ad network failed. The AdMob listener then shows the interstitial as soon as
	 * it finishes loading.
	 */
	private boolean bShowAdMobWhenLoaded;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Cleared before initAdMob, because the AdMob listener reads this flag.
		bShowAdMobWhenLoaded = false;
		// Android requires requestWindowFeature to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initInApp();
		setContentView(R.layout.activity_select_level);
		
		((TextView)findViewById(R.id.textViewTitle2)).setTypeface(AppController.getFont());
		
		((TextView)findViewById(R.id.textViewTitle2)).setTextSize(Utils.getTitleTextSize(this));

		
		// Both ad networks must be set up in onCreate. onStart calls cb.onStart and would fail on
		// a null cb.
		initChartBoost();
		initAdMob();

		Button butBack = ((Button)findViewById(R.id.buttonBack));
		butBack.setSoundEffectsEnabled(false);
		butBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPlayer.playSound(SelectLevelActivity.this, SoundPlayer.sTap);
				SelectLevelActivity.this.finish();
			} 
		});
		
		
		// Must be read before initialisePaging, which builds its pages for this pack. A missing
		// extra falls back to pack 0.
		mNPackNumber = getIntent().getIntExtra("packNumber", 0);
		
	    // Initialise the fragments ArrayList
	    this.initialisePaging();
	    wasPaused =  false;
	    bHasJustStartedGame = false;
	    
		//Sizing things properly in order to be easily used
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Grows the title bar to a tenth of the screen height when the drawable is shorter. For
		// example, a 1920 px screen gives 192 px. The bar is never shrunk.
		int oldH = this.getResources().getDrawable(R.drawable.background_top).getIntrinsicHeight();
		//Scale up - up to 1/10 of the screen - only if necessary 
		if (oldH < metrics.heightPixels/10)
		{
			RelativeLayout layoutTitle = (RelativeLayout)findViewById(R.id.linearLayoutSelectLevelTop);
			layoutTitle.getLayoutParams().height = metrics.heightPixels/10;	
		}
		int size;
		// The back button is square. On a 1920 px screen it is 76 px on a tablet (1/25) and 128 px
		// on a phone (1/15).
		if (Utils.isTablet(this))
			size = metrics.heightPixels/25;
		else
			size = metrics.heightPixels/15;
		butBack.getLayoutParams().height  = size;
		butBack.getLayoutParams().width  = size;
		
		ignoreResume = false;
	}
	
	
	
	
	/**
	 * Rounds the page count up to whole pages of 25 levels. For example, 60 levels give 3 pages
	 * (25, 25, 10), and 0 levels give no pages.
	 */
	private void initialisePaging() 
	{
		fragments = new Vector<Fragment>();

	    GameManager gm = AppController.getInstance().getGameManager();
	    int count = gm.getPackLevelsNumber(mNPackNumber);
	    int numFragments = count/25;
	    if (count%25!=0)
	    	numFragments++;
	    
	    // We create the fragments and add them to our fragments ArrayList
	    // Each one has the ID of the pack to determine the levels to display
	    // and each has an index to streamline the display
	    for(int i =0; i < numFragments; ++i)
	    {
	    	// Each page gets the pack number and its own index. Page i then shows levels i*25 to
	    	// i*25+24.
	    	LevelSelectionFragment frag = (LevelSelectionFragment) Fragment.instantiate(this, LevelSelectionFragment.class.getName());
	    	frag.setPackNumber(mNPackNumber);
	    	frag.setFragmentIndex(i);
	    	fragments.add(frag);
	    }

	    // We obtain a references to the layout components 
		mPagerAdapter = new PageAdapterCustom(super.getSupportFragmentManager(), fragments); //This adapter will create and display the pages
		ViewPager pager = (ViewPager)super.findViewById(R.id.viewpager); //This is within the above layout
		pager.setAdapter(mPagerAdapter); //Updates the pager adapter

	    //This is our viewpager indicator and is set up to work with the above pager
		CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.titles);
   		pageIndicator.setViewPager(pager);
   		// A lone page needs no dots. INVISIBLE keeps the indicator's space, so the layout does not
   		// shift.
   		if (numFragments==1)
   		{
   			pageIndicator.setVisibility(View.INVISIBLE);
   		}
   		else
   			pageIndicator.setVisibility(View.VISIBLE);
	}

	/**
	 * Has three cases. A resume after our own ad only clears the flag. A resume after a real pause
	 * shows an ad and refreshes settings. Every other resume just refreshes the level buttons.
	 */
	@Override
	public void onResume() {
		if (ignoreResume)
		{
			super.onResume();
			startAppAd.onResume();
			ignoreResume = false;
			// The pause was the ad's own, so it asks for no ad on a later resume.
			wasPaused = false;
		}
		else
		{
			if (wasPaused)
			{
				displayAd();
				AppController.getInstance().newSettingsLoader().updateIfNecessary();
				AppController.getInstance().crossAdLoader().updateIfNecessary();
			}
			wasPaused= false;
			super.onResume();
			
			startAppAd.onResume();
			// Redraws the level buttons so that levels completed or unlocked in the game show up
			// at once.
			for (int i=0;i<fragments.size();i++)
			{
				LevelSelectionFragment f = (LevelSelectionFragment) fragments.get(i);
				f.updateLevelButtons();
			}
		}
	}
	
    @Override
	public void onPause()
	{
    	if (bHasJustStartedGame)
    		bHasJustStartedGame = false;
    	else
    		wasPaused = true;
    	super.onPause();
	}
    
    /**
     * The extra keys "packIndex" and "levelIndex" are the ones GameActivity reads. The flag is set
     * here so that the onPause this launch causes is not counted as a real pause.
     */
    void startGame(int nPack,int nLevel)
    {
		//Creates a new activity to run the game - Level is part of intent
		Intent i = new Intent(SelectLevelActivity.this, GameActivity.class);
		i.putExtra("packIndex", nPack);
		i.putExtra("levelIndex", nLevel);
		startActivity(i);
		bHasJustStartedGame= true;
    }
	      
	private void initChartBoost()
	{
        // Configure Chartboost
		cb = Chartboost.sharedChartboost();
		// chartboostDelegate is a field initializer, so it is already set when onCreate reaches
		// this call.
		cb.onCreate(this,
		    GlobalDefines.getChartboostAppID(this),
		    GlobalDefines.getChartboostAppSignature(this),
		    chartboostDelegate);
	}
	private void initAdMob()
	{
		interstitialAdMob = new InterstitialAd(this);
		interstitialAdMob.setAdUnitId(GlobalDefines.getAdMobId(this));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAdMob.loadAd(adRequest);
		// Requests the next interstitial right away, ready for the next resume.
		interstitialAdMob.setAdListener(new AdListener()
		{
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
		    	// Show the interstitial if one was requested while it was still loading
		    	super.onAdLoaded();
		    	// A request left pending by didFailToLoadInterstitial. It is cleared first so that
		    	// a later load does not show a second ad.
		    	if ( bShowAdMobWhenLoaded)
		    	{
		    		bShowAdMobWhenLoaded = false;
					// Keeps the resume after this ad from starting another ad.
					ignoreResume = true;
		    		AdHelper.displayAdMobInterstitial( interstitialAdMob);
		    	}
		    }
		});
	}
	
	private void initInApp() {
		// Initialise StartApp with the developer and application IDs
		StartAppAd.init(this, GlobalDefines.getInAppDeveloperID(this), GlobalDefines.getInAppApplicationID(this));

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Notify the beginning of a user session to Chartboost
		cb.onStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		
		// Notify the end of a user session to Chartboost
		cb.onStop(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Destroy the Chartboost session to Chartboost
		cb.onDestroy(this);
	}
	
    @Override
    public void onBackPressed() 
    {
        super.onBackPressed();
    }

    ChartboostDelegate chartboostDelegate = new ChartboostDelegate()
	{
		/*
		 * Chartboost delegate methods
		 */
    	
		@Override
		public boolean shouldRequestInterstitialsInFirstSession()
		{
			// Allow Chartboost to request interstitials in the first session of a user.
			return true;
		}
		   

		@Override
		public boolean shouldRequestInterstitial(String location)
		{
			// Allow the interstitial to be requested from the Chartboost servers.
			return true;
		}

		@Override
		public boolean shouldDisplayInterstitial(String location)
		{
			// Allow the currently loaded interstitial to be displayed immediately.
			return true;
		}
		
		@Override
		public void didShowInterstitial(String location)
		{
			// Called after a Chartboost interstitial has been displayed on the screen.
			ignoreResume = true;
			
		}

		@Override
		public void didDismissInterstitial(String location)
		{
			// Called after an interstitial has been dismissed.
		}	

		@Override
		public void didCacheInterstitial(String location)
		{
			// Called after an interstitial has been loaded from the Chartboost API servers and cached locally.
		}

		// Tries StartApp first, then an AdMob ad that is already loaded. If neither is ready, it
		// defers to the AdMob listener.
		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
		{
			// Fall back to StartApp, then AdMob, or show AdMob as soon as it has loaded
			if (startAppAd.isReady())
			{
				// Set before showing so the resume after this ad is ignored.
				ignoreResume = true;
				AdHelper.displayInAppInterstitial(startAppAd);
			}
			else  if (interstitialAdMob.isLoaded())
			{
				ignoreResume = true;
				displayAdMobInterstitial();
			}
			else
			{
				// No ad shows now, so the next resume is not an ad's. The AdMob listener sets the
				// flag again if it shows one.
				ignoreResume = false;
				bShowAdMobWhenLoaded = true;
			}
		}
		
		@Override
		public void didClickInterstitial(String location)
		{
			// Called after a user clicks on an interstitial.
		}
		   


		@Override
		public boolean shouldDisplayLoadingViewForMoreApps()
		{
			// Show a loading view to the user before the more apps page is displayed.
			return true;
		}

		@Override
		public boolean shouldRequestMoreApps()
		{
			// Allow the more apps page to be requested from the Chartboost servers.
			return true;
		}

		@Override
		public boolean shouldDisplayMoreApps()
		{
			// Return 'true' for Chartboost to present the more apps page to the user as soon as it is received from the server
			return true;
		}
	
		@Override
		public boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation howToProceed)
		{
			// Clicks are not paused for confirmation.
			return false;
		}

		@Override
		public void didShowMoreApps()
		{
			// Called after the more apps page has been displayed.
		}

		@Override
		public void didCacheMoreApps()
		{
			// This method is called after we have loaded the more apps page from the Chartboost API servers
			// and cached it locally
		}

		@Override
		public void didDismissMoreApps()
		{
			// This method is called after a user has ceased viewing the more apps interface.
		}

		@Override
		public void didCloseMoreApps()
		{
			// This method is called after a user clicks the close button in the more apps interface.
		}

		@Override
		public void didClickMoreApps()
		{
			// This method is called after a user clicks on one of the icons in the more apps interface.
		}

		@Override
		public void didFailToLoadMoreApps(CBError.CBImpressionError error)
		{
			// This method is called when we are unsuccessful at loading the more apps page
		}

		@Override
		public void didCloseInterstitial(String location) {
			// Called after an interstitial has been closed.
		}

		@Override
		public void didFailToRecordClick(String location, CBError.CBClickError error) {
		}
	};
	/**
	 * The type checks below run one after another, not as else-if. A cross ad with an empty URL
	 * therefore becomes a StartApp ad, and an unready StartApp ad becomes a Chartboost ad. If
	 * Chartboost then fails, the delegate falls back to StartApp or AdMob.
	 */
	private void displayAd() //Needed when resuming activity
	{
		NewAdManager adManager = AppController.getInstance().newAdManager();
		CrossAdManager crossManager = AppController.getInstance().crossAdManager();

		
		if (adManager.shouldDisplayAdsGlobal())
		{
			//We shouldn't necessarily have all types of ads so a fallback is necessary
			NewAdManager.AD_TYPE adType = adManager.getNextAdType();

            if (adType == NewAdManager.AD_TYPE.AD_CROSS)
            {
                String crossURL = crossManager.getCrossURL();
                if ( StringUtils.isEmpty(crossURL))
                    adType = NewAdManager.AD_TYPE.AD_START_APP;
                else
                    AdHelper.displayCrossAd(crossURL, this);
            }

			if (adType == NewAdManager.AD_TYPE.AD_CHARTBOOST )
			{
            	// Set before showing, because the ad pauses and then resumes this activity.
            	ignoreResume = true;
				cb.showInterstitial();
			}

			if (adType == NewAdManager.AD_TYPE.AD_START_APP )
			{
				if (startAppAd.isReady())
				{
					ignoreResume = true;
					AdHelper.displayInAppInterstitial(startAppAd);
				}
				else
				{
					// StartApp not ready - fall back to Chartboost
					ignoreResume = true;
					cb.showInterstitial();
				}
            }
		}
	}
	
	/**
	 * Show must come before loadAd. The new request replaces the ad that was just shown, ready for
	 * next time.
	 */
	public void displayAdMobInterstitial() {
	    interstitialAdMob.show();
	    // Load the next interstitial right away
	    AdRequest adRequest = new AdRequest.Builder().build();
	    interstitialAdMob.loadAd(adRequest);
	}
}
