/*
 * Serializable holder for an advertisement's picture URL and link URL.
 */
package com.galrirex.galrirex.home;

import java.io.Serializable;

public class AdVO implements Serializable {
	private String title_pic;
	private String url;

	public String getTitle_pic() {
		return title_pic;
	}

	public String getUrl() {
		return url;
	}
}
