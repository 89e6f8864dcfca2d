/*
 * Serializable user comment with its text, numeric id, creation date string, the poster's nickname
 * and a head image.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

public class Comment implements Serializable{
	private static final long serialVersionUID = 1L;
	public String content;
	public int id;
	public String createDate;
	public String nickName;
	public Image head;
}
