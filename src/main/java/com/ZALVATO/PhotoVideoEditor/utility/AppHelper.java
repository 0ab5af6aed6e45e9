/*
 * Shared helpers for the app's screens: turning dp into pixels, writing byte sizes, times and
 * colours as text, sizing and loading an adaptive banner ad, checking in-app purchases, and
 * opening email and store screens. Most methods are instance methods reached through the singleton
 * from getInstance, while dpToPx and hasPurchased are static. The ad, email and store methods cast
 * the given Context to Activity, so callers must pass an Activity there.
 */
package com.ZALVATO.PhotoVideoEditor.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;

import com.ZALVATO.PhotoVideoEditor.R;
import com.example.iaplibrary.BillingManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

public class AppHelper {
	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static AppHelper instance;

	private AppHelper() {
		
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating, so 10 dp at density 2.75 gives
	 * 27.5 + 0.5 = 28. A null context returns -1, a negative size, instead of throwing.
	 */
	public static int dpToPx(Context context, float valueInDp) {
		if (context != null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			return (int) (valueInDp * metrics.density + 0.5f);
		} else {
			return -1;
		}
	}

	/**
	 * The list margin in pixels; the colour lists set it from dp (ColorAdapter gives 10).
	 */
	private int margin;

	/**
	 * Stores the pixel value, which is -1 when context is null.
	 */
	public void setMargin(Context context, float marginDp) {
		margin = dpToPx(context, marginDp);
	}

	/**
	 * The width in dp is the display width in pixels divided by density, truncated: 1080 px at
	 * density 2.625 gives 411 dp. The Ads SDK picks an anchored adaptive banner height for that
	 * width in the current orientation.
	 */
	private AdSize buildAdSize(Context context) {
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		int adWidthDp = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidthDp);
	}

	public static AppHelper getInstance() {
		if (instance == null) {
			instance = new AppHelper();
		}
		return instance;
	}

	/**
	 * True if any one of the monthly, yearly or one-time product ids is reported as purchased. A
	 * new BillingManager is built on each call.
	 */
	public static boolean hasPurchased(Context context) {
		BillingManager bp = BillingManager.with(context).build();
		return (bp.isPurchased(context.getResources().getString(R.string.monthly_subs))
				|| bp.isPurchased(context.getResources().getString(R.string.yearly_subs)) || bp.isPurchased(context.getResources()
				.getString(R.string.onetime_sku)));
	}

	/**
	 * Divides by 1024 step by step and uses the largest unit whose value is above 1.0, with two
	 * decimals. For example, 1536 gives KB = 1.5 and "1.50 KB". Exactly 1024 gives KB = 1.0, which
	 * is not above 1.0, so it shows as "1024.00 Bytes". Negative sizes also end in Bytes.
	 * DecimalFormat uses the default locale, so the decimal mark may be a comma.
	 */
	public String formatFileSize(long size) {
		double KB = (double) size / 1024;
		double MB = KB / 1024;
		double GB = MB / 1024;
		double TB = GB / 1024;
		String output = "";
		try {
			DecimalFormat df = new DecimalFormat("0.00");
			if (TB > 1.0) {
				output = df.format(TB) + " TB";
			} else if (GB > 1.0) {
				output = df.format(GB) + " GB";
			} else if (MB > 1.0) {
				output = df.format(MB) + " MB";
			} else if (KB > 1.0) {
				output = df.format(KB) + " KB";
			} else {
				output = df.format((double) size) + " Bytes";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any formatting failure is printed and reported as "0 KB".
			output = "0 KB";
		}

		return output;
	}

	/**
	 * Milliseconds as minutes and seconds: 75000 gives "01:15".
	 */
	public String formatTime(int ms) {
		// Integer division drops partial seconds, and minutes do not wrap into hours: 3725000 ms
		// gives 3725 s and "62:05".
		int seconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * An ARGB colour int as an FFmpeg colour for the pad filter: 0xFFF44336 gives "0xF44336" (the
	 * alpha byte is dropped).
	 */
	public String convertColor(int argb) {
		return String.format(Locale.US, "0x%06X", argb & 0xFFFFFF);
	}

	public String formatFileSizeOfPath(String path) {
		File f = new File(path);
		// File.length is 0 for a missing path, so this gives "0.00 Bytes" and does not throw.
		return formatFileSize(f.length());
	}

	public void loadAdBanner(Context context, AdView mAdView) {
		AdRequest adRequest = new AdRequest.Builder().build();
		// The size is set before the request is loaded.
		mAdView.setAdSize(buildAdSize(context));
		mAdView.loadAd(adRequest);
	}

	/**
	 * Builds a mailto URI for the recipient, puts the subject and body as extras and wraps the
	 * intent in a chooser. The result goes to the Activity's onActivityResult under requestCode.
	 * Only ActivityNotFoundException is caught and printed.
	 */
	public void sendFeedbackEmail(Context context, String issue, String desc, String toEmail, String chooserTitle, int requestCode) {

		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto", toEmail, null));
			intent.putExtra(Intent.EXTRA_SUBJECT, issue);
			intent.putExtra(Intent.EXTRA_TEXT, desc);
			((Activity) context).startActivityForResult(Intent.createChooser(intent, chooserTitle), requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the store listing web URL for the package with ACTION_VIEW, so any app that handles
	 * it, such as a browser, can open it. Any exception is printed and ignored.
	 */
	public void openPlayStoreListing(Context context, String appPackageName, int requestCode) {
		try {
			String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			((Activity) context).startActivityForResult(i, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
