/*
 * Loads level packs from a localized text asset and tracks which levels are done, which packs and
 * levels are open, and how many reveal and remove hints the player holds. The constructor clears
 * the completion table and calls loadSaved, which parses levels (LoadLevels, then ParsePack, then
 * parseGame), reads completion strings from shared preferences, then reads the hint counts.
 * Completion is stored per pack as a string of '0' and '1' characters under keys savedPack0 to
 * savedPack10, and those keys are removed when the saved language code differs from the device's.
 * A pack opens once the pack before it is at least 80 percent complete, and a level opens once the
 * level before it is complete; with mBHacked set every level reads as done and open. Hint counts
 * are saved right after each change.
 */
package com.zalritor.iconica;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.zalritor.core.GameData;
import com.zalritor.core.PackData;
import com.zalritor.core.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Random;

public class GameManager
{
    /**
     * Fixed array sizes; pack numbers in the level file start at 1 and are stored at index pack
     * minus 1.
     */
    private static final int MAX_PACKS = 11;
    private static final int MAX_LEVELS_PER_PACK = 150;


    /**
     * Hint balances, read from preferences in loadUserAssets, with 4 each when nothing is stored.
     */
    private int mNReveals;
    private int mNRemoves;
    /**
     * Set after the first full parse, so later LoadLevels calls return at once.
     */
    private boolean mBLoaded = false;
    boolean mBHacked;

    private PackData[] mPackData = new PackData[MAX_PACKS];
    /**
     * Taken from the number of the last pack header read, not from a count of packs parsed: a file
     * ending with [pack=11] gives 11.
     */
    private int nAvailablePacks = 0;

    private String mStrLevelsPath;
    /**
     * Indexed [pack][level], both from 0.
     */
    private boolean[][] mCompletionTable = new boolean[MAX_PACKS][MAX_LEVELS_PER_PACK];
    private Context mContext;

    public GameManager(Context c, boolean bHacked)
    {
        for (int i = 0; i < MAX_PACKS; i++)
        {
            for (int j = 0; j < MAX_LEVELS_PER_PACK; j++)
            {
                mCompletionTable[i][j] = false;
            }
        }

        mContext = c;
        mBHacked = bHacked;
        loadSaved();
    }

    public void loadSaved()
    {
        // Levels load first so that loadCompletedLevels can work out percentages from the pack
        // level counts; if loading fails, nAvailablePacks stays 0 and updatePackCompletion leaves
        // every pack unchanged.
        try {
            LoadLevels();
        } catch (IOException e) {
            e.printStackTrace();
        }

        loadCompletedLevels();
        loadUserAssets();
    }

    public int getPacksNumber() {
        return nAvailablePacks;
    }

