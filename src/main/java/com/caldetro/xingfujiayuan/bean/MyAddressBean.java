package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

/**
 * A saved delivery address of the user (commonAddress/list).
 */
public class MyAddressBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public Province province;
	public City city;
	public String address;
	public String postcode;
	public String name;
	public String mobile;
	/** "YES" or "NO". */
	public String isDefault;
	/** 1 when picked in a list of addresses, else 0. */
	public int isSelect;

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}
}
