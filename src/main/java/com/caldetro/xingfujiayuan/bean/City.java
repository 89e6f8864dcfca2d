/*
 * Serializable city record with a numeric id and parent pid, a level, a sort order and pinyin
 * forms, while hot is kept as a string.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public int pid;
	public String name;
	public int level;
	public int sort;
	public String simpPinyin;
	public String wholePinyin; //  QuanPin:"SiChuanSheng"
	public String hot; //  HotFlag:true
}
