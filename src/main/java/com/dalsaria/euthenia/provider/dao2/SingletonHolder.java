/*
 * Holds the shared DaoHolder, created once when this class initializes.
 */
package com.dalsaria.euthenia.provider.dao2;

class SingletonHolder {
    static DaoHolder INSTANCE = new DaoHolder();

    private SingletonHolder() {
    }
}
