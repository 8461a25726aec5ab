/*
 * Shows one of three user lists chosen by the INTENT_TYPE extra: 0 lists who praised an item, 1
 * the logged-in user's follows and 2 their fans. Each type has its own list, endpoint and response
 * listener, but one ZanAdapter serves the chosen list. The same Type switch picks the loader at
 * start and on pulls, the row binder and the follow bookkeeping. A follow tap posts one request at
 * a time, then updates row flags and the user's focus count.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZanListActivity extends BaseActivity {

    PullToRefreshListView mPullToRefreshListView;

    /**
     * All three lists are created in initDate, but only the one that matches Type is ever filled
     * or shown.
     */
    List<Praise> ZanList;

    List<Focus> FocusList;

    List<Fans> FansList;

    ImageLoader mImageLoader;

    DisplayImageOptions HeadOptions;

    ZanAdapter<?> mAdapter;

    TextView tvTitle;

    public final static String INTENT_USERID = "INTENT_USERID";

    public final static String INTENT_TYPE = "INTENT_TYPE";

    public final static String ZANLIST_URL = ServerConfig.getUrl()
            + "/index/praiselist";

    public final static String FOUCS_LIST_URL = ServerConfig.getUrl()
            + "/focus/getlist";

    public final static String FANS_LIST_URL = ServerConfig.getUrl()
            + "/person/getuserfans";

    public final static String FOLLOW_URL = ServerConfig.getUrl() + "/user/userfocus";

    /**
     * UserID is sent as picid for the praise list only; the focus and fans requests use the
     * logged-in user's id instead.
     */
    int UserID;

    int Type;

    /**
     * The last praise page requested. It starts at 0 and net_ZanList pre-increments it, so the
     * first request asks for page 1.
     */
    int page;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_zanlist;
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
    }

    @Override
    protected void initIntent(Intent intent) {
        if (intent != null) {
            UserID = intent.getIntExtra(INTENT_USERID, 0);
            Type = intent.getIntExtra(INTENT_TYPE, 0);
        }
    }

    @Override
    protected void initDate() {
        ZanList = new ArrayList<Praise>();
        FocusList = new ArrayList<Focus>();
        FansList = new ArrayList<Fans>();

        // For a Type outside 0 to 2 no adapter is created and, below, no request is sent.
        switch (Type) {
        case 0:
            mAdapter = new ZanAdapter<Praise>(ZanList);
            tvTitle.setText(R.string.activity_zanlist_title);
            break;
        case 1:
            mAdapter = new ZanAdapter<Focus>(FocusList);
            tvTitle.setText("关注列表");
            break;
        case 2:
            mAdapter = new ZanAdapter<Fans>(FansList);
            tvTitle.setText("粉丝列表");
            break;
        }

        mImageLoader = ImageHelper.getImageLoader(this);
        HeadOptions = ImageHelper.getHeadOptions();

        // The first load starts before initViewDate attaches the adapter. The adapter already
        // holds the list, so data that arrives earlier is shown once setAdapter runs.
        switch (Type) {
        case 0:
            net_ZanList();
            break;
        case 1:
            net_focusList();
            break;
        case 2:
            net_FansList();
            break;
        }
    }

    @Override
    protected void initViewDate() {
        mPullToRefreshListView.setAdapter(mAdapter);
        // Both pull directions call the same loader for the current type. Praise pages are appended
        // to the existing list; the focus and fans lists come whole and replace it.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(onRefreshListener2);
    }

    /**
     * Pull down and pull up do the same thing. Neither resets page, so for praise both directions
     * fetch the next page.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            switch (Type) {
            case 0:
                net_ZanList();
                break;
            case 1:
                net_focusList();
                break;
            case 2:
                net_FansList();
                break;
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            switch (Type) {
            case 0:
                net_ZanList();
                break;
            case 1:
                net_focusList();
                break;
            case 2:
                net_FansList();
                break;
            }
        }
    };

    public void onAction(View v) {
        switch (v.getId()) {
        case R.id.btnBack:
            finish();
            break;
        }
    }

    View.OnClickListener btnItem_onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * The button's tag is the row's ViewHolder, set during binding, so the click uses the user id
     * of the row as last bound.
     */
    View.OnClickListener btnFollow_onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ZanAdapter<?>.ViewHolder holder = (ZanAdapter<?>.ViewHolder) v.getTag();
            net_follow(holder.userid);
        }
    };

    class ZanAdapter<T> extends BaseAdapter {

        /**
         * Holds the activity's own list by reference, so the response listeners fill it directly
         * and then only need notifyDataSetChanged.
         */
        List<T> objects;

        public ZanAdapter(List<T> objects) {
            this.objects = objects;
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public Object getItem(int position) {
            return objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are reused. A new view stores a fresh ViewHolder as its tag, and a recycled
            // view takes its holder back for the binders below to refill.
            if (convertView == null) {
                convertView = LayoutInflater.from(ZanListActivity.this)
                        .inflate(R.layout.item_activity_zanlist, null);
                holder = new ViewHolder();
                holder.ivUserHead = (ImageView) convertView
                        .findViewById(R.id.ivUserHead);
                holder.tvUserName = (TextView) convertView
                        .findViewById(R.id.tvUserName);
                holder.tvTime = (TextView) convertView
                        .findViewById(R.id.tvTime);
                holder.ibtnFollow = (Button) convertView
                        .findViewById(R.id.ibtnFollow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            switch (Type) {
            case 0:
                getViewZanView(position, holder);
                break;
            case 1:
                getViewFocusView(position, holder);
                break;
            case 2:
                getViewFansView(position, holder);
                break;
            }

            // Built after the type binder so it captures this row's userid and roleid. On a
            // recycled view, the holder carries the previous row's ids until the binder runs.
            convertView.setOnClickListener(new UserinfoClick(ZanListActivity.this,
                    holder.userid, holder.roleid));

            return convertView;
        }

        /**
         * The cast to Praise holds because this binder runs only when Type is 0, when the adapter
         * wraps ZanList.
         */
        public void getViewZanView(int position, ViewHolder holder) {
            Praise listitem = (Praise) objects.get(position);

            mImageLoader.displayImage(listitem.cdnuserimg, holder.ivUserHead,
                    HeadOptions);

            holder.tvUserName.setText(listitem.nickname);

            holder.tvTime.setText(listitem.ptime);

            // Visibility is set twice: first from isfocus, then forced to GONE when the entry's
            // praid is the logged-in user's. Otherwise the first result is kept.
            holder.ibtnFollow.setVisibility(listitem.isfocus == 1 ? View.GONE
                    : View.VISIBLE);

            holder.ibtnFollow
                    .setVisibility(mMengApplication.LoginUser.id != listitem.praid ? holder.ibtnFollow
                            .getVisibility() : View.GONE);

            holder.ibtnFollow.setOnClickListener(btnFollow_onClick);

            // Follow and row clicks on praise entries act on praid, the id of the user who gave
            // the praise.
            holder.userid = listitem.praid;

            holder.roleid = listitem.roleid;

            holder.ibtnFollow.setTag(holder);
        }

        public void getViewFocusView(int position, ViewHolder holder) {
            Focus listitem = (Focus) objects.get(position);

            mImageLoader.displayImage(listitem.cdnuserimg, holder.ivUserHead,
                    HeadOptions);

            holder.tvUserName.setText(listitem.nickname);

            holder.tvTime.setText(listitem.focustime);

            // Focus rows leave the button's visibility alone and switch its text: the cancel label
            // when isFacus is 1, the follow label otherwise. The same follow endpoint is posted
            // either way.
            holder.ibtnFollow
                    .setText(listitem.isFacus == 1 ? R.string.activity_zanlist_btn_faucs_cancel
                            : R.string.activity_zanlist_btn_foucs);

            holder.ibtnFollow.setOnClickListener(btnFollow_onClick);

            holder.userid = listitem.uid;

            holder.roleid = listitem.roleid;

            holder.ibtnFollow.setTag(holder);
        }

        public void getViewFansView(int position, ViewHolder holder) {
            Fans listitem = (Fans) objects.get(position);

            mImageLoader.displayImage(listitem.cdnuserimg, holder.ivUserHead,
                    HeadOptions);

            holder.tvUserName.setText(listitem.nickname);

            holder.tvTime.setText(listitem.focustime);

            holder.ibtnFollow.setVisibility(listitem.isfocus == 1 ? View.GONE
                    : View.VISIBLE);

            holder.ibtnFollow.setOnClickListener(btnFollow_onClick);

            // Fans rows take userid, where focus rows use uid and praise rows use praid.
            holder.userid = listitem.userid;

            holder.roleid = listitem.roleid;

            holder.ibtnFollow.setTag(holder);
        }

        class ViewHolder {
            ImageView ivUserHead;
            TextView tvUserName;
            TextView tvTime;
            Button ibtnFollow;
            int userid;
            int roleid;
        }
    }

    public void net_ZanList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("picid", UserID + "");
        // Requires a logged-in user, since LoginUser.id is read directly; the two loaders below
        // need the same.
        params.put("uid", mMengApplication.LoginUser.id + "");
        // Example: after two pages, page is 2, so this call sends 3 and page stays at 3 even
        // before the answer arrives.
        params.put("page", (++page) + "");
        mVolleyManage.VolleyPost(mRequestQueue, ZANLIST_URL,
                ZanListListener, ZanListErrorListener, params, Request.Type.ZanList);
    }

    public void net_focusList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", mMengApplication.LoginUser.id + "");
        mVolleyManage.VolleyPost(mRequestQueue, FOUCS_LIST_URL,
                FoucsListListener, ZanListErrorListener, params,
                Request.Type.FocusList);
    }

    public void net_FansList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", mMengApplication.LoginUser.id + "");
        mVolleyManage.VolleyPost(mRequestQueue, FANS_LIST_URL,
                FansListListener, ZanListErrorListener, params,
                Request.Type.Fanslist);
    }

    com.android.volley.Response.Listener<Result> ZanListListener = new com.android.volley.Response.Listener<Result>() {

        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(Result response) {

            if (response.status == 1) {
                // Praise pages are appended, so each successful page adds to what is shown.
                ZanList.addAll((List<Praise>) response.dataObj);
                mAdapter.notifyDataSetChanged();
            }

            // Runs for every answer, so the refresh indicator stops whatever the status.
            mPullToRefreshListView.onRefreshComplete();
        }

    };

    /**
     * Shared by all three loaders, so it ends the refresh for any type.
     */
    com.android.volley.Response.ErrorListener ZanListErrorListener = new com.android.volley.Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            switch (Type) {
            case 0:
                // Only the praise list is paged, so only it rolls page back. A failed request for
                // page 3 returns page to 2, and the next pull asks for 3 again.
                --page;
                break;
            }
            Toast.makeText(ZanListActivity.this, "列表获取失败",
                    Toast.LENGTH_LONG).show();
            mPullToRefreshListView.onRefreshComplete();
        }

    };

    com.android.volley.Response.Listener<Result> FoucsListListener = new com.android.volley.Response.Listener<Result>() {

        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(Result response) {

            if (response.status == 1) {
                // Clearing first makes each refresh replace the focus list rather than grow it.
                FocusList.clear();
                FocusList.addAll((List<Focus>) response.dataObj);
                mAdapter.notifyDataSetChanged();
            }

            mPullToRefreshListView.onRefreshComplete();
        }
    };

    com.android.volley.Response.Listener<Result> FansListListener = new com.android.volley.Response.Listener<Result>() {

        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(Result response) {

            if (response.status == 1) {
                // As with the focus list, clearing first makes each refresh replace the fans list
                // whole.
                FansList.clear();
                FansList.addAll((List<Fans>) response.dataObj);
                mAdapter.notifyDataSetChanged();
            }

            mPullToRefreshListView.onRefreshComplete();
        }
    };

    /**
     * Guards the follow request. It is set before posting and cleared by both follow listeners, so
     * taps during a pending request are ignored.
     */
    boolean isNetFollow;

    public void net_follow(int userid) {
        if (!LoginState.isLogin(this)) {
            LoginState.ShowLoginDialog(this);
        } else if (!isNetFollow) {
            isNetFollow = true;
            Map<String, String> params = new HashMap<String, String>();

            params.put("focusid", userid + "");
            params.put("uid", "" + mMengApplication.LoginUser.id);

            mVolleyManage.VolleyPost(mRequestQueue, FOLLOW_URL,
                    new FollowListener(userid), followErrorListener, params,
                    null);
        }
    }

    com.android.volley.Response.ErrorListener followErrorListener = new com.android.volley.Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            isNetFollow = false;
            Toast.makeText(ZanListActivity.this, "关注失败",
                    Toast.LENGTH_LONG).show();
        }
    };

    class FollowListener implements com.android.volley.Response.Listener<Result> {

        /**
         * Remembers which user this request followed, because reqOK must find that user's rows
         * once the answer arrives.
         */
        int Userid;

        public FollowListener(int userid) {
            this.Userid = userid;
        }

        @Override
        public void onResponse(Result response) {
            if (response.status == 1) {
                reqOK();
                // reqOK changes only the item objects, so the adapter must be notified for the
                // rows to show the new button state.
                mAdapter.notifyDataSetChanged();
            }

            Toast.makeText(ZanListActivity.this, response.msg,
                    Toast.LENGTH_SHORT).show();
            isNetFollow = false;
        }

        public void reqOK() {

            switch (Type) {
            case 0:
                // Every entry whose praid matches is marked followed, and the other entries keep
                // their flag.
                for (Praise item : ZanList) {
                    item.isfocus = item.praid == Userid ? 1 : item.isfocus;
                }
                mMengApplication.LoginUser.userCount.countfocus++;
                break;
            case 1:

                // Toggles the follow state; the last toggled value decides the counter direction
                int isfocus = 0;
                for (Focus item : FocusList) {
                    if (item.uid == Userid) {
                        isfocus = item.isFacus == 0 ? 1 : 0;
                        item.isFacus = isfocus;
                    }
                }

                // Example: an entry with isFacus 1 becomes 0 and the count drops by one, while one
                // with 0 becomes 1 and the count rises by one. If no entry matched, isfocus stays
                // 0 and the count is still decremented.
                if (isfocus == 0) {
                    mMengApplication.LoginUser.userCount.countfocus--;
                } else {
                    mMengApplication.LoginUser.userCount.countfocus++;
                }
                break;
            case 2:
                // Matching fans rows are marked followed, which hides their button when the
                // adapter rebinds them.
                for (Fans item : FansList) {
                    item.isfocus = item.userid == Userid ? 1 : item.isfocus;
                }
                mMengApplication.LoginUser.userCount.countfocus++;
                break;
            }
        }
    }
}
