/*
 * Drives the activity under Robolectric by clicking keys found by label and reading the display
 * text views. Each calculation case starts from AC, while memory, tax rate and display format are
 * expected to survive AC. Preferences are written before launch() when the activity must read them
 * at start-up.
 */
package com.lorvonix.casiocitizencalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Returns the first key whose text equals the label exactly, so a label that matches nothing,
	 * such as a hyphen typed for the − key, fails with an AssertionError.
	 */
	private Button key(String label) {
		for (int id : UIappConstants.allButtonIds) {
			Button button = activity.findViewById(id);
			if (button.getText().toString().equals(label)) {
				return button;
			}
		}
		throw new AssertionError("no key " + label);
	}

	// Presses the keys, the labels split at spaces
	private MainActivityTest press(String keys) {
		for (String label : keys.split(" ")) {
			key(label).performClick();
		}
		return this;
	}

	private String shown(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The key string doubles as the failure message.
	 */
	private void assertAnswer(String expected, String keys) {
		press("AC").press(keys);
		assertEquals(keys, expected, shown(R.id.tvAnswer));
	}

	private SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void launchShowsTheCalculator() {
		launch();
		assertEquals("0", shown(R.id.tvAnswer));
		for (int id : UIappConstants.allButtonIds) {
			assertTrue(activity.findViewById(id).hasOnClickListeners());
		}
		assertNotNull(activity.findViewById(R.id.adView));
		Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
		assertEquals("Rate", bar.getMenu().findItem(R.id.action_rate).getTitle());
		assertEquals("Share", bar.getMenu().findItem(R.id.action_share).getTitle());
	}

	@Test
	public void numberEntry() {
		launch();
		assertAnswer("0", "0 00");
		assertAnswer("12,345", "1 2 3 4 5");
		assertAnswer("1,234,500", "1 2 3 4 5 00");
		// The first point gives "0.", the second is ignored because a point already exists, and
		// DEL removes the 5.
		assertAnswer("0.", ". 5 . DEL");
		// CE drops only the 5 being typed, so 12 + 3 gives 15.
		assertAnswer("15", "1 2 + 5 CE 3 =");
		press("AC 4 7");
		key("DEL").performLongClick();
		assertEquals("0", shown(R.id.tvAnswer));
	}

	@Test
	public void arithmetic() {
		launch();
		assertAnswer("19", "1 2 + 7 =");
		// Keys act left to right without precedence: (2 + 3) × 4 = 20, not 14.
		assertAnswer("20", "2 + 3 × 4 =");
		// Decimal arithmetic gives exactly 0.3, with no binary rounding tail.
		assertAnswer("0.3", "0 . 1 + 0 . 2 =");
		assertAnswer("2.5", "1 0 ÷ 4 =");
		assertAnswer("-5", "5 ±");
		assertAnswer("4", "1 6 √");
		// After division by zero shows Error, further keys change nothing.
		assertAnswer("Error", "7 ÷ 0 = 5 +");
		assertAnswer("Error", "4 ± √");
	}

	@Test
	public void errorClearsWithCeAndKeepsTheDivision() {
		launch();
		// CE clears the error, shows 0 and keeps 7 ÷ waiting, so 2 = then gives 3.5.
		press("7 ÷ 0 = CE");
		assertEquals("0", shown(R.id.tvAnswer));
		assertAnswer("3.5", "7 ÷ 0 = CE 2 =");
	}

	@Test
	public void percent() {
		launch();
		// Percent after × gives 200 × 15 / 100 = 30, after + 200 + 30 = 230, after − 200 − 30 =
		// 170, after ÷ 30 / 120 × 100 = 25.
		assertAnswer("30", "2 0 0 × 1 5 %");
		assertAnswer("230", "2 0 0 + 1 5 %");
		assertAnswer("170", "2 0 0 − 1 5 %");
		assertAnswer("25", "3 0 ÷ 1 2 0 %");
	}

	@Test
	public void markUp() {
		launch();
		// The price that leaves a 20 % margin: 100 / (1 − 0.20) = 125.
		assertAnswer("125", "1 0 0 MU 2 0 =");
	}

	@Test
	public void memory() {
		launch();
		// Memory goes 5, 8, then 6, and a nonzero memory shows M.
		assertAnswer("6", "5 M+ 3 M+ 2 M− MR");
		assertEquals("M", shown(R.id.tvMemory));
		// M+ finishes the pending 2 + 3 first and adds 5, so memory becomes 11.
		assertAnswer("5", "2 + 3 M+");
		assertAnswer("11", "MR");
		press("M−");
		assertEquals("", shown(R.id.tvMemory));
	}

	@Test
	public void grandTotal() {
		launch();
		// Each = that completes an operation adds to the grand total: 5 + 20 = 25; AC resets it.
		assertAnswer("25", "2 + 3 = 4 × 5 = GT");
		assertAnswer("0", "GT");
	}

	@Test
	public void taxUsesTheSavedRate() {
		// 100 × 1.18 = 118 with tax 18, and 118 / 1.18 = 100 with tax 18.
		prefs("MainActivity").edit().putFloat("taxRate", 18f).commit();
		launch();
		assertAnswer("118", "1 0 0 TAX+");
		assertEquals("Tax = 18", shown(R.id.tvTax));
		assertAnswer("100", "1 1 8 TAX−");
		assertEquals("Tax = 18", shown(R.id.tvTax));
	}

	@Test
	public void setTaxRate() {
		launch();
		// A long click on TAX+ is expected to start rate entry, where digits edit the rate and =
		// saves it across pause and resume.
		key("TAX+").performLongClick();
		press("1 8");
		assertEquals("Set Rate %", shown(R.id.tvTax));
		assertEquals("18", shown(R.id.tvAnswer));
		press("=");
		assertEquals("Tax rate is 18.0 %", ShadowToast.getTextOfLatestToast());
		controller.pause().resume();
		assertAnswer("118", "1 0 0 TAX+");
		assertEquals("Tax = 18", shown(R.id.tvTax));
	}

	@Test
	public void setTaxRateLeavesWithAcUnsavedAndEqualsAloneSetsZero() {
		launch();
		key("TAX+").performLongClick();
		press("5 AC");
		// The rate entered before AC is not saved, so on this fresh launch the rate is still 0 and
		// TAX+ leaves 100.
		assertAnswer("100", "1 0 0 TAX+");
		key("TAX+").performLongClick();
		press("=");
		assertEquals("Tax rate is 0.0 %", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkAndCorrect() {
		launch();
		assertAnswer("51", "1 2 + 5 × 3 =");
		// CHECK▶ steps through the operands, each with the key that ended it; typing a digit while
		// checking switches to CORRECT.
		press("CHECK▶");
		assertEquals("1", shown(R.id.tvStep));
		assertEquals("12", shown(R.id.tvAnswer));
		assertEquals("+", shown(R.id.tvOperation));
		assertEquals("CHECK", shown(R.id.tvCheck));
		press("CHECK▶ 7");
		assertEquals("2", shown(R.id.tvStep));
		assertEquals("CORRECT", shown(R.id.tvCorrect));
		// Step 2's 5 becomes 7 and the chain is recalculated: (12 + 7) × 3 = 57.
		press("=");
		assertEquals("57", shown(R.id.tvAnswer));
		assertEquals("", shown(R.id.tvCheck));
		// From the result, ◀CHECK wraps to the last step, 3 with =, and then to step 2 with the
		// corrected 7.
		press("◀CHECK");
		assertEquals("3", shown(R.id.tvStep));
		assertEquals("=", shown(R.id.tvOperation));
		press("◀CHECK");
		assertEquals("7", shown(R.id.tvAnswer));
	}

	@Test
	public void displayFormat() {
		launch();
		// Each DISP toggles the grouping: Indian groups first, then groups of three again.
		assertAnswer("12,34,567", "1 2 3 4 5 6 7 DISP");
		assertAnswer("-1,234,567", "1 2 3 4 5 6 7 ± DISP");
	}

	@Test
	public void menuRateAndShare() {
		launch();
		shadowOf(activity).clickMenuItem(R.id.action_rate);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
		shadowOf(activity).clickMenuItem(R.id.action_share);
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + activity.getPackageName()));
	}

	@Test
	public void everyFourthBackPressResetsTheCounter() {
		launch();
		// A press that is not the fourth calls System.exit(0): start from count 3
		prefs("ad_counter").edit().putInt("count", 3).commit();
		// Starting from 3, this press is the fourth; the count is expected to become 1 and the
		// activity to finish.
		activity.onBackPressed();
		assertEquals(1, prefs("ad_counter").getInt("count", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ratingPromptAfterLaunchesAndDays() {
		// The stored 4 becomes 5 on this launch, and a first launch at time 1 is long past three
		// days, so the dialog shows at once.
		prefs("apprater").edit().putLong("launch_count", 4).putLong("date_firstlaunch", 1).commit();
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// AlertDialog delivers button clicks as a message on the main looper, which has to run
		// before the intent and the flag can be checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(prefs("apprater").getBoolean("dontshowagain", false));
	}
}
