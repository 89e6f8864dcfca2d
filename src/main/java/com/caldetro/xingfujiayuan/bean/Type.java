package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

/** A type from the server's dictionaries (services, products, banks, jobs, couriers). */
public class Type implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	/** The dictionary the type belongs to, e.g. "SERVICE" or "PRODUCTTPE". */
	public String type;
	public String icon;
	public String sname;

	public Type(int id, String name, String type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}
}
