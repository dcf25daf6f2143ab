/*
 * Declares an interface with no constants or methods.
 */
package com.lorvonix.casiocitizencalculator;

public interface UIsystemStates {
}
