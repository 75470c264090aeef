/*
 * Server endpoint addresses as string constants. Each one joins the shared base address with a
 * path of the form Controller!method.action, so all requests go to one host. Because every value
 * is a constant expression, Java copies it into each class that uses it, so those classes must be
 * rebuilt for a change here to reach them.
 */
package com.galmeto.tongyou.utils;

public class UrlUtils {
	/**
	 * The base ends with a slash and every path below is appended without one. Keep that trailing
	 * slash, or each joined address would merge the host and the path.
	 */
	public static final String IP="https://app.logistics.example/";
	/**
	 * Worked join: the base address followed by "AppRequest!updateStatus.action" gives the full
	 * address of this endpoint.
	 */
	public static final String updateStatus=IP+"AppRequest!updateStatus.action";
	public static final String findUserByid=IP+"WebUser!findUser.action";
	/**
	 * Targets the upload method of the WebUser controller. merchantphoto uses the same method name
	 * on the Company controller, so the controller part alone tells the two apart.
	 */
	public static final String updataIco=IP+"WebUser!upload.action";
	public static final String userLogin=IP+"WebUser!login.action";
	public static final String findArticleList=IP+"Index!index.action";
	public static final String getCode=IP+"WebUser!sms.action";
	public static final String userRegister=IP+"WebUser!register.action";
	public static final String recommend=IP+"WebUser!findWebUserList.action";
	public static final String merchant=IP+"Company!register.action";
	public static final String merchantphoto=IP+"Company!upload.action";
	//查看需求页
	public static final String requestcomment=IP+"AppRequestComment!findByRequestID.action";
	//我要投标
	public static final String toubiao=IP+"AppRequestBid!insert.action";
	//我的已投标 我投标的需求页
	public static final String findMyjd=IP+"AppRequestBid!findByUserID.action";
	//我需要的服务
	public static final String findservice=IP+"AppService!findServiceList.action";
	//提交订单
	public static final String Order=IP+"AppServiceOrder!insert.action";
	//服务详情
	public static final String service_detail=IP+"AppService!findByID.action";
	//我的足迹
	public static final String footprinttome=IP+"AppViewHistory!findByUserID.action";
	//浏览记录存入
	public static final String addHistory=IP+"AppViewHistory!insert.action";
	//浏览记录
	public static final String myfootprint=IP+"AppViewHistory!findByUserID.action";
	//我的收藏
	public static final String mycollect=IP+"AppFavorite!findByUserID.action";
	//取消收藏--某条数据是否已被收藏
	public static final String delete=IP+"AppFavorite!deleteByID.action";
	//收藏
	public static final String newcollect=IP+"AppFavorite!insert.action";
	//添加评论
	public static final String addScore=IP+"AppRequestComment!insert.action";
	//我的订单
	public static final String myorderservice=IP+"AppServiceOrder!findByUserID.action";
	//我的需求  待接单/完成
	public static final String findMyRequest=IP+"AppRequest!findMyRequest.action";
	//修改密码
	public static final String newpsd=IP+"WebUser!updateUserPwd.action";
	//修改手机号
	public static final String newphone=IP+"WebUser!updatePhone.action";
	//修改资料
	public static final String shanchang=IP+"WebUser!updateUser.action";
	//意见反馈
	public static final String addFeedback=IP+"AppSuggestion!insert.action";
	//版本更新
	public static final String findV=IP+"Index!apkUpdate.action";
	/**
	 * Uses the same AppRequest controller as updateStatus, findMyRequest and update. Only the
	 * method after the exclamation mark differs.
	 */
	public static final String xiuqiudetail=IP+"AppRequest!findRequest.action";
	//服务评论列表
	public static final String servicecomment=IP+"AppServiceComment!findByServiceID.action";
	//我的服务
	public static final String myservice=IP+"AppService!findMyService.action";
	//新增/修改服务
	public static final String newservice=IP+"AppService!update.action";
	//删除服务
	public static final String removeservice=IP+"AppService!updateStatus.action";
	//发布者，查看竞标单
	public static final String demandaffirm=IP+"AppRequestBid!findByRequestID.action";
	//选标(发布成订单)
	public static final String choosebid=IP+"AppRequestOrder!insert.action";
	//投标者 查看订单
	public static final String orderaffirm=IP+"AppRequestOrder!findByRequestID.action";
	//取消订单
	public static final String updatebid=IP+"AppRequestOrder!cancelOrder.action";
	//确认完成（Id）
	public static final String affirmfinish=IP+"AppRequestOrder!confirmOrder.action";
	//修改需求单（requestId|status）
	public static final String update=IP+"AppRequest!update.action";
	//查询某个用户的评论(userId)
	public static final String findUserByidpj=IP+"AppRequestComment!findByUserID.action";
	//评论
	public static final String servicedetail=IP+"AppServiceComment!findByServiceID.action";
}
