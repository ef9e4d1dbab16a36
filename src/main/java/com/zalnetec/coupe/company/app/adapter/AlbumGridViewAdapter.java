/*
 * Grid adapter over image paths. Each cell shows the image and a toggle, checked when the path is
 * in selectedDataList. Clicking a toggle reports its new state to the registered listener. The
 * adapter never edits selectedDataList itself, so the listener's owner must update it for a
 * selection to survive cell recycling.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.service.ImageManager;

import java.util.ArrayList;

/**
 * 相册图片网格适配器：每格一张图片和一个选择开关，已选的图片开关为选中；点开关时通知监听者。
 */
public class AlbumGridViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<String> dataList;
    /**
     * Held by reference and only read here; contains matches paths with equals.
     */
    private ArrayList<String> selectedDataList;
    private OnItemClickListener onItemClickListener;

    public AlbumGridViewAdapter(Context context, ArrayList<String> dataList, ArrayList<String> selectedDataList) {
        this.context = context;
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Cells are recycled: a new cell is inflated, and its holder stored as the tag, only when
        // no convertView is given.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.album_grid_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.tbSelect = (ToggleButton) convertView.findViewById(R.id.tb_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final String path = dataList.get(position);
        ImageManager.from(context).displayImage(viewHolder.ivImage, path, R.mipmap.ic_launcher, 100, 100);
        // The click listener is set again on every bind because a recycled toggle would otherwise
        // report the previous cell's position and path.
        final ToggleButton toggleButton = viewHolder.tbSelect;
        toggleButton.setChecked(selectedDataList.contains(path));
        // 点击开关时它已经切换了状态，把新状态交给监听者
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click still flips the toggle but nothing is reported.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(toggleButton, position, path, toggleButton.isChecked());
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivImage;
        ToggleButton tbSelect;
    }

    /**
     * Receives the clicked toggle, its position, its image path and the checked state after the
     * click.
     */
    public interface OnItemClickListener {
        void onItemClick(ToggleButton toggleButton, int position, String path, boolean isChecked);
    }
}
