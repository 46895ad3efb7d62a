// Replacement for an outside helper that no registry serves: a Volley ImageLoader on the
// RequestManager queue with a memory cache of the given size.
package com.captechconsulting.captechbuzz.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class ImageCacheManager {

    /**
     * Only MEMORY exists in this stub; the CapTech helper also has DISK, which caches on disk
     * using uniqueName, format and quality.
     */
    public enum CacheType {
        MEMORY
    }

    private static final ImageCacheManager instance = new ImageCacheManager();

    private ImageLoader imageLoader;

    public static ImageCacheManager getInstance() {
        return instance;
    }

    public void init(Context context, String uniqueName, int cacheSize, Bitmap.CompressFormat format, int quality, CacheType type) {
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        imageLoader = new ImageLoader(RequestManager.getRequestQueue(), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
