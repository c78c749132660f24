package com.zalritor.iconica;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StoreStandIn;
import com.zalritor.standin.AdsServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the host gives the app in a test: an ads server stand-in reached through the HTTP proxy
 * settings, the store's billing stand-in bound for GameActivity, and a fresh process between
 * tests (AppController keeps its managers in static fields). Test classes extend it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport
{
	static AdsServer sAdsServer;

	/** Starts the ads server once, before the first application, answering nothing. */
	@BeforeClass
	public static void startAdsServer()
	{
		adsServer();
	}

	public static AdsServer adsServer()
	{
		if (sAdsServer == null)
		{
			try {
				sAdsServer = new AdsServer();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			sAdsServer.start();
			sAdsServer.useAsProxy();
		}
		return sAdsServer;
	}

	/** The next test starts as a new process would. */
	@After
	public void endProcess() throws Exception
	{
		for (String name : new String[] {"mGameManager", "mSoundPlayer", "crossAdManager", "crossAdLoader", "newAdManager", "newSettingsLoader"})
		{
			Field f = AppController.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		adsServer().setConfig("");
		adsServer().setCross("");
	}

	/** The store stand-in with the reveal and remove prices, bound for the billing intent. */
	public static StoreStandIn bindStore()
	{
		Application app = RuntimeEnvironment.getApplication();
		Map<String, String> prices = new HashMap<String, String>();
		for (int i = 0; i < 5; i++)
		{
			prices.put("hints_reveal_" + AppController.getInstance().getBuyOptionNReveal(i), "$" + (i + 1) + ".99");
			prices.put("hints_remove_" + AppController.getInstance().getBuyOptionNRemove(i), "$" + (i + 1) + ".49");
		}
		StoreStandIn store = new StoreStandIn(app, prices);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), store);
		return store;
	}

	/** Opens a level as SelectLevelActivity does, with the store bound. */
	public static ActivityController<GameActivity> openGame(int nPack, int nLevel)
	{
		bindStore();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
		i.putExtra("packIndex", nPack);
		i.putExtra("levelIndex", nLevel);
		ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class, i).setup();
		waitFor(() -> false, 300);
		return c;
	}

	/** Runs the main looper until the condition holds or the time (ms) is up. */
	public static boolean waitFor(BooleanSupplier condition, long ms)
	{
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		} while (System.currentTimeMillis() < end);
		return false;
	}
}