    public GameData getGameData(int nPackIndex, int nLevelIndex)
    {
        // Reloading has an effect only when an earlier load failed before setting mBLoaded;
        // otherwise LoadLevels returns at once.
        if (nPackIndex >= nAvailablePacks) {
            try {
                LoadLevels();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Packs past the loaded count give null.
        return ((nPackIndex >= nAvailablePacks) ? null : mPackData[nPackIndex].getGameData(nLevelIndex));
    }

    public boolean isLevelCompleted(int nPackIndex, int nLevelIndex)
    {
        if (mBHacked) {
            return true;
        }

        return mCompletionTable[nPackIndex][nLevelIndex];
    }

    public void setLevelCompleted(int nPackIndex, int nLevelIndex)
    {
        // The indexes are used as they are, so they must lie inside the table; the pack's
        // percentage is then recomputed and all packs are saved.
        mCompletionTable[nPackIndex][nLevelIndex] = true;
        updatePackCompletion(nPackIndex);

        saveCompletedLevels();
    }

    /**
     * The percentage is rounded down by integer division: 7 of 20 levels gives 35, 2 of 3 gives
     * 66. A pack with no levels returns early, which also avoids dividing by zero.
     */
    private void updatePackCompletion(int nPackIndex)
    {
        if (getPackLevelsNumber(nPackIndex) == 0)
        {
            return;
        }

        int nCompletedLevels = 0;
        for (int i = 0; i < getPackLevelsNumber(nPackIndex); i++)
        {
            if (mCompletionTable[nPackIndex][i]) {
                nCompletedLevels++;
            }
        }

        int percent = 100 * nCompletedLevels / getPackLevelsNumber(nPackIndex);
        if (mBHacked) {
            percent = 100;
        }
        mPackData[nPackIndex].setCompletionRate(percent);
    }

    public boolean isLevelLocked(int nPackIndex, int nLevelIndex)
    {
        if (mBHacked) {
            return false;
        }

        // Negative indexes, and pack indexes from MAX_PACKS up, count as locked.
        if (nPackIndex < 0 || nPackIndex >= MAX_PACKS || nLevelIndex < 0 || nLevelIndex > MAX_LEVELS_PER_PACK) {
            return true;
        } else if (isPackLocked(nPackIndex)){
            return true;
        }

        // The first level of an open pack is always playable; level n needs level n-1 completed,
        // so level 3 opens once index 2 is marked.
        if (nLevelIndex == 0) {
            return false;
        }
        else if (mCompletionTable[nPackIndex][nLevelIndex-1] == false) {
            return true;
        } else {
            return false;
        }
    }

    public int getPackLevelsNumber(int nPackIndex)
    {
        // Packs that are not loaded report 0 levels, which makes updatePackCompletion skip them.
        return ((nPackIndex >= nAvailablePacks) ? 0 : mPackData[nPackIndex].getNumberOfLevels());
    }

    public int getCompletionRateForPack(int nPackIndex)
    {
        if (mBHacked) {
            return 100;
        }

        return ((nPackIndex >= MAX_PACKS) ? 0 : mPackData[nPackIndex].getCompletionRate());
    }

    public boolean isPackLocked(int nPackIndex)
    {
        if (mBHacked) {
            return false;
        }

        // Pack 0 is always open; pack n opens at 80 percent on pack n-1, so 79 keeps it locked and
        // 80 opens it.
        if (nPackIndex >= MAX_PACKS)
        {
            return true;
        } else if (nPackIndex == 0)
        {
            return false;
        }
        else
        {
            int nCompletedPercent = getCompletionRateForPack(nPackIndex-1);
            return ((nCompletedPercent < 80) ? true : false);
        }
    }


    /**
     * Expects one chunk of key=value lines starting at "level=". The level and other_letters lines
     * are required and must end in a newline; category is optional and falls back to an empty
     * string; picname may be the last line. A missing required key returns null. Only the solution
     * is trimmed.
     */
    private GameData parseGame(String strGame, int nCurrentPack, int nCurrentLevel)
    {
        GameData data = new GameData();

        data.setPackNumber(nCurrentPack);
        data.setLevelNumber(nCurrentLevel);

        String strLabelLevel = "level=";
        int nStart = strGame.indexOf(strLabelLevel);
        // A negative start makes indexOf search from the beginning, so the nStart != -1 test is
        // what rejects a missing key.
        int nStop = strGame.indexOf("\n", nStart);
        if ((nStart != -1) && (nStop != -1) && (nStart < nStop))
        {
            data.setStrSolution(strGame.substring(nStart + strLabelLevel.length(), nStop).trim());
        } else
        {
            data = null;
            return data;
        }

        String strLabelLetters = "other_letters=";
        nStart = strGame.indexOf(strLabelLetters);
        nStop = strGame.indexOf("\n", nStart);
        if ((nStart != -1) && (nStop != -1) && (nStart < nStop))
        {
            data.setStrExtraLetters(strGame.substring(nStart + strLabelLetters.length(), nStop));
        } else
        {
            data = null;
            return data;
        }

        String strLabelCategory = "category=";
        nStart = strGame.indexOf(strLabelCategory);
        nStop = strGame.indexOf("\n", nStart);
        if ((nStart != -1) && (nStop != -1) && (nStart < nStop))
        {
            data.setCategory(strGame.substring(nStart + strLabelCategory.length(), nStop));
        } else
        {
            data.setCategory("");
        }

        String strLabelPicname = "picname=";
        nStart = strGame.indexOf(strLabelPicname);
        nStop = strGame.indexOf("\n", nStart);
        // picname can be the chunk's final line with no newline after it, because LoadLevels puts
        // each newline before its line, so the end of the chunk serves as the stop.
        nStop = (nStop == -1) ? strGame.length() : nStop;

        if ((nStart != -1) && (nStart < nStop))
        {
            data.setStrPicName(strGame.substring(nStart + strLabelPicname.length(), nStop));

            if (data.getMangledLetters(true).length() < 14) {
                Log.e("aaaaaaaaa",  data.getSolution());
            }
        } else
        {
            data = null;
            return data;
        }
        return data;
    }

    private void ParsePack(String strPack, int nCurrentPack)
    {
        mPackData[nCurrentPack-1] = new PackData();

        if (nCurrentPack < 1 || nCurrentPack > MAX_PACKS) {
            return;
        }

        // Splits the pack text at each "level=" and numbers the levels from 1: text holding
        // "level=A" and later "level=B" gives two chunks, levels 1 and 2.
        int nCurrentLevel = 1;
        while (true) {
            int nStartIndex = strPack.indexOf("level=");
            if (nStartIndex < 0) {
                break;
            }

            // The search starts one past the current match so it finds the next level; a result of
            // -1 means this is the last level, so the chunk runs to the end of the text.
            int nStopIndex = strPack.indexOf("level=", nStartIndex + 1);
            if (nStopIndex <= 0)

            {
                nStopIndex = strPack.length();
            }

            String strCurrentLevelString = strPack.substring(nStartIndex, nStopIndex);
            GameData gameData = parseGame(strCurrentLevelString, nCurrentPack, nCurrentLevel);
            mPackData[nCurrentPack - 1].appendGame(gameData);

            nCurrentLevel++;
            // Drops the parsed chunk, so from the second pass on the text starts with "level=" at
            // index 0.
            strPack = strPack.substring(nStopIndex);

            if (strPack.length() <= 0) {
                break;
            }
        }

        updatePackCompletion(nCurrentPack-1);
    }

    public void LoadLevels() throws IOException
    {
        if (mBLoaded == true)
        {
            return;
        }

        // Open access to the asset catalog.
        AssetManager am = mContext.getAssets();

        Locale loc = Locale.getDefault();
        String code = loc.getLanguage();
        // Only British English gets its own folder; other locales use the bare language, so fr_FR
        // reads "fr/levels.txt" and en_US reads "en/levels.txt".
        if ((code.compareToIgnoreCase("en") == 0) && (loc.getCountry().compareToIgnoreCase("GB") == 0)) {
            code = "en-GB";
        }

        // Reference the levels text resource for the currently selected language
        InputStream input = null;
        try {
            // Localized level file, for example "en-GB/levels.txt".
            input = am.open(code + "/levels.txt");

        } catch (IOException e) {
            // Localized level file not found, default to English instead, file "en/levels.txt"
            input = am.open("en/levels.txt");
        }

        String strLine;
        String strPackStart = "[pack=";
        int nCurrentPack = 1;
        // try-with-resources closes the reader, and with it the asset stream, even when parsing
        // throws.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
            strLine = reader.readLine();
            StringBuilder strBuilder = new StringBuilder();

            while (strLine != null) {
                // Headers match without regard to case. Lines before the first header go to pack
                // 1, since nCurrentPack starts at 1.
                if (strLine.toLowerCase().startsWith(strPackStart)) {

                    if (strBuilder.length() != 0) {
                        ParsePack(strBuilder.toString(), nCurrentPack);
                        strBuilder = new StringBuilder();
                    }

                    // The number sits between "[pack=" and the last character, so "[pack=3]" gives
                    // 3; anything else in that slot makes parseInt throw NumberFormatException.
                    nCurrentPack = Integer.parseInt(strLine.substring(strPackStart.length(), strLine.length() - 1));

                } else {
                    strBuilder.append("\n");
                    strBuilder.append(strLine);
                }

                strLine = reader.readLine();
            }

            // The last pack has no header after it, so its text is parsed here once the file ends.
            if (strBuilder.length() != 0) {
                ParsePack(strBuilder.toString(), nCurrentPack);
                strBuilder.setLength(0);
            }
        }

        mBLoaded = true;
        nAvailablePacks = nCurrentPack;
    }

    public int getAvailableReveals()
    {
        return mNReveals;
    }

    public int getAvailableRemoves()
    {
        return mNRemoves;
    }

    public boolean substractReveals(int nReveals)
    {
        // An amount larger than the balance changes nothing and returns false: with 3 held, asking
        // for 5 leaves 3.
        if (nReveals > mNReveals)
        {
            return false;
        }
        else
        {
            mNReveals -= nReveals;
            saveUserAssets();
            return true;
        }
    }

    public boolean substractRemoves(int nRemoves)
    {
        if (nRemoves > mNRemoves)
        {
            return false;
        }
        else
        {
            mNRemoves -= nRemoves;
            saveUserAssets();
            return true;
        }
    }

    /**
     * No upper limit; the new total is saved at once.
     */
    public void addReveals(int nReveals)
    {
        this.mNReveals += nReveals;
        saveUserAssets();
    }

    public void addRemoves(int nRemoves)
    {
        this.mNRemoves += nRemoves;
        saveUserAssets();
    }

    /**
     * Writes all 11 packs as 150-character strings and saves the current language code, so the
     * next loadCompletedLevels keeps this progress.
     */
    public void saveCompletedLevels()
    {
        SharedPreferences prefs = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);

        saveLanguage();

        int i, j;
        for (i = 0; i < MAX_PACKS; i++)
        {
            String strSaveString = "";
            String strKeyString = "savedPack" + Integer.toString(i);

            for (j = 0; j < MAX_LEVELS_PER_PACK; j++)
            {
                char bit = (mCompletionTable[i][j]) ? '1' : '0';
                strSaveString = strSaveString + bit;
            }

            System.out.println(strKeyString + "   " + strSaveString);
            prefs.edit().putString(strKeyString, strSaveString).commit();
        }
    }

