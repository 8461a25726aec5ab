/*
 * Shows the users who have followed the logged-in user. initDate creates the shared FocusList and
 * the adapter, then posts the user's uid to the new-friend endpoint. NewFriendListener appends the
 * returned Focus entries to FocusList and tells FriendAdapter to redraw, and the adapter reads the
 * same list for each row. initViewDate attaches the adapter that initDate built, so initDate has
 * to run first.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFriendActivity extends BaseActivity {
    PullToRefreshListView mPullToRefreshListView;
    FriendAdapter mAdapter;
    ImageLoader mImageLoader;
    DisplayImageOptions HeadOptions;
    /**
     * Backing list shared by NewFriendListener and FriendAdapter. It is created empty and only
     * ever appended to, so entries from repeated net_newFriend calls build up rather than replace
     * each other.
     */
    List<Focus> FocusList;
    int Type ;
    TextView tvTitle;
    /**
     * The only endpoint this screen posts to, with the logged-in user's uid as the single
     * parameter.
     */
    public static final String NEW_FRIEND_URL = ServerConfig.getUrl()
            + "/message/getnewfriend";
    public static final String USER_FAVLIST_URL = ServerConfig.getUrl()
            + "message/userfavlist";
    public static final String COMMENT_URL = ServerConfig.getUrl()
            + "/message/commentlist";
    public static final String MENG_MESSAGE_URL = ServerConfig.getUrl()
            + "/message/assistant";
    @Override
    protected int getLayoutID() {
        return R.layout.activity_messagedetails;
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
    }

    @Override
    protected void initIntent(Intent intent) {
    }

    @Override
    protected void initDate() {
        mImageLoader = ImageHelper.getImageLoader(this);
        HeadOptions = ImageHelper.getHeadOptions();
        FocusList = new ArrayList<Focus>();
        mAdapter = new FriendAdapter();
        // The request is sent before initViewDate attaches the adapter. The reply arrives later
        // through NewFriendListener, whose notifyDataSetChanged updates whatever list view the
        // adapter is attached to by then.
        net_newFriend();
    }

    @Override
    protected void initViewDate() {
        tvTitle.setText("新的朋友");
        // mAdapter must already exist, which is why initDate, where it is created, has to run
        // before this method.
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnItemClickListener(itemClickListener);
    }

    public void onAction(View view) {
        switch (view.getId()) {
            case R.id.btnBack: {
                finish();
            }
            break;

            default:
                break;
        }
    }
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
        }
    };
    
    /**
     * 加载新的朋友
     */
    public void net_newFriend() {

        // Requires a logged-in user: if LoginUser is null, reading loginUser.id below throws a
        // NullPointerException.
        User loginUser = ((MengApplication) getApplication()).LoginUser;
        Map<String, String> map = new HashMap<String, String>();
        // The numeric id is sent as its decimal string, so an id of 42 becomes "42".
        map.put("uid", loginUser.id + "");
        // The FocusList request type is passed along with the request, matching the List<Focus>
        // that NewFriendListener casts dataObj to.
        mVolleyManage.VolleyPost(mRequestQueue, NEW_FRIEND_URL,
                NewFriendListener, errorListener, map, Request.Type.FocusList);
    }
    /**
     * Only status 1 is handled. dataObj is cast unchecked to List<Focus>, and other statuses
     * leave the list unchanged.
     */
    com.android.volley.Response.Listener<Result> NewFriendListener = new com.android.volley.Response.Listener<Result>() {

        @Override
        public void onResponse(Result response) {
            if (response.status == 1) {
                List<Focus> list = (List<Focus>) response.dataObj;
                // An empty list skips both the append and the redraw, so the screen keeps whatever
                // it already shows.
                if(list.size()>0){
                    FocusList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
                
            }

        }
    };
    com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };
    /**
     * Reads FocusList directly rather than keeping its own copy, so its count and rows always
     * follow the list's current contents, and each item id is simply the row position.
     */
    class FriendAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return FocusList.size();
        }

        @Override
        public Object getItem(int position) {
            return FocusList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated only when the list has no recycled view to pass in.
            if(convertView==null){
                LayoutInflater inflater=LayoutInflater.from(NewFriendActivity.this);
                convertView=inflater.inflate(R.layout.item_activity_favlist, null);
            }
            // The child views are looked up on every call, and each one is rewritten below, so no
            // text or image from a recycled row is left behind.
            ImageView ivUserHead=(ImageView) convertView.findViewById(R.id.ivUserHead);
            TextView tvUserName=(TextView) convertView.findViewById(R.id.tvUserName);
            TextView tvTime=(TextView) convertView.findViewById(R.id.tvTime);
            TextView tvText=(TextView) convertView.findViewById(R.id.tvText);
            ImageView ivPic=(ImageView) convertView.findViewById(R.id.ivPic);
            Focus farv=FocusList.get(position);
            mImageLoader.displayImage(farv.cdnuserimg, ivUserHead, HeadOptions);
            tvUserName.setText(farv.nickname);
            // The follow time is shown with a "/" in front: a focustime of "10:30" is displayed as
            // "/10:30".
            tvTime.setText("/"+farv.focustime);
            tvText.setText("他关注了你");
            // This row layout has a picture slot, and this adapter always hides it.
            ivPic.setVisibility(View.GONE);
            // The row's Focus entry is stored as the view's tag.
            convertView.setTag(farv);
            return convertView;
        }
        
    }
}
