/*
 * Serializable points entry with a date, content, score, status, creation date, display string
 * scoreStr and source, all kept as strings.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

public class Score implements Serializable {
	private static final long serialVersionUID = 1L;
	public String date;
	public String content;
	public String score;
	public String status;
	public String createDate;
	public String scoreStr;
	public String source;
	/**
	 * Takes all seven fields in declared order. There is no no-argument constructor.
	 */
	public Score(String date, String content, String score, String status,
			String createDate, String scoreStr, String source) {
		this.date = date;
		this.content = content;
		this.score = score;
		this.status = status;
		this.createDate = createDate;
		this.scoreStr = scoreStr;
		this.source = source;
	}
}
