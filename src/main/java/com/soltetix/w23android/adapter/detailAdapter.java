package com.soltetix.w23android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltetix.w23android.R;

import java.util.List;

public class detailAdapter extends BaseAdapter {

    private List<String> times;

    private LayoutInflater mLayoutInflater;

    /**
     * Holds the caller's list itself, so later changes show after notifyDataSetChanged().
     */
    public detailAdapter(Context ctx, List<String> times) {
        this.times = times;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public Object getItem(int position) {
        return times.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get view for row item
        ViewHolder viewHolder;
        // Check if replacing view
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_item_detail, null);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_value_time);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.time.setText(times.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView time;
    }
}
