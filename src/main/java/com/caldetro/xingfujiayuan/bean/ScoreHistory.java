/*
 * Serializable redemption record with points spent, an order code, status, delivery contact, phone
 * and address, and the redeemed Goods.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;

public class ScoreHistory implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String updateDate;
	public String createDate;
	public String score;
	public String orderCode;
	public String postcode;
	public String status;
	public String contacts;
	public String tel;
	public String address;
	public String provinceCity;
	public Goods product;
}
