/*
 * Lists the first page of articles with a picture, title and like count. onCreateView wires the
 * list and its click handler, prepares image loading and the Volley queue, then requests the data.
 * Status 1 replaces the articles field and redraws; errors and other statuses leave the list
 * unchanged. A tap reads the article at that position and opens MaMaSaidWebActivity with its id
 * and image URL.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 妈妈说：文章列表，点一篇打开文章页（MaMaSaidWebActivity）
 */
public class MumSayFragment extends Fragment {
	public static final String MUMSAY_URL = ServerConfig.getUrl() + "/Taobao/mumSayList";

	/** 一篇“妈妈说”文章 */
	public static class Article {
		public int id;
		public String title;
		public String img;
		public int favnum;
	}

	/**
	 * Starts empty so the adapter reports zero rows before the response arrives; on success it is
	 * replaced, not appended to.
	 */
	List<Article> articles = new ArrayList<Article>();
	ArticleAdapter adapter = new ArticleAdapter();
	RequestQueue queue;
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		ListView list = (ListView) view.findViewById(R.id.listview);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Indexes the current articles field, which matches the adapter rows because no
				// header view is added here.
				Article article = articles.get(position);
				Intent intent = new Intent(getActivity(), MaMaSaidWebActivity.class);
				intent.putExtra(MaMaSaidWebActivity.INTENT_URL_ID, article.id);
				intent.putExtra(MaMaSaidWebActivity.INTENT_IMAGE_URL, article.img);
				startActivity(intent);
			}
		});
		// Loader, options and queue are set up before net_mumsay, because its callback triggers
		// getView, which uses them.
		imageLoader = ImageHelper.getImageLoader(getActivity());
		imageOptions = ImageHelper.getImageOptions();
		queue = Volley.newRequestQueue(getActivity());
		net_mumsay();
		return view;
	}

	void net_mumsay() {
		Map<String, String> params = new HashMap<String, String>();
		// Only page 1 is requested; this fragment has no paging.
		params.put("page", "1");
		ServerConfig.getInstance().VolleyPost(queue, MUMSAY_URL, new Response.Listener<Result>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Result result) {
				if (result.status == 1) {
					// The cast relies on dataObj holding Article objects for the MumSayList
					// request type.
					articles = (List<Article>) result.dataObj;
					adapter.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, params, Request.Type.MumSayList);
	}

	class ArticleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return articles.size();
		}

		@Override
		public Object getItem(int position) {
			return articles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_mamasaid, parent, false);
			}
			Article article = articles.get(position);
			((TextView) convertView.findViewById(R.id.tvTitle)).setText(article.title);
			((TextView) convertView.findViewById(R.id.tvText)).setText(article.favnum + " 人喜欢");
			// The image options cache in memory and on disk, so a row shown again can be served
			// from the cache.
			imageLoader.displayImage(article.img, (ImageView) convertView.findViewById(R.id.ivImage), imageOptions);
			return convertView;
		}
	}
}
