/*
 * Serializable region entry whose level, name, id and parent pid are all strings.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

public class CityBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String level;
	public String name;
	public String id;
	public String pid;
}
