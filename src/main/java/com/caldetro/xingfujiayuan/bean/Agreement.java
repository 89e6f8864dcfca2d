/*
 * Serializable holder for an agreement or help article, with an id, name, type and body text, plus
 * an image and an area.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

/**
 * {"id":1,"name":"公积金质押贷款常见问题","code":"NO-001","type":"质押贷款","content":"aaa"}
 * 
 * */
public class Agreement implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String type;
	public String content;
	public Image image;
	public Area area;
}
