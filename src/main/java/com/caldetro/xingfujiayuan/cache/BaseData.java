/*
 * Serializable response envelope: a status string, a message and a generic MapData payload.
 */
package com.caldetro.xingfujiayuan.cache;

import java.io.Serializable;

public class BaseData<T> implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String status;
	public String msg;
	public MapData<T> data;
}
