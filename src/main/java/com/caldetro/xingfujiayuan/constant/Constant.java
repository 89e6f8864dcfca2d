/*
 * Shared application constants: names for stored settings and files, the page size, type codes
 * sent with requests, Chinese labels for services and categories, fee type numbers, delivery and
 * payment mode strings, storage directories, asset file names and three point states. Fields
 * without final, such as PAGE_SIZE and the TYPE_ strings, are plain static variables, so any code
 * can reassign them at runtime and every later reader sees the new value.
 */
package com.caldetro.xingfujiayuan.constant;

public class Constant {
	/** 用户信息存储文件名 */
	public static String USER_SP = "bm_userinfo";

	/** 用户Id */
	public static final String USER_ID = "userId";

	/** 每页数据条数 */
	public static Integer PAGE_SIZE = 10;

	/** 社区公告类 */
	public static String TYPE_NOTICE = "NOTICE";
	/** 活动类 */
	public static String TYPE_ACTIVITY = "ACTIVITY";
	/** 投诉类 */
	public static String TYPE_COMPLAIN = "COMPLAIN";
	/** 点赞类 */
	public static String TYPE_PRAISE = "PRAISE";
	/** 建议类 */
	public static String TYPE_SUGGEST = "SUGGEST";

	/** 点赞 */
	public static int COMPLAIN_PRAISE = 0;
	/** 取消点赞 */
	public static int COMPLAIN_CANCLE_PRAISE = 1;

	/**
	 * These category labels are the visible Chinese text itself, so matching against them is an
	 * exact string comparison; PAOTUI holds the same text as SERVICE_PAOTUI, so a text match
	 * cannot tell those two apart.
	 */
	public static final String MUYING = "母婴";
	public static final String XIUXIAN = "休闲";
	public static final String TIAOZAO = "跳蚤市场";
	public static final String PAOTUI = "跑腿帮";
	public static final String SHANGCHAO = "商超";
	public static final String LICAI = "理财";
	/** 投诉表扬 */
	public static String SERVICE_COMPLAIN = "投诉表扬";
	/** 社区公告 */
	public static String SERVICE_NOTICE = "社区公告";
	/** 小区报修 */
	public static String SERVICE_REPAIR = "小区报修";
	/** 快递代收 */
	public static String SERVICE_POST = "快递代收";
	/** 跑腿帮 */
	public static String SERVICE_PAOTUI = "跑腿帮";
	/** 物业缴费 */
	public static final String SERVICE_PAY = "物业缴费";

	/** 物业费 */
	public static int TYPE_WYF = 1;
	/** 停车费 */
	public static int TYPE_TCF = 2;
	/** 水电费 */
	public static int TYPE_SYF = 3;

	/** 快递方式-新快递 */
	public static final String TAKYWAY_NEW = "NEW";
	/** 快递方式-送货上楼 */
	public static final String TAKYWAY_SEND = "SEND";
	/** 快递方式-亲自去取 */
	public static final String TAKYWAY_MYSELF = "MYSELF";

	/** 支付跑腿 */
	public static final String PAY_ARREARAGE = "ARREARAGE";
	/** 缴费 */
	public static final String PAY_PREPAY = "PREPAY";

	/** 是否首次启动 */
	public static final String ISFRISTE = "bm_isFirst";
	/** 保存用户记住的密码 */
	public static final String MYPHONE = "bm_Phone";
	/**
	 * These share the bm_ prefix of USER_SP and ISFRISTE, and like them are fixed names, not the
	 * values stored under them.
	 */
	public static final String MYPASSWORD = "bm_PassWord";
	public static final String ISREMEMBER = "bm_isRemember";
	public static final String ISYANZHENG = "bm_IsY";
	/** 保存存在记录表中的时间 */
	public static final String HISTIME = "bm_time";
	/** 安全支付宝的包名 */
	public static final String AlPACGENAME = "com.eg.android.AlipayGphone";
	/** 福富通 的包名 */
	public static final String FFTPAVGENAME = "com.neusoft.ebpp";
	/** 错误日志目录 */
	public static final String CRASH_ERROR_FILE_PATH = "/td/crash/";
	/** 缓存图片目录 */
	public static final String CACHE_IMAGE_PATH = "/td/cache";
	/** JSON数据缓存目录 */
	public static final String CACHE_JSON_DATA_PATH = "/td/json/";
	/** 保存手势密码 */
	public static final String SHOUSHI = "bm_ShuShi";

	/** 省份文件 */
	public static String FILE_PROVINCE = "address_province.txt";
	/** 市/区 */
	public static String FILE_CITY = "address_city.txt";

	/** The point state normal. */
	public final static int POINT_STATE_NORMAL = 0;
	/** The point state selected. */
	public final static int POINT_STATE_SELECTED = 1;
	/** The point state wrong. */
	public final static int POINT_STATE_WRONG = 2;

}
