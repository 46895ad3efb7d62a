/*
 * Process-wide holder that hands out the Volley ImageLoader owned by ImageCacheManager; the
 * context argument is ignored and every call returns the same instance.
 */
package com.brarero.broodon.base;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;
import com.captechconsulting.captechbuzz.model.ImageCacheManager;

/**
 * 应用的 Volley 图片加载器（由 AppContext 创建的 ImageCacheManager 提供）
 */
public class ImageLoaderSingleton {

    private static final ImageLoaderSingleton instance = new ImageLoaderSingleton();

    public static ImageLoaderSingleton getInstance(Context context) {
        return instance;
    }

    public ImageLoader getImageLoader() {
        // Looked up on every call, so ImageCacheManager must be set up before first use.
        return ImageCacheManager.getInstance().getImageLoader();
    }
}
