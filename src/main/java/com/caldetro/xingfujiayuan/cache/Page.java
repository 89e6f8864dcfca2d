/*
 * Serializable paging info; the Integer fields stay null when no value is set.
 */
package com.caldetro.xingfujiayuan.cache;

import java.io.Serializable;

public class Page implements Serializable{

	private static final long serialVersionUID = -7991002736828223928L;
	public Integer totalNum;
	public Integer totalPage;
	public Integer currentPage;
	
}
