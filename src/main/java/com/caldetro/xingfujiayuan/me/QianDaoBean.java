/*
 * Serializable record of one entry: its id, content text, the posting user and a creation date
 * string.
 */
package com.caldetro.xingfujiayuan.me;

import com.caldetro.xingfujiayuan.bean.UserInfo;

import java.io.Serializable;

public class QianDaoBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id;
	public String content;
	public UserInfo user;
	public String createDate;
}
