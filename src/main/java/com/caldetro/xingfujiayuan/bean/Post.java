/*
 * Serializable parcel record with a pickup number, status, how and where it is taken, related
 * dates, an express number, the handling Operator and the express company Type.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

public class Post implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String takeNum;
	public String createDate;
	public String status;
	public String message;
	public String takeWay;
	public String address;
	public String visitDate;
	public String finishDate;
	public String expressNum;
	public String deliveryDate;
	public Operator operator;
	public Options options;
	public Type expressCompany;
	/**
	 * Inner non-static class with the property office's address, phone and work and rest days.
	 * Each instance keeps a reference to its enclosing Post.
	 */
	public class Options implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String propertyAddress;
		public String propertyMobile;
		public String workDay;
		public String restDay;
	}

}
