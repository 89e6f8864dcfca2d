/*
 * Serializable fee line item with a cost code, cell code, project, date and float amount, plus int
 * isSelect and tag markers.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

public class GoodsInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String costCode;
	public String cellCode;
	public String project;
	public String date;
	/**
	 * A float cannot hold most decimal amounts exactly, so 0.1f + 0.2f is not exactly 0.3f, and
	 * the gap can show when many items are summed.
	 */
	public float amount;
	public int isSelect;
	/**
	 * tag has a setter but no getter, so it is read through the public field.
	 */
	public int tag;
	public int getIsSelect() {
		return isSelect;
	}
	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	public String getCostCode() {
		return costCode;
	}
	public void setCostCode(String costCode) {
		this.costCode = costCode;
	}
	public String getCellCode() {
		return cellCode;
	}
	public void setCellCode(String cellCode) {
		this.cellCode = cellCode;
	}
	public String getProject() {
		return project;
	}
	public void setProject(String project) {
		this.project = project;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public float getAmount() {
		return amount;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	/**
	 * Leaves isSelect and tag at 0, so set them afterwards if another value is needed.
	 */
	public GoodsInfo(String costCode, String cellCode, String project,
			String date, float amount) {
		this.costCode = costCode;
		this.cellCode = cellCode;
		this.project = project;
		this.date = date;
		this.amount = amount;
	}
}
