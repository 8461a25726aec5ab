/*
 * Shows fixed help topics in an expandable list. Six titles and six detail texts are paired by
 * index, and each title expands to exactly one child holding its text. initDate fills both lists
 * and creates HelpAdapter, and initViewDate attaches it to the list view. Every adapter method
 * reads HelpTitle and HelpDetails directly, so the lists must be filled before the adapter is
 * used.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {

	ExpandableListView lvHelp;
	/**
	 * Parallel to HelpTitle. Entry i is the detail text for title i, so both lists must have the
	 * same length or getChild and getChildView will fail.
	 */
	List<String>HelpDetails;
	List<String>HelpTitle;
	HelpAdapter helpAdapter;
	@Override
	protected int getLayoutID() {
		return R.layout.activity_help;
	}

	@Override
	protected void initView() {
		lvHelp=(ExpandableListView) findViewById(R.id.lvHelp);
	}

	@Override
	protected void initIntent(Intent intent) {
		
	}

	@Override
	protected void initDate() {
		initHelpString();
		helpAdapter=new HelpAdapter();
	}

	@Override
	protected void initViewDate() {
		lvHelp.setAdapter(helpAdapter);
	}
	
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The order of the adds decides the pairing, so a new topic needs a title and a detail added
	 * at the same index.
	 */
	public void initHelpString(){
		HelpDetails=new ArrayList<String>();
		HelpTitle=new ArrayList<String>();
		HelpTitle.add("如何预约");
		HelpTitle.add("拍摄流程");
		HelpTitle.add("支付方式");
		HelpTitle.add("相册快递");
		HelpTitle.add("发布流程");
		HelpTitle.add("参与活动");
		
		HelpDetails.add("首先通过动态或者摄影师列表找到您喜欢的摄影师，然后轻触预约按钮，在完成一个简单的信息表单后，即可完成预约，之后我们的摄影师会通过您预留的手机号码与您联系，和您一起开始后续工作。");
		HelpDetails.add("在约定的时间，摄影师会准时到达您指定的地点，在完成简单的准备工作后即可开始后续的拍摄工作。在此期间，您可以随时与摄影师交流创意和其他拍摄内容。");
		HelpDetails.add("您可以在线轻松支付，我们为您提供了主流的线上支付方式“支付宝");
		HelpDetails.add("由于相册的印刷中含有大量的精细手工工作，以及有时无法预计的快递时间，所以我们承诺，从您完成对拍摄照片筛选之日开始计算，相册会在10个工作日内快递到您指定的地点。");
		HelpDetails.add("首先点击我们首页中间的LOGO，然后通过相机/相册来选择你的照片，选择完成后简单编辑您的照片就可以轻松分享照片了。");
		HelpDetails.add("首先在发现里面找到我们精心为您准备的限时活动，然后进入该活动，根据活动流程提示完成简单的信息填写，就可以参加我们的活动啦。");
		
	}
	
	class HelpAdapter extends BaseExpandableListAdapter{
		@Override
		public int getGroupCount() {
			return HelpTitle.size();
		}
		@Override
		public int getChildrenCount(int groupPosition) {
			// One child per group, which shows the whole detail text.
			return 1;
		}
		@Override
		public Object getGroup(int groupPosition) {
			return HelpTitle.get(groupPosition);
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// childPosition is ignored, because the single child of group i is always HelpDetails
			// entry i.
			return HelpDetails.get(groupPosition);
		}
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they are not stable across changes to the data.
			return false;
		}
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView=LayoutInflater.from(HelpActivity.this).inflate(R.layout.item_activity_help_group, null);
			}
			// Hidden for group 0 and shown for every other group. It is set on each bind because a
			// recycled view may come from another position.
			convertView.findViewById(R.id.diving).setVisibility(groupPosition==0?View.GONE:View.VISIBLE);
			TextView tvTitle=(TextView)convertView.findViewById(R.id.tvTitle);
			tvTitle.setText(HelpTitle.get(groupPosition));
			return convertView;
		}
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView=LayoutInflater.from(HelpActivity.this).inflate(R.layout.item_activity_help_child, null);
			}
			TextView tvText=(TextView) convertView.findViewById(R.id.tvText);
			tvText.setText(HelpDetails.get(groupPosition));
			return convertView;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children can't be selected, so tapping the detail text does nothing.
			return false;
		}
	 }

}
