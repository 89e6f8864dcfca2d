/*
 * Serializable record of a room unit with its room, code and number, linked to the House it
 * belongs to.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

public class Cell implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String room;
	public String code;
	public String number;
	public House house;
}
