/*
 * Server endpoint addresses as constants, most built by appending a path to BASE_URL, so changing
 * BASE_URL moves all of those endpoints together. Since each is a static final String made only of
 * literals and constants, Java inlines the joined value into calling classes at compile time, and
 * a change here takes effect there only once those classes are recompiled. LICAIQIANZUI and
 * PAOTUIFENXIANG are full addresses of their own and do not follow BASE_URL.
 */
package com.caldetro.xingfujiayuan.constant;

public class Urls {
	/**
	 * BASE_URL ends in a slash and the appended paths start without one, so SEND_CODE joins to
	 * BASE_URL followed by "globle/api/sms/sendCode"; a path starting with a slash would produce a
	 * double slash.
	 */
	public static final String BASE_URL = "http://app.service.example/";// 基url
	/**
	 * Full address that does not use BASE_URL, so changing the server base leaves it untouched.
	 */
	public static final String LICAIQIANZUI = "http://m.finance.example/html";
	public static final String DOWNLOAD = "";
	public static final String SEND_CODE = BASE_URL + "globle/api/sms/sendCode";// 发验证码
	/**
	 * Checks a code under user/check/code, while JIAOYANNEWCODE below uses the separate
	 * find/password/check path, so each flow must use its own constant.
	 */
	public static final String JIAOYANCODE = BASE_URL
			+ "globle/api/user/check/code";// 验证验证码

	public static final String JIAOYANNEWCODE = BASE_URL
			+ "globle/api/user/find/password/check";// 找回密码时验证验证码

	public static final String REGIST = BASE_URL + "globle/api/user/register";// 注册
	public static final String FINDPASSWORD = BASE_URL
			+ "globle/api/user/find/password/change";// 找回密码

	public static final String LOGIN = BASE_URL + "globle/api/user/login";// 登录

	public static final String GETCELL = BASE_URL + "globle/api/owner/cell";// 获取小区信息

	public static final String GETHOUSE = BASE_URL + "globle/api/owner/house";// 获取房屋信息
	public static final String GETOWNERNAME = BASE_URL
			+ "globle/api/owner/ownerName";// 获取业主姓名
	public static final String BINDMESSGE = BASE_URL + "globle/api/owner/bind";// 完善信息
	public static final String CHANGEPASSWORD = BASE_URL
			+ "globle/api/user/password/change";// 修改密码
	public static final String CHANGEMESSGE = BASE_URL
			+ "globle/api/user/update";// 修改信息

	public static final String GEYBANK = BASE_URL + "globle/api/bank/banks";// 获取银行列表
	public static final String ADDBANK = BASE_URL + "globle/api/bank/create";// 添加银行卡
	public static final String GETBANKLIST = BASE_URL + "globle/api/bank/list";// 获取银行卡列表
	public static final String REMOVEBANK = BASE_URL + "globle/api/bank/delete";// 删除银行卡
	/**
	 * PAY and PAY2 both submit a payment but go to different paths, submit and submit2, so they
	 * are not interchangeable.
	 */
	public static final String PAY = BASE_URL + "globle/api/pay/submit";// 缴费
	public static final String GETQIANDAOLIST = BASE_URL
			+ "globle/api/signature/list";// 签到积分列表
	public static final String ADDQIANDAO = BASE_URL
			+ "globle/api/signature/create";// 签到

