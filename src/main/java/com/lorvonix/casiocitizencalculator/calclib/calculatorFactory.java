package com.lorvonix.casiocitizencalculator.calclib;

import com.lorvonix.casiocitizencalculator.utils.ProductOut;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;

// The calculator engine: keys act at once, left to right, in decimal arithmetic of 12 digits.
// Every operand is kept as a step with the key that ended it, so CHECK can walk the steps and a
// corrected step recalculates the whole chain.
public class calculatorFactory {

	static final int EQUALS = 5, PERCENT = 6;
	static final String[] OPERATIONS = { "", "+", "−", "÷", "×", "=", "%", "", "MU" };
	static final MathContext MC = new MathContext(12);

	private static calculatorFactory calcFactory;

	private final ArrayList<BigDecimal> values = new ArrayList<>();
	private final ArrayList<Integer> keys = new ArrayList<>();
	private String entry; // digits being typed, or null
	private BigDecimal operand; // a value not typed (MR, GT, √, ±, TAX) that the next key takes, or null
	private BigDecimal shown, memory, grandTotal, taxRate = BigDecimal.ZERO, taxCalculated = BigDecimal.ZERO;
	private boolean error, indianFormat;
	private int checkStep; // 0, or the step (from 1) that CHECK shows

	public static calculatorFactory getCalcFactory() {
		if (calcFactory == null) {
			calcFactory = new calculatorFactory();
		}
		return calcFactory;
	}

	public void initFactory() {
		memory = BigDecimal.ZERO;
		clearAll();
	}

	public void clearAll() {
		values.clear();
		keys.clear();
		entry = null;
		operand = null;
		error = false;
		checkStep = 0;
		shown = grandTotal = BigDecimal.ZERO;
	}

	public void handleClearCurrent() {
		error = false;
		checkStep = 0;
		entry = null;
		operand = BigDecimal.ZERO;
	}

	public void setTaxRate(double rate) {
		taxRate = BigDecimal.valueOf(rate);
	}

	public void setIndianFormat(int format) {
		indianFormat = format % 2 == 1;
	}

	public boolean isMemoryPresent() {
		return memory.signum() != 0;
	}

	public String getTaxCalculated() {
		return format(taxCalculated);
	}

	public ProductOut getResult() {
		ProductOut out = new ProductOut();
		if (error) {
			out.answer = "Error";
			return out;
		}
		out.answer = entry != null ? group(entry) : format(current());
		out.operation = OPERATIONS[keys.isEmpty() ? 0 : keys.get(keys.size() - 1)];
		if (checkStep > 0) {
			out.StepNum = String.valueOf(checkStep);
			out.operation = OPERATIONS[keys.get(checkStep - 1)];
			out.checkMode = entry == null ? 1 : 2;
		}
		return out;
	}

	// key: a digit, '\u0006' for 00, '.' or '\b' (backspace)
	static String edit(String entry, char key) {
		String s = entry == null ? "0" : entry;
		if (key == '\b') {
			return s.length() > 1 ? s.substring(0, s.length() - 1) : "0";
		}
		if (key == '.') {
			return s.contains(".") ? s : s + ".";
		}
		s = (s.equals("0") ? "" : s) + (key == '\u0006' ? "00" : String.valueOf(key));
		return s.equals("00") ? "0" : s;
	}

	public void handleInput(char key) {
		if (error) {
			return;
		}
		if (checkStep == 0 && entry == null) {
			if (pending() == 0) {
				values.clear();
				keys.clear();
			}
			operand = null;
		}
		entry = edit(entry, key);
	}

	public void handleDecimalPoint() {
		handleInput('.');
	}

	public void backspace() {
		if (!error && entry != null) {
			entry = edit(entry, '\b');
		}
	}

	public void handleOperation(int operation) {
		if (ready()) {
			press(operation);
		}
	}

	public void handlepercentage() {
		handleOperation(PERCENT);
	}

	public void handleEquals() {
		if (checkStep > 0) {
			if (entry != null) {
				values.set(checkStep - 1, new BigDecimal(entry));
			}
			checkStep = 0;
			entry = null;
			operand = null;
			recalculate();
		} else if (ready()) {
			boolean total = pending() != 0;
			press(EQUALS);
			if (total && !error) {
				grandTotal = grandTotal.add(shown);
			}
		}
	}

	public void handleSqrt() {
		if (!ready()) {
			return;
		}
		if (current().signum() < 0) {
			error = true;
		} else {
			setOperand(current().sqrt(MC));
		}
	}

