/*
 * Serializable user profile with contact and personal details, points, area, region, the linked
 * Owner and a head Image.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String mobile;
	/**
	 * Starts as an empty string rather than null, unlike the other string fields.
	 */
	public String password="";
	public String nickname;
	public String sex;
	public String birthday;
	public String email;
	public String name;
	public String createDate;
	public String updateDate;
	public String type;
	public String source;
	public Area area;
	public String service;
	public String score;
	public Owner owner;
	public Image head;
	public Region region;
}
