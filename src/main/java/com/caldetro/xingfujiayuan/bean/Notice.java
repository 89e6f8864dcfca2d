/*
 * Serializable notice with a numeric id, a date, title, content, source, type and an image.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

public class Notice implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String createDate;
	public String content;
	public String comefrom;
	public String type;
	public String title;
	public Image image;
}
