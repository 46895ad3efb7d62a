/*
 * A car's carbrand, caritem, volume and makeyear as strings; with no setters or constructor, they
 * stay null unless filled by reflection or deserialization.
 */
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

	public String getCaritem() {
		return caritem;
	}

	public String getVolume() {
		return volume;
	}

	public String getMakeyear() {
		return makeyear;
	}
}
