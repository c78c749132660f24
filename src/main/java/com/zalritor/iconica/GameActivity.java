package com.zalritor.iconica;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.startapp.android.publish.StartAppAd;
import com.zalritor.core.CrossAdManager;
import com.zalritor.core.CrossReward;
import com.zalritor.core.CustomAnimationListener;
import com.zalritor.core.GameData;
import com.zalritor.core.NewAdManager;
import com.zalritor.core.SoundPlayer;
import com.zalritor.core.Utils;
import com.zalritor.iconica.ui.BackgroundSolution;
import com.zalritor.iconica.ui.ButtonClose;
import com.zalritor.iconica.ui.ButtonHelpers;
import com.zalritor.iconica.ui.ButtonLetter;
import com.zalritor.iconica.ui.ButtonSolution;
import com.zalritor.iconica.ui.ButtonYellowBuy;
import com.zalritor.iconica.ui.VungleButton;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all per-level view state in fields so that the listeners, timers and billing callbacks
 * created once in onCreate still reach the current level after loadNextLevel swaps it in place.
 */
public class GameActivity extends Activity{


	/**
	 * The three dialogs are built once in onCreate and reused; showSuccessScreen refills the
	 * congrats dialog each time a level is solved.
	 */
	Dialog mCongratsDialog;
	Dialog mBuyRemoveDialog;
	Dialog mBuyRevealDialog;

	Button mButTwitter;

	Button mButBack;
	/**
	 * One slot per character of the answer, spaces included, so index i lines up with
	 * mGameData.getSolution().charAt(i); a slot counts as filled when it is VISIBLE.
	 */
	ButtonSolution[] mButSolution;
	/**
	 * Tag (0 to 13) of the tile whose letter fills each slot, so the letter can be animated back
	 * to that tile when the slot is cleared.
	 */
	int[] mButSolutionOriginalIndex;
	/**
	 * Set only by revealSingleLetter; locked slots are skipped by slot taps, by the reset in
	 * removeLetters and by the wrong-answer rollback.
	 */
	boolean mButSolutionFixed[]; //true if the solution letter has been revealed and can't be replaced
	ImageButton mButImg1; 
	Button mButReveal;
	Button mButRemove;

	Button mButFacebook;

	ImageView mLargeImageView;
	private ImageView mImageViewFlag;

	LinearLayout mLayoutSolution1;
	LinearLayout mLayoutSolution2;
	LinearLayout mLayoutSolutionBackground1;
	LinearLayout mLayoutSolutionBackground2;
	LinearLayout mSolutionContainer;
	TextView mTextTitle;
	TextView mTextPack;
	private TextView mTextViewCategory;

	TextView mTextViewReceivedHint;
	/**
	 * Fourteen tiles, seven per row; each tile's tag is its index in this array, and that index is
	 * what mButSolutionOriginalIndex records.
	 */
	ButtonLetter mButLetters[] = new ButtonLetter[14];
	/**
	 * Zero-based pack and level positions read from the launching intent; loadNextLevel advances
	 * them in place instead of starting a new activity.
	 */
	int mNPackIndex;
	int mNLevelIndex;
	GameData mGameData;
	GameManager mGameManager;
	ButtonYellowBuy mButNextLevel;
	ButtonYellowBuy mButRateApp;
	ButtonClose mButBuyRevealClose;
	ButtonClose mButBuyRemoveClose;

	AppController mAppController;

	/**
	 * checkSolution starts it at 1, so the blink timer runs two ticks, at 1 (wrong background) and
	 * at 0 (normal background), before it goes negative and the rollback runs.
	 */
	int mAnimIteration = 0; //count how many blink in the wrong solution
	String mStrLine1; //text line 1 solution text
	String mStrLine2; //text line 2 solution text

	/**
	 * A java.util.Timer cannot take new tasks once cancelled, so checkSolution and
	 * setInactivityTimer each create a fresh Timer; onDestroy cancels both.
	 */
	Timer mErrorTimer = new Timer();
	Timer mInactivityTimer = new Timer();
	TimerTask mInactivityTask;
	boolean mBRemoveLettersClicked = false; //remove letter button has been clicked
	/**
	 * Set by onPause unless the pause came from a screen this activity opened itself; onResume
	 * shows an ad only when it is set.
	 */
	private boolean wasPaused;

	/* IN APP PURCHASE */
	IInAppBillingService mService;
	/**
	 * Random number sent as the developer payload of the latest buy intent; onActivityResult
	 * grants a purchase only when the returned payload equals it, then clears it to empty.
	 */
	private String mLatestPurchasePayload = "";
	/* request in app codes */
	private static final int nRequestReveal6 = 101;
	private static final int nRequestReveal18 = 102;
	private static final int nRequestReveal40 = 103;
	private static final int nRequestReveal100 = 104;
	private static final int nRequestReveal300 = 105;
	private static final int nRequestRemove4 = 106;
	private static final int nRequestRemove12 = 107;
	private static final int nRequestRemove30 = 108;
	private static final int nRequestRemove80 = 109;
	private static final int nRequestRemove200 = 110;

	//debugging response codes
	// don't forget to update getResponseDesc below if you change any numbers!!!
	public static final int IABHELPER_ERROR_BASE = -1000;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;

	/* onactivity result response values */
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;


	//reference text used to measure characters in order to adjust text size
	private static final String text10 = "OOOOOOOOOO"; 

	private Chartboost cb;

	/**
	 * Set when loadGame shows an ad on entering a level, so the onResume that follows does not
	 * show a second one; onResume clears it.
	 */
	private boolean bHasJustShownAd;
	/**
	 * Set right after the Facebook share screen is launched, so the pause it causes is not counted
	 * as leaving the game.
	 */
	private boolean bHasJustStartedActivity;

	private InterstitialAd interstitialAdMob;
	/**
	 * Set when a Chartboost interstitial fails to load and nothing else is ready; the AdMob
	 * onAdLoaded callback then shows its ad once and clears the flag.
	 */
	private boolean bShowAdMobWhenLoaded;
	/**
	 * Built in the field initializer with this activity; onResume forwards to it on every path.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	/**
	 * Length in milliseconds of each half of a tile move, a shrink at the source and then a grow
	 * at the destination, 200 ms in all.
	 */
	public static final int ANIM_DURATION = 100;

	/* VUNGLE VARIABLES */
	private int vungleVideoType; // 1 = reveal; 2 = remove

	/**
	 * The two values vungleVideoType takes, and the videoType passed to addVungleButton and
	 * updateVungleButtons.
	 */
	private static final int VUNGLE_FOR_REVEAL_VIDEO = 1;
	private static final int VUNGLE_FOR_REMOVE_VIDEO = 2;

	/**
	 * Set just before an interstitial is shown so that the onResume which follows its closing
	 * skips the ad check and the refresh work; that onResume clears it again.
	 */
	private boolean ignoreResume;

	/**
	 * Order matters here: the GameManager must be fetched before getGameData, the solution arrays
	 * sized before loadGame fills them, and the three dialogs built before resizeUIElements sets
	 * sizes on their buttons; the billing service is bound near the end, and its connection
	 * callback later writes prices into the buy dialogs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window calls come before setContentView, because Android rejects
		// requestWindowFeature once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Initialises the StartApp SDK with the ids from GlobalDefines before any of its ads are
		// requested.
		initInApp();

		setContentView(R.layout.activity_game);

		mAppController = AppController.getInstance();
		mGameManager = mAppController.getGameManager();
		initChartBoost();
		initAdMob();
		initVungle();


		Intent intent = getIntent();
		// Missing extras default to pack 0, level 0.
		mNPackIndex = intent.getIntExtra("packIndex", 0);
		mNLevelIndex = intent.getIntExtra("levelIndex", 0);

		mGameData = mGameManager.getGameData(mNPackIndex, mNLevelIndex);

		// Arrays take the full answer length, spaces included, so every slot index matches a
		// character position of the answer.
		int len = mGameData.getSolutionLength();
		mButSolution = new ButtonSolution[len];
		mButSolutionOriginalIndex = new int[len];
		mButSolutionFixed = new boolean[len];
		//reset solution arrays
		for (int i = 0; i < len; i++){
			mButSolutionFixed[i] = false;
		}

		mSolutionContainer = (LinearLayout) findViewById(R.id.container_solution);
		mLargeImageView = (ImageView) findViewById(R.id.imageViewLarge);
		// System click sounds are turned off on tappable views because SoundPlayer plays the
		// game's own sounds on each tap.
		mLargeImageView.setSoundEffectsEnabled(false);
		mButImg1 = (ImageButton) findViewById(R.id.imageBut1);
		mButImg1.setSoundEffectsEnabled(false);
		mButBack = (Button) findViewById(R.id.buttonBackGame);
		mButBack.setTypeface(AppController.getFont());
		mButBack.setSoundEffectsEnabled(false);
		mTextTitle = (TextView) findViewById(R.id.textViewTitle3);
		mTextTitle.setTypeface(AppController.getFont());
		mTextPack = (TextView) findViewById(R.id.textPack);
		mTextPack.setTypeface(AppController.getFont());
		mButReveal = (Button) findViewById(R.id.butReveal);
		mButRemove = (Button) findViewById(R.id.butRemove);		

		// With no reveals left the buy dialog opens instead; otherwise one reveal is spent and the
		// counters refreshed before the letter is placed.
		mButReveal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				if (mGameManager.getAvailableReveals() <= 0){
					showBuyReveal();
				}
				else{
					mGameManager.substractReveals(1);
					updateAssetsDisplay();
					revealLetter();
				}
			}
		});

		// Remove can be used once per level: the button is disabled after use, and loadGame
		// enables it again for the next level unless the answer needs all fourteen tiles.
		mButRemove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				if (mGameManager.getAvailableRemoves() <= 0){
					showBuyRemove();
				}
				else{
					mGameManager.substractRemoves(1);
					updateAssetsDisplay();
					removeLetters();
					mButRemove.setEnabled(false);
				}
			}
		});

		LinearLayout ll1 = (LinearLayout) findViewById(R.id.layout_letters1);
		LinearLayout ll2 = (LinearLayout) findViewById(R.id.layout_letters2);

		mButFacebook = (Button) findViewById(R.id.buttonFB) ;
		mButTwitter = (Button) findViewById(R.id.buttonTwitt) ;

		//add letter buttons
		mButLetters[0] = (ButtonLetter)getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false);
		mButLetters[1] = (ButtonLetter)getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false);
		mButLetters[2] = (ButtonLetter)getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false);
		mButLetters[3] = (ButtonLetter)getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false);
		mButLetters[4] = (ButtonLetter)getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false);
		mButLetters[5] = (ButtonLetter)getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false);
		mButLetters[6] = (ButtonLetter)getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false);
		mButLetters[7] = (ButtonLetter)getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false);
		mButLetters[8] = (ButtonLetter)getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false);
		mButLetters[9] = (ButtonLetter)getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false);
		mButLetters[10] = (ButtonLetter)getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false);
		mButLetters[11] = (ButtonLetter)getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false);
		mButLetters[12] = (ButtonLetter)getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false);
		mButLetters[13] = (ButtonLetter)getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false);

		ll1.addView(mButLetters[0], 0);
		ll1.addView(mButLetters[1], 1);
		ll1.addView(mButLetters[2], 2);
		ll1.addView(mButLetters[3], 3);
		ll1.addView(mButLetters[4], 4);
		ll1.addView(mButLetters[5], 5);
		ll1.addView(mButLetters[6], 6);
		ll2.addView(mButLetters[7], 0);
		ll2.addView(mButLetters[8], 1);
		ll2.addView(mButLetters[9], 2);
		ll2.addView(mButLetters[10], 3);
		ll2.addView(mButLetters[11], 4);
		ll2.addView(mButLetters[12], 5);
		ll2.addView(mButLetters[13], 6);


		for (int i = 0; i < 14; i++){
			// The tag is the tile's index, which the letter listener reads to record where a
			// slot's letter came from and where to animate it from.
			mButLetters[i].setTag(i);
			mButLetters[i].setOnClickListener(mLettersButtonListener);
			mButLetters[i].setSoundEffectsEnabled(false);
			mButLetters[i].setTextColor(getResources().getColorStateList(R.color.button_text_color));
		}

		mLayoutSolution1 = (LinearLayout)findViewById(R.id.layoutTargetLetters1);
		mLayoutSolutionBackground1 = (LinearLayout)findViewById(R.id.layoutTargetBackgrounds1);
		mLayoutSolution2 = (LinearLayout)findViewById(R.id.layoutTargetLetters2);
		mLayoutSolutionBackground2 = (LinearLayout)findViewById(R.id.layoutTargetBackgrounds2);

		// Leaves the level with RESULT_CANCELED and an empty intent.
		mButBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED,returnIntent);
				finish(); 
			}
		});

		// Decodes the level picture, writes it as a PNG to a fixed file in the external storage
		// root and shares it with the share text; any file error ends the share without a message.
		mButTwitter.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);

				String strPic = "@drawable/" + mGameData.getPicName();
				int imageID = getResources ().getIdentifier(strPic, "id", getPackageName());
				Bitmap bbicon = BitmapFactory.decodeResource(getResources(), imageID);

				File imageFile = new File(Environment.getExternalStorageDirectory(),
						"iconica_temp.png");
				try {
					imageFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
					return;
				}
				OutputStream outStream = null;
				try {
					outStream = new FileOutputStream(imageFile);
					bbicon.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					outStream.flush();
					outStream.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				Uri uri = Uri.parse("file://" +
						imageFile.getAbsolutePath());

				String strShare = getString(R.string.share_msg);
				// First targets the Twitter app's post screen directly; if that activity cannot be
				// found, the ActivityNotFoundException branch offers a chooser instead.
				try {
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("/*");
					intent.setClassName("com.twitter.android", "com.twitter.android.PostActivity");
					intent.putExtra(Intent.EXTRA_TEXT, strShare);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(intent);
				} catch (final ActivityNotFoundException toTw) {
					Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, strShare);
					sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
					sendIntent.setType("application/twitter");
					startActivity(Intent.createChooser(sendIntent, null));

				}
			}
		});

		mButFacebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);

				// When GlobalDefines.isHacked() returns true the button goes straight to the
				// success screen instead of sharing.
				if (GlobalDefines.isHacked()) {
					showSuccessScreen();
				} else {
					share();
				}
			}
		});

		// Tapping the enlarged picture hides it again; tapping the small picture shows it with the
		// zoom animation.
		mLargeImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mLargeImageView.setVisibility(View.INVISIBLE);
			}
		});

		mButImg1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				displayLargeImage(true);
			}
		});

		mTextViewCategory = (TextView) findViewById(R.id.textViewCategory);
		mImageViewFlag = (ImageView) findViewById(R.id.imageFlag);

		// getFlagResId returns -1 for device languages without a flag drawable, and then the
		// layout's own image is kept.
		int resId = getFlagResId();
		if (resId != -1) {
			mImageViewFlag.setImageResource(resId);
		}
		// Cleared before loadGame, which sets it again if it shows an ad on entry.
		bHasJustShownAd = false;

		initCongratsDialog();

		initBuyRemoveMenu();
		initBuyRevealMenu();

		updateAssetsDisplay();
		loadGame();
		resizeUIElements();
		AppController.getInstance().newAdManager().setHasEnteredGame();
		// Both flags start false, so the first onResume after creation shows no ad.
		wasPaused = false;
		bHasJustStartedActivity = false;
		// Binds to the Play Store billing service; mService stays null until the connection
		// callback runs, and buyStuff does nothing while it is null.
		bindService(new
				Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				mServiceConn, Context.BIND_AUTO_CREATE);

		// Prepares the large bitmap without animation so it is ready when the small picture is
		// tapped.
		displayLargeImage(false);
		ignoreResume = false;		
	}

	/**
	 * After an ad (ignoreResume set) only the lifecycle calls are forwarded. A normal return shows
	 * an ad if the activity had really been paused and no ad was just shown, then refreshes remote
	 * settings and the cross-ad list, and redraws the hint counters, which may have changed on
	 * another screen.
	 */
	@Override
	public void onResume(){
		if (ignoreResume) {
			super.onResume();		
			startAppAd.onResume();
			ignoreResume = false;			
			wasPaused = false;
		} else {
			if (wasPaused && !bHasJustShownAd){
				displayAd();
			}
			wasPaused = false;
			bHasJustShownAd = false;
			super.onResume();		
			startAppAd.onResume();
			AppController.getInstance().newSettingsLoader().updateIfNecessary();
			AppController.getInstance().crossAdLoader().updateIfNecessary();
			updateAssetsDisplay();
		}
	}

