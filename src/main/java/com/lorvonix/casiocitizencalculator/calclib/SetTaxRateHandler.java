/*
 * Holds the tax rate as typed text, edits it with the calculator's own key rules, and parses it
 * only when asked.
 */
package com.lorvonix.casiocitizencalculator.calclib;

import com.lorvonix.casiocitizencalculator.utils.ProductOut;

public class SetTaxRateHandler {

	private String rate = "0";

	public void handleInput(char key) {
		rate = calculatorFactory.edit(rate, key);
	}

	public void handleDecimalPoint() {
		rate = calculatorFactory.edit(rate, '.');
	}

	public void backspace() {
		rate = calculatorFactory.edit(rate, '\b');
	}

	public void clearCurrent() {
		rate = "0";
	}

	/**
	 * A trailing point such as "5." still parses, as 5.0.
	 */
	public double getRate() {
		return Double.parseDouble(rate);
	}

	public ProductOut getResult() {
		ProductOut out = new ProductOut();
		out.answer = rate;
		return out;
	}
}
