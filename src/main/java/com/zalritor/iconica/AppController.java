/*
 * Application subclass that holds process-wide services: the static instance behind getInstance,
 * two fonts, and lazily built ad managers and loaders, the GameManager and the SoundPlayer, each
 * cached in a static field on first access. onCreate has to run before any of these are used: it
 * sets the instance, loads the fonts, seeds the SKU price maps and starts both settings loaders.
 * Purchase options use indexes 0 to 4, and the count and price getters for one index describe the
 * same product. Sound and rating flags live in the "GlobalPrefs" preferences, which GameManager
 * also writes.
 */
package com.zalritor.iconica;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.zalritor.core.CrossAdLoader;
import com.zalritor.core.CrossAdManager;
import com.zalritor.core.NewAdManager;
import com.zalritor.core.NewSettingsLoader;
import com.zalritor.core.SoundPlayer;

import java.util.HashMap;

public class AppController extends Application
{
    /**
     * Both maps go from SKU name to the price string shown to the user; onCreate seeds them and
     * setInAppPurchasePrice* replaces entries.
     */
    private HashMap<String, String> mInAppPurchaseOptionsRemove;
    private HashMap<String, String> mInAppPurchaseOptionsReveal;

    public static Typeface mFont;
    public static Typeface mFontHelvetica;

    private static AppController mInstance;
    private static GameManager mGameManager;
    private static SoundPlayer mSoundPlayer;
    /**
     * Counts calls to shouldDisplayRating since the last check; it is held only in memory, so it
     * starts again at 0 in each process.
     */
    private int mnLevelsPlayedSincerRatingQuestion;

    private static CrossAdManager crossAdManager = null;
    private static CrossAdLoader crossAdLoader = null;

    private static NewAdManager newAdManager = null;
    private static NewSettingsLoader newSettingsLoader = null;

    /**
     * Built on first call and then returned every time, so every caller shares one manager.
     */
    public CrossAdManager crossAdManager()
    {
        if (crossAdManager == null) {
            crossAdManager = new CrossAdManager(this);
        }

        return crossAdManager;
    }

    public CrossAdLoader crossAdLoader()
    {
        if (crossAdLoader == null) {
            // Strips the company prefix from the package name, so "com.zalritor.iconica" becomes
            // "iconica".
            String packageName = getPackageName().replace("com.zalritor.", "");
            // Goes through crossAdManager() so the loader wraps the same cached manager, creating
            // it if needed.
            crossAdLoader = new CrossAdLoader(packageName, crossAdManager());
        }
        return crossAdLoader;
    }

    public NewAdManager newAdManager()
    {
        if (newAdManager == null) {
            newAdManager = new NewAdManager(this);
        }

        return newAdManager;
    }

    public NewSettingsLoader newSettingsLoader()
    {
        if (newSettingsLoader == null) {
            String packageName = getPackageName().replace("com.zalritor.", "");
            newSettingsLoader = new NewSettingsLoader(packageName, newAdManager());
        }
        return newSettingsLoader;
    }

    /**
     * Index 0 to 4 maps to 6, 18, 40, 100 or 300 reveal hints; any other index returns -1.
     */
    public int getBuyOptionNReveal(int nOption)
    {
        int nReveal = -1;
        switch (nOption)
        {
            case 0:
                nReveal = 6;
                break;
            case 1:
                nReveal = 18;
                break;
            case 2:
                nReveal = 40;
                break;
            case 3:
                nReveal = 100;
                break;
            case 4:
                nReveal = 300;
                break;
        }
        return nReveal;
    }

    /**
     * Index 0 to 4 maps to 4, 12, 30, 80 or 200 remove hints; any other index returns -1.
     */
    public int getBuyOptionNRemove(int nOption)
    {
        int nRemove = -1;
        switch (nOption)
        {
            case 0:
                nRemove = 4;
                break;
            case 1:
                nRemove = 12;
                break;
            case 2:
                nRemove = 30;
                break;
            case 3:
                nRemove = 80;
                break;
            case 4:
                nRemove = 200;
                break;
        }
        return nRemove;
    }

    /**
     * The SKU suffix matches the count from getBuyOptionNReveal for the same index; an index
     * outside 0 to 4 gives null unless setInAppPurchasePriceReveal stored that key.
     */
    public String getBuyOptionCostReveal(int nOption)
    {
        String strSku = "";
        switch (nOption)
        {
            case 0:
                strSku = "hints_reveal_6";
                break;
            case 1:
                strSku = "hints_reveal_18";
                break;
            case 2:
                strSku = "hints_reveal_40";
                break;
            case 3:
                strSku = "hints_reveal_100";
                break;
            case 4:
                strSku = "hints_reveal_300";
                break;
        }

        String strCost = mInAppPurchaseOptionsReveal.get(strSku);
        return strCost;
    }

