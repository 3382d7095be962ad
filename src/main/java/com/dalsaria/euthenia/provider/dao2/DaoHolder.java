/*
 * Hands out one repository per table behind interface types, with each DAO built by a factory held
 * in a LazyProvider. The single shared DaoHolder comes from SingletonHolder. Each getter returns
 * its provider's get() result, so callers outside this package reach the DAOs through interfaces
 * rather than their protected constructors. Field names do not always match what they build:
 * monitorRecordRepository makes a ConfigDao and adMaterialRepository makes a SplashDao.
 */
package com.dalsaria.euthenia.provider.dao2;

import com.dalsaria.euthenia.provider.dao.AdCacheRepository;
import com.dalsaria.euthenia.provider.dao.AdContentRepository;
import com.dalsaria.euthenia.provider.dao.AdDao;
import com.dalsaria.euthenia.provider.dao.AdStatRepository;
import com.dalsaria.euthenia.provider.dao.AdvertisementRepository;
import com.dalsaria.euthenia.provider.dao.AppIconRepository;
import com.dalsaria.euthenia.provider.dao.ConfigRepository;
import com.dalsaria.euthenia.provider.dao.FreqControlRepository;
import com.dalsaria.euthenia.provider.dao.MaterialRepository;
import com.dalsaria.euthenia.provider.dao.SplashRepository;
import com.dalsaria.euthenia.util.function.Factory;
import com.dalsaria.euthenia.util.function.LazyProvider;

public final class DaoHolder {

    /**
     * All ten providers are built the same way, with true and a factory whose create() returns a
     * new DAO; when create() runs and whether results are reused is up to LazyProvider.
     */
    private LazyProvider<AdContentRepository> contentRepository = new LazyProvider<>(true, new Factory<AdContentRepository>() {
        @Override
        public AdContentRepository create() {
            return new AdContentDao();
        }
    });

    private LazyProvider<AdDao> placementRepository = new LazyProvider<>(true, new Factory<AdDao>() {
        @Override
        public AdDao create() {
            return new AdPlacementDao();
        }
    });

    private LazyProvider<AdvertisementRepository> advertisementRepository = new LazyProvider<>(true, new Factory<AdvertisementRepository>() {
        @Override
        public AdvertisementRepository create() {
            return new AdvertisementDao();
        }
    });

    private LazyProvider<FreqControlRepository> freqControlRepository = new LazyProvider<>(true, new Factory<FreqControlRepository>() {
        @Override
        public FreqControlRepository create() {
            return new FreqControlDao();
        }
    });

    /**
     * Backs getConfigRepository despite its name.
     */
    private LazyProvider<ConfigRepository> monitorRecordRepository = new LazyProvider<>(true, new Factory<ConfigRepository>() {
        @Override
        public ConfigRepository create() {
            return new ConfigDao();
        }
    });

    /**
     * Backs getSplashRepository despite its name.
     */
    private LazyProvider<SplashRepository> adMaterialRepository = new LazyProvider<>(true, new Factory<SplashRepository>() {
        @Override
        public SplashRepository create() {
            return new SplashDao();
        }
    });

    private LazyProvider<AdStatRepository> statRepository = new LazyProvider<>(true, new Factory<AdStatRepository>() {
        @Override
        public AdStatRepository create() {
            return new AdStatDao();
        }
    });

    private LazyProvider<AppIconRepository> iconRepository = new LazyProvider<>(true, new Factory<AppIconRepository>() {
        @Override
        public AppIconRepository create() {
            return new AppIconDao();
        }
    });

    private LazyProvider<MaterialRepository> materialRepository = new LazyProvider<>(true, new Factory<MaterialRepository>() {
        @Override
        public MaterialRepository create() {
            return new MaterialDao();
        }
    });

    private LazyProvider<AdCacheRepository> cacheRepository = new LazyProvider<>(true, new Factory<AdCacheRepository>() {
        @Override
        public AdCacheRepository create() {
            return new AdCacheDao();
        }
    });

    /**
     * Package-private, so SingletonHolder can create the shared instance while code outside the
     * package must go through getInstance.
     */
    DaoHolder() {
    }

    /**
     * The first call initializes SingletonHolder, which builds the DaoHolder; later calls return
     * that same object, since class initialization runs once.
     */
    public static DaoHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public AdContentRepository getContentRepository() {
        return contentRepository.get();
    }

    public AdDao getPlacementRepository() {
        return placementRepository.get();
    }

    public AdvertisementRepository getAdvertisementRepository() {
        return advertisementRepository.get();
    }

    public FreqControlRepository getFreqControlRepository() {
        return freqControlRepository.get();
    }

    public ConfigRepository getConfigRepository() {
        return monitorRecordRepository.get();
    }

    public SplashRepository getSplashRepository() {
        return adMaterialRepository.get();
    }

    public AdStatRepository getStatRepository() {
        return statRepository.get();
    }

    public AppIconRepository getIconRepository() {
        return iconRepository.get();
    }

    public MaterialRepository getMaterialRepository() {
        return materialRepository.get();
    }

    public AdCacheRepository getCacheRepository() {
        return cacheRepository.get();
    }
}
