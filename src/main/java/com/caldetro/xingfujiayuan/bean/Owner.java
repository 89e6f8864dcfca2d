/*
 * Serializable owner record with contact details, a cell code string and the linked Cell object.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

public class Owner implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String cellCode;
	public String createDate;
	public String updateDate;
	public String phone;
	public String address;
	public String ownerName;
	public String name;
	public Cell cell;
}
