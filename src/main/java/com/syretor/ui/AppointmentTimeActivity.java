/*
 * Shows a strip of five day tabs starting today and, for the selected tab, the hours one camera
 * can be booked, fetched from the subscribe endpoint. Each tab's TimeHolder tag keeps its date,
 * its loaded hours and a pending-request flag. Clicking a tab recolors the tabs, slides the
 * indicator under it and requests that day's hours unless a request is still pending. Replies
 * carry the tab index, so a late reply fills its own holder but refreshes the list only if that
 * tab is still selected. Tapping an available hour opens SetAppointmentInfoActivity with camera,
 * hour and date.
 */
package com.syretor.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摄像头预约时间 设定预约以何时间为标准
 */
public class AppointmentTimeActivity extends BaseActivity {
	public static final String INTENT_CAMERA_ID = "INTENT_CAMERA_ID";
	public static final String INTENT_CAMERA_NAME = "INTENT_CAMERA_NAME";
	public static final String ADDSUB_URL = ServerConfig.getUrl()
			+ "/subscribe/addsub";

	/** 各天的时间View */
	List<View> TimeViews;
	/** 星期对应的集合 */
	Map<Integer, String> Weeks;
	PullToRefreshListView mPullToRefreshListView;
	HorizontalScrollView mHorizontalScrollView;
	LinearLayout GroupLayout;
	/** 滑动Ainm */
	ObjectAnimator objectAnimator;
	/** Tiem选中后的View */
	View viewSelect;
	/** mListView的Adapter */
	TimeAdapter mAdater;
	/** 摄像头ID和名字 */
	int cameraid;
	String cameraName;
	/** 现在点击的位置 */
	int nowClickIndex = 0;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_appointmenttime;
	}

	@Override
	protected void initView() {
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hscTime);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
		GroupLayout = (LinearLayout) findViewById(R.id.GroupLayout);
		viewSelect = findViewById(R.id.viewSelect);
	}

	@Override
	protected void initIntent(Intent intent) {
		this.cameraid = intent.getIntExtra(INTENT_CAMERA_ID, 0);
		this.cameraName = intent.getStringExtra(INTENT_CAMERA_NAME);
	}

	@Override
	protected void initDate() {
		// Keys follow Date.getDay(), which returns 0 for Sunday through 6 for Saturday, so Sunday
		// is stored under 0.
		Weeks = new HashMap<Integer, String>();
		Weeks.put(1, "周一");
		Weeks.put(2, "周二");
		Weeks.put(3, "周三");
		Weeks.put(4, "周四");
		Weeks.put(5, "周五");
		Weeks.put(6, "周六");
		Weeks.put(0, "周日");
		mAdater =new TimeAdapter();
	}

	@Override
	protected void initViewDate() {
		// Relies on initView and initDate having run, since it uses GroupLayout, viewSelect, Weeks
		// and mAdater. The tabs must exist before the first tab is clicked below, and the adapter
		// must be set so that tab's reply can reach the list.
		AddTimeView();
		viewSelect.setLayoutParams(CreateViewTimeLayoutParams());
		this.mPullToRefreshListView.setAdapter(mAdater);
		//默认选中第一个
		this.TimeViews.get(0).performClick();
		
	}

	/** 创建ViewTime的LayoutParams */
	public RelativeLayout.LayoutParams CreateViewTimeLayoutParams() {
		// 创建一个和select图片一样大的LayoutParams
		RelativeLayout.LayoutParams mLayoutParamsSelect = new RelativeLayout.LayoutParams(
				ScreenUtil.getScreenWidth(getApplication()) / 5,
				(int)ScreenUtil.DIPtoPX(getApplication(), 2));
		// 设置select图片的位置
		mLayoutParamsSelect.addRule(RelativeLayout.BELOW, R.id.hscTime);
		// The indicator is one fifth of the screen wide, matching each tab, and 2 dp tall under
		// the scroll strip; on a 1080 px screen it is 216 px wide.
		return mLayoutParamsSelect;
	}

	/** 添加时间View 即今天,明天 */
	public void AddTimeView() {
		// The list is only created when absent, so each call appends five more tabs to both the
		// list and GroupLayout.
		TimeViews = (TimeViews == null) ? TimeViews = new ArrayList<View>()
				: TimeViews;
		//现在添加5天的时间
		for (int i = 0; i < 5; i++) {
			View mView = CreateTimeView(i);
			mView.setOnClickListener(this.TimeViewClick);
			this.TimeViews.add(mView);
			this.GroupLayout.addView(mView);
			//计算时间i
			Date date=computeTime(i);
			TimeHolder holder=(TimeHolder)mView.getTag();
			// The day is zero-padded (5 becomes "05"), and getMonth is zero-based, hence the +1.
			holder.tvDay.setText(String.format("%02d", date.getDate()));
			holder.tvMonth.setText((date.getMonth()+1)+"月");
			holder.tvWeek.setText(this.Weeks.get(date.getDay()));
			holder.date=date;
		}
	}

	/** 创建TimeView，加载到LinearLayout中 */
	public View CreateTimeView(int Index) {
		// Each tab is a fifth of the screen wide, so five tabs fill the strip and line up with the
		// indicator offsets computed in CreateAnim.
		View mView = LayoutInflater.from(this).inflate(
				R.layout.item_activity_appointmenttime_time, null);
		// 计算Item宽度
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				ScreenUtil.getScreenWidth(this) / 5,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.gravity=android.view.Gravity.CENTER;
		mView.setLayoutParams(mLayoutParams);
		TimeHolder mTimeHolder = new TimeHolder();
		mTimeHolder.tvDay = (TextView) mView.findViewById(R.id.tvDay);
		mTimeHolder.tvMonth = (TextView) mView.findViewById(R.id.tvMonth);
		mTimeHolder.tvWeek = (TextView) mView.findViewById(R.id.tvWeek);
		// The holder, stored as the view's tag, is the only link from a clicked view back to its
		// index, date and hours.
		mTimeHolder.index = Index;
		mView.setTag(mTimeHolder);
		return mView;
	}

	/** 所有的TimeView设置无颜色 */
	public void AllTimeViewNoSelect() {
		// Resets every tab before the clicked one is highlighted, so at most one tab shows the
		// select color.
		for (View mView : TimeViews) {
			TimeHolder mTimeHolder = (TimeHolder) mView.getTag();
			mTimeHolder.setNoSelectColor();
		}
	}

	/** 将viewSelect移动到指定位置 */
	public ObjectAnimator CreateAnim(int Index) {
		float x = this.viewSelect.getX();
		// The multiplication runs before the integer division, so on a 1080 px screen index 3
		// gives 3240 / 5 = 648 px. The animation starts from the indicator's current x, so
		// repeated clicks slide on from wherever it stopped.
		float ToX = ScreenUtil.getScreenWidth(this) * Index / 5;
		this.objectAnimator = ObjectAnimator.ofFloat(this.viewSelect,
				"translationX", new float[] { x, ToX });
		objectAnimator.setDuration(300);
		return this.objectAnimator;
	}

	/** 计算时间，当前时间 ，+天数 */
	public Date computeTime(int Day) {
		// Adds whole 24-hour spans to the current instant, keeping the time of day; the int
		// product stays in range for the 0 to 4 days used here (4 days is 345,600,000 ms).
		long Time=System.currentTimeMillis()+(Day*24*60*60*1000);
		return new Date(Time);
	}
	/**根据日期获取星期*/
	public String getWeek(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		return sdf.format(date);
	}
	
	
	/**
	 * 方法、监听事件
	 */
	public void onAction(View v) {
		finish();
	}

	/** 时间Item点击 */
	View.OnClickListener TimeViewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 将所有的TIME视图设置黑色
			AllTimeViewNoSelect();
			CreateAnim(((TimeHolder) v.getTag()).index).start();
			((TimeHolder) v.getTag()).setSelectColor();
			// This is recorded before any request so a reply for this tab can match it and update
			// the list. isNet blocks a second request while one is pending. Once a reply or error
			// clears it, the next click fetches again, and the list changes only when that reply
			// arrives.
			nowClickIndex = ((TimeHolder) v.getTag()).index;
			//如果没有正在加载就加载
			if(!((TimeHolder) v.getTag()).isNet){
				//设置正在加载数据
				((TimeHolder) v.getTag()).isNet=true;
				//加载网络查询可预约时间
				net_addsub(((TimeHolder) v.getTag()).date.toString(), ((TimeHolder) v.getTag()).index);
			}
		}
	};

	/**
	 * Per-tab state kept as the tab view's tag; appointmentTimes is reused across loads and handed
	 * to the adapter by reference.
	 */
	class TimeHolder {
		/** 日期、月份、星期的TextView */
		TextView tvDay;
		TextView tvMonth;
		TextView tvWeek;
		/** 日期 */
		Date date;
		/** 在集合中存放的下标 */
		int index;
		/**可预约的时间*/
		List<AppointmentTime> appointmentTimes=new ArrayList<AppointmentTime>();
		/**是否正在加载网络*/
		boolean isNet;
		/** 设置选中的颜色 */
		public void setSelectColor() {
			this.tvDay.setTextColor(Color.parseColor("#ff584e"));
			this.tvMonth.setTextColor(Color.parseColor("#ff584e"));
			this.tvWeek.setTextColor(Color.parseColor("#ff584e"));
		}

		/** 设置一般颜色 */
		public void setNoSelectColor() {
			this.tvDay.setTextColor(Color.BLACK);
			this.tvMonth.setTextColor(getResources().getColor(R.color.textcolor));
			this.tvWeek.setTextColor(getResources().getColor(R.color.textcolor));
		}

	}
	
	class TimeAdapter extends BaseAdapter{
		List<AppointmentTime> appointmentTimes;
		
		public void setAppointmentTimes(List<AppointmentTime> appointmentTimes){
			this.appointmentTimes=appointmentTimes;
		}
		@Override
		public int getCount() {
			// A null list means nothing has been loaded yet and shows an empty list.
			return (appointmentTimes!=null)? appointmentTimes.size():0;
		}

		@Override
		public Object getItem(int position) {
			return this.appointmentTimes.get(position);
			
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=LayoutInflater.from(AppointmentTimeActivity.this).inflate(R.layout.item_activity_appointmenttime, null);
			}
			TextView tvTime=(TextView) convertView.findViewById(R.id.tvTime);
			Button btn=(Button) convertView.findViewById(R.id.btnSub);
			AppointmentTime appointmentTime=this.appointmentTimes.get(position);
			tvTime.setText(appointmentTime.time+"点");
			// Only issub equal to 1 can be booked; any other value shows the unavailable style.
			if(appointmentTime.issub==1){
				//可预约
				btn.setBackgroundResource(R.drawable.shape_activity_appointment_issub_true);
				btn.setText(R.string.activity_appointment_true);
				btn.setOnClickListener(AppointmentTimeActivity.this.btnSubclickListener);
				//保存时间
				btn.setTag(appointmentTime.time);
			}else{
				//不可预约
				btn.setBackgroundResource(R.drawable.shape_activity_appointment_issub_false);
				btn.setText(R.string.activity_appointment_false);
				// Rows are recycled, so the listener must be cleared here or a reused row could
				// keep the booking listener from an available hour.
				btn.setOnClickListener(null);
			}
			return convertView;
		}
		
	}
	
	/**
	 * 根据日期查询可预约时间 的网络接口
	 * @param nowDay 日期
	 * @param index 对应日期的index
	 */
	public void net_addsub(String nowDay,int index){
		HashMap<String, String> params = new HashMap<String, String>(); 
		params.put("cameraid", this.cameraid+"");
		params.put("nowday", nowDay);
		// Fresh listeners carry the tab index, so replies for different days can arrive in any
		// order without mixing.
		mVolleyManage.VolleyPost(mRequestQueue, ADDSUB_URL, new TimesResponseListener(index), new TimesErrorListener(index), params, Request.Type.AppointmentTimes);
	}
	class TimesResponseListener implements com.android.volley.Response.Listener<Result>{
		int index;
		public TimesResponseListener(int index){
			this.index=index;
		}
		@Override
		public void onResponse(Result response) {
			// The holder is found by the captured index, so the reply fills the tab that asked
			// even if another tab is selected now.
			TimeHolder timeHolder=(TimeHolder) TimeViews.get(index).getTag();
			if(response.status==1){
				//得到服务器返回的数据
				timeHolder.appointmentTimes.removeAll(timeHolder.appointmentTimes);
				timeHolder.appointmentTimes.addAll((List<AppointmentTime>) response.dataObj);
				if(nowClickIndex==timeHolder.index){
					//表示已经是当前点击加载的页面了，就容许改变
					mAdater.setAppointmentTimes(timeHolder.appointmentTimes);
					mAdater.notifyDataSetChanged();
				}
				
			}else{
				//服务器返回错误信息
				Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			// Cleared for both status outcomes so a later click can fetch again.
			timeHolder.isNet=false;
		}
	}
	class TimesErrorListener implements com.android.volley.Response.ErrorListener{
		int index;
		public TimesErrorListener(int index){
			this.index=index;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			//服务器错误
			Toast.makeText(AppointmentTimeActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			// Same reset as the success path, so a failed day can be fetched again by clicking its
			// tab.
			TimeHolder timeHolder=(TimeHolder)TimeViews.get(index).getTag();
			timeHolder.isNet=false;
		}
	}
	//预约按钮被点击
	View.OnClickListener btnSubclickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent it = new Intent(AppointmentTimeActivity.this, SetAppointmentInfoActivity.class);
			it.putExtra(SetAppointmentInfoActivity.INTENT_CAMERA_ID, cameraid);
			it.putExtra(SetAppointmentInfoActivity.INTENT_CAMERA_NAME, cameraName);
			// The tag is the hour stored in getView for available rows; the date comes from the
			// selected tab, not from the row.
			it.putExtra(SetAppointmentInfoActivity.INTENT_CAMERA_TIME_HOUR, (Integer) v.getTag());
			it.putExtra(SetAppointmentInfoActivity.INTENT_CAMERA_TIME, ((TimeHolder) TimeViews.get(nowClickIndex).getTag()).date);
			startActivity(it);
		}
	};
}
