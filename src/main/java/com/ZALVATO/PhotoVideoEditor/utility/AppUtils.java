/*
 * Static helpers that load the bundled Abel font from assets, report whether a network is
 * connected, and check whether any of three purchase products is owned.
 */
package com.ZALVATO.PhotoVideoEditor.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ZALVATO.PhotoVideoEditor.R;
import com.example.iaplibrary.BillingManager;

public class AppUtils {

	public static Typeface getAbelTypeface(Context mContext) {
		return Typeface
				.createFromAsset(mContext.getAssets(), "fonts/Abel-Regular.ttf");
	}

	/**
	 * Loads the same Abel asset file as getAbelTypeface, and makes a new Typeface on each call.
	 */
	public static Typeface getDefaultTypeface(Context mContext) {
		return Typeface
				.createFromAsset(mContext.getAssets(), "fonts/Abel-Regular.ttf");
	}

	public static boolean isNetworkConnected(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// A null from getActiveNetworkInfo means there is no active network, so this returns
		// false.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Same check as AppHelper.hasPurchased: true if the monthly, yearly or one-time product is
	 * purchased.
	 */
	public static boolean hasActiveSubscription(Context context) {
		BillingManager bp = BillingManager.with(context).build();
		return (bp.isPurchased(context.getResources().getString(R.string.monthly_subs))
				|| bp.isPurchased(context.getResources().getString(R.string.yearly_subs)) || bp.isPurchased(context.getResources()
				.getString(R.string.onetime_sku)));
	}
	
}
