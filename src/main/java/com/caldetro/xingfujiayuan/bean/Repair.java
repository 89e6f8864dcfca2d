/*
 * Serializable repair request with its dates, description, address, status, the assigned Operator,
 * the repair Type and attached images.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;
import java.util.List;

public class Repair implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String createDate;
	public String expectDate;
	public String info;
	public String content;
	public String repairAddress;
	public String status;
	public String finishDate;
	public Operator operator;
	public Type repairType;
	public List<Image> images;
}
