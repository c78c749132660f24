/*
 * Stand-in for the store's billing service, which tests bind for GameActivity's BIND intent.
 * It knows the prices it was given and leaves every purchase unpaid unless the test has called
 * acceptNextPurchase().
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class StoreStandIn extends IInAppBillingService.Stub {

	private record Purchase(String sku, String data) {}

	private final Context mContext;
	private final Map<String, String> mPrices;
	private final Map<String, Purchase> mUnconsumed = new LinkedHashMap<>(); // by purchase token
	private boolean mAcceptNext;
	private int mPurchaseCount;

	public StoreStandIn(Context context, Map<String, String> prices) {
		mContext = context;
		mPrices = prices;
	}

	public synchronized void acceptNextPurchase() {
		mAcceptNext = true;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (mPrices.containsKey(sku)) {
				details.add(new JSONObject(Map.of("productId", sku, "price", mPrices.get(sku))).toString());
			}
		}
		Bundle b = response(0);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		for (Purchase p : mUnconsumed.values()) {
			if (p.sku().equals(sku)) {
				return response(7); // already owned
			}
		}
		// The real service hands back a buy intent and reports a cancellation in the activity
		// result, whereas this stub answers code 1 at once.
		if (!mAcceptNext) {
			return response(1); // user cancelled
		}
		mAcceptNext = false;
		String token = "token" + ++mPurchaseCount;
		String data = new JSONObject(Map.of("productId", sku, "developerPayload", developerPayload,
				"purchaseToken", token)).toString();
		mUnconsumed.put(token, new Purchase(sku, data));
		Intent intent = new Intent().putExtra("INAPP_PURCHASE_DATA", data);
		Bundle b = response(0);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, mPurchaseCount, intent,
				PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<>();
		ArrayList<String> data = new ArrayList<>();
		for (Purchase p : mUnconsumed.values()) {
			skus.add(p.sku());
			data.add(p.data());
		}
		Bundle b = response(0);
		// Unlike the real service, this stub returns no signature list and no continuation token,
		// and it ignores type and continuationToken.
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		return b;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return mUnconsumed.remove(purchaseToken) != null ? 0 : 8; // 8: not owned
	}

	private static Bundle response(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}
}
