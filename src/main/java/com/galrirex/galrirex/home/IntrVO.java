/*
 * Serializable holder for an article entry: title, link URL, title picture and summary text, read
 * through getters only.
 */
package com.galrirex.galrirex.home;

import java.io.Serializable;

public class IntrVO implements Serializable {
	private String title;
	private String url;
	private String title_pic;
	private String title_summary;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle_pic() {
		return title_pic;
	}

	public String getTitle_summary() {
		return title_summary;
	}
}
