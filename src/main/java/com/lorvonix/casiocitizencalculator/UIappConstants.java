/*
 * Lists the view ids of every calculator key; the test walks this array to find keys by their
 * label and to check that each has a click listener.
 */
package com.lorvonix.casiocitizencalculator;

public interface UIappConstants {

	int[] allButtonIds = { R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
			R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button00,
			R.id.buttonPlus, R.id.buttonMinus, R.id.buttonMultiply, R.id.buttonDivide, R.id.buttonEquals,
			R.id.buttonPercentage, R.id.buttonSqrt, R.id.buttonDelete, R.id.buttonDecimalAll, R.id.buttonPlusMinus,
			R.id.buttonClearCurrent, R.id.buttonAllClear, R.id.buttonMemPlus, R.id.buttonMemMinus, R.id.buttonMemRecall,
			R.id.buttonGT, R.id.buttonMarkUp, R.id.buttontaxplus, R.id.buttontaxminus, R.id.buttonCheckLeft,
			R.id.buttonCheckRight, R.id.buttonDisp };

	/**
	 * Empty, so loops over it do nothing.
	 */
	int[] allImageButtonsId = {};
}
