/*
 * One display state: answer, operation sign, check step and mode.
 */
package com.lorvonix.casiocitizencalculator.utils;

public class ProductOut {

	public String answer = "0";
	public String operation = "";
	public String StepNum = "";
	// 0 none, 1 CHECK, 2 CHECK and CORRECT
	public int checkMode = 0;
}
