/*
 * Checks that the app's cache stats tracker logs one line under its tag for a bitmap memory cache
 * miss.
 */
package com.obletix.internal;

import static com.obletix.AppStart.logs;
import static com.obletix.AppStart.start;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationImageCacheStatsTrackerTest {

    @Test
    public void bitmapCacheLookupLogsMiss() {
        // Starting the app sets up the image pipeline, so its singleton and memory cache exist.
        start();
        ImageRequest request = ImageRequest.fromUri(Uri.parse("http://127.0.0.1/a.png"));
        ImagePipelineFactory.getInstance().getBitmapMemoryCache()
                .get(DefaultCacheKeyFactory.getInstance().getBitmapCacheKey(request));
        // The key was never cached, so the lookup is one miss and logs exactly one line.
        assertEquals("[onBitmapCacheMiss]", logs(ApplicationImageCacheStatsTracker.TAG));
    }
}
