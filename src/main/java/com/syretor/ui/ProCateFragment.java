/*
 * Shows the product categories in a list. onCreateView builds the list and posts the ProCateList
 * request through ServerConfig. On a status-1 answer it replaces cates with the parsed list and
 * refreshes CateAdapter, which reads cates directly. Tapping a row opens CateListActivity with
 * that ProCate as a Serializable extra. Until the answer arrives, the list stays empty.
 */
package com.syretor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

/**
 * 妈妈说：商品分类，点一类打开该类的商品（CateListActivity）
 */
public class ProCateFragment extends Fragment {
	public static final String PROCATE_URL = ServerConfig.getUrl() + "/Taobao/proCate";

	/**
	 * The adapter and the click handler both read this list. The response replaces it as a whole,
	 * so both always see the current list.
	 */
	List<ProCate> cates = new ArrayList<ProCate>();
	CateAdapter adapter = new CateAdapter();
	RequestQueue queue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		ListView list = (ListView) view.findViewById(R.id.listview);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), CateListActivity.class);
				intent.putExtra(CateListActivity.INTENT_PROCATE, cates.get(position));
				startActivity(intent);
			}
		});
		// A new Volley queue is created every time the view is created.
		queue = Volley.newRequestQueue(getActivity());
		ServerConfig.getInstance().VolleyPost(queue, PROCATE_URL, new Response.Listener<Result>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Result result) {
				if (result.status == 1) {
					// dataObj is a List<ProCate> because Request.Type.ProCateList maps the
					// answer's data member to that type.
					cates = (List<ProCate>) result.dataObj;
					adapter.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, new HashMap<String, String>(), Request.Type.ProCateList);
		return view;
	}

	class CateAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cates.size();
		}

		@Override
		public Object getItem(int position) {
			return cates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_procate, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tvTitle)).setText(cates.get(position).cname);
			return convertView;
		}
	}
}
