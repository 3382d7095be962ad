/*
 * Serializable holder of one filter type, read through getType; it is null unless something sets
 * it.
 */
package com.dalsaria.euthenia.provider.bll.entry;

import java.io.Serializable;

/**
 * The filter an ad entry went through; reported with its statistics.
 */
public class AdFilter implements Serializable {

    private Integer type;

    public Integer getType() {
        return type;
    }
}
