/*
 * Serializable building record with an id, name and code, linked to its Area.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

public class House implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String code;
	public Area area;
}
