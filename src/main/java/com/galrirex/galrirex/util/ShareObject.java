/*
 * Serializable holder for share content: title, summary, link URL and image URL, plus a content
 * type and an id.
 */
package com.galrirex.galrirex.util;

import java.io.Serializable;

public class ShareObject implements Serializable {
	private String title;
	private String summary;
	private String shareUrl;
	private String imageUrl;
	/**
	 * cnt_type and cnt_id have getters only, while the four display fields can also be set.
	 */
	private String cnt_type;
	private String cnt_id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCnt_type() {
		return cnt_type;
	}

	public String getCnt_id() {
		return cnt_id;
	}
}
