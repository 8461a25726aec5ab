/*
 * Feeds a ListView with one map_listview_item row per map, showing the value stored under "name".
 * Row views are reused: a Holder with the row's TextView is kept in the view's tag.
 */
package com.syretor.ui.map;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syretor.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MapListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Activity activity;
    private Context context;

    /**
     * Kept by reference, so changes the caller makes to this list show up in getCount and getView.
     */
    private ArrayList<HashMap<String, String>> places;

    public MapListAdapter(Context context, ArrayList<HashMap<String, String>> places) {
        this.context = context;
        this.places = places;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<HashMap<String, String>> places) {

    }

    public int getCount() {
        return places.size();
    }

    /**
     * Returns the position, not the map; MapActivity reads the name from the row's TextView
     * instead.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;
        // A new row is inflated and its Holder tagged once; recycled rows reuse the tag and skip
        // findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.map_listview_item,
                    null);

            holder.text_map = (TextView) convertView.findViewById(R.id.text_map);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.text_map.setText(places.get(position).get("name"));
        return convertView;
    }

    public class Holder {
        public TextView text_map;
    }

}
