/*
 * Plain bank entry with a name, a selection marker and two amounts held as strings. Unlike most
 * beans here, it is not Serializable.
 */
package com.caldetro.xingfujiayuan.bean;

public class BankInfo {
	public String name;
	/**
	 * Selection is an int, not a boolean, and nothing here limits its range.
	 */
	public int isSelect;
	public String dayAmount;
	public String sumAmount;
	public String getDayAmount() {
		return dayAmount;
	}

	public void setDayAmount(String dayAmount) {
		this.dayAmount = dayAmount;
	}

	public String getSumAmount() {
		return sumAmount;
	}

	public void setSumAmount(String sumAmount) {
		this.sumAmount = sumAmount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * Sets all four fields. There is no no-argument constructor, so every instance is built with
	 * values.
	 */
	public BankInfo(String name, int isSelect, String dayAmount,
			String sumAmount) {
		this.name = name;
		this.isSelect = isSelect;
		this.dayAmount = dayAmount;
		this.sumAmount = sumAmount;
	}
}
