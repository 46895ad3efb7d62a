package com.galrirex.galrirex.mine.vo;

import java.io.Serializable;

public class MyCarVO implements Serializable {
	private String carbrand;
	private String caritem;
	private String volume;
	private String makeyear;

	public String getCarbrand() {
		return carbrand;
	}

	public void setCarbrand(String carbrand) {
		this.carbrand = carbrand;
	}

	public String getCaritem() {
		return caritem;
	}

	public void setCaritem(String caritem) {
		this.caritem = caritem;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getMakeyear() {
		return makeyear;
	}

	public void setMakeyear(String makeyear) {
		this.makeyear = makeyear;
	}
}
