/*
 * Unchecked, so it passes through callbacks without throws clauses; only the second constructor
 * keeps a cause, and getCode never varies.
 */
package com.dalsaria.euthenia.provider.bll.exception;

/**
 * A failure of the ad SDK's own: a refused answer, a rejected ad, a failed bind.
 */
public class AdBindException extends RuntimeException {

    public AdBindException(String message) {
        super(message);
    }

    public AdBindException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * No failure carries a code of its own.
     */
    public int getCode() {
        return -1;
    }
}
