/*
 * Lets a logged-in user book a photographer for a chosen day and hour, turn that booking into an
 * order, and pay for it through the Alipay SDK. The photographer id, name, day and hour arrive in
 * the launching Intent. Once the window is set up, they are posted with the user id to the
 * camera-info endpoint, whose response is expected to fill CamerMap. The order button checks the
 * form and posts it to the temporder endpoint, taking the price from CamerMap. pay signs a
 * PayOrder, runs the blocking payment call on a worker thread and hands the result string to
 * mHandler.
 */
package com.syretor.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SetAppointmentInfoActivity extends BaseActivity {
	
	/**
	 * Both endpoints are built from ServerConfig.getUrl() once, when the class is initialised.
	 */
	public static final String CAMERINFO_URL = ServerConfig.getUrl() + "/subscribe/addsub2";
	public static final String TEMPORDER_URL = ServerConfig.getUrl() + "/subscribe/temporder";
	
	TextView tvCameraName;
	TextView tvCameraTime;
	TextView tvProduct;
	
	EditText etName ;
	EditText etPhone;
	EditText etAddr;
	EditText etReceiptAddr;
	EditText etRemark;
	
	//获取来的，预约的摄影师的居时，为了布局显示生成订单
	public static final String INTENT_CAMERA_ID 		= "INTENT_CAMERA_ID";
	public static final String INTENT_CAMERA_TIME_HOUR  = "INTENT_CAMERA_TIME_HOUR";
	public static final String INTENT_CAMERA_NAME  		= "INTENT_CAMERA_NAME";
	public static final String INTENT_CAMERA_TIME  		= "INTENT_CAMERA_TIME";
	
	int cameraid;
	//预约的时间
	int camer_hour;
	Date  camer_time;
	//摄影师姓名
	String cameraName;
	
	//获取来的预约摄影师的基本信息
	Map<String, String> CamerMap;

	protected int getLayoutID() {
		return R.layout.activity_appointmentinfo;
	}

	protected void initView() {

		tvCameraName = (TextView) findViewById(R.id.tvCamera);
		tvCameraTime = (TextView) findViewById(R.id.tvTime);
		tvProduct = (TextView) findViewById(R.id.tvProduct);
		
		etName    = (EditText) findViewById(R.id.etName);
		etPhone   = (EditText) findViewById(R.id.etPhone);
		etAddr = (EditText) findViewById(R.id.etAddr);
		etReceiptAddr = (EditText) findViewById(R.id.etReceiptAddr);
		etRemark = (EditText) findViewById(R.id.etRemark);
		
		CreateDialog();
		
	}

	protected void initIntent(Intent data) {
		// getIntExtra falls back to 0, so a missing id or hour is sent to the server as 0 rather
		// than failing here.
		cameraid = data.getIntExtra(INTENT_CAMERA_ID, 0);
		camer_hour = data.getIntExtra(INTENT_CAMERA_TIME_HOUR, 0);
		cameraName = data.getStringExtra(INTENT_CAMERA_NAME);
		
		// The time extra must be a serialized Date. If it is absent, camer_time is null and
		// formatting it in initViewDate or in either request would throw.
		camer_time = (Date) data.getSerializableExtra(INTENT_CAMERA_TIME);
	}

	protected void initDate() {
		// Posting to the decor view defers the request until the view is attached and the current
		// main-thread work has finished; net_Camer itself still runs on the main thread.
		getWindow().getDecorView().post(new Runnable() {
			
			@Override
			public void run() {
				net_Camer();
			}
		});
	}

	protected void initViewDate() {
		tvCameraName.setText(cameraName);
		
		SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy年MM月dd日");
		// Relies on initIntent having filled camer_time and camer_hour. The hour is printed
		// without padding, so 9 shows as "9点".
		tvCameraTime.setText(sdfTime.format(camer_time) + " " + camer_hour+"点");
	}


	public void onAction(View v)
	{
		switch(v.getId())
		{
	    case R.id.ibtnBack://后退键
	    	finish();
	    	break;
	    case R.id.btnSubscription: //生成订单
	    	net_temporder();
	    	break;
		}
	}
	
	/******************************************************************摄影师的信息和所选时间的预约信息**************************************************************************/
	
	//摄影师的信息和所选时间的预约信息监听
	Response.Listener<Result> CamerListener = new CamerInfoListener(this);
	//摄影师的信息和所选时间的预约信息网络请求异常监听
	Response.ErrorListener errorListener = new CamerErrorListener(this);
	
	/**
	 * 摄影师的信息和所选时间的预约信息
	 */
	public void net_Camer()
	{
		// A logged-in user is a precondition; its id is sent as uid.
		User LoginUser = ((MengApplication) getApplication()).LoginUser;
		//创建时间类型
		SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd");
		
		//存放表单数据
		Map<String,String> maps = new HashMap<String,String>();
		maps.put("cameraid", cameraid+""); 				//摄影师id
		// The slot is sent as the day plus the bare hour and ":00:00", so hour 9 gives " 9:00:00"
		// with a single digit, not "09".
		maps.put("date", sdfTime.format(camer_time) +" "+ camer_hour+":00:00"); 		//时间
		maps.put("uid", LoginUser.id +"");				//请求用户ID
		// The listener fields are built with this activity so their callbacks can write results
		// back into it.
		mVolleyManage.VolleyPost(mRequestQueue, CAMERINFO_URL, CamerListener, errorListener, maps, Request.Type.Map);
	}
	
	
	
	/********************************************************************预约操作****************************************************************************/
	
	//系统预约信息监听
	Response.Listener<Result> TemporderListener = new TemporderResponseListener(this);
	
	/**
	 * 生成订单
	 */
	public void net_temporder()
	{
		// Checks run in order and only the first failure is shown. A field holding only spaces
		// passes, because only the length is tested. No line in this class assigns CamerMap, so
		// the camera-info response must have filled it first.
		if(CamerMap == null){
			//没有在结果中获取到摄影师信息
			Toast.makeText(this, "没有获取到摄影师信息,请退出页面重新进入预定", Toast.LENGTH_LONG).show();
		}else if(etName.getText().toString().length() <= 0){
			Toast.makeText(this, "请输入您的真实姓名", Toast.LENGTH_LONG).show();
		}else if(etPhone.getText().toString().length() <= 0){
			Toast.makeText(this, "请输入联系电话", Toast.LENGTH_LONG).show();
		}else if(etAddr.getText().toString().length() <= 0){
			Toast.makeText(this, "请输入拍摄地址", Toast.LENGTH_LONG).show();
		}else if(etReceiptAddr.getText().toString().length() <= 0){
			Toast.makeText(this, "请输入接收照片的收货地址", Toast.LENGTH_LONG).show();
		}else{
			mengDialog.show("正在生成订单");
			//创建时间类型
			SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd");
			User LoginUser = ((MengApplication) getApplication()).LoginUser;
			
			//存放表单数据
			Map<String,String> maps = new HashMap<String,String>();
			maps.put("uid", LoginUser.id +"");	//请求用户ID
			maps.put("username", etName.getText().toString());
			maps.put("usertel", etPhone.getText().toString());
			// The price comes from the server's camera info, not from the form, so the user cannot
			// edit it on this screen.
			maps.put("orderprice", CamerMap.get("cameraprice"));
			maps.put("subadd", etAddr.getText().toString());
			maps.put("substime", sdfTime.format(camer_time)+" "+camer_hour+":00:00");
			maps.put("useradd", etReceiptAddr.getText().toString());
			maps.put("cameraid", cameraid +"");	//摄影师ID
			// Remark is the one field not checked above, so it may be sent as an empty string.
			maps.put("remark",   etRemark.getText().toString()); 			  	//客户备注， 可选
			// Failures reuse errorListener, the same handler as the camera-info request.
			mVolleyManage.VolleyPost(mRequestQueue, TEMPORDER_URL, TemporderListener, errorListener, maps, Request.Type.temporder);
		}
	}
	
	

	/**
	 * SDK_PAY_FLAG tags the message that carries the payment result string to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	
	private static final int SDK_CHECK_FLAG = 2;

	public void pay(PayOrder p) {
		// 订单
		String orderInfo = getOrderInfo(p);

		// 对订单做RSA 签名
		String sign = sign(orderInfo, p.privatekey);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(SetAppointmentInfoActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public String getOrderInfo(PayOrder p) {
		// Each value is wrapped in double quotes and the pairs are joined with "&", in the order
		// shown.
		String orderInfo = "partner=\"" + p.partner + "\"";
		orderInfo += "&seller_id=\"" + p.sellerid + "\"";
		orderInfo += "&out_trade_no=\"" + p.out_trade_no + "\"";
		orderInfo += "&subject=\"" + p.subject + "\"";
		orderInfo += "&body=\"" + p.body + "\"";
		orderInfo += "&total_fee=\"" + p.total_fee + "\"";
		orderInfo += "&notify_url=\"" + p.notify_url + "\"";
		
		// These pairs are fixed and do not depend on the PayOrder.
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	public String sign(String content, String keys) {
		return Signer.sign(content,keys);
	}
	
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	/**
	 * Created as a field with the activity, so payment results from the worker thread are handled
	 * on the main thread.
	 */
	Handler mHandler = new PayHandler(this);
}
