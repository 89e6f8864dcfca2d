/*
 * Serializable image record with a server path, thumbnail path, creation date and an isDelete
 * flag.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

public class Image implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String path;
	public String attribute;
	public String createDate;
	public String thumbs;
	public boolean isDelete;
	/**
	 * Leaves every field at its default, so id is 0, isDelete is false and the strings are null.
	 */
	public Image() {
		
	}
	public Image(String path, boolean isDelete) {
		this.path = path;
		this.isDelete = isDelete;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public boolean isDelete() {
		return isDelete;
	}
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}
	/**
	 * Inner non-static class, so creating one needs an enclosing Image instance. The attribute
	 * field is a String, not this type.
	 */
	public class Attribute implements Serializable{
		private static final long serialVersionUID = 1L;
		public int width;
		public int height;
	}
}
