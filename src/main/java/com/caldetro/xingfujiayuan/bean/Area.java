/*
 * Serializable record of an area with an id, name and code, all kept as strings.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

//{"id":1,"code":"YD_10001"}

public class Area implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String code;
}
