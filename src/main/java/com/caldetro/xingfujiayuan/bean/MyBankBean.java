/*
 * Serializable bank record with a numeric id, a code, a full name, the short name sname, an icon
 * path and a creation date.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

/**
 * {"id":1,"code":"NO-001","name":"工商银行","sname":"C9","icon":"/file/e.png","createDate":"2015-09-16"}
 * */
public class MyBankBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public int id;
	public String code;
	public String name;
	public String sname;
	public String icon;
	public String createDate;
}
