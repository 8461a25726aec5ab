/*
 * Shows the first page of essays for one circle category in a list. onCreateView attaches the
 * adapter, creates the Volley queue and sends the request. On status 1, the response's dataObj
 * replaces the essays field and the adapter redraws. Errors and other statuses leave the list as
 * it was, which is empty on the first load.
 */
package com.syretor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区：某类圈子的文章列表
 */
public class EssayFragment extends Fragment {
	public static final String ESSAY_URL = ServerConfig.getUrl() + "/circle/essaylist";

	/** 一篇文章 */
	public static class Essay {
		public int id;
		public String title;
		public String content;
		public String nickname;
		public String pushtime;
	}

	/**
	 * Null when the fragment is built through the no-argument constructor, which the framework
	 * uses when it recreates a fragment; the request then sends tid 0.
	 */
	CircleType circleType;
	/**
	 * Replaced as a whole on each successful response; the adapter reads this field on every call,
	 * so it always sees the current list.
	 */
	List<Essay> essays = new ArrayList<Essay>();
	EssayAdapter adapter = new EssayAdapter();
	RequestQueue queue;

	public EssayFragment() {
	}

	public EssayFragment(CircleType circleType) {
		this.circleType = circleType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		((ListView) view.findViewById(R.id.listview)).setAdapter(adapter);
		// The queue must exist before net_essay runs, because the request is added to it.
		queue = Volley.newRequestQueue(getActivity());
		net_essay();
		return view;
	}

	void net_essay() {
		Map<String, String> params = new HashMap<String, String>();
		// Page is fixed at 1, so only the first page is ever loaded.
		params.put("tid", (circleType == null ? 0 : circleType.id) + "");
		params.put("page", "1");
		ServerConfig.getInstance().VolleyPost(queue, ESSAY_URL, new Response.Listener<Result>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Result result) {
				if (result.status == 1) {
					// The cast relies on dataObj holding Essay objects for the EssayList request
					// type.
					essays = (List<Essay>) result.dataObj;
					adapter.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, params, Request.Type.EssayList);
	}

	class EssayAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return essays.size();
		}

		@Override
		public Object getItem(int position) {
			return essays.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_essay, parent, false);
			}
			Essay essay = essays.get(position);
			((TextView) convertView.findViewById(R.id.tvTitle)).setText(essay.title);
			((TextView) convertView.findViewById(R.id.tvText)).setText(essay.content);
			((TextView) convertView.findViewById(R.id.tvTime)).setText(essay.nickname + "  " + essay.pushtime);
			return convertView;
		}
	}
}
