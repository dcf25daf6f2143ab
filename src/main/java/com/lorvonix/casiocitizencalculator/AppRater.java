/*
 * Keeps a launch count and the first launch time in the private "apprater" preferences, and once
 * both limits are met shows a Rate, Later, No thanks dialog on every launch until Rate or No
 * thanks is picked; Rate opens this package's store page.
 */
package com.lorvonix.casiocitizencalculator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

// Asks for a rating once the app has been launched often enough over enough days.
public class AppRater {

	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 5;

	public static void app_launched(final Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		final SharedPreferences.Editor editor = prefs.edit();
		// This launch is counted before the check, so the fifth launch can already prompt.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);

		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// 0 means nothing is stored yet, so the first launch time is set once and then kept.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		editor.commit();

		// 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms; 24L keeps the product in long.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
					}
					// Later leaves the flag unset, so the dialog comes back on the next launch.
					if (which != DialogInterface.BUTTON_NEUTRAL) {
						editor.putBoolean("dontshowagain", true);
						editor.commit();
					}
				}
			};
			new AlertDialog.Builder(mContext)
					.setTitle("Rate " + mContext.getString(R.string.app_name))
					.setMessage("If you enjoy this calculator, please take a moment to rate it. Thanks for your support!")
					.setPositiveButton("Rate", listener)
					.setNeutralButton("Later", listener)
					.setNegativeButton("No thanks", listener)
					.show();
		}
	}
}
