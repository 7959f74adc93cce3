// Stand-in for the IM UI kit's data cache: the IM stand-in keeps no friend, team or user data to cache.
package com.netease.nim.uikit.cache;

public final class DataCacheManager {

    private DataCacheManager() {
    }

    /** Nothing to build: the stand-in IM service has no data to cache. */
    public static void buildDataCacheAsync() {
    }
}