    /**
     * Removes every savedPack key whose read value differs from the fallback, which clears all
     * stored progress.
     */
    private void resetSavedInfo()
    {
        String strDefault = "aaaaaaaa";

        SharedPreferences prefs = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
        int i;

        for (i = 0; i < MAX_PACKS; i++) {
            String strKeyString = "savedPack" + Integer.toString(i);
            String strTemp = prefs.getString(strKeyString, strDefault);

            int r = strTemp.compareTo(strDefault);
            if (r != 0) {
                prefs.edit().remove(strKeyString).commit();
            }
        }
    }

    /**
     * Only the language part of the locale is compared, so switching between en_US and en_GB keeps
     * progress even though they use different level files.
     */
    private void checkSavedLanguage()
    {
        Locale loc = Locale.getDefault();
        String new_code = loc.getLanguage();

        SharedPreferences prefs = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
        String oldCode = prefs.getString("saved_language_code", "aaaaaa");
        int r = oldCode.compareTo(new_code);

        if (r != 0)
        {
            resetSavedInfo();
        }
    }

    private void saveLanguage()
    {
        Locale loc = Locale.getDefault();
        String code = loc.getLanguage();

        SharedPreferences prefs = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
        prefs.edit().putString("saved_language_code", code).commit();
    }

    public void loadCompletedLevels()
    {
        checkSavedLanguage();

        // A pack with nothing saved reads as 150 '0' characters, so all its levels start
        // incomplete.
        StringBuffer strDefault = new StringBuffer(MAX_LEVELS_PER_PACK);
        int i, j;

        for (i = 0; i < MAX_LEVELS_PER_PACK; i++)
        {
            strDefault.append('0');
        }

        SharedPreferences prefs = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);

