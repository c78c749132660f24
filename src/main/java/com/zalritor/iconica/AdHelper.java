/*
 * Shows interstitial ads and a cross-promotion dialog, and credits hint rewards to the shared
 * GameManager. Each interstitial helper shows the ad it holds, then at once requests the next one.
 * displayCrossAd asks NewAdManager how many hints the promotion is worth and builds the text with
 * getCrossMessage. On OK it records the visit, credits hints through giveReward, then opens the
 * link with downloadCrossAp; Cancel only closes the dialog.
 */
package com.zalritor.iconica;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.zalritor.core.CrossAdManager;
import com.zalritor.core.CrossReward;
import com.zalritor.core.NewAdManager;

public class AdHelper {

    /**
     * The same InterstitialAd object is reused, so loading right after show means a new ad is
     * already on its way by the next call.
     */
    public static void displayAdMobInterstitial(InterstitialAd interstitialAdMob)
    {
        interstitialAdMob.show();

        // Prepare for next add.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAdMob.loadAd(adRequest);
    }

    public static void displayInAppInterstitial(StartAppAd startAppAd)
    {
        startAppAd.showAd();
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
    }

    public static void displayCrossAd(final String crossURL, final Context context)
    {
        NewAdManager adManager = AppController.getInstance().newAdManager();
        final CrossAdManager crossAdManager = AppController.getInstance().crossAdManager();

        // Read once and captured by the OK listener, so the hints credited match the number the
        // message showed.
        final int rewardHints = adManager.getCrossRewardTotalHints(crossAdManager);
        String msg = getCrossMessage(rewardHints, context);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(context.getString(R.string.app_name));
        alertBuilder.setMessage(msg);

        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                CrossAdManager crossAdManager = AppController.getInstance().crossAdManager();

                // Give reward if its available.
                crossAdManager.markAsVisited(crossURL);

                // The visit is recorded on every OK, but the reward mark only when hints are
                // offered; giveReward checks the same bound, so zero credits nothing.
                if (rewardHints > 0)
                {
                    crossAdManager.markAsRewarded();
                }

                giveReward(rewardHints);

                // Runs after the reward, so hints are credited even if no app can open the link.
                downloadCrossAp(crossURL, context);
            }
        });

        alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertBuilder.create().show();
    }

    public static void downloadCrossAp(final String crossURL, final Context context)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(crossURL));

        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException anf) {
            // No app can handle the link; ignore.
        }
    }

    public static void giveReward(final int rewardHints)
    {
        if (rewardHints > 0) {
            CrossReward reward = NewAdManager.getCrossReward(rewardHints);
            AppController.getInstance().getGameManager().addReveals(reward.getRevealHints());
            AppController.getInstance().getGameManager().addRemoves(reward.getRemoveHints());
        }
    }

    /**
     * Example: 1 gives the base text plus " (+1 " and the hint string and ")"; 3 uses the hints
     * string instead; 0 or less gives the base text alone.
     */
    public static String getCrossMessage(int rewardHints, Context context)
    {
        String msg = context.getString(R.string.latest_word_game);

        if (rewardHints > 0) {
            int msgHintsType = R.string.hint;
            if (rewardHints > 1) {
                msgHintsType = R.string.hints;
            }

            msg = msg + " (+" + Integer.toString(rewardHints) + " " +
                    context.getString(msgHintsType) + ")";
        }
        return msg;
    }
}
