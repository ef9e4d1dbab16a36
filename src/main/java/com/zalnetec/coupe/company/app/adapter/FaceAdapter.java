/*
 * Supplies one ImageView per emoji and draws each FaceEmoji id as a drawable resource.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalnetec.coupe.company.app.model.FaceEmoji;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;

import java.util.List;

/**
 * 表情适配器：表情面板一页中的表情图片
 */
public class FaceAdapter extends BaseAdapter {

    private Context context;
    private List<FaceEmoji> emojiList;

    public FaceAdapter(Context context, List<FaceEmoji> emojiList) {
        this.context = context;
        this.emojiList = emojiList;
    }

    @Override
    public int getCount() {
        return emojiList.size();
    }

    @Override
    public Object getItem(int position) {
        return emojiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are cast straight to ImageView, which holds because this adapter only
        // ever creates ImageViews.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // The 30 goes through DeviceUtils.getPx, and the square layout params are set only
            // when the view is created; recycled views keep them.
            int size = DeviceUtils.getPx(context, 30);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        // getId must be a drawable resource id, since it goes to setImageResource.
        imageView.setImageResource(emojiList.get(position).getId());
        return imageView;
    }
}
