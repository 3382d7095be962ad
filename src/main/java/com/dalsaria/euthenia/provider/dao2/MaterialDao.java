package com.dalsaria.euthenia.provider.dao2;

import com.dalsaria.euthenia.provider.dao.MaterialRepository;

/**
 * The tracking materials, as AdMaterialDao keeps them.
 */
public class MaterialDao extends AdMaterialDao implements MaterialRepository {
}
