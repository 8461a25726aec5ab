/*
 * Shows one category's chat circles as a grid of square tiles, each with a picture, name, member
 * count and join button. onCreateView attaches the adapter, sets up image loading and the Volley
 * queue, registers a receiver for JOIN_ACTION and requests the list. onDestroyView unregisters
 * that receiver, so the two calls must stay paired. Tapping a tile or its join button opens
 * CirclesDetailActivity with the circle and the group chat extras. When a join is broadcast, the
 * receiver marks the matching circle as joined and increases its member count, and the grid
 * redraws without a new request.
 */
package com.syretor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syretor.ui.myview.TransitionImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区：某类圈子的聊天群。点群打开群资料（CirclesDetailActivity），加入成功的广播到来时该群不再显示加入按钮
 */
public class ImGroupFragment extends Fragment {
	public static final String CIRCLE_URL = ServerConfig.getUrl() + "/circle/circlelist";
	/** CirclesDetailActivity 加入成功后发出的广播 */
	public static final String JOIN_ACTION = "com.syretor.ui.fragment&GrouoJoinBroadcast.onAction";

	/**
	 * Null after construction without arguments; requests then send tid 0.
	 */
	CircleType circleType;
	List<Circle> circles = new ArrayList<Circle>();
	GroupAdapter adapter = new GroupAdapter();
	RequestQueue queue;
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;

	public ImGroupFragment() {
	}

	public ImGroupFragment(CircleType circleType) {
		this.circleType = circleType;
	}

	BroadcastReceiver joinReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields -1; the loop changes only circles whose id equals the
			// received value.
			int id = intent.getIntExtra("BROADCAST_INTENT_CIRCLE_ID", -1);
			for (Circle circle : circles) {
				if (circle.id == id) {
					// Changes the shared Circle objects in place, so the tile hides its join
					// button and shows one more member, for example 12/200 becomes 13/200.
					circle.ingroup = 1;
					circle.membernum++;
				}
			}
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_imgroup, container, false);
		((GridView) view.findViewById(R.id.gvImGroup)).setAdapter(adapter);
		imageLoader = ImageHelper.getImageLoader(getActivity());
		imageOptions = ImageHelper.getImageOptions();
		queue = Volley.newRequestQueue(getActivity());
		IntentFilter filter = new IntentFilter(JOIN_ACTION);
		// From API 33 a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			getActivity().registerReceiver(joinReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(joinReceiver, filter);
		}
		net_circle();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView; each view creation registers once, so each
		// destroy must unregister once.
		getActivity().unregisterReceiver(joinReceiver);
		super.onDestroyView();
	}

	/**
	 * Null when nobody is logged in; net_circle then sends uid 0.
	 */
	User loginUser() {
		return ((MengApplication) getActivity().getApplication()).LoginUser;
	}

	void net_circle() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", (circleType == null ? 0 : circleType.id) + "");
		params.put("uid", (loginUser() == null ? 0 : loginUser().id) + "");
		ServerConfig.getInstance().VolleyPost(queue, CIRCLE_URL, new Response.Listener<Result>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Result result) {
				if (result.status == 1) {
					// The cast relies on dataObj holding Circle objects for the CircleList request
					// type.
					circles = (List<Circle>) result.dataObj;
					adapter.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, params, Request.Type.CircleList);
	}

	View.OnClickListener openCircle = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// getView sets this tag to the row's Circle on both the image and the join button, so
			// either view can be the click source.
			Circle circle = (Circle) v.getTag();
			// 加入后打开的群聊：群 id 为圈子的 id
			Intent intent = new Intent(getActivity(), CirclesDetailActivity.class);
			intent.putExtra(CirclesDetailActivity.INTETN_CIRCLE, circle);
			intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
			intent.putExtra("groupId", String.valueOf(circle.id));
			intent.putExtra("groupImage", circle.circleface);
			intent.putExtra("groupName", circle.name);
			startActivity(intent);
		}
	};

	class GroupAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return circles.size();
		}

		@Override
		public Object getItem(int position) {
			return circles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_imgroup, null);
				// Each tile is a square half the screen width; for example, a 1080-pixel-wide
				// screen gives 540 x 540 tiles. The size is set only when the view is inflated,
				// and recycled tiles keep it.
				int side = parent.getContext().getResources().getDisplayMetrics().widthPixels / 2;
				convertView.setLayoutParams(new AbsListView.LayoutParams(side, side));
			}
			Circle circle = circles.get(position);
			TransitionImageView image = (TransitionImageView) convertView.findViewById(R.id.ivImGroudImage);
			ImageButton join = (ImageButton) convertView.findViewById(R.id.ibtnJoin);
			((TextView) convertView.findViewById(R.id.tvImGroudName)).setText(circle.name);
			((TextView) convertView.findViewById(R.id.tvImGroudNum)).setText(circle.membernum + "/200");
			// The image is requested only when the view's isLoading check returns true for this
			// URL.
			if (image.isLoading(circle.circleface)) {
				imageLoader.displayImage(circle.circleface, image, imageOptions);
			}
			// Visibility, tags and listeners are reset on every bind, because a recycled tile may
			// previously have shown another circle.
			join.setVisibility(circle.ingroup == 1 ? View.GONE : View.VISIBLE);
			image.setTag(circle);
			join.setTag(circle);
			image.setOnClickListener(openCircle);
			join.setOnClickListener(openCircle);
			return convertView;
		}
	}
}
