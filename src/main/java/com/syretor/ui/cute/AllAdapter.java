/*
 * Feeds a ListView of photo entries. setData swaps in a list, and getView binds each row's text
 * fields and loads its picture through the shared ImageLoader with cached, rounded-corner options.
 * Tapping the picture opens CuteParticularsActivity with the entry's id. Rows reuse their views
 * through the ItemView holder stored in each row's tag, which findView fills once.
 */
package com.syretor.ui.cute;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.entity.PicallEntity;
import com.syretor.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

public class AllAdapter extends BaseAdapter {
    private Context context;
    private List<PicallEntity> list = null;
    private DisplayImageOptions options,optionscircle;
    private Picasso picasso ;
    private	final UMSocialService mController = UMServiceFactory.getUMSocialService("www.mengbaoshow.com");
    private MyBean bean;
    public AllAdapter( Context context) {
        this.context = context;
        bean = MyBean.getInstance();
        // The options use the placeholder while loading and for empty or failed URIs, cache in
        // memory and on disk, scale exactly and round corners by 5.
        options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.placeholder)
				.showImageForEmptyUri(R.drawable.placeholder)
				.showImageOnFail(R.drawable.placeholder).cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(5)).build();
    }

	/**
	 * When a different list is passed, the old one is cleared before the reference is replaced,
	 * which also empties it for any caller still holding it. Passing the same list skips the
	 * clear. The context is replaced too and is used for later inflation and navigation.
	 */
	public void setData(List<PicallEntity> list ,Context context) {
		if(this.list!=null && this.list!=list){
			this.list.clear();
		}
		this.context = context;
		this.list =  list;
		notifyDataSetChanged();
	}

    /**
     * A null list yields zero rows, so the adapter can be attached before setData is called.
     */
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
	public View getView(final int position,View convertView,ViewGroup parent) {
        final ItemView mItemView;
        // A fresh row is inflated and its views looked up once. Recycled rows reuse the holder
        // from the tag, so every field must be set again below or stale data would show.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.all_list_item, null);
            mItemView = new ItemView();
            findView(mItemView, convertView);
            convertView.setTag(mItemView);
        } else {
            mItemView = (ItemView)convertView.getTag();
        }
        final PicallEntity entity = list.get(position);
        mItemView.text_age.setText(entity.getBabybirthday());
		mItemView.text_maname.setText(entity.getNickname());
		mItemView.text_babyname.setText(entity.getBabyname());
		mItemView.text_year.setText(entity.getTime());
		mItemView.text_date.setText(entity.getMonth());
        ImageLoader.getInstance().displayImage(entity.getPicpath(),
				mItemView.image_picture, options);
        
        // A new listener is set on each bind, so a recycled row opens the entry now at this
        // position, not the one it first showed.
        mItemView.image_picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleItemClick(position, entity,"1");
			}
		});
        return convertView;
    }
    /**
     * Opens the detail screen for the entity when what is "1".
     */
    private void handleItemClick(int position,
 			PicallEntity entity, String what) {
 		String id = entity.getId();
 		Intent intent = new Intent();
 		intent.putExtra("id", id);
 		// The intent carries only the entry's id under "id". With any other what value, it is
 		// built and then discarded.
 		if (what.equals("1")) {
 			intent.setClass(context, CuteParticularsActivity.class);
 			context.startActivity(intent);
 		}
 	
 	}
	public class ItemView {
    	private TextView text_date;
    	private TextView text_year;
    	private TextView text_age;
    	private ImageView image_picture;
    	private TextView text_maname;
    	private TextView text_babyname;
    	
    }
    public void findView(ItemView itemView ,View convertView ) {
		itemView.text_date = (TextView) convertView
				.findViewById(R.id.text_date);
		itemView.text_year = (TextView) convertView
				.findViewById(R.id.text_year);
		itemView.text_age = (TextView)convertView.findViewById(R.id.text_age);
		itemView.image_picture = (ImageView)convertView.findViewById(R.id.image_picture);
		itemView.text_maname = (TextView)convertView.findViewById(R.id.text_maname);
		itemView.text_babyname = (TextView)convertView.findViewById(R.id.text_babyname);
		
	}
}
