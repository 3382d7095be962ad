/*
 * A builder with no arguments; LazyProvider uses it to make its value on demand.
 */
package com.dalsaria.euthenia.util.function;

/**
 * Builds a value.
 */
public interface Factory<T> {

    T create();
}
