/*
 * Image pipeline cache statistics hook that logs each cache event by name at info level under the
 * "ImageCacheStats" tag. It counts nothing and keeps no state, so each put, hit, miss or failure
 * appears only as one log line.
 */
package com.obletix.internal;

import android.util.Log;

import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;

public class ApplicationImageCacheStatsTracker implements ImageCacheStatsTracker {

    public static String TAG = "ImageCacheStats";

    /**
     * The memory caches handed in are not stored, so no cache sizes or counts are ever reported.
     */
    @Override
    public void registerBitmapMemoryCache(CountingMemoryCache<?, ?> countingMemoryCache) {
    }

    @Override
    public void registerEncodedMemoryCache(CountingMemoryCache<?, ?> countingMemoryCache) {
    }

    @Override
    public void onBitmapCachePut() {
        Log.i(TAG, "onBitmapCachePut");
    }

    @Override
    public void onBitmapCacheHit() {
        Log.i(TAG, "onBitmapCacheHit");
    }

    @Override
    public void onBitmapCacheMiss() {
        Log.i(TAG, "onBitmapCacheMiss");
    }

    @Override
    public void onMemoryCachePut() {
        Log.i(TAG, "onMemoryCachePut");
    }

    @Override
    public void onMemoryCacheHit() {
        Log.i(TAG, "onMemoryCacheHit");
    }

    @Override
    public void onMemoryCacheMiss() {
        Log.i(TAG, "onMemoryCacheMiss");
    }

    /**
     * Staging area and disk events are logged the same way as the memory ones; the log order shows
     * which cache layer served a request.
     */
    @Override
    public void onStagingAreaHit() {
        Log.i(TAG, "onStagingAreaHit");
    }

    @Override
    public void onStagingAreaMiss() {
        Log.i(TAG, "onStagingAreaMiss");
    }

    @Override
    public void onDiskCacheHit() {
        Log.i(TAG, "onDiskCacheHit");
    }

    @Override
    public void onDiskCacheMiss() {
        Log.i(TAG, "onDiskCacheMiss");
    }

    @Override
    public void onDiskCacheGetFail() {
        // No error detail is passed to this hook, so the log holds only the event name.
        Log.i(TAG, "onDiskCacheGetFail");
    }

}
