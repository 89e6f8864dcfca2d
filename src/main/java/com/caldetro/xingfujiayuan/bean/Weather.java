/*
 * Serializable weather entry for one city with a date, a temperature, a description and two image
 * names.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

public class Weather implements Serializable {
	private static final long serialVersionUID = 1L;
	public String city;
	public String cityid;
	public String date_y;
	public String temp1;
	public String weather1;
	public String img1;
	public String img2;
}
