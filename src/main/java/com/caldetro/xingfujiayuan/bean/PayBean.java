/*
 * Serializable payment item that pairs a float amount with its cost code. Its single constructor
 * sets both fields.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

public class PayBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public float amount;
	public String costCode;
	public PayBean(float amount, String costCode) {
		this.amount = amount;
		this.costCode = costCode;
	}
	
}
