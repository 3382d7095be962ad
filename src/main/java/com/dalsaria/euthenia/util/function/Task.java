/*
 * Work that returns one value of type T when called.
 */
package com.dalsaria.euthenia.util.function;

/**
 * A unit of work with a result.
 */
public interface Task<T> {

    T call();
}