	public void handleNegation() {
		if (ready()) {
			setOperand(current().negate());
		}
	}

	public void handlememPlus() {
		addToMemory(false);
	}

	public void handleMemMinus() {
		addToMemory(true);
	}

	public void handlememRecall() {
		if (ready()) {
			setOperand(memory);
		}
	}

	public void handleGTbutton() {
		if (ready()) {
			setOperand(grandTotal);
		}
	}

	public void handletaxplus() {
		if (ready()) {
			BigDecimal value = current();
			setOperand(value.multiply(taxFactor()).round(MC));
			taxCalculated = operand.subtract(value);
		}
	}

	public void handleTaxminus() {
		if (ready()) {
			BigDecimal value = current();
			setOperand(value.divide(taxFactor(), MC));
			taxCalculated = value.subtract(operand);
		}
	}

	public void handleCheckPlus() {
		moveCheck(1);
	}

	public void handleCheckminus() {
		moveCheck(values.size());
	}

	// The steps and the result form a ring: step 0 is the result.
	private void moveCheck(int by) {
		if (!error && !values.isEmpty()) {
			entry = null;
			checkStep = (checkStep + by) % (values.size() + 1);
		}
	}

	private boolean ready() {
		if (checkStep > 0) {
			checkStep = 0;
			entry = null;
		}
		return !error;
	}

	private void addToMemory(boolean subtract) {
		if (!ready()) {
			return;
		}
		if (pending() != 0) {
			handleEquals();
		}
		if (!error) {
			setOperand(current());
			memory = memory.add(subtract ? operand.negate() : operand);
		}
	}

	private BigDecimal taxFactor() {
		return BigDecimal.ONE.add(taxRate.movePointLeft(2));
	}

	private void setOperand(BigDecimal value) {
		operand = value;
		entry = null;
	}

	private BigDecimal current() {
		if (entry != null) {
			return new BigDecimal(entry);
		}
		if (checkStep > 0) {
			return values.get(checkStep - 1);
		}
		return operand != null ? operand : shown;
	}

	// The operation still waiting for its second operand, or 0
	private int pending() {
		return keys.isEmpty() ? 0 : operationOf(keys.get(keys.size() - 1));
	}

	private static int operationOf(int key) {
		return key == EQUALS || key == PERCENT ? 0 : key;
	}

	// A new operand becomes a step; a key pressed without one replaces the last step's key.
	private void press(int key) {
		if (entry == null && operand == null && !keys.isEmpty()) {
			keys.set(keys.size() - 1, key);
			return;
		}
		values.add(current());
		keys.add(key);
		entry = null;
		operand = null;
		if (!recalculate()) {
			values.remove(values.size() - 1);
			keys.remove(keys.size() - 1);
		}
	}

	private boolean recalculate() {
		try {
			BigDecimal result = null;
			int operation = 0;
			for (int i = 0; i < values.size(); i++) {
				result = operation == 0 ? values.get(i) : apply(result, operation, values.get(i), keys.get(i) == PERCENT);
				operation = operationOf(keys.get(i));
			}
			shown = result;
			return true;
		} catch (ArithmeticException e) {
			error = true;
			return false;
		}
	}

	private static BigDecimal apply(BigDecimal a, int operation, BigDecimal b, boolean percent) {
		BigDecimal part = a.multiply(b).movePointLeft(2);
		switch (operation) {
			case 1:
				return (percent ? a.add(part) : a.add(b)).round(MC);
			case 2:
				return (percent ? a.subtract(part) : a.subtract(b)).round(MC);
			case 3:
				return percent ? a.divide(b, MC).movePointRight(2) : a.divide(b, MC);
			case 4:
				return (percent ? part : a.multiply(b)).round(MC);
			default: // 8, mark-up: the selling price that leaves b % of it as margin
				return a.divide(BigDecimal.ONE.subtract(b.movePointLeft(2)), MC);
		}
	}

	private String format(BigDecimal value) {
		return group(value.round(MC).stripTrailingZeros().toPlainString());
	}

	// Groups of three, or Indian groups (12,34,567)
	private String group(String number) {
		StringBuilder grouped = new StringBuilder(number);
		int point = number.indexOf('.');
		int start = number.startsWith("-") ? 1 : 0;
		for (int i = (point < 0 ? number.length() : point) - 3; i > start; i -= indianFormat ? 2 : 3) {
			grouped.insert(i, ',');
		}
		return grouped.toString();
	}
}
