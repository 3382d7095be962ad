/*
 * A mapper with one argument; ArrayUtils.join uses it to turn each item into text.
 */
package com.dalsaria.euthenia.util.function;

/**
 * Builds a value from one argument.
 */
public interface Factory2<A, B> {

    B create(A value);
}
