package com.caldetro.xingfujiayuan.utils;

/**
 * A row of the city list: the city, and the letter it is sorted and grouped under ("#" for the hot
 * cities on top).
 */
public class SortModel {
	private String name;
	private String id;
	public String sortLetters;
	public boolean isChoose;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
