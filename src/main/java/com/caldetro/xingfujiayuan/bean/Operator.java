/*
 * Serializable staff record with a numeric id, personal and contact details, status and deletion
 * flag as strings, and a job Type.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

public class Operator implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public String sex;
	public String nation;
	public String createDate;
	public String naticePlace;// 籍贯
	public String idcard;
	public String mobile;
	public String email;
	public String address;
	public String isDel;
	public String status;
	public String birthday;
	public Type job;
}
