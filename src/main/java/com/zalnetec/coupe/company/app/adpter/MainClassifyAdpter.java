/*
 * Feeds a list of Catalogue entries into an AdapterView, one row per entry, each showing the
 * entry's image and its title. The shared ImageLoader singleton loads the image. Each row is
 * inflated once and then reused through a view holder kept in the row's tag.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Catalogue;

import java.util.ArrayList;

/**
 * 首页分类
 */
public class MainClassifyAdpter extends BaseAdapter {

	private Context context;
	private ArrayList<Catalogue> classifies;

	public MainClassifyAdpter(Context context, ArrayList<Catalogue> classifies) {
		this.classifies = classifies;
		this.context = context;
	}

	@Override
	public int getCount() {
		return classifies.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index rather than the Catalogue, so a caller that wants the entry must index
		// the list it passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassifyViewHolder holder;
		if (convertView == null) {
			holder = new ClassifyViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.main_classify_list_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.img_main_classify_list_item);
			holder.textView = (TextView) convertView.findViewById(R.id.txt_main_classify_list_item);
			// Keeping the holder in the tag lets reused rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ClassifyViewHolder) convertView.getTag();
		}

		// Image and title are set on every call, reused rows included, so nothing from a row's
		// previous position stays on screen.
		ImageLoader.getInstance().displayImage(classifies.get(position).getImg_url(), holder.imageView);

		holder.textView.setText(classifies.get(position).getTitle());

		return convertView;
	}
}
