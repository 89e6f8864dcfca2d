/*
 * Serializable region node whose fields are all strings, with pid pointing to the parent and
 * parentName giving its name.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

/*{"code":"000","name":"中国","id":"0","pid":"-1"},
 */
public class Region implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String parentName;
	public String  level;
	public String pid;
}
