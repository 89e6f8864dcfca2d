/*
 * Serializable product record. Amount, price, worth and isAdded are strings, so callers must parse
 * them before doing arithmetic, and type and images are nested beans.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;
import java.util.List;

public class Goods implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String updateDate;
	public String createDate;
	public String amount;
	public String isAdded;
	public String name;
	public String price;
	public String worth;
	public String content;
	public String provide;
	public String provideContacts;
	public Type type;
	public List<Image> images;
}