	public static final String GET_PAY_LIST = BASE_URL
			+ "globle/api/owner/cost";// 获取缴费列表
	/**
	 * Unlike the api constants, IMAGE_URL is a directory prefix ending in a slash under
	 * files/upload rather than a callable endpoint.
	 */
	public static final String IMAGE_URL = BASE_URL + "files/upload/";// 图片Base
	public static final String UPLOADIMAGE = BASE_URL
			+ "globle/api/user/upload/head";// 修改头像
	public static final String GET_REPAIR_LIST = BASE_URL
			+ "globle/api/repairs/list";// 获取维修列表
	public static final String ADD_REPAIR = BASE_URL
			+ "globle/api/repairs/create";// 添加维修
	public static final String GET_COMPLAIN_LIST = BASE_URL
			+ "globle/api/event/list";// 获取投诉列表
	public static final String GET_MY_COMPLAIN = BASE_URL
			+ "globle/api/event/list/user";// 获取我的投诉
	public static final String ADD_COMPLAIN = BASE_URL
			+ "globle/api/event/create";// 添加投诉
	/**
	 * Same name as the int Constant.COMPLAIN_PRAISE in the same package; statically importing both
	 * into one class makes the bare name ambiguous, so one must be written with its class name.
	 */
	public static final String COMPLAIN_PRAISE = BASE_URL
			+ "globle/api/event/praise";// 投诉点赞
	public static final String COMPLAIN_COMMENT = BASE_URL
			+ "globle/api/event/comment";// 投诉评论
	public static final String GET_COMMENT_LIST = BASE_URL
			+ "globle/api/event/comment/list";// 获取评论列表
	/**
	 * The four commonAddress constants differ only in the last path segment: update, list, create
	 * and delete.
	 */
	public static final String CHANGEADDRESS = BASE_URL
			+ "globle/api/commonAddress/update";// 修改常用地址
	public static final String LOOKADDRESS = BASE_URL
			+ "globle/api/commonAddress/list";// 查看常用地址
	public static final String ADDADDRESS = BASE_URL
			+ "globle/api/commonAddress/create";// 增加常用地址
	public static final String DELETEADDRESS = BASE_URL
			+ "globle/api/commonAddress/delete";// 删除常用地址
	public static final String PAYJILU = BASE_URL
			+ "globle/api/owner/cost/record";// 缴费记录
	public static final String DELEATEREPAIR = BASE_URL
			+ "globle/api/repairs/delete";// 删除维修
	public static final String LIANXUDENGLU = BASE_URL
			+ "globle/api/user/online";// 连续登录
	public static final String SCOREBUY = BASE_URL
			+ "globle/api/mall/products/buy";// 兑换
	public static final String SCOREDUIHUANJILU = BASE_URL
			+ "globle/api/mall/order/list";// 兑换记录
	public static final String SCOREJILU = BASE_URL
			+ "globle/api/mall/score/list";// 积分记录
	public static final String LOOKFOOT = BASE_URL
			+ "globle/api/footprint/list";// 查看足迹
	public static final String ADDFOOT = BASE_URL
			+ "globle/api/footprint/create";// 添加足迹
	public static final String ADDPAOTUI = BASE_URL
			+ "globle/api/workOrder/create";// 添加跑腿
	public static final String DELEATECOMPAIN = BASE_URL
			+ "globle/api/event/delete";// 删除投诉
	public static final String DELEATEPAOTUI = BASE_URL
			+ "globle/api/workOrder/delete";// 删除跑腿
	public static final String PAOTUILIST = BASE_URL
			+ "globle/api/workOrder/list";// 跑腿列表
	/**
	 * Full external address; its query string and fragment are part of the constant and are not
	 * joined to BASE_URL.
	 */
	public static final String PAOTUIFENXIANG = "http://mp.weixin.qq.com/s?__biz=MzA5Njk1MjQzNw==&mid=203200824&idx=1&sn=644534468f33a5825f346f5a605c0280#rd";// 分享的连接
	/**
	 * Sits under operation/read, while SETHASREAD uses message/read and GETNEWMESSGE uses
	 * message/hasUnread, so the unread flows do not share a base path.
	 */
	public static final String UNREAD = BASE_URL
			+ "globle/api/operation/read";// 未读消息

	public static final String GETNEWMESSGE = BASE_URL
			+ "globle/api/message/hasUnread";// 有新消息
	public static final String GETIMAGE = BASE_URL
			+ "globle/api/picture/list";// 图片
	public static final String SCHEDULE = BASE_URL
			+ "globle/api/workOrder/schedule";// 跑腿进度
	public static final String FEEDBACK = BASE_URL
			+ "globle/api/feedback/create";// 问题反馈
	public static final String GETXY = BASE_URL
			+ "globle/api/agreement/get";// 获取协议
	public static final String GETSCORE = BASE_URL
			+ "globle/api/user/score";// 获取用户积分
	public static final String MESSAGECENTER = BASE_URL
			+ "globle/api/message/list";// 消息列表
	public static final String GETAREA = BASE_URL
			+ "globle/api/owner/area";// 获取地区
	public static final String SETHASREAD = BASE_URL
			+ "globle/api/message/read";// 设置消息阅读
	/**
	 * HASNEWAD and READGUANGGAO share the picture path with GETIMAGE, adding hasNewAd and readAd.
	 */
	public static final String HASNEWAD = BASE_URL
			+ "globle/api/picture/hasNewAd";// 最新广告
	public static final String READGUANGGAO = BASE_URL
			+ "globle/api/picture/readAd";// 设置广告已读
	public static final String PAY2 = BASE_URL
			+ "globle/api/pay/submit2";// 缴费
	public static final String GET_SERVICE = BASE_URL
			+ "globle/api/user/service";// 查看是否支持某个服务
	public static final String ADD_SERVICE = BASE_URL
			+ "globle/api/user/service/save";// 提交支持的服务
	public static final String GETTEL = BASE_URL
			+ "globle/api/workOrder/tel";// 查看跑腿的电话
	public static final String CHOOSE_TAKE_WAY = BASE_URL
			+ "globle/api/expressage/chooseTakeWay";// 选择取快递的方式
	public static final String GET_POST_LIST = BASE_URL
			+ "globle/api/expressage/list";// 获取快递代收列表
	public static final String QUEDINGKUAIDI = BASE_URL
			+ "globle/api/expressage/finish";// 确定拿到快递
	public static final String GET_NOTICE_LIST = BASE_URL
			+ "globle/api/notice/list";// 获取公告列表
	/**
	 * The base mall/products path; SCOREBUY is this same path with /buy added.
	 */
	public static final String GOODSLIST = BASE_URL
			+ "globle/api/mall/products";// 获取商超列表
}
