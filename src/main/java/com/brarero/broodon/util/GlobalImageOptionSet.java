/*
 * Builds Universal Image Loader display options that show one placeholder while loading, for an
 * empty URI and on failure.
 */
package com.brarero.broodon.util;

import com.galrirex.galrirex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader 的显示选项：加载中、失败时的占位图
 */
public class GlobalImageOptionSet {

	/**
	 * Each call builds a new options object; the three public getters currently pass the same
	 * drawable.
	 */
	private static DisplayImageOptions options(int placeholder) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder)
				.build(); // no cache: an avatar keeps its url when it is replaced
	}

	public static DisplayImageOptions getDefaultIcon() {
		return options(R.drawable.list_thumbnail_loading_gray);
	}

	public static DisplayImageOptions getDefaultUserIcon() {
		return options(R.drawable.list_thumbnail_loading_gray);
	}

	public static DisplayImageOptions getDefaultShopIcon() {
		return options(R.drawable.list_thumbnail_loading_gray);
	}
}
