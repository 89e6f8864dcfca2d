/*
 * Serializable holder for one city: id, parent id, name and level, all strings.
 */
package com.caldetro.xingfujiayuan.me;

import java.io.Serializable;

public class CityBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String pid;
	public String name;
	public String level;

}