        for (i = 0; i < MAX_PACKS; i++)
        {
            String strKeyString = "savedPack" + Integer.toString(i);
            String strSaveString = prefs.getString(strKeyString, strDefault.toString());

            for (j = 0; j < strSaveString.length(); j++)
            {
                mCompletionTable[i][j] = ((strSaveString.charAt(j) == '0') ? false : true);
            }
            // Recomputed for every pack because the table was just overwritten from storage.
            updatePackCompletion(i);
        }
    }

    public void saveUserAssets()
    {
        SharedPreferences prefs = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);

        // Each count is committed on its own, with a synchronous write.
        prefs.edit().putInt("UserReveals", mNReveals).commit();
        prefs.edit().putInt("UserRemoves", mNRemoves).commit();
    }

    public void loadUserAssets()
    {
        final int nDefaultReveals = 4;
        final int nDefaultRemoves = 4;
        SharedPreferences prefs = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);

        mNReveals = prefs.getInt("UserReveals", nDefaultReveals);
        mNRemoves = prefs.getInt("UserRemoves", nDefaultRemoves);
    }

    /**
     * Every nHintsLevel-th level earns one hint: every 10th, or every 15th when Utils.isRussian is
     * true. Level 30 is rewarded at either interval, level 20 only at 10, and level 0 always,
     * since 0 % n is 0. Returns false and grants nothing on other levels.
     */
    public boolean addLevelReward(int levelNumber)
    {
        boolean rewarded = true;

        int nHintsLevel = 10;
        if (Utils.isRussian()) {
            nHintsLevel += 5;
        }

        if ((levelNumber % nHintsLevel) == 0){
            Random random = new Random();
            int i = Math.abs(random.nextInt());

            // One in three chance of a remove hint, otherwise a reveal hint.
            if ((i % 3) == 0) {
                // Remove hint.
                addRemoves(1);
            }
            else {
                // Reveal hint.
                addReveals(1);
            }
        }
        else {
            rewarded = false;
        }

        return rewarded;
    }
}
