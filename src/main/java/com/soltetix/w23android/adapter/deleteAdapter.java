/*
 * Binds a list of MyUser objects to list rows, each with an icon chosen by sex, the user name and
 * a tappable toggle. getView inflates a row or reuses one through ViewHolder, then reads and
 * writes the states map, keyed by the row position as a string, to show and flip each row's
 * toggle. A click flips one entry and calls notifyDataSetChanged, which makes the list call
 * getView again to redraw the toggle. Callers read selections through getStatusMap, which returns
 * the same map the adapter changes.
 */
package com.soltetix.w23android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetix.w23android.R;
import com.soltetix.w23android.objectBean.MyUser;

import java.util.HashMap;
import java.util.List;

public class deleteAdapter extends BaseAdapter{

    private List<MyUser> listItems;

    private LayoutInflater mLayoutInflater;


    public deleteAdapter(Context ctx, List<MyUser> listItems) {
        this.listItems = listItems;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get view for row item
        ViewHolder viewHolder;
        System.out.println("viewHolder = ");
        // Check if replacing view
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_item_manager, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.value = (TextView) convertView.findViewById(R.id.item_value);
            convertView.setTag(viewHolder);
        }

        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyUser item = listItems.get(position);
        if (item.getSex() == 1)
            viewHolder.icon.setImageResource(R.drawable.icon_nan);
        else
            viewHolder.icon.setImageResource(R.drawable.icon_nv);

        viewHolder.value.setText(item.getUserName());


        // These two lookups run on every bind, not only when the row is inflated. The listener is
        // also replaced each time, so a click on a recycled row acts on the position the row now
        // shows.
        viewHolder.rb_state = (TextView) convertView.findViewById(R.id.item_rb);
        viewHolder.radio_layout = (RelativeLayout) convertView.findViewById(R.id.item_rb_rl);
        viewHolder.radio_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removing and then putting back flips the entry: a missing entry (null) becomes
                // true, true becomes false, and false becomes true.
                Boolean state= states.remove(String.valueOf(position));
                if(state==null){
                    states.put(String.valueOf(position), true);
                }else{
                    if(state){
                        states.put(String.valueOf(position), false);
                    }else{
                        states.put(String.valueOf(position), true);
                    }
                }
                deleteAdapter.this.notifyDataSetChanged();
            }

        });

        if(states.get(String.valueOf(position))!=null&&states.get(String.valueOf(position))){
            viewHolder.rb_state.setBackgroundResource(R.drawable.like_radio_true);
        }else{
            // Writing false here gives every position that has been shown an entry. Keys are
            // positions, so a selection stays with a position, not with a user, if the list
            // changes.
            states.put(String.valueOf(position), false);
            viewHolder.rb_state.setBackgroundResource(R.drawable.like_radio_false);
        }


        return convertView;
    }

    class ViewHolder {

        ImageView icon;
        TextView value;

        TextView rb_state;
        RelativeLayout radio_layout;
    }

    HashMap<String, Boolean> states = new HashMap<String, Boolean>();

    /**
     * Returns the live map, so any change the caller makes shows in the next redraw.
     */
    public HashMap<String, Boolean> getStatusMap(){
        return states;
    }
}
