package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;
import java.util.List;

/** A complaint, praise or suggestion (an event), as event/list answers it. */
public class Complain implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String statusStr;
	public Type service;
	public String content;
	public List<Image> images;
	public int praise;
	/** 1 when the signed-in user has praised it. */
	public int isPraise;
	public int score;
	public UserInfo user;
	public List<EventDetails> eventDetails;

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/** One step of the event's progress. */
	public static class EventDetails implements Serializable {
		private static final long serialVersionUID = 1L;
		public String status;
		public String time;
		public String describe;
		public String contacts;
		public String tel;
		public String message;
	}
}
