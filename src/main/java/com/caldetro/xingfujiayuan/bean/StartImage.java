/*
 * Serializable banner or start-screen entry with a title, an Image, a link, and type, sort and
 * status strings. Because sort is a string, comparing it as text puts "11" before "2".
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

/**
 * {"id":1,"title":"打蜡","image":{"id":31,"path":"/events/201509/14415580.jpeg","thumbs":"events/201509","createDate":"2015-09-08","attribute":{"width":640,"height":960}},"link":"http://203.0.113.10:8080/app/mall/commodity/1","type":"banner","sort":"11","status":"1","createDate":"2015-09-08"}
 * 
 * */
public class StartImage implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public Image image;
	public String link;
	public String type;
	public String sort;
	public String status;
	public String createDate;
}
