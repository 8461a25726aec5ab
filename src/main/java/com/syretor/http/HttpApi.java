/*
 * Gathers the server request URLs as interface constants, which are implicitly public, static and
 * final. Each URL adds a controller (c) and action (a) query pair to HOST_NAME. The managers pass
 * one of these to HttpClientUtil.post. Changing HOST_NAME retargets every endpoint, since each one
 * is concatenated from it.
 */
package com.syretor.http;

public interface HttpApi {
	
	/**
	 * Every path below begins with "/?" itself, so this base must not end with a slash.
	 */
	final String HOST_NAME = "http://app.example";
	// 登陆
	final String LOGIN_SERVICE = HOST_NAME + "/?c=user&a=login";
	// 注冊
	final String REGISTER_SERVICE = HOST_NAME + "/?c=user&a=register";
	// 首页萌宝秀
	final String GETBABYSHOW = HOST_NAME + "/?c=index&a=getbabyshow";
	/**
	 * Shared by CodeInfoManager and both DataFillManager calls; the server tells these requests
	 * apart only by the parameters each one sends, such as act.
	 */
	final String SETUSERINFO = HOST_NAME + "/?c=user&a=setuserinfo";

	final String PICREPORT = HOST_NAME + "/?c=index&a=picreport";
	// 发布发布信息
	final String ADDPIC = HOST_NAME + "/?c=publish&a=addpic";

	// 成长日记
	final String ADDGROW = HOST_NAME + "/?c=grow&a=addgrow";

	// 成长日记列表
	final String GROLIST = HOST_NAME + "/?c=grow&a=growlist";
	
	// 图片列表
	final String PICALL = HOST_NAME + "/?c=show&a=getpicall";

	//获取图片详情
	final String GETPICDETAIL = HOST_NAME + "/?c=index&a=getpicdetail";
	final String CODEINFO = HOST_NAME + "/?c=user&a=setcodeuserinfo";
	final String FINDFAMILY = HOST_NAME + "/?c=user&a=findfamily";
	// 个人中心获取userinfo
		final String TUSERINFO = HOST_NAME + "/?c=person&a=getuserinfo";
		final String FAMILYUSER = HOST_NAME + "/?c=user&a=getfamilyuser";
		//孩子图片点赞列表
		final String PRAISEIST = HOST_NAME + "/?c=index&a=praiselist";
		//孩子图片点赞
		final String PRAISEINC = HOST_NAME + "/?c=index&a=praiseinc";
		//获取用户点赞信息
		final String PRAISUSERMSG = HOST_NAME + "/?c=person&a=praisusermsg";
		//获取用户粉丝
		final String TUSERFANS = HOST_NAME + "/?c=person&a=getuserfans";
		//向好友发送短信
		final String SENDMSGINFO = HOST_NAME + "/?c=user&a=sendmsginfo";
		//反馈意见
		final String USERFEEDBACK = HOST_NAME + "/?c=person&a=userfeedback";
		//获取用户关注信息
		final String FOCUSMEMSG = HOST_NAME + "/?c=person&a=focusmemsg";

		//第三方登录
		final String THIRDLOGIN = HOST_NAME + "/?c=user&a=thirdlogin";

		final String USERFOCUS = HOST_NAME + "/?c=index&a=userfocus";
		final String FOCUSUSERSHOW = HOST_NAME + "/?c=focus&a=getfocususershow";

		/**
		 * Same pattern as the rest: the base plus a c and a pair.
		 */
		final String GETLIST = HOST_NAME + "/?c=focus&a=getlist";
}
