/*
 * Memoises a value: the factory runs on the first get() that finds no value, and later calls
 * return that same object.
 */
package com.dalsaria.euthenia.util.function;

/**
 * Builds its value on the first get() and keeps it; synchronized when asked to be.
 */
public class LazyProvider<T> {

    private final boolean synchronize;
    private final Factory<T> factory;
    private T value;

    public LazyProvider(Factory<T> factory) {
        this(true, factory);
    }

    public LazyProvider(boolean synchronize, Factory<T> factory) {
        this.synchronize = synchronize;
        this.factory = factory;
    }

    public T get() {
        if (!synchronize) {
            // Without the lock, two threads may both see null and build the value twice.
            return obtain();
        }
        synchronized (this) {
            return obtain();
        }
    }

    private T obtain() {
        // Null means "not built yet", so a factory that returns null runs again on every get().
        if (value == null) {
            value = factory.create();
        }
        return value;
    }
}
