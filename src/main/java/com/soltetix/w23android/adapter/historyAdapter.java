/*
 * Shows HistoryCell entries as list rows with an icon chosen by sex, a name from getUseName, and
 * the first string of the cell's history list. Each row is inflated from adapter_item_history once
 * and then recycled. A ViewHolder kept in the view tag saves repeated findViewById calls.
 */
package com.soltetix.w23android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetix.w23android.R;
import com.soltetix.w23android.objectBean.HistoryCell;

import java.util.List;

public class historyAdapter extends BaseAdapter {

    private List<HistoryCell> history;

    private LayoutInflater mLayoutInflater;

    public historyAdapter(Context ctx, List<HistoryCell> history) {
        this.history = history;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return history.size();
    }

    @Override
    public Object getItem(int position) {
        return history.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get view for row item
        ViewHolder viewHolder;
        System.out.println("viewHolder = ");
        // Check if replacing view
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_item_history, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.value = (TextView) convertView.findViewById(R.id.item_value);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_value_time);
            convertView.setTag(viewHolder);
        }
        else {
            // A recycled row keeps the holder stored by setTag when it was first inflated, so the
            // branch above must always set the tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HistoryCell item = history.get(position);
        // Only a sex value of exactly 1 gets icon_nan; any other value, including 0, gets icon_nv.
        if (item.getSex() == 1)
            viewHolder.icon.setImageResource(R.drawable.icon_nan);
        else
            viewHolder.icon.setImageResource(R.drawable.icon_nv);
        viewHolder.value.setText(item.getUseName());
        // An empty history list writes an empty string, so a recycled row never keeps the previous
        // item's time; only element 0 is ever shown.
        viewHolder.time.setText(item.getHistoryList().size()>0?item.getHistoryList().get(0):"");
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView value;
        TextView time;
    }
}
