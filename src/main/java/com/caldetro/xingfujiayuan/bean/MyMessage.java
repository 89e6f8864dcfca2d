/*
 * Serializable message with sender, title, content, type, an image and its read state ifRead kept
 * as a string.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

public class MyMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
	public String createDate;
	public String comefrom;
	public Image image;
	public String title;
	public String content;
	public String type;
	public String ifRead;
}
