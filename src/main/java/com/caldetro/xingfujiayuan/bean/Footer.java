/*
 * Serializable footer notice whose id, text, type, formatted date and time are all strings. The
 * sample's createDate key has no matching field.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

/**
 * Footer
 * 
 * {"content":"1.住户转让物业服务协议，需携带与实际交款人本人18岁以上成年人的身份证及产权证办理，书照相件1份、交款人身份证复印件1份，交款人本人签字同意过户书1份<br/>","id":"1","type":"006","createDate":"2015-04-15","createDateStr":"15-03-02","time":17956272179}
 * 
 * 
 * */
public class Footer implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String content;
	public String type;
	public String createDateStr;
	public String time;
}
