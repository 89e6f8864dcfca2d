/*
 * Serializable province record shaped like City, with a numeric id, parent pid, level and sort,
 * pinyin forms and a hot string.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

public class Province implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public int pid;
	public String name;
	public int level;
	public int sort;
	public String simpPinyin;
	public String wholePinyin;//  QuanPin:"SiChuanSheng"
	public String hot;//  HotFlag:true
}
