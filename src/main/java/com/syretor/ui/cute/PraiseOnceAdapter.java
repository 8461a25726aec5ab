/*
 * Binds a list of users into rows that show an avatar, a nickname, a baby name, and either a
 * follow button or an already-followed label chosen by each entry's isfocus value. getView fills a
 * recycled or newly inflated row through the ItemView holder and wires two click paths into
 * handleItemClick. The avatar path puts the entry's uid into an Intent and opens HomePageActivity.
 * The follow path sends a request through UserfocusManager and sets the entry's isfocus to "1"
 * only when the reply status is 1. Both paths first copy the entry's family ids into the shared
 * MyBean singleton.
 */
package com.syretor.ui.cute;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.entity.PraiseOnceEntity;
import com.syretor.http.manager.UserfocusManager;
import com.syretor.tool.RoundedCornerTransformation;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.R;
import com.syretor.ui.me.HomePageActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PraiseOnceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setData is called; getCount then reports 0, so getView is not reached with a null
     * list.
     */
    private List<PraiseOnceEntity> list = null;
    private Picasso picasso;
    private DisplayImageOptions optionscircle;
    /**
     * Process-wide singleton: handleItemClick writes the clicked entry's family ids into it and
     * reads the current user's id from it for the follow request.
     */
    private MyBean bean;
    private DisplayImageOptions options;

    public PraiseOnceAdapter(Context context){
        this.context = context;
        picasso = Picasso.with(context);
        bean = MyBean.getInstance();

        // One placeholder covers loading, an empty URL and a failed load. The 2000 corner radius
        // is far more than half of a small avatar's side, so the corners meet and the avatar draws
        // round.
        optionscircle = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.placeholder_s)
                .showImageForEmptyUri(R.drawable.placeholder_s)
                .showImageOnFail(R.drawable.placeholder_s)
                .cacheInMemory().imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc().displayer(new RoundedBitmapDisplayer(2000))
                .build();
    }

    /**
     * Clears the previous list unless the same one is handed in again, then keeps the new one by
     * reference. The context is replaced so later inflation and toasts use the caller's context.
     */
    public void setData(List<PraiseOnceEntity> list, Context context) {
        // The check is by identity: if the list already held were handed in again, clearing it
        // would empty the data about to be kept. Clearing the old list also empties that list
        // object for anyone else holding it.
        if (this.list != null && this.list != list) {
            this.list.clear();
        }
        this.context = context;
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With no list this returns null; a position outside the list throws from List.get.
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids do not follow an entry after setData replaces the
        // list.
        return position;
    }

    /**
     * Row holder that keeps the six child views found once per inflated row, so rebinding a
     * recycled row skips the findViewById lookups.
     */
    public class ItemView {
        public TextView praiseonce_text_already;
        public Button praiseonce_text_attention;
        public ImageView praiseonce_img_user;
        public TextView praiseonce_text_user;
        public TextView praiseonce_text_cuteuser;
        public TextView text_cancel;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemView mItemView;
        // Only a row that is not being recycled is inflated; a recycled row brings its holder back
        // through the view tag set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.praiseonce_list_item, null);
            mItemView = new ItemView();
            findView(mItemView, convertView);
            convertView.setTag(mItemView);
        } else {
            mItemView = (ItemView) convertView.getTag();
        }
        // The list is read directly, which relies on getView only being called while getCount is
        // above 0.
        final PraiseOnceEntity entity = list.get(position);

        // 用户头像
        ImageLoader.getInstance().displayImage(entity.getUserimg(), mItemView.praiseonce_img_user,optionscircle);

        // 用户名
        mItemView.praiseonce_text_user.setText(entity.getNickname());
        // 宝宝名
        mItemView.praiseonce_text_cuteuser.setText(entity.getBabyname());
        // The cancel text is hidden on every bind, so no row in this list shows it.
        mItemView.text_cancel.setVisibility(View.GONE);

        // 是否关注
        if (entity.getIsfocus().equals("1")) {
            mItemView.praiseonce_text_attention.setVisibility(View.GONE);
            mItemView.praiseonce_text_already.setVisibility(View.VISIBLE);
        }else if (entity.getIsfocus().equals("0")){
            mItemView.praiseonce_text_attention.setVisibility(View.VISIBLE);
            mItemView.praiseonce_text_already.setVisibility(View.GONE);
        }

        // 点击用户头像进入主页
        mItemView.praiseonce_img_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(position, entity, "2");
            }
        });

        // Final copy of the holder so the anonymous listener below can reach it.
        final ItemView view = mItemView;
        mItemView.praiseonce_text_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(position, entity, "0");
                // The row switches to the followed label at once, before any reply. The entity
                // only becomes "1" when status is 1, so after a failure a later rebind reads "0"
                // and shows the button again.
                view.praiseonce_text_attention.setVisibility(View.GONE);
                view.praiseonce_text_already.setVisibility(View.VISIBLE);
            }
        });

        return convertView;

    }

    /**
     * 初始化
     */
    public void findView(ItemView itemView, View convertView) {
        // Each id must exist in praiseonce_list_item, and each cast assumes that widget type in
        // the layout.
        itemView.praiseonce_text_already = (TextView) convertView.findViewById(R.id.praiseonce_text_already);
        itemView.praiseonce_text_attention = (Button) convertView.findViewById(R.id.praiseonce_text_attention);
        itemView.praiseonce_img_user = (ImageView) convertView.findViewById(R.id.praiseonce_img_user);
        itemView.praiseonce_text_user = (TextView) convertView.findViewById(R.id.praiseonce_text_user);
        itemView.praiseonce_text_cuteuser = (TextView) convertView.findViewById(R.id.praiseonce_text_cuteuser);
        itemView.text_cancel = (TextView) convertView.findViewById(R.id.text_cancel);
    }

    // 专门获取用户以及宝宝图片
    private void loadImage(String urls, ImageView imageView) {
        // Only the first comma-separated URL is used: "a.jpg,b.jpg" loads a.jpg. The radius of 50
        // is half of the 100-pixel crop, so the image comes out round.
        if (urls != null && !urls.equals("")) {
            String[] paths = urls.split(",");
            picasso.load(paths[0]).resize(100, 100)
                    .centerCrop()
                    .placeholder(context.getResources().getDrawable(R.drawable.mm_share_qq))
                    .error(context.getResources().getDrawable(R.drawable.mm_share_qq))
                    .transform(new RoundedCornerTransformation(picasso, 50))
                    .into(imageView);
        } else {
            // A null or empty URL string shows the bundled drawable instead, at the same 100 by
            // 100 crop.
            picasso.load(R.drawable.mm_share_qq)
                    .resize(100, 100)
                    .centerCrop()
                    .into(imageView);
        }
    }

    /**
     * 关注
     */
    private void handleItemClick(final int position, final PraiseOnceEntity entity, String what) {
        // 根据获取的什么进行跳转，0关注，2用户头像进入主页
        Intent intent = new Intent();

        // The uid extra is added for every action, but the Intent is only started on the "2" path.
        String uid = entity.getUid();
        List<String> famliyid = entity.getFamliyid();
        // The family ids are stored in the shared bean before either action runs, so they are set
        // even when the follow request later fails.
        bean.setFamliyid(famliyid);
        intent.putExtra("uid", uid);

        if (what.equals("0")) {
            // Sends the current user's id, the entry's praid, the fixed "list" value and the
            // entry's current isfocus value.
            new UserfocusManager(context).touserfocus(bean.getId(), entity.getPraid(), "list",
                    entity.getIsfocus(), new UserfocusManager.CallBack() {

                        @Override
                        public void onSuccess(int status, String msg) {
                            // Status 1 counts as success and marks the entry followed, so later
                            // binds show the label. Any other status shows the server's message
                            // and leaves isfocus as it was.
                            if (status == 1) {
                                entity.setIsfocus("1");
                                ToastMsg.info(context, "关注成功");
                            }else {
                                ToastMsg.info(context, msg);
                            }
                        }

                        @Override
                        public void onFail() {
                            ToastMsg.info(context, "请求失败");
                        }
                    });
        }else if (what.equals("2")) {
            // Opens the user's home page with the uid extra. Any value of what other than "0" or
            // "2" does nothing beyond the bean update.
            intent.setClass(context, HomePageActivity.class);
            context.startActivity(intent);
        }
    }
}
