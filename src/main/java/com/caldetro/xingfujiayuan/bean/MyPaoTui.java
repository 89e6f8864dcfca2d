/*
 * Serializable service request with contact details, content, cost, status, several dates and
 * status texts, a service Type and images, the assigned FreServer, and optional voice data.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;
import java.util.List;

public class MyPaoTui implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String mobile;
	public String createDate;
	public String comefrom;
	public String content;
	public String cost;
	public String appointDate;
	public String status;
	public String rejectMessage;
	public Type serviceType;
	public List<Image> images;
	public String expectDate;
	public String appointMessage;
	public String finishDate;
	public String finishMessage;
	public FreServer freeServer;
	public String sex;
	public String nickname;
	public String address;
	public String expectDateStr;
	public String statusStr;
	/**
	 * voiceTime and mp3Path describe the voice message, and contentType decides whether content or
	 * the voice applies.
	 */
	public String voiceTime;
	public String mp3Path;//音频地址
	public boolean isPlay;//用于标记播放动画状态
	public String contentType;//内容类型判断 text 和 voice 
	/**
	 * Inner non-static class, so each instance holds a reference to its enclosing MyPaoTui, which
	 * Java serialization writes along with it.
	 */
	public class FreServer implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		public String sex;
		public String nation;
		public String naticePlace;
		public String idcard;
		public String mobile;
		public String email;
		public String address;
		public String isDel;
		public String createDate;
	}
}