	/**
	 * The first pause after the share screen is launched only clears bHasJustStartedActivity, so
	 * coming back from sharing does not count as a pause and shows no ad.
	 */
	@Override
	public void onPause(){
		if (bHasJustStartedActivity){
			bHasJustStartedActivity = false;
		}
		else{
			wasPaused = true;
		}
		super.onPause();
	}

	/**
	 * Fills the current level into the existing views: tile letters, solution slots and background
	 * squares for one or two lines, title, pack, category and flag. It expects the three solution
	 * arrays to be freshly sized for mGameData, and it clears and rebuilds the solution rows, so
	 * it can run again for each following level.
	 */
	private void loadGame(){
		mBRemoveLettersClicked = false;
		// With fourteen or more non-space letters in the answer every tile belongs to it, so
		// remove has no decoys to take away and stays disabled.
		if (isSolution14chars(mGameData.getSolution())){
			mButRemove.setEnabled(false);
		}
		else{
			mButRemove.setEnabled(true);
		}

		mTextTitle.setText(Integer.toString(mGameData.getLevelNumber()));
		mTextPack.setText(getString(R.string.pack) + " " + Integer.toString(mGameData.getPackNumber()));
		String strPic = "@drawable/" + mGameData.getPicName();
		int id = getResources ().getIdentifier(strPic, "id", getPackageName());

		mButImg1.setBackgroundResource(id);

		if (GlobalDefines.shouldDisplayCategory(this)){
			mTextViewCategory.setText(getTranslatedCategory(mGameData.getCategory()));	
		}

		if (mGameData.shouldDisplayFlag()){
			mImageViewFlag.setVisibility(View.VISIBLE);
		}
		else{
			mImageViewFlag.setVisibility(View.INVISIBLE);
		}

		// The scrambled string must have at least fourteen characters; a space at position i hides
		// tile i with GONE so the row closes up.
		String strLetters = mGameData.getMangledLetters(true);
		int i;
		for (i = 0; i < 14; i++){
			String strText = Character.toString(strLetters.charAt(i)).toUpperCase();
			mButLetters[i].setText(strText);
			if (strLetters.charAt(i) == ' ')
				mButLetters[i].setVisibility(View.GONE);
			else
				mButLetters[i].setVisibility(View.VISIBLE);
		}

		String strSolution = mGameData.getSolution();

		splitSolution(strSolution);

		// Clearing all four rows first keeps a reload from stacking the previous level's slots
		// next to the new ones.
		if (mLayoutSolution1 != null){
			mLayoutSolution1.removeAllViews();
		}
		if (mLayoutSolution2 != null){
			mLayoutSolution2.removeAllViews();
		}
		if (mLayoutSolutionBackground1 != null){
			mLayoutSolutionBackground1.removeAllViews();
		}
		if (mLayoutSolutionBackground2 != null){
			mLayoutSolutionBackground2.removeAllViews();
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Back button side is a share of screen height; a 1920 px tall screen gives 1920/25 = 76
		// px on tablets and 1920/15 = 128 px on phones.
		final int BUT_BACK_SIZE;
		if (Utils.isTablet(this)){
			BUT_BACK_SIZE = metrics.heightPixels / 25;
		}
		else{
			BUT_BACK_SIZE = metrics.heightPixels / 15;
		}

		mButBack.getLayoutParams().height = BUT_BACK_SIZE;
		mButBack.getLayoutParams().width = BUT_BACK_SIZE;

		// On a 1080 px wide screen a tile is 1080/7 - 1 = 153 px and a background square
		// (int)(14/15 * 153) = 142 px; resizeUIElements later replaces these background sizes.
		final int LETTERS_BUTTON_SIDE_PIXELS = metrics.widthPixels / 7 - 1;
		final int BACKGROUND_SIDE = (int) (14.0/15.0 * LETTERS_BUTTON_SIDE_PIXELS);

		// Each slot starts hidden with empty text; a space in the line keeps ' ' as its text, so
		// the string isSolutionCorrect builds has the answer's spaces in place, and its background
		// square is hidden.
		for (i = 0; i < mStrLine1.length(); i++){
			ButtonSolution b = (ButtonSolution)getLayoutInflater().inflate(R.layout.custom_solution_button, mLayoutSolution1, false);			
			b.setOnClickListener(mSolutionButtonListener);
			b.setProperties("");
			// The tag is the slot's index in mButSolution, which the slot listener uses to find
			// its lock flag and source tile.
			b.setTag(i);
			b.updateDisplay();
			b.setVisibility(View.INVISIBLE);
			b.setTextColor(getResources().getColorStateList(R.color.button_text_color));
			if (mLayoutSolution1 != null){
				mLayoutSolution1.addView(b);
				mButSolution[i] = b;
				//add spaces if necessary
				if (mStrLine1.charAt(i) == ' '){
					b.setText(" ");
				}
			}

			BackgroundSolution bs = (BackgroundSolution)getLayoutInflater().inflate(R.layout.custom_solution_background, mLayoutSolutionBackground1, false);

			bs.getLayoutParams().width = BACKGROUND_SIDE;
			bs.getLayoutParams().height = BACKGROUND_SIDE;
			if (mLayoutSolutionBackground1 != null){
				mLayoutSolutionBackground1.addView(bs);
				//add spaces if necessary
				if (mStrLine1.charAt(i) == ' '){
					bs.setVisibility(View.INVISIBLE);
				}
				else{
					bs.setVisibility(View.VISIBLE);
				}
			}
		}
		// It takes index mStrLine1.length() in mButSolution, the position of the space at which
		// splitSolution broke the answer, and is kept only in the array with ' ' as its text, so
		// it reads as that space and never blocks isSolutionFull.
		if (mStrLine2.length() > 0){

			//hidden space button separating the two lines of the solution
			ButtonSolution b = (ButtonSolution)getLayoutInflater().inflate(R.layout.custom_solution_button, mLayoutSolution1, false);			
			b.setOnClickListener(mSolutionButtonListener);
			b.setProperties("");
			b.setTag(i);
			b.updateDisplay();
			b.setVisibility(View.GONE);
			b.setText(" ");
			if (mLayoutSolution1 != null){
				mButSolution[i] = b;
			}
		}
		// With a single line both second rows are collapsed so the first line gets the space.
		if (mStrLine2.length() == 0){
			mLayoutSolutionBackground2.setVisibility(View.GONE);

			mLayoutSolution2.setVisibility(View.GONE);
		}
		else{
			mLayoutSolutionBackground2.setVisibility(View.VISIBLE);

			mLayoutSolution2.setVisibility(View.VISIBLE);
		}
		// Second-line slots are offset by the first line's length plus one for the break slot;
		// lines 'NEW YORK' and 'CITY' put the second line at indexes 9 to 12.
		for (i = 0; i < mStrLine2.length(); i++){
			ButtonSolution b = (ButtonSolution)getLayoutInflater().inflate(R.layout.custom_solution_button, mLayoutSolution2, false);			
			b.setOnClickListener(mSolutionButtonListener);
			b.setProperties("");
			b.setTag(i + mStrLine1.length() + 1);
			b.updateDisplay();
			b.setVisibility(View.INVISIBLE);
			b.setTextColor(getResources().getColorStateList(R.color.button_text_color));
			if (mLayoutSolution2 != null){
				mLayoutSolution2.addView(b);
				mButSolution[i + mStrLine1.length() + 1] = b;
				//add spaces if necessary
				if (mStrLine2.charAt(i) == ' '){
					b.setText(" ");
				}
			}

			BackgroundSolution bs = (BackgroundSolution)getLayoutInflater().inflate(R.layout.custom_solution_background, mLayoutSolutionBackground2, false);

			bs.getLayoutParams().width = BACKGROUND_SIDE;
			bs.getLayoutParams().height = BACKGROUND_SIDE;
			if (mLayoutSolutionBackground2 != null){
				mLayoutSolutionBackground2.addView(bs);
				//add spaces if necessary
				if (mStrLine2.charAt(i) == ' '){
					bs.setVisibility(View.INVISIBLE);
				}
				else{
					bs.setVisibility(View.VISIBLE);
				}
			}
		}

		// An ad can also open on entering a level; bHasJustShownAd then keeps the onResume after
		// it from showing another.
		if (mAppController.newAdManager().shouldDisplayAdOnGame()){
			displayAd();
			bHasJustShownAd = true;
		}

		// Restarts the idle countdown that nudges the hint buttons.
		setInactivityTimer();
	}

	/**
	 * Cancels any pending nudge and schedules a new one after GlobalDefines.getInactivityTimer()
	 * milliseconds. When it fires, the hint buttons wiggle on the UI thread and 200 ms later the
	 * method reschedules itself, so the nudge repeats while the player stays idle; each tile tap
	 * calls it again, which pushes the next nudge back.
	 */
	private void setInactivityTimer(){
		mInactivityTimer.cancel();
		mInactivityTask = new TimerTask() {
			@Override
			public void run() {
				GameActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run() {
						animateHelpButton();
						// This Handler is created inside the runOnUiThread body, so it is bound to
						// the main looper and the reschedule also runs on the UI thread.
						Handler h = new Handler();
						h.postDelayed(new Runnable(){
							@Override
							public void run(){
								setInactivityTimer();
							}
						}, 200);
					}
				});
			}
		};

