package com.dalsaria.euthenia.provider.dao2;

import com.dalsaria.euthenia.provider.dao.MaterialRepository;

/**
 * The tracking materials, as SplashDao keeps them.
 */
public class MaterialDao extends SplashDao implements MaterialRepository {
}
