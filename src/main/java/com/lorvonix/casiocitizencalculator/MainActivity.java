package com.lorvonix.casiocitizencalculator;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lorvonix.casiocitizencalculator.calclib.SetTaxRateHandler;
import com.lorvonix.casiocitizencalculator.calclib.calculatorFactory;
import com.lorvonix.casiocitizencalculator.utils.ProductOut;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, UIappConstants, UIsystemStates {

	AudioManager am;
	private AlphaAnimation buttonClick = new AlphaAnimation(1.0F, 0.8F);

	SharedPreferences mainActivityPreferences;
	private boolean displayTax = false;
	private int indianFormat = 0;
	int systemState = -1;

	Vibrator vibe;

	Button[] allButtons;
	ImageButton allimageButtons[];


	Typeface robotoRegular, robotoFont, robotoBold, sevenfont, keyfont;
	TextView tvAnswer, tvOperation, tvStep, tvcheck, tvcorrect, tvtax, tvmemory;
	int themeR = 38; // 0-255
	int themeB = 56;
	int themeG = 50;

	int tvthemeR = 129;
	int tvthemeG = 212;
	int tvthemeB = 250;

	Toast mtoast;
	double mtaxRate;
	InterstitialAd mInterstitialAd;
	ProductOut mFactoryResult;
	SetTaxRateHandler rateHandler;

	calculatorFactory mCalcFactory;

	@Override
	protected void onPostResume() {
		super.onPostResume();

		mainActivityPreferences = getPreferences(Context.MODE_PRIVATE);
		mtaxRate = mainActivityPreferences.getFloat("taxRate", 0.0F);
		indianFormat = mainActivityPreferences.getInt("IndianFormat", 0);
		mCalcFactory.setTaxRate(mtaxRate);
		mCalcFactory.setIndianFormat(indianFormat);
		mFactoryResult = mCalcFactory.getResult();
		updateTextViews();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		traceLog("onrestart called");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		//Ads
		try {
			SharedPreferences prefs = getSharedPreferences(
					"ad_counter", Context.MODE_PRIVATE);
			String isEnabled = prefs.getString("ads", null);
			if (isEnabled.equals("")) {
				SharedPreferences.Editor editor = getSharedPreferences("ad_counter", MODE_PRIVATE).edit();
				editor.putString("ads", "Yes");
				editor.putInt("count", 1);
				editor.commit();
			}
		} catch (Exception e) {
			SharedPreferences.Editor editor = getSharedPreferences("ad_counter", MODE_PRIVATE).edit();
			editor.putString("ads", "Yes");
			editor.putInt("count", 1);
			editor.commit();
		}
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {

				finish();
				System.exit(0);

			}
		});
		requestNewInterstitial();

		AppRater.app_launched(MainActivity.this);

		vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		am = (AudioManager) getSystemService(AUDIO_SERVICE);


		allButtons = new Button[33];
		allimageButtons = new ImageButton[0];
		bindAllButtons();


		tvAnswer = findViewById(R.id.tvAnswer);
		tvOperation = findViewById(R.id.tvOperation);
		tvStep = findViewById(R.id.tvStep);
		tvcheck = findViewById(R.id.tvCheck);
		tvcorrect = findViewById(R.id.tvCorrect);
		tvmemory = findViewById(R.id.tvMemory);
		tvtax = findViewById(R.id.tvTax);
		setOnClickListenersForAllButtons();

		setThemeColor(themeR, themeG, themeB);

		setFontSizeToAllTextViews(20);
		setcolorToAllTextViews();

		mCalcFactory = calculatorFactory.getCalcFactory();
		mCalcFactory.initFactory();
		mFactoryResult = new ProductOut();

		rateHandler = new SetTaxRateHandler();

	}

	private void requestNewInterstitial() {

		try {

			AdRequest adRequest = new AdRequest.Builder().build();


			mInterstitialAd.loadAd(adRequest);
		} catch (Exception e) {
		}

	}


	@Override
	public void onBackPressed() {

		try {
			checkHowManyTimesModuleIsOpened();
		} catch (Exception e) {
		}
		super.onBackPressed();

	}

	public void checkHowManyTimesModuleIsOpened() {

		SharedPreferences prefs = getSharedPreferences("ad_counter", Context.MODE_PRIVATE);


		String restoredText = prefs.getString("ads", null);
		if (restoredText != null) {
			prefs.getString("ads", "Yes");
			int adscount = prefs.getInt("count", 1);
			adscount++;
			SharedPreferences.Editor editor = getSharedPreferences("ad_counter", MODE_PRIVATE).edit();
			editor.putString("ads", "Yes");
			editor.putInt("count", adscount);
			editor.commit();

			// Every fourth back press resets the counter and shows the interstitial
			if (adscount % 4 == 0) {
				SharedPreferences.Editor editor1 = getSharedPreferences("ad_counter", MODE_PRIVATE).edit();
				editor1.putString("ads", "Yes");
				editor1.putInt("count", 1);
				editor1.commit();

				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
			} else {
				// System.exit ends the process before onPause can save these
				getPreferences(Context.MODE_PRIVATE).edit().putFloat("taxRate", (float) mtaxRate).putInt("IndianFormat", indianFormat).commit();
				finish();
				System.exit(0);
			}
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.action_rate:

				Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
				}
				break;
			case R.id.action_share:
				String shareString = "https://play.google.com/store/apps/details?id="+ getPackageName();

				try {
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Citizen Calculator");
					shareIntent.putExtra(Intent.EXTRA_TEXT, "\n Hey try out this Calculator\n\n" + shareString);
					startActivity(Intent.createChooser(shareIntent, "Choose one"));
				} catch (Exception e) {

				}

				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

		if (systemState == 4) {
			rateModeInputHandler(v);
			return;
		}

		displayTax = false;
		vibe.vibrate(75);
		am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);

		switch (v.getId()) {

			case R.id.buttonCheckRight:
				v.startAnimation(buttonClick);
				mCalcFactory.handleCheckPlus();
				break;

			case R.id.buttonCheckLeft:
				v.startAnimation(buttonClick);
				mCalcFactory.handleCheckminus();
				break;

			case R.id.buttonGT:
				v.startAnimation(buttonClick);
				mCalcFactory.handleGTbutton();
				break;

			case R.id.buttonSqrt:
				v.startAnimation(buttonClick);
				mCalcFactory.handleSqrt();
				break;

			case R.id.buttonDelete:
				v.startAnimation(buttonClick);
				mCalcFactory.backspace();

				break;

			case R.id.buttonClearCurrent:
				v.startAnimation(buttonClick);
				mCalcFactory.handleClearCurrent();
				break;

			case R.id.buttonAllClear:
				v.startAnimation(buttonClick);
				mCalcFactory.clearAll();
				break;

			case R.id.buttonMemPlus:
				v.startAnimation(buttonClick);
				mCalcFactory.handlememPlus();
				break;

			case R.id.buttonMemMinus:
				v.startAnimation(buttonClick);
				mCalcFactory.handleMemMinus();
				break;

			case R.id.buttonMemRecall:
				v.startAnimation(buttonClick);
				mCalcFactory.handlememRecall();
				break;

			case R.id.buttonDivide:
				v.startAnimation(buttonClick);
				mCalcFactory.handleOperation(3);
				break;

			case R.id.buttonMultiply:
				v.startAnimation(buttonClick);
				mCalcFactory.handleOperation(4);
				break;

			case R.id.buttonPlus:
				v.startAnimation(buttonClick);
				mCalcFactory.handleOperation(1);
				break;

			case R.id.buttonMinus:
				v.startAnimation(buttonClick);
				mCalcFactory.handleOperation(2);
				break;

			case R.id.button1:
				v.startAnimation(buttonClick);
				mCalcFactory.handleInput('1');
				break;

			case R.id.button2:
				v.startAnimation(buttonClick);
				mCalcFactory.handleInput('2');
				break;

			case R.id.button3:
				v.startAnimation(buttonClick);
				mCalcFactory.handleInput('3');
				break;

			case R.id.button4:
				v.startAnimation(buttonClick);
				mCalcFactory.handleInput('4');
				break;

			case R.id.button5:
				v.startAnimation(buttonClick);
				mCalcFactory.handleInput('5');
				break;

			case R.id.button6:
				v.startAnimation(buttonClick);
				mCalcFactory.handleInput('6');
				break;

			case R.id.button7:
				v.startAnimation(buttonClick);
				mCalcFactory.handleInput('7');
				break;

			case R.id.button8:
				v.startAnimation(buttonClick);
				mCalcFactory.handleInput('8');
				break;

			case R.id.button9:
				v.startAnimation(buttonClick);
				mCalcFactory.handleInput('9');
				break;

			case R.id.buttonEquals:
				v.startAnimation(buttonClick);
				mCalcFactory.handleEquals();

				break;

			case R.id.button0:
				v.startAnimation(buttonClick);

				if (!tvAnswer.getText().toString().equals("0")) {
					mCalcFactory.handleInput('0');
				}

				break;

			case R.id.button00:
				v.startAnimation(buttonClick);

				if (!tvAnswer.getText().toString().equals("0")) {
					mCalcFactory.handleInput('\u0006');
				}

				break;

			case R.id.buttonDecimalAll:
				v.startAnimation(buttonClick);
				mCalcFactory.handleDecimalPoint();
				break;

			case R.id.buttonPlusMinus:
				v.startAnimation(buttonClick);
				mCalcFactory.handleNegation();
				break;

			case R.id.buttontaxplus:
				displayTax = true;
				mCalcFactory.handletaxplus();
				break;

			case R.id.buttontaxminus:

				v.startAnimation(buttonClick);
				displayTax = true;
				mCalcFactory.handleTaxminus();
				break;

			case R.id.buttonPercentage:
				v.startAnimation(buttonClick);
				mCalcFactory.handlepercentage();
				break;

			case R.id.buttonMarkUp:
				v.startAnimation(buttonClick);
				mCalcFactory.handleOperation(8);
				break;

			case R.id.buttonDisp:
				v.startAnimation(buttonClick);
				int displayIndianFormat = (++indianFormat) % 2;
				mCalcFactory.setIndianFormat(displayIndianFormat);
				break;

			default:
				break;
		}

		mFactoryResult = mCalcFactory.getResult();
		traceLog("Answer received is " + mFactoryResult.answer );
		updateTextViews();
	}

	private void showTaxToast() {

		showToast("Tax rate is " + mtaxRate + " %");
	}

	private void rateModeInputHandler(View v) {

		switch (v.getId()) {

			case R.id.buttonClearCurrent:
				v.startAnimation(buttonClick);
				rateHandler.clearCurrent();
				break;

			case R.id.buttonDelete:
				v.startAnimation(buttonClick);
				rateHandler.backspace();
				break;

			case R.id.buttonAllClear:
				exitSetRateMode( false, 0 );
				break;

			case R.id.buttonEquals:
			case R.id.buttonPercentage:
			case R.id.buttonGT:
				exitSetRateMode( true, rateHandler.getRate());
				showTaxToast();

				break;

			case R.id.button1:
				v.startAnimation(buttonClick);
				rateHandler.handleInput('1');
				break;

			case R.id.button2:
				v.startAnimation(buttonClick);
				rateHandler.handleInput('2');
				break;

			case R.id.button3:
				v.startAnimation(buttonClick);
				rateHandler.handleInput('3');
				break;

			case R.id.button4:
				v.startAnimation(buttonClick);
				rateHandler.handleInput('4');
				break;

			case R.id.button5:
				v.startAnimation(buttonClick);
				rateHandler.handleInput('5');
				break;

			case R.id.button6:
				v.startAnimation(buttonClick);
				rateHandler.handleInput('6');
				break;

			case R.id.button7:
				v.startAnimation(buttonClick);
				rateHandler.handleInput('7');
				break;

			case R.id.button8:
				v.startAnimation(buttonClick);
				rateHandler.handleInput('8');
				break;

			case R.id.button9:
				v.startAnimation(buttonClick);
				rateHandler.handleInput('9');
				break;

			case R.id.button0:
				v.startAnimation(buttonClick);
				rateHandler.handleInput('0');
				break;

			case R.id.button00:
				v.startAnimation(buttonClick);
				rateHandler.handleInput('\u0006');
				break;

			case R.id.buttonDecimalAll:
				v.startAnimation(buttonClick);
				rateHandler.handleDecimalPoint();
				break;

			default:
				break;
		}

		if ( systemState == 4 ) {
			mFactoryResult = rateHandler.getResult();
		}
		else {
			mCalcFactory.clearAll();
			mFactoryResult = mCalcFactory.getResult();
		}

		updateTextViews();

		return;
	}

	private void exitSetRateMode( boolean saveNewRate, double newRate ) {

		systemState = -1;
		if ( saveNewRate ) {
			mtaxRate = newRate;
			mCalcFactory.setTaxRate(mtaxRate);
		}
	}

	@Override
	public boolean onLongClick(View v) {

		int id = v.getId();
		if ( R.id.buttonDelete == id ) {
			mCalcFactory.handleClearCurrent();
			mFactoryResult = mCalcFactory.getResult();
			updateTextViews();
		}
		else if ( R.id.buttontaxplus == id ) {
			systemState = 4;
			rateHandler.clearCurrent();
			mFactoryResult = rateHandler.getResult();
			updateTextViews();
		}

		return true;
	}


	@Override
	protected void onPause() {

		mainActivityPreferences = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mainActivityPreferences.edit();
		edit.putFloat("taxRate", (float) mtaxRate);
		edit.putInt("IndianFormat", indianFormat);
		edit.commit();
		super.onPause();
	}

	static void traceLog(String msg) {
		Log.d("ABG", msg);
	}

	private void showList() {
	}

	private void addToList() {
	}

	private void showToast(String txt) {
		if ( mtoast != null ) {
			mtoast.cancel();
		}

		mtoast = Toast.makeText(MainActivity.this, txt, Toast.LENGTH_SHORT);
		mtoast.show();
	}

	private void updateTextViews() {

		tvOperation.setText(mFactoryResult.operation);
		tvStep.setText(mFactoryResult.StepNum);
		tvAnswer.setText(mFactoryResult.answer);

		if (mCalcFactory.isMemoryPresent()) {
			tvmemory.setText("M");
		} else {
			tvmemory.setText("");
		}

		if ( mFactoryResult.checkMode == 1 ) {
			highlightChecktv( true );
			highlightCorrecttv( false );
		}
		else if ( mFactoryResult.checkMode == 2 ) {
			highlightChecktv( true );
			highlightCorrecttv( true );
		}
		else {
			if ( mFactoryResult.checkMode == 0 ) {
				highlightChecktv( false );
				highlightCorrecttv( false );
			}

			if (displayTax) {
				tvtax.setText("Tax = " + removeTrailingPointZero(mCalcFactory.getTaxCalculated()));
			} else {
				tvtax.setText("");
			}

			if ( systemState == 4 ) {
				showSetTaxRateText(true);
			}
		}
	}

	private String removeTrailingPointZero( String taxStr ) {

		String retStr = taxStr;

		if ( taxStr.endsWith(".0")) {
			retStr = taxStr.substring(0, taxStr.length()-2);
		}

		return retStr;
	}

	private void showSetTaxRateText( boolean mark ) {
		String str = "";

		if ( mark ) {
			str = "Set Rate %";
		}

		tvtax.setText(str);
	}

	private void highlightCorrecttv( boolean mark ) {

		String str = "";

		if ( mark ) {
			str = "CORRECT";
		}

		tvcorrect.setText(str);
	}

	private void highlightChecktv( boolean mark ) {

		String str = "";

		if ( mark ) {
			str = "CHECK";
		}

		tvcheck.setText(str);
	}

	private void bindAllButtons() {
		for (int i = 0; i < 33; i++) {
			allButtons[i] = findViewById(allButtonIds[i]);
		}

		for ( int i = 0; i < 0; i++ ) {
			allimageButtons[i] = findViewById(allImageButtonsId[i]);
		}
	}

	private void setOnClickListenersForAllButtons() {
		for (int i = 0; i < 33; i++) {
			allButtons[i].setOnClickListener(this);
		}
		for ( int i = 0; i < 0; i++ ) {
			allimageButtons[i].setOnClickListener(this);
		}

		allButtons[18].setOnLongClickListener(this);
		allButtons[28].setOnLongClickListener(this);
	}

	private void setfontColorToAllButtons(int r, int g, int b) {

		int fontComponent = 255;

		int theme = Color.argb(fontComponent, r, g, b);
		for (int i = 0; i < 33; i++) {
			allButtons[i].setTextColor(theme);
		}
	}

	void setFontToAllElements(Typeface fontStyle) {
	}

	private void setFontSizeToAllTextViews(int size) {

		tvOperation.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		tvStep.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		tvmemory.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		tvcheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		tvcorrect.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		tvtax.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		tvAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
	}

	private void setcolorToAllTextViews() {
		int fontColor = Color.argb(255, 65, 65, 65);
		tvOperation.setTextColor(fontColor);
		tvStep.setTextColor(fontColor);
		tvAnswer.setTextColor(fontColor);
		tvStep.setMovementMethod(new ScrollingMovementMethod());
	}

	private void setfontSizeToAllButtons(int size) {

		for (int i = 0; i < 11; i++) {
			allButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, size + 5);
		}

		for (int i = 15; i < 33; i++) {
			allButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}

		allButtons[19].setTextSize(TypedValue.COMPLEX_UNIT_SP, size + 10);

		for (int i = 11; i < 15; i++) {
			allButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}

	private void setThemeColor(int r, int g, int b) {

		int fontComponent = 255;
		int fontColor = 255;

		int theme = Color.argb(fontComponent, r, g, b);
		int fontColorInt = Color.argb(fontComponent, fontColor, fontColor, fontColor);

		setBgColorToTextViews(Color.rgb(182,185,114));
	}

	private void setBgColorToTextViews(int themeColor) {
		tvAnswer.setBackgroundColor(themeColor);
		tvOperation.setBackgroundColor(themeColor);
		tvStep.setBackgroundColor(themeColor);
		tvmemory.setBackgroundColor(themeColor);
		tvcheck.setBackgroundColor(themeColor);
		tvcorrect.setBackgroundColor(themeColor);
		tvtax.setBackgroundColor(themeColor);
	}
}
