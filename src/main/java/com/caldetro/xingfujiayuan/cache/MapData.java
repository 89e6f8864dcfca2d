/*
 * Serializable response payload: a generic list of T with its Page, plus optional user, owner and
 * agreement objects and assorted string and int fields. A field the response leaves unset keeps
 * its default: null for objects and 0 for ints.
 */
package com.caldetro.xingfujiayuan.cache;

import com.caldetro.xingfujiayuan.bean.Agreement;
import com.caldetro.xingfujiayuan.bean.Owner;
import com.caldetro.xingfujiayuan.bean.UserInfo;

import java.io.Serializable;
import java.util.List;

public class MapData<T> implements Serializable{
	
	private static final long serialVersionUID = 2L;
	public UserInfo user ;
	public List<T> list;
	public Page page;
	public String takeNum;
	public Owner owner;
	public String telNum;
	public String telView;
	public Agreement agreement ;
	public String score;
	public int runserve,noticeserve,expserve,repairserve,eventserve;
	public String hasNewAd;
	public String hasUnread;
	
	public String service;
}
