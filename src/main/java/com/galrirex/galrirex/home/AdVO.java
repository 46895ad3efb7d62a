package com.galrirex.galrirex.home;

import java.io.Serializable;

public class AdVO implements Serializable {
	private String title_pic;
	private String url;

	public String getTitle_pic() {
		return title_pic;
	}

	public void setTitle_pic(String title_pic) {
		this.title_pic = title_pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
