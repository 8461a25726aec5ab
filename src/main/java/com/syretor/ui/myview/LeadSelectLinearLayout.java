/*
 * Builds a horizontal row of equal-size indicator images and marks exactly one as selected.
 * setCount stores the count, rebuilds the children through initImageView, then selects the first;
 * setSelectIndex only swaps drawables on the views in listImage, so setCount must run before it.
 */
package com.syretor.ui.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syretor.ui.R;

import java.util.ArrayList;
import java.util.List;
import com.syretor.ui.ScreenUtil;

public class LeadSelectLinearLayout extends LinearLayout {

    Context mContext;
    //定义图片集合
    List<ImageView> listImage ;
    /**
     * Number of indicators, and the exclusive upper bound that setSelectIndex checks.
     */
    int SelectCount;
    public LeadSelectLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }
    public void setCount(int Count){
        SelectCount=Count;
        initImageView();
        setSelectIndex(0);
    }
    public void setSelectIndex(int SelectIndex){
        // Indexes at or past the count are ignored: with 3 indicators, setSelectIndex(3) changes
        // nothing, and with a count of 0 the select of 0 in setCount is a no-op.
        if(SelectCount>SelectIndex){
            //将所有图片变为未选定
            for (int i = 0; i < listImage.size(); i++) {
                listImage.get(i).setImageResource(R.drawable.leadselectimage);
            }
            //设置选定图片为选中模式
            listImage.get(SelectIndex).setImageResource(R.drawable.shape_leadselectimage_select);

        }

    }
    public  void  initImageView(){
        // The old views and the list entries are both cleared, so a repeated setCount replaces the
        // row instead of appending to it.
        removeAllViews();
        if(listImage==null){
            //创建保存图片的集合
            listImage=new ArrayList<>();
        }
        listImage.clear();

        for (int i = 0; i < SelectCount; i++) {
            ImageView image=new ImageView(mContext);
            //设置大小和形式
            LayoutParams param=new LayoutParams((int) ScreenUtil.DIPtoPX(mContext,10), (int) ScreenUtil.DIPtoPX(mContext,10));
            // Each 10dp image gets a 10dp right gap, so n indicators span 20n dp including the
            // trailing gap.
            param.rightMargin=(int)ScreenUtil.DIPtoPX(mContext,10);
            image.setLayoutParams(param);

            image.setScaleType(ImageView.ScaleType.FIT_XY);
            //初始化数据为未选定
            image.setImageResource(R.drawable.leadselectimage);
            addView(image);
            listImage.add(image);

        }
    }
}
