/*
 * Shows an array of image URL strings as a list, one ImageView per entry, with each image loaded
 * through the shared ImageLoader. Rows are reused through a holder kept in the view tag.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.util.image.ImageDownloader;

/**
 * 首页新闻图片显示
 */
public class NewsQureyImgShowAdpter extends BaseAdapter {

	private Context context;
	private String[] arrayList;

	public NewsQureyImgShowAdpter(Context context, String[] arrayList, ImageDownloader downloader) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		// The row count is the array length, so the array has to be non-null; an empty array gives
		// zero rows.
		return arrayList.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the URL, so a caller that wants the URL reads it from the array
		// itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder;
		if (convertView == null) {
			holder = new ImageViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.info_img_list_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.img_info_item_list);

			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}
		// The URL is bound on every call, so a reused row switches to its new position's image.
		ImageLoader.getInstance().displayImage(arrayList[position], holder.image);
		return convertView;
	}
}
