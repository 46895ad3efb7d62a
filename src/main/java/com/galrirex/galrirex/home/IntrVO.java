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

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle_pic() {
		return title_pic;
	}

	public void setTitle_pic(String title_pic) {
		this.title_pic = title_pic;
	}

	public String getTitle_summary() {
		return title_summary;
	}

	public void setTitle_summary(String title_summary) {
		this.title_summary = title_summary;
	}
}