    /**
     * Same index-to-SKU lookup as the reveal variant, with suffixes matching getBuyOptionNRemove.
     */
    public String getBuyOptionCostRemove(int nOption)
    {
        String strSku = "";
        switch (nOption)
        {
            case 0:
                strSku = "hints_remove_4";
                break;
            case 1:
                strSku = "hints_remove_12";
                break;
            case 2:
                strSku = "hints_remove_30";
                break;
            case 3:
                strSku = "hints_remove_80";
                break;
            case 4:
                strSku = "hints_remove_200";
                break;
        }

        String strCost = mInAppPurchaseOptionsRemove.get(strSku);
        return strCost;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // getInstance returns null until this assignment, so it comes before anything that may
        // reach the application through it.
        mInstance = this;

        mFont = Typeface.createFromAsset(getAssets(), "fonts/MuseoSans_500.otf");
        mFontHelvetica = Typeface.createFromAsset(getAssets(), "fonts/Helvetica_Bold.otf");
        mnLevelsPlayedSincerRatingQuestion = 0;

        // Starting prices for each SKU, shown until setInAppPurchasePriceReveal or
        // setInAppPurchasePriceRemove replaces them.
        mInAppPurchaseOptionsReveal = new HashMap<String, String>();
        mInAppPurchaseOptionsReveal.put("hints_reveal_6", "€1.47");
        mInAppPurchaseOptionsReveal.put("hints_reveal_18", "€3.68");
        mInAppPurchaseOptionsReveal.put("hints_reveal_40", "€7.37");
        mInAppPurchaseOptionsReveal.put("hints_reveal_100", "€14.75");
        mInAppPurchaseOptionsReveal.put("hints_reveal_300", "€29.50");

        mInAppPurchaseOptionsRemove = new HashMap<String, String>();
        mInAppPurchaseOptionsRemove.put("hints_remove_4", "€1.47");
        mInAppPurchaseOptionsRemove.put("hints_remove_12", "€3.68");
        mInAppPurchaseOptionsRemove.put("hints_remove_30", "€7.37");
        mInAppPurchaseOptionsRemove.put("hints_remove_80", "€14.75");
        mInAppPurchaseOptionsRemove.put("hints_remove_200", "€29.50");

        initCrossAdManager();
        initNewAdManager();
    }

    private void initCrossAdManager()
    {
        // Creates the manager first; crossAdLoader() would also create it, since it calls
        // crossAdManager() itself.
        crossAdManager();

        // Initialize and start checking for ad updates.
        crossAdLoader().updateCrossSettings();
    }

    private void initNewAdManager()
    {
        newAdManager();
        // newSettingsLoader() builds its loader around the cached NewAdManager, then the
        // ad-settings update is started.
        newSettingsLoader().updateAdSettings();
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return this;
    }

    public GameManager getGameManager() {
        if (mGameManager == null) {
            // The first call builds the GameManager, whose constructor parses the level assets and
            // reads saved progress, so it does file and preference I/O; the isHacked flag is fixed
            // for the cached instance.
            mGameManager = new GameManager(this, GlobalDefines.isHacked());
        }

        return mGameManager;
    }

    public SoundPlayer getSoundPlayer(Context context) {
        if (mSoundPlayer == null) {
            mSoundPlayer = new SoundPlayer();
            // Sounds are set up with the context of the first caller only; contexts passed later
            // are ignored.
            SoundPlayer.initSounds(context);
        }

        return mSoundPlayer;
    }

    public boolean isSoundEnbled() {
        SharedPreferences prefs = getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
        // Sound counts as enabled until the user first toggles it.
        boolean bEnabled = prefs.getBoolean("SoundEnabled", true);
        return bEnabled;
    }

    public void toggleSound() {
        SharedPreferences prefs = getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
        boolean bEnabled = prefs.getBoolean("SoundEnabled", true);
        // commit writes synchronously, so the flipped value is stored before this returns.
        prefs.edit().putBoolean("SoundEnabled", !bEnabled).commit();
    }

    public static Typeface getFont()
    {
        return mFont;
    }

    public static Typeface getFontHelvetica() {
        return mFontHelvetica;
    }

    /**
     * Returns 0 on four calls in a row, then on the fifth resets the counter and returns 1 if the
     * user has not rated, -1 if they have; the sixth call returns 0 again.
     */
    public int shouldDisplayRating()
    {
        mnLevelsPlayedSincerRatingQuestion++;
        int nRet = 0;
        if (mnLevelsPlayedSincerRatingQuestion >= 5) {

            mnLevelsPlayedSincerRatingQuestion = 0;
            SharedPreferences prefs = getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
            boolean bAlreadyRated = prefs.getBoolean("userRatedApp", false);

            nRet = (bAlreadyRated == false) ? 1 : -1;
        }

        return nRet;
    }

    public void saveUserRatedApp()
    {
        SharedPreferences prefs = getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("userRatedApp", true).commit();
    }

    /**
     * Adds the SKU or replaces its price; a matching getBuyOptionCostReveal then returns the new
     * string.
     */
    public void setInAppPurchasePriceReveal(String strSku, String strPrice)
    {
        mInAppPurchaseOptionsReveal.put(strSku, strPrice);
    }

    public void setInAppPurchasePriceRemove(String strSku, String strPrice)
    {
        mInAppPurchaseOptionsRemove.put(strSku, strPrice);
    }
}
