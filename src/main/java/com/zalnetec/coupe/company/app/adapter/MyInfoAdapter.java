/*
 * Shows each string of infoItems as one text row.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;

import java.util.List;

/**
 * "我的"页面的菜单列表适配器：每行一个菜单名
 */
public class MyInfoAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<String> infoItems;

    public MyInfoAdapter(Context context, List<String> infoItems) {
        this.infoItems = infoItems;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return infoItems.size();
    }

    @Override
    public Object getItem(int position) {
        return infoItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only inflation is skipped on recycling; findViewById runs on every bind because no
        // holder or tag is kept.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.my_info_item, parent, false);
        }
        TextView tvItemName = (TextView) convertView.findViewById(R.id.tv_itemName);
        // getItem returns this same string, so a click can be matched by its text or by its
        // position.
        tvItemName.setText(infoItems.get(position));
        return convertView;
    }
}
