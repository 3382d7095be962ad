/*
 * Constant flag: isSqlPosition always returns true, and the private constructor prevents
 * instances.
 */
package com.dalsaria.euthenia.provider.core.db.config;

/**
 * Whether this SDK keeps its ads in the local database (sent as "sqlposition").
 */
public final class SqlPositionUtil {

    private SqlPositionUtil() {
    }

    public static boolean isSqlPosition() {
        return true;
    }
}