		mInactivityTimer = new Timer();
		mInactivityTimer.schedule(mInactivityTask, GlobalDefines.getInactivityTimer());
	}

	/**
	 * Slides each enabled hint button 30 px left and back, 200 ms each way through one reverse
	 * repeat; the remove button starts 500 ms after the reveal button so the two move in turn, and
	 * disabled buttons stay still.
	 */
	private void animateHelpButton(){
		Animation anim = new TranslateAnimation(0,-30,0,0);
		anim.setDuration(200);
		anim.setRepeatMode(TranslateAnimation.REVERSE);
		anim.setRepeatCount(1);
		anim.setInterpolator(new LinearInterpolator());

		if (mButReveal.isEnabled())
			mButReveal.startAnimation(anim);
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mButRemove.isEnabled())
					mButRemove.startAnimation(anim);
			}
		}, 500);

	}

	/**
	 * Reports not full at the first slot that is hidden and whose text is not a single space.
	 * Space slots and the line-break slot always carry ' ', so they never block; a cleared slot
	 * keeps either empty text or the letter it held, and both count as free.
	 */
	private boolean isSolutionFull(){
		boolean bIsFull = true;
		int len = mButSolution.length;
		for (int i = 0; i < len; i++){
			if (mButSolution[i].getVisibility() != View.VISIBLE
					&& mButSolution[i].getText() != null && mButSolution[i].getText().toString().compareTo(" ") != 0){
				bIsFull = false;
				break;
			}
		}

		return bIsFull;
	}

	/**
	 * Puts the letter in the leftmost hidden non-space slot, records the tile tag for it and
	 * returns that slot's index, or -1 when every letter slot is visible; the tile listener calls
	 * it only after isSolutionFull found a free slot.
	 */
	private int insertSolutionLetter(String str, int nTag){
		int invalidTag = -1;
		int len = mButSolution.length;
		for (int i = 0; i < len; i++){
			if (mButSolution[i].getVisibility() != View.VISIBLE && mGameData.getSolution().charAt(i) != ' '){
				mButSolution[i].setText(str.toUpperCase());
				mButSolution[i].setVisibility(View.VISIBLE);
				mButSolutionOriginalIndex[i] = nTag;
				return i;
			}
		}
		return invalidTag;
	}

	/**
	 * Same bookkeeping as insertSolutionLetter but at a chosen slot, which lets a reveal place the
	 * right letter at its own position in the answer.
	 */
	private void insertSolutionLetterAtIndex(String str, int nTag, int nIndex){
		mButSolution[nIndex].setText(str.toUpperCase());
		mButSolution[nIndex].setVisibility(View.VISIBLE);
		mButSolutionOriginalIndex[nIndex] = nTag;
	}

	/**
	 * Same search as insertSolutionLetter without changing any slot; returns -1 when all letter
	 * slots are visible.
	 */
	private int getFirstFreeSolutionIndex(){
		int invalidTag = -1;
		int len = mButSolution.length;
		for (int i = 0; i < len; i++){
			if (mButSolution[i].getVisibility() != View.VISIBLE && mGameData.getSolution().charAt(i) != ' '){
				return i;
			}
		}
		return invalidTag;
	}

	/**
	 * The 200 ms wait matches a full tile move, a 100 ms shrink followed by a 100 ms grow, so the
	 * answer is judged after the last letter has landed.
	 */
	private void checkSolutionDelayed(){
		//I give a delay to let the answer animations finish correctly
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkSolution();	
			}
		}, 200);
	}

	/**
	 * A correct answer opens the success screen. A wrong one blinks the container background
	 * twice, starting 100 ms after the call and every 300 ms after, with the fail sound on each
	 * blink, and then sends back only the letter in the last unlocked slot, so the rest of the
	 * attempt stays for editing.
	 */
	private void checkSolution(){
		if (isSolutionCorrect()){
			showSuccessScreen();
		}
		else{
			//solution failed
			mAnimIteration = 1;
			//Start timer
			mErrorTimer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// Timer tasks run on the timer's own thread, so each tick posts its view
					// changes to the UI thread.
					GameActivity.this.runOnUiThread(new Runnable() 
					{
						@Override
						public void run()
						{
							SoundPlayer.playSound(GameActivity.this, SoundPlayer.sFail );

							if (mAnimIteration % 2 == 1){
								mSolutionContainer.setBackgroundResource(R.drawable.bg_solution_wrong);
							}
							else{
								mSolutionContainer.setBackgroundResource(R.drawable.bg_solution);
							}
							mAnimIteration--;
							if (mAnimIteration < 0){
								mErrorTimer.cancel();

								// Scanning from the end finds the last slot not locked by a
								// reveal; that slot is emptied and its letter animated back to the
								// tile recorded for it.
								int indexGoBack = mButSolutionFixed.length - 1; //init as fallback error (shouldn't reach here)
								for (int i = mButSolutionFixed.length - 1; i >= 0; i--){
									if (mButSolutionFixed[i] == false){
										indexGoBack = i;
										break;
									}
								}
								mButSolution[indexGoBack].setVisibility(View.INVISIBLE); //"delete" the letter

								int nAnimStartIndex = indexGoBack;
								int nAnimStopIndex = mButSolutionOriginalIndex[indexGoBack];

								animateButtons(nAnimStartIndex, nAnimStopIndex, true, false);
							}
						}
					});
				}
			};
			mErrorTimer.schedule(task, 100, 300); //start delay 100 and update every 300 ms	

		}
	}

	/**
	 * Joins the text of every slot, including the ' ' of space slots and of the line-break slot,
	 * and compares it with the upper-cased answer; tile letters are upper-cased on display too.
	 * Slots N,E,W,' ',Y,O,R,K,' ',C,I,T,Y give 'NEW YORK CITY'.
	 */
	private boolean isSolutionCorrect(){
		boolean bIsCorrect;
		StringBuilder strBuilder = new StringBuilder();
		for (int i = 0; i < mButSolution.length; i++){
			strBuilder.append(mButSolution[i].getText());
		}

		bIsCorrect = strBuilder.toString().equals(mGameData.getSolution().toUpperCase());

		return bIsCorrect;
	}

	/**
	 * Makes the large image visible and plays a 600 ms zoom from the small picture into it: it
	 * starts shifted back by the on-screen distance between the two views and scaled by the ratio
	 * of their widths, so a 700 px thumbnail growing into a 1080 px image starts at 700/1080,
	 * about 0.65.
	 */
	private void animateLargeImage(){
		final View vSource = mButImg1;
		mLargeImageView.setVisibility(View.VISIBLE);
		mLargeImageView.measure(0, 0);
		int newW = mLargeImageView.getLayoutParams().width;
		int oldW = vSource.getMeasuredWidth();
		int[] oldLoc = new int[2];
		int[] newLoc = new int[2];
		vSource.getLocationOnScreen(oldLoc);
		mLargeImageView.getLocationOnScreen(newLoc);

		int deltaX = newLoc[0] - oldLoc[0];
		int deltaY = newLoc[1] - oldLoc[1];
		final int nDuration = 600;

		AnimationSet animation = new AnimationSet(true);

		TranslateAnimation ta = new TranslateAnimation(-deltaX, 0, -deltaY, 0);
		ta.setDuration(nDuration);	
		ScaleAnimation sa = new ScaleAnimation((float)(1.0*oldW/newW), 1, (float)(1.0*oldW/newW), 1);
		sa.setDuration(nDuration);

		animation.addAnimation(sa);
		animation.addAnimation(ta);
		mLargeImageView.startAnimation(animation);
	}

	/**
	 * Moves a letter between a tile and a slot: the source shrinks to nothing over ANIM_DURATION
	 * ms around (h/2, h/2), h being its height, the centre of a square tile, then the destination
	 * is made visible and grows back over the next ANIM_DURATION ms. bReverse switches from
	 * tile-to-slot to slot-to-tile; bSetFillAfter keeps the source at zero scale once its shrink
	 * ends.
	 */
	private void animateButtons(final int nStartIndex, final int nStopIndex, boolean bReverse, final boolean bSetFillAfter){		
		final View vSource;
		final View vDestination;

		if (!bReverse){
			vSource = mButLetters[nStartIndex];
			vDestination = mButSolution[nStopIndex];
		}
		else{
			vSource = mButSolution[nStartIndex];
			vDestination = mButLetters[nStopIndex];
		}

		// Clearing both views first stops any animation still running from an earlier tap on the
		// same tile or slot.
		vSource.clearAnimation();
		vDestination.clearAnimation();

		int oldLoc[] = new int[2];
		vSource.getLocationOnScreen(oldLoc);

		int newLoc[] = new int[2];
		vDestination.getLocationOnScreen(newLoc);

		int pivotX = vSource.getHeight() / 2;
		int pivotY = vSource.getHeight() / 2;

		ScaleAnimation anim1 = new ScaleAnimation(
				1.0f, 0.0f,1.0f, 0.0f,
				Animation.ABSOLUTE, pivotX,
				Animation.ABSOLUTE, pivotY
				);
		anim1.setDuration(ANIM_DURATION);
		anim1.setFillAfter(bSetFillAfter);

		CustomAnimationListener l1 = new CustomAnimationListener();
		l1.setView(vSource);

		anim1.setAnimationListener(l1);
		vSource.startAnimation(anim1);

		pivotX = vDestination.getHeight() / 2;
		pivotY = vDestination.getHeight() / 2;

		vDestination.setVisibility(View.VISIBLE);
		ScaleAnimation anim2 = new ScaleAnimation(
				0.0f, 1.0f,0.0f, 1.0f,
				Animation.ABSOLUTE, pivotX,
				Animation.ABSOLUTE, pivotY
				);
		anim2.setDuration(ANIM_DURATION);
		anim2.setFillAfter(false);

		CustomAnimationListener l2 = new CustomAnimationListener();
		l2.setView(vDestination);
		anim2.setAnimationListener(l2);

		anim2.setStartOffset(ANIM_DURATION);
		// setAnimation with a start offset of ANIM_DURATION makes the grow begin only after the
		// source has finished shrinking.
		vDestination.setAnimation(anim2);
	}	

	/**
	 * Copies the current reveal and remove counts into the two hint buttons; it goes through
	 * runOnUiThread, so it also works when called from another thread.
	 */
	void updateAssetsDisplay(){
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				int nReveals = mGameManager.getAvailableReveals();
				int nRemoves = mGameManager.getAvailableRemoves();
				if (mButReveal != null)
					mButReveal.setText(Integer.toString(nReveals));	
				if (mButRemove != null)
					mButRemove.setText(Integer.toString(nRemoves));
			}
		});
	}

	/**
	 * Hides every tile the answer does not need. It empties all unlocked slots and shows all
	 * hidden tiles, takes each locked letter out of a copy of the upper-cased answer, and then
	 * keeps each tile whose letter is still in the copy, deleting that occurrence, while hiding
	 * the rest. With answer 'CAT', C revealed and tiles C,X,A,T,A, the copy becomes 'AT': C and X
	 * are hidden, the first A and T stay, and the second A is hidden.
	 */
	private void removeLetters(){
		String strSolution = mGameData.getSolution().toUpperCase();
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(strSolution);
		int i;

		int nCount = mButSolution.length;
		//reset solution
		for (i = 0; i < nCount; i++){
			if (mButSolution[i] != null && !mButSolutionFixed[i] && mButSolution[i].getVisibility() == View.VISIBLE){
				mButSolution[i].setVisibility(View.INVISIBLE);
			}
		}
		// Only INVISIBLE tiles are restored; tiles that are GONE because the scramble had a space
		// at their position stay gone.
		for (i = 0; i < 14; i++){
			if (mButLetters[i].getVisibility() == View.INVISIBLE){
				mButLetters[i].setVisibility(View.VISIBLE);
			}
		}

		// Locked slots use up their letter first, so the tiles below are matched only against
		// letters still to be typed.
		for (i = 0; i < nCount; i++){
			if (mButSolutionFixed[i]){
				int originalPos = mButSolutionOriginalIndex[i];
				mButLetters[originalPos].setVisibility(View.VISIBLE);
				char c = mButLetters[originalPos].getText().charAt(0);
				int index = strBuilder.toString().indexOf(c);
				strBuilder.delete(index, index+1);
			}
		}

		//strBuilder now contains only the letters not fixed in the final solution

		//set solution
		for (i = 0; i < 14; i++){
			String strText = mButLetters[i].getText().toString();			
			int index = strBuilder.toString().indexOf(strText);
			if (index == -1){
				mButLetters[i].setVisibility(View.INVISIBLE);
			}
			else{
				strBuilder.delete(index, index+1);
			}
		}
	}

	/**
	 * First sends every typed, unlocked letter back to its tile, then picks one unlocked non-space
	 * slot at random and reveals it. Math.abs(nextInt()) % n gives the pick; with 3 eligible slots
	 * and pos 2 the second loop skips two eligible slots and reveals the third. When no unlocked
	 * letter is left, nothing is placed.
	 */
	private void revealLetter(){
		int nUnrevealedLetters = 0;
		int len = mButSolutionFixed.length;
		String strSolution = mGameData.getSolution();

		int i;

		for (i = 0; i < len; i++){
			if (mButSolutionFixed[i] == false && strSolution.charAt(i) != ' '){
				nUnrevealedLetters++;
				if (mButSolution[i].getVisibility() == View.VISIBLE){
					//give back the letter using the animation
					animateButtons(i, mButSolutionOriginalIndex[i], true, true);
					mButSolution[i].setVisibility(View.INVISIBLE);
				}
			}
		}
		if (nUnrevealedLetters != 0){
			Random rn = new Random();
			int pos = Math.abs(rn.nextInt()) % nUnrevealedLetters;


			for (i = 0; i < len; i++){
				if (mButSolutionFixed[i] == false && strSolution.charAt(i) != ' '){
					if (pos == 0){
						revealSingleLetter(i);
						return;
					}
					pos--;
				}
			}

		}


	}

	/**
	 * Takes the answer letter at index from the first visible tile showing that letter, hides the
	 * tile, places the letter at index, animates the move and locks the slot; if no visible tile
	 * matches, tile 0 is used as the source.
	 */
	private void revealSingleLetter(int index){
		String strSolution = mGameData.getSolution().toUpperCase();
		char c = strSolution.charAt(index);
		int nAnimStartIndex = 0;

		for (int j = 0; j < 14; j++){
			String string_char = String.valueOf(mButLetters[j].getText());
			if((string_char.contentEquals(String.valueOf(c)) && 
					mButLetters[j].getVisibility() == View.VISIBLE)){
				nAnimStartIndex = j;
				break;
			}
		}

		int nAnimStopIndex = index;
		insertSolutionLetterAtIndex(String.valueOf(c), nAnimStartIndex, index);
		mButLetters[nAnimStartIndex].setVisibility(View.INVISIBLE);

		//start animation button -> solution
		animateButtons(nAnimStartIndex, nAnimStopIndex, false, false);
		mButSolutionFixed[index] = true;

		// A reveal can complete the answer, so it is checked the same way as after a tile tap.
		if (isSolutionFull()){
			checkSolutionDelayed();
		}
	}

	private void showFacebookMenu(){
		showFB(); //Just go to the FB screen instead!
	}

	/**
	 * Fills and shows the congrats dialog: the next-level label, the optional extra button
	 * (cross-promotion, rating or other apps), the answer laid out as small tiles, and the +1 hint
	 * line. The level reward is tried only when the level was not completed before, and the level
	 * is then marked completed; GameData's pack and level numbers are turned into GameManager
	 * indexes by subtracting one.
	 */
	private void showSuccessScreen(){
		SoundPlayer.playSound(this, SoundPlayer.sSuccess);

		final GameManager gm = mGameManager;
		int maxPack = gm.getPackLevelsNumber(mNPackIndex);
		boolean bLastLevel = false;

		// On a pack's last level the button reads back-to-menu; for a pack of 20 levels that
		// happens at level index 19.
		if (mNLevelIndex + 1 >= maxPack){
			mButNextLevel.setText(getString(R.string.back_to_menu));
			bLastLevel = true;
		}
		else{
			mButNextLevel.setText(getString(R.string.next_level));
		}

		// On the last level of the last pack there is nowhere to go, so the button is removed from
		// the row.
		if (gm.getPacksNumber() == mNPackIndex + 1 &&  bLastLevel) {
			mButNextLevel.setVisibility(View.GONE);
		}
		else{
			mButNextLevel.setVisibility(View.VISIBLE);
		}

		CrossAdManager crossAdManager = AppController.getInstance().crossAdManager();
		// The extra button is chosen in this order: the cross-promotion message on a pack's last
		// level when cross ads are enabled; else rating when shouldDisplayRating returns 1 or
		// other apps when it returns -1; else the cross-promotion message on the final level of
		// the last pack; else the button is hidden.
		if (bLastLevel && mAppController.newAdManager().areCrossAdsEnabled()) {
			NewAdManager newAdManager = AppController.getInstance().newAdManager();
			String msg = AdHelper.getCrossMessage(newAdManager.getCrossRewardTotalHints(crossAdManager), this);
			mButRateApp.setText(msg);
			mButRateApp.setVisibility(View.VISIBLE);
		} else {
			int displayRating = mAppController.shouldDisplayRating();
			if (displayRating == 1) {
				String text = getString(R.string.rate_this_app);
				mButRateApp.setText(text);
				mButRateApp.setVisibility(View.VISIBLE);
			} else if (displayRating == -1) {
				String text = getString(R.string.other_apps);
				mButRateApp.setText(text);
				mButRateApp.setVisibility(View.VISIBLE);
			} else {
				if (gm.getPacksNumber() == mNPackIndex + 1 &&  bLastLevel) {
					NewAdManager newAdManager = AppController.getInstance().newAdManager();
					String msg = AdHelper.getCrossMessage(newAdManager.getCrossRewardTotalHints(crossAdManager), this);
					mButRateApp.setText(msg);
					mButRateApp.setVisibility(View.VISIBLE);
				}
				else {
					mButRateApp.setVisibility(View.INVISIBLE);
				}
			}
		}

		mTextViewReceivedHint.setVisibility(View.GONE);

		LinearLayout layoutDancing1 = (LinearLayout) mCongratsDialog.findViewById(R.id.layout_dancing1);
		LinearLayout layoutDancing2 = (LinearLayout) mCongratsDialog.findViewById(R.id.layout_dancing2);	

		// Tiles are sized for at least nine letters per row plus two: a 540 px wide picture and a
		// longest line of 12 letters give 540/14 = 38 px per tile.
		int minimumText = 9;
		int numLetters = Math.max(mStrLine1.length(), mStrLine2.length());
		if (numLetters < minimumText){
			numLetters = minimumText;
		}

		ImageView imageView = (ImageView) mCongratsDialog.findViewById(R.id.imageView1);
		imageView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int icon_width = imageView.getMeasuredWidth();

		final int BACKGROUND_SIDE = icon_width/(numLetters + 2);

		layoutDancing1.removeAllViews();
		layoutDancing2.removeAllViews();

		// The font size is computed once, from the first tile of line one fitted to half the tile
		// side, and reused for every tile of both lines.
		float fontSizeSolutionButtons = -1.0f;
		Typeface tf = Typeface.create("Arial", Typeface.BOLD);
		for (int i = 0; i < mStrLine1.length(); i++){
			TextView b1 = new TextView(this);
			String strText = Character.toString(mStrLine1.charAt(i)).toUpperCase();
			b1.setText(strText);
			if (strText.compareTo(" ") == 0){
				b1.setVisibility(View.INVISIBLE);
			}
			else{
				b1.setVisibility(View.VISIBLE);
			}
			if (tf != null)
				b1.setTypeface(tf);
			layoutDancing1.addView(b1);
			b1.getLayoutParams().width = BACKGROUND_SIDE;
			b1.getLayoutParams().height = BACKGROUND_SIDE;
			b1.setGravity(Gravity.CENTER);
			b1.setBackgroundResource(R.drawable.btn_letter_congrats);		
			b1.setTextColor(Color.BLACK);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) b1.getLayoutParams();
			params.setMargins(1, 0, 1, 0);

			if (fontSizeSolutionButtons == -1.0f)
				fontSizeSolutionButtons = adjustTextSizeSolution(b1.getPaint(), BACKGROUND_SIDE/2, BACKGROUND_SIDE/2, "W");

			b1.setTextSize(fontSizeSolutionButtons);
		}
		for (int i = 0; i < mStrLine2.length(); i++){
			TextView b1 = new TextView(this);
			String strText = Character.toString(mStrLine2.charAt(i)).toUpperCase();
			b1.setText(strText);
			if (strText.compareTo(" ") == 0){
				b1.setVisibility(View.INVISIBLE);
			}
			else{
				b1.setVisibility(View.VISIBLE);
			}
			b1.setTextSize(fontSizeSolutionButtons);

			if (tf != null)
				b1.setTypeface(tf);
			layoutDancing2.addView(b1);
			b1.getLayoutParams().width = BACKGROUND_SIDE;
			b1.getLayoutParams().height = BACKGROUND_SIDE;
			b1.setGravity(Gravity.CENTER);
			b1.setBackgroundResource(R.drawable.btn_letter_congrats);			
			b1.setTextColor(Color.BLACK);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) b1.getLayoutParams();
			params.setMargins(1, 0, 1, 0);
		}

		if (mLargeImageView != null){
			mLargeImageView.setVisibility(View.INVISIBLE);
		}
		mCongratsDialog.show();

		// addLevelReward's boolean result decides only whether the +1 hint line is shown.
		boolean bAddHint = false;

		if (!mGameManager.isLevelCompleted(mGameData.getPackNumber()-1, mGameData.getLevelNumber()-1)){
			bAddHint = mGameManager.addLevelReward(mGameData.getLevelNumber());
		}

		if (bAddHint){
			mTextViewReceivedHint.setVisibility(View.VISIBLE);
		}
		else{
			mTextViewReceivedHint.setVisibility(View.GONE);
		}

		updateAssetsDisplay();

		mAppController.newAdManager().addNoAdCompletedGame();

		mGameManager.setLevelCompleted(mGameData.getPackNumber()-1, mGameData.getLevelNumber()-1);
	}

	/**
	 * Runs on the UI thread after store prices arrive: writes each of the five prices into its buy
	 * button and fits one shared price font to the longest price in a box of 19% of a button's
	 * measured width, so a 500 px button gives a 95 px box.
	 */
	private void updatePricesReveal(){
		LinearLayout layoutBuyCoins = (LinearLayout) mBuyRevealDialog.findViewById(R.id.layoutBuyButtons);
		ButtonHelpers b = null;
		int nMaxLetters = 0;
		for (int i = 0; i < 5; i++){
			String price = mAppController.getBuyOptionCostReveal(i);
			b = (ButtonHelpers) layoutBuyCoins.getChildAt(i);
			b.setPrice(price);
			b.updateDisplay();
			if (price.length() > nMaxLetters){
				nMaxLetters = price.length(); 
			}
		}
		b.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int size =  (int) (0.19 * b.getMeasuredWidth());
		Paint paint = b.getPaint();
		float fontSize = adjustTextSizePrices(paint, nMaxLetters, size, size);
		for (int i = 0; i < 5; i++){
			ButtonHelpers b1 = (ButtonHelpers) layoutBuyCoins.getChildAt(i);
			b1.setAmountTextSize(fontSize);
		}
		// Six children means addVungleButton placed the video button after the five buy buttons;
		// it gets the same price font.
		if (layoutBuyCoins.getChildCount() == 6){
			VungleButton vungleBut = (VungleButton) layoutBuyCoins.getChildAt(5);		
			vungleBut.setAmountTextSize(fontSize);
		}
	}

	/**
	 * Mirror of updatePricesReveal for the remove-letters dialog and its prices.
	 */
	private void updatePricesRemove(){
		LinearLayout layoutBuyCoins = (LinearLayout) mBuyRemoveDialog.findViewById(R.id.layoutBuyButtons);
		ButtonHelpers b = null;
		int nMaxLetters = 0;
		for (int i = 0; i < 5; i++){
			String price = mAppController.getBuyOptionCostRemove(i);
			b = (ButtonHelpers) layoutBuyCoins.getChildAt(i);
			b.setPrice(price);
			b.updateDisplay();
			if (price.length() > nMaxLetters){
				nMaxLetters = price.length(); 
			}
		}
		b.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int size =  (int) (0.19 * b.getMeasuredWidth());
		Paint paint = b.getPaint();
		float fontSize = adjustTextSizePrices(paint, nMaxLetters, size, size);
		for (int i = 0; i < 5; i++){
			ButtonHelpers b1 = (ButtonHelpers) layoutBuyCoins.getChildAt(i);
			b1.setAmountTextSize(fontSize);
		}
		if (layoutBuyCoins.getChildCount() == 6){
			VungleButton vungleBut = (VungleButton) layoutBuyCoins.getChildAt(5);		
			vungleBut.setAmountTextSize(fontSize);
		}
	}

	/**
	 * Builds the reveal purchase dialog: five buttons whose tag 0 to 4 selects the product in
	 * buyReveal, an optional video button, and a close button. Price and label fonts are fitted to
	 * the longest text in boxes of 19% and 55% of the first button's measured width, and applied
	 * to all five buttons.
	 */
	private void initBuyRevealMenu(){
		mBuyRevealDialog = getBuyDialog(R.string.reveal_letter);
		LinearLayout layoutBuyCoins = (LinearLayout) mBuyRevealDialog.findViewById(R.id.layoutBuyButtons);		

		ButtonHelpers[] butList = new ButtonHelpers[5];
		int nMaxLettersPrice = 0;
		int nMaxLettersText = 0;
		for (int i = 0; i < 5; i++){
			butList[i] = (ButtonHelpers)getLayoutInflater().inflate(R.layout.custom_helper_button, layoutBuyCoins, false);
			// The label is '+', the option's reveal count, a space and the hints string, so option
			// 1 with 18 reveals starts with '+18 '.
			String strText = "+" + Integer.toString(mAppController.getBuyOptionNReveal(i)) + " " + getString(R.string.hints);
			String strPrice = mAppController.getBuyOptionCostReveal(i);		
			butList[i].setProperties(strText, strPrice);
			butList[i].setTag(i);
			if (strPrice.length() > nMaxLettersPrice){
				nMaxLettersPrice = strPrice.length();
			}
			if (strText.length() > nMaxLettersText){
				nMaxLettersText = strText.length();
			}
			butList[i].updateDisplay();
			butList[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
					// The cast unboxes the Integer stored by setTag(i), giving the option index.
					int index = (int) v.getTag();
					buyReveal(index);
				}
			});
			layoutBuyCoins.addView(butList[i], i);
		}

		butList[0].measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	
		int width = butList[0].getMeasuredWidth();
		int sizePrice = (int) (0.19 * width);
		int sizeText =(int) (0.55 * width);

		Paint paint = butList[0].getPaint();
		float fontSizePrice = adjustTextSizePrices(paint, nMaxLettersPrice, sizePrice, sizePrice);
		float fontSizeText = adjustTextSizePrices(butList[0].getPaint(), nMaxLettersText, sizeText, sizeText);
		for (int i = 0; i < 5; i++){		
			butList[i].setAmountTextSize(fontSizePrice);
			butList[i].setTextSize(fontSizeText);
		}

		if (AppController.getInstance().newAdManager().shouldDisplayVungle()) {
			NewAdManager newAdManager = AppController.getInstance().newAdManager();
			int neededVideos = newAdManager.getNeededVideosForReveal();
			addVungleButton(layoutBuyCoins, fontSizePrice, fontSizeText, neededVideos, VUNGLE_FOR_REVEAL_VIDEO);
		}

		mButBuyRevealClose = (ButtonClose)getLayoutInflater().inflate(R.layout.custom_close_button, layoutBuyCoins, false);
		mButBuyRevealClose.setText(getString(R.string.close));
		mButBuyRevealClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				mBuyRevealDialog.cancel();
			}
		});
		LinearLayout layoutBottom = (LinearLayout) mBuyRevealDialog.findViewById(R.id.layout_big);
		layoutBottom.addView(mButBuyRevealClose);

		LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams)mButBuyRevealClose.getLayoutParams();
		pp.setMargins(0, 0, 0, 15);

		mButBuyRevealClose.setLayoutParams(pp);

		mBuyRevealDialog.setCancelable(true);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Title size is screen width / 34 but at least 22: 1080 px gives 31, while 480 px gives
		// 14, raised to 22.
		int fontSizeBuy = metrics.widthPixels / 34;
		if (fontSizeBuy < 22){
			fontSizeBuy = 22;
		}
		((TextView)mBuyRevealDialog.findViewById(R.id.textViewTitle)).setTextSize(fontSizeBuy);
	}

	/**
	 * Mirror of initBuyRevealMenu for remove products: option counts and prices come from the
	 * remove lists and taps go to buyRemove.
	 */
	private void initBuyRemoveMenu(){
		mBuyRemoveDialog = getBuyDialog(R.string.remove_letters);
		LinearLayout layoutBuyCoins = (LinearLayout) mBuyRemoveDialog.findViewById(R.id.layoutBuyButtons);		

		ButtonHelpers[] butList = new ButtonHelpers[5];
		int nMaxLettersPrice = 0;
		int nMaxLettersText = 0;

		for (int i = 0; i < 5; i++){
			butList[i] = (ButtonHelpers)getLayoutInflater().inflate(R.layout.custom_helper_button, layoutBuyCoins, false);
			String strText = "+" + Integer.toString(mAppController.getBuyOptionNRemove(i)) + " " + getString(R.string.hints);
			String strPrice = mAppController.getBuyOptionCostRemove(i);	
			butList[i].setProperties(strText, strPrice);
			butList[i].setTag(i);
			if (strPrice.length() > nMaxLettersPrice){
				nMaxLettersPrice = strPrice.length();
			}
			if (strText.length() > nMaxLettersText){
				nMaxLettersText = strText.length();
			}

			butList[i].updateDisplay();
			butList[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
					int index = (int) v.getTag();
					buyRemove(index);
				}
			});
			layoutBuyCoins.addView(butList[i], i);
		}

		butList[0].measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	
		int width = butList[0].getMeasuredWidth();
		int sizePrice = (int) (0.19 * width);
		int sizeText =(int) (0.55 * width);

		Paint paint = butList[0].getPaint();
		float fontSizePrice = adjustTextSizePrices(paint, nMaxLettersPrice, sizePrice, sizePrice);
		float fontSizeText = adjustTextSizePrices(butList[0].getPaint(), nMaxLettersText, sizeText, sizeText);
		for (int i = 0; i < 5; i++){		
			butList[i].setAmountTextSize(fontSizePrice);
			butList[i].setTextSize(fontSizeText);
		}

		if (AppController.getInstance().newAdManager().shouldDisplayVungle()) {
			NewAdManager newAdManager = AppController.getInstance().newAdManager();
			int neededVideos = newAdManager.getNeededVideosForRemove();
			addVungleButton(layoutBuyCoins, fontSizePrice, fontSizeText, neededVideos, VUNGLE_FOR_REMOVE_VIDEO);
		}

		mButBuyRemoveClose = (ButtonClose)getLayoutInflater().inflate(R.layout.custom_close_button, layoutBuyCoins, false);
		mButBuyRemoveClose.setText(getString(R.string.close));
		mButBuyRemoveClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				mBuyRemoveDialog.cancel();
			}
		});
		LinearLayout layoutBottom = (LinearLayout) mBuyRemoveDialog.findViewById(R.id.layout_big);
		layoutBottom.addView(mButBuyRemoveClose);

		LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams)mButBuyRemoveClose.getLayoutParams();
		pp.setMargins(0, 0, 0, 15);

		mButBuyRemoveClose.setLayoutParams(pp);

		mBuyRemoveDialog.setCancelable(true);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int fontSizeBuy = metrics.widthPixels / 34;
		if (fontSizeBuy < 22){
			fontSizeBuy = 22;
		}
		((TextView)mBuyRemoveDialog.findViewById(R.id.textViewTitle)).setTextSize(fontSizeBuy);
	}

	/**
	 * Creates a buy dialog with its title text and fonts; when video rewards are enabled the
	 * background image is switched to the long variant.
	 */
	private Dialog getBuyDialog(int titleStringId){
		Dialog dialog = new Dialog(this, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_buy_coins);

		if (AppController.getInstance().newAdManager().shouldDisplayVungle()){
			ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView1);
			imageView.setImageResource(R.drawable.coins_background_long);
		}

		((TextView)dialog.findViewById(R.id.textViewTitle)).setTypeface(AppController.getFont());
		((TextView)dialog.findViewById(R.id.textViewTitle)).setText(titleStringId);
		((TextView)dialog.findViewById(R.id.textViewBuySubtitle)).setTypeface(AppController.getFont());
		return dialog;

	}

	/**
	 * Adds the watch-video button, tagged -1 apart from the 0 to 4 product tags, labelled '+1' and
	 * the hint string with 'Nx' for the videos still needed. A tap reads the needed count again,
	 * since finished videos lower it, asks for confirmation, and on OK stores videoType in
	 * vungleVideoType before playing, so the one shared video listener credits the right hint
	 * type.
	 */
	private void addVungleButton(LinearLayout parentlayout, float fontSize1, float fontSize2, final int neededVideos, final int videoType){
		VungleButton vungleButton;

		// Vungle video button callback
		vungleButton = (VungleButton)getLayoutInflater().inflate(R.layout.custom_vungle_button, parentlayout, false);
		String text = "+1 " + getString(R.string.hint);
		String price = Integer.toString(neededVideos) + "x";

		vungleButton.setProperties(text, price);
		vungleButton.setTag(-1);
		vungleButton.updateDisplay();			
		vungleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {		
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				NewAdManager newAdManager = AppController.getInstance().newAdManager();
				int neededVideos;
				if (videoType == VUNGLE_FOR_REMOVE_VIDEO) {
					neededVideos = newAdManager.getNeededVideosForRemove();
				} else {
					neededVideos = newAdManager.getNeededVideosForReveal();
				}

				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GameActivity.this);

				String message;
				// One needed video uses its own sentence; otherwise the count is formatted into
				// the plural text.
				if (neededVideos == 1) {
					message = getString(R.string.videoad_ask_watch1);
				} else {
					String str1 = getString(R.string.videoad_ask_watch2);
					message = String.format(str1, neededVideos);
				}
				alertBuilder.setTitle(message);

				alertBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						vungleVideoType = videoType;
						playVungleVideo();						
					}
				});

				alertBuilder.setNegativeButton(R.string.cancel, 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				AlertDialog alert = alertBuilder.create();
				alert.show();
			}
		});

		vungleButton.setAmountTextSize(fontSize1);
		vungleButton.setTextSize(fontSize2);

		parentlayout.addView(vungleButton);
	}

	/**
	 * Refreshes the video count on the button before showing, since it changes as videos are
	 * watched.
	 */
	private void showBuyReveal() {
		updateVungleButtons(VUNGLE_FOR_REVEAL_VIDEO);
		mBuyRevealDialog.show();
	}

	private void showBuyRemove() {
		updateVungleButtons(VUNGLE_FOR_REMOVE_VIDEO);
		mBuyRemoveDialog.show();
	}

	/**
	 * Closes the dialog and starts the purchase of the product matching the tapped button's index;
	 * any other index only logs.
	 */
	private void buyReveal(int index){
		mBuyRevealDialog.cancel();

		switch (index){
		case 0:
			buyStuff("hints_reveal_6", nRequestReveal6);
			break;
		case 1:
			buyStuff("hints_reveal_18", nRequestReveal18);
			break;
		case 2:
			buyStuff("hints_reveal_40", nRequestReveal40);
			break;
		case 3:
			buyStuff("hints_reveal_100", nRequestReveal100);
			break;
		case 4:
			buyStuff("hints_reveal_300", nRequestReveal300);
			break;
		case 5:
		default:
			Log.e("*******", "invalid purchase option");
		}
	}

	/**
	 * Same as buyReveal for the five remove products.
	 */
	private void buyRemove(int index){
		mBuyRemoveDialog.cancel();
		switch (index){
		case 0:
			buyStuff("hints_remove_4", nRequestRemove4);
			break;
		case 1:
			buyStuff("hints_remove_12", nRequestRemove12);
			break;
		case 2:
			buyStuff("hints_remove_30", nRequestRemove30);
			break;
		case 3:
			buyStuff("hints_remove_80", nRequestRemove80);
			break;
		case 4:
			buyStuff("hints_remove_200", nRequestRemove200);
			break;
		default:
			Log.e("*******", "invalid purchase option");
		}
	}

	/**
	 * Opens the app's Facebook share screen with the picture's resource id, then flags the pause
	 * this causes so onPause does not count it.
	 */
	private void showFB(){
		Intent postOnFacebookWallIntent = new Intent (this, ShareOnFacebook.class);

		String strPic = "@drawable/" + mGameData.getPicName();
		int id1 = getResources ().getIdentifier(strPic, "id", getPackageName());

		postOnFacebookWallIntent.putExtra("pic1", id1);


		startActivity(postOnFacebookWallIntent);
		bHasJustStartedActivity = true;

	}

	/**
	 * Shares the level picture through the system chooser, attaching the media store URI that
	 * getImageUri returns for the decoded bitmap.
	 */
	private void share() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		String strPic = "@drawable/" + mGameData.getPicName();

		int id1 = getResources ().getIdentifier(strPic, "id", getPackageName());

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id1);

		shareIntent.setType("image/jpg");
		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
				getImageUri(bitmap));
		startActivity(Intent.createChooser(shareIntent, "Share via..."));

	}

	/**
	 * MediaStore.Images.Media.insertImage stores the bitmap in the shared image collection under
	 * the title 'Title' and returns its URI as a string, which is parsed for the share intent.
	 */
	public Uri getImageUri(Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}



	/**
	 * Registers this activity and chartboostDelegate with the shared Chartboost instance; onStart,
	 * onStop and onDestroy call into cb, so it has to be set here before they run.
	 */
	private void initChartBoost(){

		cb = Chartboost.sharedChartboost();
		String appId = GlobalDefines.getChartboostAppID(this);
		String appSignature = GlobalDefines.getChartboostAppSignature(this);
		/* the activity lifecycle (onCreate, onStart, onStop, onDestroy) is forwarded to Chartboost */
		cb.onCreate(this, appId, appSignature, chartboostDelegate);
	}

	/**
	 * Starts loading one AdMob interstitial right away. It is shown either by the Chartboost
	 * failure handler when already loaded, or by onAdLoaded when that handler found nothing ready
	 * and set bShowAdMobWhenLoaded; ignoreResume is set before showing so the return from it
	 * triggers no other ad.
	 */
	private void initAdMob(){
		interstitialAdMob = new InterstitialAd(this);

		interstitialAdMob.setAdUnitId(GlobalDefines.getAdMobId(this));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAdMob.loadAd(adRequest);
		interstitialAdMob.setAdListener(new AdListener(){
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
				if (bShowAdMobWhenLoaded){
					bShowAdMobWhenLoaded = false;
					ignoreResume = true;
					AdHelper.displayAdMobInterstitial(interstitialAdMob);
				}
			}
		});
	}

	private void initInApp(){
		StartAppAd.init(this, GlobalDefines.getInAppDeveloperID(this), GlobalDefines.getInAppApplicationID(this));
	}

	/**
	 * Hint counts are loaded whenever the screen becomes visible and saved whenever it stops, so
	 * purchases and rewards carry over between screens.
	 */
	@Override
	protected void onStart() {    
		super.onStart();
		mGameManager.loadUserAssets();
		cb.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mGameManager.saveUserAssets();
		cb.onStop(this);
	}

	/**
	 * Both timers are cancelled so no pending task touches the destroyed views, and the billing
	 * service is unbound.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		cb.onDestroy(this);
		mInactivityTimer.cancel();
		mErrorTimer.cancel();

		if (mServiceConn != null) {
			unbindService(mServiceConn);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Allows every Chartboost request and display; its only behaviour is the fallback when an
	 * interstitial fails to load and setting ignoreResume when one is shown.
	 */
	private ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
		public boolean shouldRequestInterstitialsInFirstSession()
		{
			return true;
		}

		// With nothing ready, ignoreResume is cleared and the AdMob interstitial is shown as soon
		// as it finishes loading.
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			// fall back to StartApp, then AdMob (shown as soon as it has loaded)
			if (startAppAd.isReady()) {
				AdHelper.displayInAppInterstitial(startAppAd);
				ignoreResume = true;
			} else if (interstitialAdMob.isLoaded()){
				ignoreResume = true;
				AdHelper.displayAdMobInterstitial(interstitialAdMob);
			}
			else{
				ignoreResume = false;
				bShowAdMobWhenLoaded = true;
			}
		}

		public boolean shouldRequestInterstitial(String location) {
			return true;
		}

		public boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation behavior) {
			// This line will ensure that no confirmation page is shown
			return false;
		}

		public boolean shouldDisplayLoadingViewForMoreApps() {
			return true;
		}

		public void didFailToRecordClick(String uri, CBError.CBClickError error) {
			// Triggered when the user clicked on an interstitial ad and there was an error opening the app store link
		}

		public boolean shouldDisplayMoreApps() {
			return true;
		}

		public boolean shouldDisplayInterstitial(String location) {
			return true;
		}

		public boolean shouldRequestMoreApps() {
			return true;
		}

		public void didFailToLoadMoreApps(CBError.CBImpressionError error) {
		}

		// Sets ignoreResume so the return from this ad skips the next ad check.
		public void didShowInterstitial(String location) {
			ignoreResume = true;
		}

		public void didClickInterstitial(String location) {

		}

		public void didCacheInterstitial(String location) {

		}

		public void didCloseMoreApps() {

		}

		public void didCloseInterstitial(String location) {

		}

		public void didClickMoreApps() {

		}

		public void didShowMoreApps() {
		}

		public void didDismissInterstitial(String location) {
		}

		public void didCacheMoreApps() {

		}

		public void didDismissMoreApps() {

		}			
	};

	/**
	 * Scales the paint so numCharacters average characters fill widthPixels, using text10 as the
	 * measure, with a second pass to correct rounding and 3 added at the end. If ten O's measure
	 * 200 px at size 20, five characters take 100 px, so a 150 px target gives 30 and, after the
	 * second pass, 33; the paint is returned at that pixel size.
	 */
	public static Paint adjustTextSize(Paint paint, int numCharacters, int widthPixels, int heightPixels){
		float width = paint.measureText(text10) * numCharacters / text10.length(); 
		float newSize = (int) ((widthPixels / width) * paint.getTextSize());
		paint.setTextSize(newSize);

		//cross multiply again to adjust width
		width = paint.measureText(text10) * numCharacters / text10.length(); 
		newSize = (int) ((widthPixels / width) * paint.getTextSize()) + 3; //+3 slightly enlarges the result
		paint.setTextSize(newSize);

		return paint;
	}

	//this function returns the scaled font size (in sp)
	public float adjustTextSizePrices(Paint paint, int numCharacters, int widthPixels, int heightPixels){
		float width = paint.measureText(text10) * numCharacters / text10.length(); 
		float newSize = (int) ((widthPixels / width) * paint.getTextSize());
		paint.setTextSize(newSize);

		//cross multiply again to adjust width
		width = paint.measureText(text10) * numCharacters / text10.length(); 
		newSize = (int) ((widthPixels / width) * paint.getTextSize()) + 3; //+3 slightly enlarges the result
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		newSize = newSize / dMetrics.scaledDensity;
		return newSize;	
	}

	/**
	 * Fits one glyph in a box: first sizes the paint so a 'W' fits both widthPixels and
	 * heightPixels, then measures the first character of letter at that size and returns the
	 * smaller of its width and height fits in sp. A 'W' 40 px wide and 30 px tall at size 40 in a
	 * 60 by 60 box gives min(60, 80) = 60 px, and the same again on the second pass, which is 30
	 * sp at density 2.0; the paint is left at the first-pass size.
	 */
	public float adjustTextSizeSolution(Paint paint, int widthPixels, int heightPixels, String letter){
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		Rect bounds = new Rect();
		paint.getTextBounds("W", 0, 1, bounds);       
		float width = bounds.width();
		float height = bounds.height();

		float newSizeW = (int) ((widthPixels / width) * paint.getTextSize()); 
		float newSizeH = (int) ((heightPixels / height) * paint.getTextSize()); 
		paint.setTextSize(Math.min(newSizeH, newSizeW));

		paint.getTextBounds(letter, 0, 1, bounds);       
		width = bounds.width();
		height = bounds.height();
		newSizeW = (int) ((widthPixels / width) * paint.getTextSize()); 
		newSizeH = (int) ((heightPixels / height) * paint.getTextSize()); 
		float newSize = Math.min(newSizeW, newSizeH) / dMetrics.scaledDensity;

		return newSize;

	}

	/**
	 * Sets every size from the screen metrics once the views exist and loadGame has split the
	 * answer; loadNextLevel runs it again because the slot count and widths depend on each answer.
	 */
	private void resizeUIElements(){

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		/* top title */
		int oldH = getResources().getDrawable(R.drawable.background_top).getIntrinsicHeight();	
		// The title bar is stretched to a tenth of the screen height when its background image is
		// shorter than that.
		if (oldH < metrics.heightPixels/10){
			RelativeLayout layoutTitle = (RelativeLayout) findViewById(R.id.linearLayoutSelectLevelTop);
			layoutTitle.getLayoutParams().height = metrics.heightPixels/10;
		}

		// The level badge is 13.5% of screen height tall, and its width keeps the badge drawable's
		// aspect ratio.
		mTextTitle.getLayoutParams().height = (int) (0.135 * metrics.heightPixels);
		float aspect_ratio = (float) (1.0 * getResources().
				getDrawable(R.drawable.level_badge).getIntrinsicWidth()
				/ getResources().getDrawable(R.drawable.level_badge).getIntrinsicHeight());
		mTextTitle.getLayoutParams().width = (int) (mTextTitle.getLayoutParams().height * aspect_ratio);


		// The picture side is 65% of screen width, the category band is 37/27 of that wide and
		// 0.1495... of its own width high; 1080 px gives a 702 px picture and a 962 by 143 px
		// band.
		final int IMAGE_BUTTON_WIDTH_1 = (int) (0.65 * metrics.widthPixels);	
		final int BACKGROUND_CATEGORY_WIDTH = (int) (37.0/27.0 * IMAGE_BUTTON_WIDTH_1); 	
		final int BACKGROUND_CATEGORY_HEIGHT = (int) (0.14954954954954955 * BACKGROUND_CATEGORY_WIDTH); 	

		mButImg1.getLayoutParams().width = IMAGE_BUTTON_WIDTH_1;
		mButImg1.getLayoutParams().height = IMAGE_BUTTON_WIDTH_1;


		View imageWrap = findViewById(R.id.image_but1_wrapper);
		imageWrap.setPadding(0,0,0, (int) (BACKGROUND_CATEGORY_HEIGHT*0.65));

		if (GlobalDefines.shouldDisplayCategory(this)){			
			mTextViewCategory.getLayoutParams().width = BACKGROUND_CATEGORY_WIDTH;
			mTextViewCategory.getLayoutParams().height = BACKGROUND_CATEGORY_HEIGHT;
			mTextViewCategory.setPadding(0, 0, 0, (int) (BACKGROUND_CATEGORY_HEIGHT*0.11));
			mTextViewCategory.setTypeface(AppController.getFont());

			float catViewfontSize = adjustTextSizeSolution(mTextViewCategory.getPaint(), 
					BACKGROUND_CATEGORY_WIDTH/2, BACKGROUND_CATEGORY_HEIGHT/3, (String) mTextViewCategory.getText());
			mTextViewCategory.setTextSize(catViewfontSize);
		}
		else{
			mTextViewCategory.setVisibility(View.INVISIBLE);
		}

		// The flag is an eighth of the picture width and 0.66625 of that high: 702 px gives 87 by
		// 57 px.
		final int FLAG_SIZE_W = IMAGE_BUTTON_WIDTH_1 / 8;
		final int FLAG_SIZE_H = (int) (0.66625 * FLAG_SIZE_W);		

		mImageViewFlag.getLayoutParams().width = FLAG_SIZE_W;
		mImageViewFlag.getLayoutParams().height = FLAG_SIZE_H;

		// Top buttons are 12% of screen width wide and 114/80 of that tall: 1080 px gives 129 by
		// 183 px.
		final int UPPER_BUTTONS_WIDTH = (int) (0.12 * metrics.widthPixels);
		final int UPPER_BUTTONS_HEIGHT = (int) (UPPER_BUTTONS_WIDTH * 114 / 80.0);

		mButFacebook.setTypeface(AppController.getFontHelvetica());
		mButTwitter.setTypeface(AppController.getFontHelvetica());

		float bufFbFontSize = adjustTextSizeSolution(mButFacebook.getPaint(), 
				(int) (UPPER_BUTTONS_WIDTH * 0.50), (int) (UPPER_BUTTONS_HEIGHT * 0.5), "f");

		mButFacebook.getLayoutParams().width = UPPER_BUTTONS_WIDTH;
		mButFacebook.getLayoutParams().height = UPPER_BUTTONS_HEIGHT;
		mButFacebook.setTextSize(bufFbFontSize);

		mButTwitter.getLayoutParams().width = UPPER_BUTTONS_WIDTH;
		mButTwitter.getLayoutParams().height = UPPER_BUTTONS_HEIGHT;
		mButTwitter.setTextSize(bufFbFontSize);

		// The counters on the reveal and remove buttons are pushed down by 62% of the button
		// height, so the number sits in the lower part of the image.
		final int BUT_REM_REV_PADDING_TOP = (int) (UPPER_BUTTONS_HEIGHT * 0.62);

		findViewById(R.id.imageView_but_remove).getLayoutParams().width = UPPER_BUTTONS_WIDTH;
		findViewById(R.id.imageView_but_remove).getLayoutParams().height = UPPER_BUTTONS_HEIGHT;
		mButRemove.setPadding(0, BUT_REM_REV_PADDING_TOP, 0, 0);

		findViewById(R.id.imageView_but_reveal).getLayoutParams().width = UPPER_BUTTONS_WIDTH;
		findViewById(R.id.imageView_but_reveal).getLayoutParams().height = UPPER_BUTTONS_HEIGHT;
		mButReveal.setPadding(0, BUT_REM_REV_PADDING_TOP, 0, 0);

		// Tiles get an eighth of screen width, replacing the size they were inflated with: 1080 px
		// gives 135 px, and the solution container is two tiles plus 10 px, 280 px high.
		final int LETTERS_SIZE = metrics.widthPixels / 8; /* letter button side */

		for (int i = 0; i < mButLetters.length; i++){
			mButLetters[i].getLayoutParams().width = LETTERS_SIZE;
			mButLetters[i].getLayoutParams().height = LETTERS_SIZE;
		}

		final int SOL_CONTAINER_HEIGHT = LETTERS_SIZE*2 + 10;
		mSolutionContainer.getLayoutParams().height = SOL_CONTAINER_HEIGHT;

		// Slots are sized for at least nine letters per row plus two: a longest line of 12 on a
		// 1080 px screen gives 1080/14 = 77 px slots, and the slot font fits a 'W' into 60% of
		// that, 46 px; space slots and their backgrounds are half width.
		int minSolutionLetters = 9;
		int nSolutionLetters = Math.max(mStrLine1.length(), mStrLine2.length());
		if (nSolutionLetters < minSolutionLetters){
			nSolutionLetters = minSolutionLetters;
		}

		final int SOLUTION_BUTTON_SIZE = metrics.widthPixels / (nSolutionLetters + 2); /* number of (background) solution button */
		final int SOLUTION_SIZE_OFFSET = (int) (0.6 * SOLUTION_BUTTON_SIZE);
		float fontSizeSol = adjustTextSizeSolution(mButSolution[0].getPaint(), SOLUTION_SIZE_OFFSET, SOLUTION_SIZE_OFFSET, "W");

		// Slot and background indexes match; row two's slots start after the row-one count plus
		// the line-break slot, the same offset loadGame used for their tags.
		int nCountRow1 = mLayoutSolutionBackground1.getChildCount();

		//set solution buttons size
		for (int i = 0; i < nCountRow1; i++){	
			int w = SOLUTION_BUTTON_SIZE;
			if (mLayoutSolutionBackground1.getChildAt(i).getVisibility() == View.INVISIBLE){
				w = SOLUTION_BUTTON_SIZE / 2;
			}
			mButSolution[i].getLayoutParams().width = w;
			mButSolution[i].getLayoutParams().height = SOLUTION_BUTTON_SIZE;
			mButSolution[i].setTextSize(fontSizeSol);
		}
		for (int i = 0; i < mLayoutSolutionBackground2.getChildCount(); i++){
			int w = SOLUTION_BUTTON_SIZE;
			if (mLayoutSolutionBackground2.getChildAt(i).getVisibility() == View.INVISIBLE){
				w = SOLUTION_BUTTON_SIZE / 2;
			}

			mButSolution[i + nCountRow1 + 1].getLayoutParams().width = w;
			mButSolution[i + nCountRow1 + 1].getLayoutParams().height = SOLUTION_BUTTON_SIZE;
			mButSolution[i + nCountRow1 + 1].setTextSize(fontSizeSol);
		}

		//set solution background button
		for (int i = 0; i < mLayoutSolutionBackground1.getChildCount(); i++){
			int w = SOLUTION_BUTTON_SIZE;
			if (mLayoutSolutionBackground1.getChildAt(i).getVisibility() == View.INVISIBLE){
				w = SOLUTION_BUTTON_SIZE / 2;
			}

			mLayoutSolutionBackground1.getChildAt(i).getLayoutParams().width = w;
			mLayoutSolutionBackground1.getChildAt(i).getLayoutParams().height = SOLUTION_BUTTON_SIZE;
		}
		for (int i = 0; i < mLayoutSolutionBackground2.getChildCount(); i++){
			int w = SOLUTION_BUTTON_SIZE;
			if (mLayoutSolutionBackground2.getChildAt(i).getVisibility() == View.INVISIBLE){
				w = SOLUTION_BUTTON_SIZE / 2;
			}

			mLayoutSolutionBackground2.getChildAt(i).getLayoutParams().width = w;
			mLayoutSolutionBackground2.getChildAt(i).getLayoutParams().height = SOLUTION_BUTTON_SIZE;
		}

		float titleFontSize = adjustTextSizeSolution(mTextTitle.getPaint(), 
				metrics.heightPixels / 22, metrics.heightPixels / 22, (String) mTextTitle.getText());

		// Titles longer than two characters, level 100 and up, use 70% of the fitted size.
		if (mTextTitle.getText().length() > 2)
			mTextTitle.setTextSize((float) (0.7 * titleFontSize));
		else
			mTextTitle.setTextSize(titleFontSize);


		float fontSize = Utils.getTitleTextSize(this);	
		for (int i = 0; i < mButLetters.length; i++){
			mButLetters[i].setTextSize(fontSize);
		}

		// Dialog button font is screen width / 50 in integer division, at least 18: 1080 px gives
		// 21.
		float fontSize1 = metrics.widthPixels / 50;
		if (fontSize1 < 18)
			fontSize1 = 18;

		// The counter font fits a '6' into a square of 20% of the button height.
		float fontSizeRevealRemove = adjustTextSizeSolution(mButRemove.getPaint(), 
				(int) (UPPER_BUTTONS_HEIGHT * 0.2), (int) (UPPER_BUTTONS_HEIGHT * 0.2), "6" );

		mButNextLevel.setTextSize(fontSize1);
		mButRateApp.setTextSize(fontSize1);
		mButBuyRevealClose.setTextSize((int)fontSize1);
		mButBuyRemoveClose.setTextSize((int)fontSize1);

		mButRemove.setTextSize(fontSizeRevealRemove);
		mButReveal.setTextSize(fontSizeRevealRemove);
	}

	/**
	 * Builds the congrats dialog once, not cancelable, with the extra button and the next-level
	 * button in its button row; showSuccessScreen sets their labels and visibility for each solved
	 * level.
	 */
	private void initCongratsDialog(){
		mCongratsDialog = new Dialog(this, R.style.CustomDialog);
		mCongratsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mCongratsDialog.setContentView(R.layout.dialog_congrats);

		((TextView)mCongratsDialog.findViewById(R.id.textView1)).setTypeface(AppController.getFont());
		((TextView)mCongratsDialog.findViewById(R.id.textViewTitle)).setTypeface(AppController.getFont());

		mTextViewReceivedHint = (TextView)mCongratsDialog.findViewById(R.id.textView2);
		mTextViewReceivedHint.setTypeface(AppController.getFont());
		String strAndReceived = "+1 "  + getString(R.string.hint);
		mTextViewReceivedHint.setText(strAndReceived);

		LinearLayout layoutNetxLevel = (LinearLayout) mCongratsDialog.
				findViewById(R.id.layoutButton);
		mButRateApp = (ButtonYellowBuy)getLayoutInflater().inflate(R.layout.custom_buy_button, layoutNetxLevel, false);
		mButRateApp.setText(getString(R.string.rate_this_app));
		mButRateApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String text = getString(R.string.latest_word_game);
				String textOtherApps = getString(R.string.other_apps);

				// The extra button acts on its current label. A cross-promotion label opens the
				// promoted app, paying the hints first when the label contains '(+', and leaves
				// the game; the other-apps label loads the next level and opens the Chartboost
				// more-apps page; any other label counts as rating, which skips the next ad, saves
				// that the user rated and opens the rating link.
				if (mButRateApp.getText().toString().contains(text)) {
					NewAdManager newAdManager = AppController.getInstance().newAdManager();
					CrossAdManager crossManager = AppController.getInstance().crossAdManager();
					int hints = newAdManager.getCrossRewardTotalHints(crossManager);
					if (mButRateApp.getText().toString().contains("(+")){
						AdHelper.giveReward(hints);
						updateAssetsDisplay();
					}
					mCongratsDialog.cancel();
					String URL = crossManager.getCrossURL();
					AdHelper.downloadCrossAp(URL, GameActivity.this);		
					crossManager.markAsVisited(URL);
					// The cross offer is marked rewarded only when hints were on offer.
					if (hints > 0) {
						crossManager.markAsRewarded();
					}
					finish();
				} else if (textOtherApps.compareTo(mButRateApp.getText().toString()) == 0) {
					mCongratsDialog.cancel();
					loadNextLevel();
					cb.showMoreApps();
				} else {
					SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
					AppController.getInstance().newAdManager().setSkipAd(true);
					mCongratsDialog.cancel();
					mAppController.saveUserRatedApp();
					loadNextLevel();

					Intent intent = new Intent(Intent.ACTION_VIEW);
					String ratingURL = AppController.getInstance().newAdManager().getRatingRedirect();
					intent.setData(Uri.parse(ratingURL));
					startActivity(intent);
				}
			}
		});

		mButRateApp.setVisibility(View.INVISIBLE);
		layoutNetxLevel.addView(mButRateApp);

		mButNextLevel = (ButtonYellowBuy)getLayoutInflater().inflate(R.layout.custom_buy_button, layoutNetxLevel, false);
		mButNextLevel.setText(getString(R.string.next_level));
		// On a pack's last level this closes the game screen; otherwise the next level is loaded
		// in place.
		mButNextLevel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				final GameManager gm = mGameManager;
				int maxPack = gm.getPackLevelsNumber(mNPackIndex);	
				mCongratsDialog.cancel();

				if (mNLevelIndex + 1 >= maxPack){
					finish();
				}
				else{				
					loadNextLevel();										
				}
			}
		});

		layoutNetxLevel.addView(mButNextLevel);

		mCongratsDialog.setCancelable(false);
	}

	/**
	 * Moves to the next level, or to level 0 of the next pack after a pack's last level (pack 0
	 * with 20 levels at index 19 goes to pack 1, level 0), and returns unchanged after the last
	 * level of the last pack. The solution arrays are resized and all tiles shown again before
	 * loadGame, then resizeUIElements runs, because the answer length and slot widths change.
	 */
	private void loadNextLevel(){
		final GameManager gm = mGameManager;
		int maxPack = gm.getPackLevelsNumber(mNPackIndex);	
		if (mNLevelIndex + 1 >= maxPack){
			if (mNPackIndex + 1 >= gm.getPacksNumber()) {
				return;
			}
			else {
				mNPackIndex++;
				mNLevelIndex = 0;
			}
		}
		else{								
			mNLevelIndex++;
		}

		mGameData = gm.getGameData(mNPackIndex, mNLevelIndex);

		int len = mGameData.getSolutionLength();
		mButSolution = new ButtonSolution[len];
		mButSolutionOriginalIndex = new int[len];
		mButSolutionFixed = new boolean[len];
		for (int i = 0; i < len; i++){
			mButSolutionFixed[i] = false;
		}

		for (int i = 0; i < 14; i++){
			mButLetters[i].setVisibility(View.VISIBLE);
		}

		loadGame();
		
		resizeUIElements();
	}


	/**
	 * Tapping a tile while a slot is free hides the tile, puts its letter in the leftmost free
	 * slot, animates the move, schedules the answer check when that filled the last slot, and
	 * restarts the idle timer; on a full answer a tap only plays the sound.
	 */
	private OnClickListener mLettersButtonListener = new OnClickListener(){
		@Override
		public void onClick(View v) {  
			SoundPlayer.playSound(GameActivity.this, SoundPlayer.sLetterTap);

			if (isSolutionFull() == false){
				String strText = (String) ((Button)v).getText();

				v.setVisibility(View.INVISIBLE);
				int newPos = insertSolutionLetter(strText, (int) v.getTag());

				int nAnimStartIndex = (int) v.getTag();
				int nAnimStopIndex = newPos;

				animateButtons(nAnimStartIndex, nAnimStopIndex, false, false);
				if (isSolutionFull()){
					checkSolutionDelayed();
				}
				setInactivityTimer();
			}
		}   
	};

	/**
	 * Tapping a typed slot sends its letter back to the tile it came from, keeping the slot shrunk
	 * while it empties; revealed and empty slots ignore taps.
	 */
	private OnClickListener mSolutionButtonListener = new OnClickListener(){
		@Override
		public void onClick(View v) {   
			int nIndex = (int) v.getTag();

			//check that the solution letter is not fixed && overwritable (visible)
			if (mButSolutionFixed[nIndex] == false && mButSolution[nIndex].getVisibility() == View.VISIBLE){

				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				//animate the selection
				animateButtons(nIndex, mButSolutionOriginalIndex[nIndex], true, true);
				//don't display the letter in solution
				mButSolution[nIndex].setVisibility(View.INVISIBLE);

			}
		}   
	};

	/**
	 * Loads the picture scaled for a square of screen width and sizes the large view to that
	 * square; with bUseAnimation it also zooms in from the small picture. A null bitmap leaves the
	 * view unchanged.
	 */
	private void displayLargeImage(boolean bUseAnimation){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);	
		int size = metrics.widthPixels;
		String strPic = "@drawable/" + mGameData.getPicName();
		int id = getResources ().getIdentifier(strPic, "id", getPackageName());	
		Bitmap imageSrc = decodeFile(id, size);
		if (imageSrc != null){
			mLargeImageView.setImageBitmap(imageSrc);
			mLargeImageView.getLayoutParams().height = size;
			mLargeImageView.getLayoutParams().width = size;		
			if (bUseAnimation){
				animateLargeImage();
			}
		}
	}

	/**
	 * Reads only the image bounds first, then decodes with a power-of-two inSampleSize. A 2048 px
	 * image for a 1080 px target gives log(1080/2048)/log(0.5) = 0.92, rounded to 1, so scale 2
	 * and about 1024 px; an image no larger than max_size decodes at full size.
	 */
	private Bitmap decodeFile(int id, int max_size) {
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), id, o);

		// Find the correct scale value. It should be the power of 2.
		int scale = 1;
		if (o.outHeight > max_size || o.outWidth > max_size) {
			scale = (int) Math.pow(2, (int) Math.round(Math.log(max_size / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeResource(getResources(), id, o2);
	}

	/**
	 * Opens the link with ACTION_VIEW.
	 */
	private void downloadCrossAp(String crossURL){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(crossURL));		
		
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			// no activity can open the link; ignore
		}
	}

	/**
	 * Turns a total hint reward into reveal and remove counts through NewAdManager.getCrossReward
	 * and adds both; zero or less gives nothing.
	 */
	private void giveReward(int rewardHints){
		if (rewardHints > 0) {		
			CrossReward reward = NewAdManager.getCrossReward(rewardHints);
			AppController.getInstance().getGameManager().addReveals(reward.getRevealHints());
			AppController.getInstance().getGameManager().addRemoves(reward.getRemoveHints());
		}
	}

	/**
	 * Builds the cross-promotion label, adding ' (+N ' with the singular or plural hint string and
	 * ')' when there is a reward; 3 gives '(+3 ' followed by the hints string.
	 */
	private String getCrossMessage(int rewardHints) {
		String msg = getString(R.string.latest_word_game);
		if (rewardHints > 0) {
			int i = (rewardHints > 1) ? R.string.hints:R.string.hint;
			msg += " (+" + Integer.toString(rewardHints) + " " + getString(i) + ")";
		}
		return msg;
	}

	/**
	 * Shows at most one ad when ads are globally on, of the type NewAdManager picks: a cross ad
	 * when there is a cross URL, else StartApp in its place; StartApp falls back to a Chartboost
	 * interstitial when not ready, and a Chartboost load failure falls back again in
	 * chartboostDelegate. ignoreResume is set before each network ad so the return from it shows
	 * nothing more.
	 */
	private void displayAd() {
		NewAdManager adManager = AppController.getInstance().newAdManager();
		CrossAdManager crossManager = AppController.getInstance().crossAdManager();
		if (!adManager.shouldDisplayAdsGlobal()) {
			return;
		}

		NewAdManager.AD_TYPE adType = adManager.getNextAdType();
		if (adType == NewAdManager.AD_TYPE.AD_CROSS) {
			String crossURL = crossManager.getCrossURL();
			if (!StringUtils.isEmpty(crossURL)) {
				AdHelper.displayCrossAd(crossURL, this);
				return;
			}
			else {
				adType = NewAdManager.AD_TYPE.AD_START_APP;
			}
		} 

		if (adType == NewAdManager.AD_TYPE.AD_CHARTBOOST){
			ignoreResume = true;
			cb.showInterstitial();			
		}
		else if (adType == NewAdManager.AD_TYPE.AD_START_APP){
			if (startAppAd.isReady()) {
				ignoreResume = true;
				AdHelper.displayInAppInterstitial(startAppAd);
			}
			else {
				ignoreResume = true;
				cb.showInterstitial();
			}
		}
	}

	/**
	 * Keeps the billing binder in mService while connected; on connecting it starts the price
	 * queries for both product sets, each on its own thread.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);		
			requestAvailablePurchasesRemove(); //find out prices when you open the game
			requestAvailablePurchasesReveal();
		}
	};

	/**
	 * Requests a buy intent for strSKU with a random payload and launches it for result under
	 * nRequestCode. Response 7 makes consumePreviousPurchase consume the owned items so the
	 * product can be bought again on a later tap; with no service connected the call does nothing.
	 */
	private void buyStuff(String strSKU, int nRequestCode){
		if (mService != null){
			Bundle buyIntentBundle;
			try {
				Random rn = new Random();
				// Math.abs of a random int modulo 1000 gives a payload from 0 to 999.
				int number = Math.abs(rn.nextInt()) % 1000;
				buyIntentBundle = mService.getBuyIntent(3, getPackageName(), 
						strSKU, "inapp", Integer.toString(number));
				int response = getResponseCodeFromBundle(buyIntentBundle);

				if (response != 0) {
					Log.e("----", "Unable to buy item, Error response: " + getResponseDesc(response));
					if (response == 7){ //item already owned
						consumePreviousPurchase();
					}
				} else {
					// Remembered only after a successful response, so a failed request leaves the
					// earlier payload in place.
					mLatestPurchasePayload = Integer.toString(number);
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					startIntentSenderForResult(pendingIntent.getIntentSender(),
							nRequestCode, new Intent(),
							0, 0, 0);
				}

			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}        
	}

	/**
	 * Handles only the ten purchase request codes. On RESULT_OK it parses the purchase JSON and
	 * goes on only when its developer payload equals the one buyStuff remembered, clearing it so
	 * the same result cannot be granted twice; a thread then consumes the purchase and posts a
	 * congratulation with the bought count, while the hints themselves are added in
	 * onConsumeFinished.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == nRequestRemove4 || requestCode == nRequestRemove12 ||
				requestCode == nRequestRemove30 || requestCode == nRequestRemove80 ||
				requestCode == nRequestRemove200 || requestCode == nRequestReveal6 ||
				requestCode == nRequestReveal18 || requestCode == nRequestReveal40 ||
				requestCode == nRequestReveal100 || requestCode == nRequestReveal300){

			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

			if (resultCode == RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					final String sku = jo.getString("productId");
					final String payload = jo.getString("developerPayload");
					final String purchaseToken = jo.getString("purchaseToken");
					if (mLatestPurchasePayload.compareTo(payload) == 0){
						mLatestPurchasePayload = "";

						// Consume the purchase
						Thread thread = new Thread(){
							@Override
							public void run(){
								consumePurchase(purchaseToken, sku);
								runOnUiThread(new Runnable() {								
									@Override
									public void run() {
										// For each known product one count stays 0, so the larger
										// of the two is the bought amount shown in the message.
										String strMsg = getString(R.string.purchased);
										int nReveals = 0;
										int nRemoves = 0;
										if (sku.compareTo("hints_reveal_6") == 0){
											nReveals = 6;
										}
										else if (sku.compareTo("hints_reveal_18") == 0){
											nReveals = 18;
										}
										else if (sku.compareTo("hints_reveal_40") == 0){
											nReveals = 40;
										} 
										else if (sku.compareTo("hints_reveal_100") == 0){
											nReveals = 100;
										}
										else if (sku.compareTo("hints_reveal_300") == 0){
											nReveals = 300;
										}
										else if (sku.compareTo("hints_remove_4") == 0){
											nRemoves = 4;
										}
										else if (sku.compareTo("hints_remove_12") == 0){
											nRemoves = 12;
										}
										else if (sku.compareTo("hints_remove_30") == 0){
											nRemoves = 30;
										}
										else if (sku.compareTo("hints_remove_80") == 0){
											nRemoves = 80;
										}
										else if (sku.compareTo("hints_remove_200") == 0){
											nRemoves = 200;
										}				

										AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GameActivity.this);
										alertBuilder.setTitle(R.string.congratulations);
										alertBuilder.setMessage(String.format(strMsg, Math.max(nRemoves, nReveals)));
										alertBuilder.setPositiveButton(R.string.ok,
												new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});

										AlertDialog alert = alertBuilder.create();
										alert.show();
									}
								});
							}
						};

						thread.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
		}

	}

	/**
	 * Consumes on a separate thread because the binder call waits for the service, then reports
	 * the response on the UI thread; a RemoteException reports RESULT_FIRST_USER, which is not 0,
	 * so no hints are added.
	 */
	private void consumePurchase(final String purchaseToken, final String sku) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final int ret = mService.consumePurchase(3,
							getPackageName(), purchaseToken);

					runOnUiThread(new Runnable() {								
						@Override
						public void run() {
							onConsumeFinished(ret, sku);
						}
					});

				} catch (RemoteException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {							
						@Override
						public void run() {
							onConsumeFinished(Activity.RESULT_FIRST_USER, sku);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Adds hints only for response 0, mapping the product id to its count: hints_remove_30 adds 30
	 * removes and 0 reveals, and an unknown id logs and adds nothing; a successful consume also
	 * turns ads off globally.
	 */
	public void onConsumeFinished(int ret, String sku) {
		if (ret == 0) {
			int nReveals = 0;
			int nRemoves = 0;
			if (sku.compareTo("hints_reveal_6") == 0){
				nReveals = 6;
			}
			else if (sku.compareTo("hints_reveal_18") == 0){
				nReveals = 18;
			}
			else if (sku.compareTo("hints_reveal_40") == 0){
				nReveals = 40;
			} 
			else if (sku.compareTo("hints_reveal_100") == 0){
				nReveals = 100;
			}
			else if (sku.compareTo("hints_reveal_300") == 0){
				nReveals = 300;
			}
			else if (sku.compareTo("hints_remove_4") == 0){
				nRemoves = 4;
			}
			else if (sku.compareTo("hints_remove_12") == 0){
				nRemoves = 12;
			}
			else if (sku.compareTo("hints_remove_30") == 0){
				nRemoves = 30;
			}
			else if (sku.compareTo("hints_remove_80") == 0){
				nRemoves = 80;
			}
			else if (sku.compareTo("hints_remove_200") == 0){
				nRemoves = 200;
			}
			else{
				Log.e("*****", "invalid option in consumefinished");
			}
			mGameManager.addReveals(nReveals);
			mGameManager.addRemoves(nRemoves);
			updateAssetsDisplay();
			mAppController.newAdManager().disableAdsGlobally();
		}
	}

	/**
	 * Fetches every owned in-app item and consumes each, which credits its hints through
	 * onConsumeFinished; a failed query or a non-zero response leaves the items owned.
	 */
	private void consumePreviousPurchase(){
		if (mService != null){
			Bundle ownedItems;
			try {
				ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
				if (ownedItems == null)
					return;
			} catch (RemoteException e) {
				e.printStackTrace();
				return;
			}			
			int response = ownedItems.getInt("RESPONSE_CODE");
			if (response == 0) {
				ArrayList<String> purchaseDataList =
						ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

				for (int i = 0; i < purchaseDataList.size(); ++i) {
					String purchaseData = purchaseDataList.get(i);

					try {
						JSONObject jo = new JSONObject(purchaseData);
						String sku = jo.getString("productId");
						jo.getString("developerPayload");
						String purchaseToken = jo.getString("purchaseToken");
						consumePurchase(purchaseToken, sku);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}	
	}

	/**
	 * On a background thread asks the store for the five reveal products' details, stores each
	 * returned price in AppController by product id, then refreshes the dialog prices on the UI
	 * thread; a failed call or non-zero response changes nothing.
	 */
	private void requestAvailablePurchasesReveal(){
		Thread thread = new Thread(){
			@Override
			public void run(){
				ArrayList<String> skuList = new ArrayList<String>();
				skuList.add("hints_reveal_6");
				skuList.add("hints_reveal_18");
				skuList.add("hints_reveal_40");
				skuList.add("hints_reveal_100");
				skuList.add("hints_reveal_300");

				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				Bundle skuDetails;

				try {
					skuDetails = mService.getSkuDetails(3, 
							getPackageName(), "inapp", querySkus);
				} catch (RemoteException e) {
					e.printStackTrace();
					return;
				}

				int response = skuDetails.getInt("RESPONSE_CODE");
				if (response == 0) {
					ArrayList<String> responseList
					= skuDetails.getStringArrayList("DETAILS_LIST");

					for (String thisResponse : responseList) {
						JSONObject object;
						try {
							object = new JSONObject(thisResponse);
							String sku = object.getString("productId");
							String price = object.getString("price");
							mAppController.setInAppPurchasePriceReveal(sku, price);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updatePricesReveal();
						}
					});
				}
			}
		};
		thread.start();		
	}

	/**
	 * Same as requestAvailablePurchasesReveal for the five remove products and the remove dialog.
	 */
	private void requestAvailablePurchasesRemove(){
		Thread thread = new Thread(){
			@Override
			public void run(){
				ArrayList<String> skuList = new ArrayList<String>();
				skuList.add("hints_remove_4");
				skuList.add("hints_remove_12");
				skuList.add("hints_remove_30");
				skuList.add("hints_remove_80");
				skuList.add("hints_remove_200");

				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				Bundle skuDetails;

				try {
					skuDetails = mService.getSkuDetails(3, 
							getPackageName(), "inapp", querySkus);
				} catch (RemoteException e) {
					e.printStackTrace();
					return;
				}

				int response = skuDetails.getInt("RESPONSE_CODE");
				if (response == 0) {
					ArrayList<String> responseList
					= skuDetails.getStringArrayList("DETAILS_LIST");

					for (String thisResponse : responseList) {
						JSONObject object;
						try {
							object = new JSONObject(thisResponse);
							String sku = object.getString("productId");
							String price = object.getString("price");
							mAppController.setInAppPurchasePriceRemove(sku, price);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updatePricesRemove();
						}
					});
				}
			}
		};
		thread.start();
	}

	/**
	 * Reads RESPONSE_CODE whether stored as Integer or Long; a missing code counts as 0, OK, and
	 * any other type throws a RuntimeException.
	 */
	int getResponseCodeFromBundle(Bundle b) {
		Object o = b.get("RESPONSE_CODE");
		if (o == null) {
			Log.d("---", "Bundle with null response code, assuming OK (known issue)");
			return 0;
		}
		else if (o instanceof Integer) return ((Integer)o).intValue();
		else if (o instanceof Long) return (int)((Long)o).longValue();
		else {
			Log.e("---", "Unexpected type for bundle response code.");
			Log.e("----", o.getClass().getName());
			throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
		}
	}

	/**
	 * Store codes 0 to 8 are looked up by position and helper codes by base minus code: -1003
	 * gives index 3, '-1003:Purchase signature verification failed', while 9 gives '9:Unknown'.
	 */
	public static String getResponseDesc(int code) {
		String[] iab_msgs = ("0:OK/1:User Canceled/2:Unknown/" +
				"3:Billing Unavailable/4:Item unavailable/" +
				"5:Developer Error/6:Error/7:Item Already Owned/" +
				"8:Item not owned").split("/");
		String[] iabhelper_msgs = ("0:OK/-1001:Remote exception during initialization/" +
				"-1002:Bad response received/" +
				"-1003:Purchase signature verification failed/" +
				"-1004:Send intent failed/" +
				"-1005:User cancelled/" +
				"-1006:Unknown purchase response/" +
				"-1007:Missing token/" +
				"-1008:Unknown error").split("/");

		String s;

		if (code <= IABHELPER_ERROR_BASE) {
			int index = IABHELPER_ERROR_BASE - code;
			if (index >= 0 && index < iabhelper_msgs.length) s = iabhelper_msgs[index];
			else s = String.valueOf(code) + ":Unknown IAB Helper Error";
		}
		else if (code < 0 || code >= iab_msgs.length)
			s = String.valueOf(code) + ":Unknown";
		else
			s = iab_msgs[code];

		return s;
	}


	/**
	 * Answers longer than nine characters that contain a space are split into two lines at a word
	 * boundary near the middle; others stay on line one with an empty line two. Words join line
	 * one while line one plus the next word stays under half the length; the first word that would
	 * not is added only if that leaves the lines closer in length. For 'NEW YORK CITY' (13, half
	 * 6): after 'NEW', 3 + 4 = 7 is not under 6; with YORK the lines are 7 and 6 apart by 1,
	 * without it 3 and 10 apart by 7, so line one is 'NEW YORK' and line two 'CITY'.
	 */
	public void splitSolution(String strSolution){
		int i;
		String delims = " ";
		String[] words;
		int nSolutionLetters = strSolution.length();
		mStrLine1 = "";
		mStrLine2 = "";
		if (nSolutionLetters <= 9)
		{
			mStrLine1 = strSolution;
			mStrLine2 = "";
		}
		else
		{
			if (strSolution.contains(" "))
			{
				words = strSolution.split(delims);
				int nCenterIndex = nSolutionLetters / 2;
				int nWords = words.length;


				for (i = 0; i < nWords - 1; i++)
				{
					mStrLine1 = mStrLine1.concat(words[i]);
					if (mStrLine1.length()+words[i+1].length() < nCenterIndex)
					{
						mStrLine1 = mStrLine1.concat(" ");
					}
					else
					{
						int size1 = mStrLine1.length() + words[i+1].length();
						int size2 = nSolutionLetters - size1;
						int delta1 = Math.abs(size1 - size2 );
						size1 = mStrLine1.length();
						size2 = nSolutionLetters - size1;
						int delta2 = Math.abs(size1 - size2);
						if (delta1 < delta2)
						{
							mStrLine1 = mStrLine1.concat(" ");
							mStrLine1 = mStrLine1.concat(words[i+1]);
							i++;
						}
						break;
					}
				}
				// i now points past the last word of line one; the remaining words form line two,
				// each followed by a space that the trim below removes.
				i++;
				while(i<nWords)
				{
					mStrLine2 = mStrLine2.concat(words[i]);
					mStrLine2 = mStrLine2.concat(" ");
					i++;
				}
				mStrLine1 = mStrLine1.trim();
				mStrLine2 = mStrLine2.trim();
			}
			else
			{
				mStrLine1 = strSolution;
				mStrLine2 = "";
			}
		}

	}

	/**
	 * Maps a category key, ignoring case, to its localized label; an unknown key gives an empty
	 * string.
	 */
	public String getTranslatedCategory(String strCategory){
		if (strCategory.equalsIgnoreCase("brand")){
			return getString(R.string.brand);
		}
		else if (strCategory.equalsIgnoreCase("character")){
			return getString(R.string.character);
		}
		else if (strCategory.equalsIgnoreCase("city")){
			return getString(R.string.city);
		}
		else if (strCategory.equalsIgnoreCase("country")){
			return getString(R.string.country);
		}
		else if (strCategory.equalsIgnoreCase("celebrity")){
			return getString(R.string.celebrity);
		}
		else if (strCategory.equalsIgnoreCase("movie")){
			return getString(R.string.movie);
		}
		else if (strCategory.equalsIgnoreCase("movie_")){
			return getString(R.string.movie_);
		}
		else if (strCategory.equalsIgnoreCase("music")){
			return getString(R.string.music);
		}
		else if (strCategory.equalsIgnoreCase("sport")){
			return getString(R.string.sport);
		}
		else if (strCategory.equalsIgnoreCase("technology")){
			return getString(R.string.technology);
		}
		else if (strCategory.equalsIgnoreCase("toy")){
			return getString(R.string.toy);
		}
		else if (strCategory.equalsIgnoreCase("tv")){
			return getString(R.string.tv);
		}
		else if (strCategory.equalsIgnoreCase("game")){
			return getString(R.string.game);
		}
		return "";
	}

	/**
	 * Returns a flag drawable when the device language is Spanish, Russian, German, Italian, Dutch
	 * or French, otherwise -1.
	 */
	public int getFlagResId(){
		Locale loc = Locale.getDefault ();
		String code = loc.getLanguage();
		if (code.compareToIgnoreCase("es") == 0){
			return R.drawable.flag_es;
		}
		if (code.compareToIgnoreCase("ru") == 0){
			return R.drawable.flag_ru;
		}
		if (code.compareToIgnoreCase("de") == 0){
			return R.drawable.flag_de;
		}
		if (code.compareToIgnoreCase("it") == 0){
			return R.drawable.flag_it;
		}
		if (code.compareToIgnoreCase("nl") == 0){
			return R.drawable.flag_nl;
		}
		if (code.compareToIgnoreCase("fr") == 0){
			return R.drawable.flag_fr;
		}

		return -1; //English and fallback
	}

	/**
	 * True when the answer has at least fourteen non-space characters, as many as there are tiles;
	 * the length test only skips counting for shorter answers. 'NEW YORK CITY' has 11 and gives
	 * false.
	 */
	private boolean isSolution14chars(String sol){
		boolean bRet = false;
		int len = sol.length();
		if (len >= 14){
			int count = 0;
			for (int i = 0; i < len; i++) {
				if (sol.charAt(i) != ' '){
					count++;
				}
			}
			if (count >= 14){
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Initialises the Vungle SDK with the app id from GlobalDefines before any video can be
	 * played.
	 */
	private void initVungle(){
		/* VUNGLE */
		// Set Vungle App ID
		final String VUNGLE_APP_ID = GlobalDefines.getVungleAppID(this);

		// Initialize the Vungle Publisher API
		VunglePub.getInstance().init(this, VUNGLE_APP_ID);
	}

	/**
	 * Plays a cached video only when Google Play services are available and an ad is cached,
	 * otherwise shows a try-later toast; both buy dialogs close first. A completed view lowers the
	 * needed-video counter for the type in vungleVideoType; at 0 one hint of that type is added
	 * and the counter reset, otherwise the player is offered another video. Views that are not
	 * completed change nothing.
	 */
	private void playVungleVideo(){
		// Get instance of Vungle Ad
		int googlePlayServicesState = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (googlePlayServicesState == ConnectionResult.SUCCESS &&
				VunglePub.getInstance().isCachedAdAvailable()){

			if (mBuyRemoveDialog != null) {
				mBuyRemoveDialog.cancel();
			}

			if (mBuyRevealDialog != null) {
				mBuyRevealDialog.cancel();
			}

			VunglePub.getInstance().setEventListener(new EventListener() {
				@Override
				public void onAdEnd(boolean wasCallToActionClicked) {

				}

				@Override
				public void onAdStart() {

				}

				@Override
				public void onAdUnavailable(String reason) {

				}

				@Override
				public void onCachedAdAvailable() {

				}

				@Override
				public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
					if (isCompletedView) {
						boolean hintAwarded = false;
						GameManager gm = AppController.getInstance().getGameManager();
						NewAdManager newAdManager = AppController.getInstance().newAdManager();
						if (vungleVideoType == VUNGLE_FOR_REMOVE_VIDEO) {
							newAdManager.substractVideosForRemove();
							if (newAdManager.getNeededVideosForRemove() == 0) {
								gm.addRemoves(1);
								newAdManager.resetVideosForRemove();
								hintAwarded = true;
							}
						} else {
							newAdManager.substractVideosForReveal();
							if (newAdManager.getNeededVideosForReveal() == 0) {
								gm.addReveals(1);
								newAdManager.resetVideosForReveal();
								hintAwarded = true;
							}
						}

						if (hintAwarded) {
							GameActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateAssetsDisplay();
									AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GameActivity.this);
									alertBuilder.setTitle(getString(R.string.videoad_award));
									alertBuilder.setPositiveButton(R.string.ok,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});

									AlertDialog alert = alertBuilder.create();

									alert.show();
								}
							});
						} else {
							GameActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GameActivity.this);

									alertBuilder.setTitle(getString(R.string.videoad_another));

									alertBuilder.setPositiveButton(R.string.videoad_watch_now,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													playVungleVideo();
												}
											});

									alertBuilder.setNegativeButton(R.string.videoad_later,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});

									AlertDialog alert = alertBuilder.create();
									alert.show();
								}
							});
						}
					}
				}
			});

			VunglePub.getInstance().playAd();
		} else {
			Toast.makeText(this, getString(R.string.videoad_try_later), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Writes the current 'Nx' video count onto the matching dialog's video button when that dialog
	 * has the sixth child.
	 */
	private void updateVungleButtons(int videoType) {
		NewAdManager newAdManager = AppController.getInstance().newAdManager();

		Dialog buyDialog;

		int neededVideos;
		if (videoType == VUNGLE_FOR_REMOVE_VIDEO) {
			buyDialog = mBuyRemoveDialog;
			neededVideos = newAdManager.getNeededVideosForRemove();
		} else {
			buyDialog = mBuyRevealDialog;
			neededVideos = newAdManager.getNeededVideosForReveal();
		}

		if (buyDialog != null) {
			LinearLayout layoutBuyCoins = (LinearLayout) buyDialog.findViewById(R.id.layoutBuyButtons);

			if (layoutBuyCoins.getChildCount() == 6) {
				VungleButton vungleBut = (VungleButton) layoutBuyCoins.getChildAt(5);
				vungleBut.setPrice(Integer.toString(neededVideos) + "x");
				vungleBut.updateDisplay();
			}
		}
	}
}
