/*
 * Serializable wrapper around a list of CityBean entries.
 */
package com.caldetro.xingfujiayuan.me;

import java.io.Serializable;
import java.util.List;

public class CitySave implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<CityBean> cityList;
}
