/*
 * Serializable wrapper whose list holds CityBean entries. The sample's cityName key has no
 * matching field.
 */
package com.caldetro.xingfujiayuan.bean;

import java.io.Serializable;
import java.util.List;

/*
 * {"cityName":"cell.citys",
 * "list":[{"level":"1","name":"四川省","id":"001","pid":"1"}]}
 */
public class CityList implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<CityBean> list;
}
