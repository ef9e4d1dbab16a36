/*
 * Adapter for the magazines in one grid row. Each cell shows the cover image loaded from
 * getMagazinecol() and the title. A click listener is attached to the cell frame with the cell's
 * position. MagazineBaseAdpter builds one of these for each group of three magazines.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.image.download.ImageDownloader;
import com.zalnetec.coupe.company.app.model.Magazine;

import java.util.ArrayList;

public class MagazineAdpter extends BaseAdapter {
	Context context;
	ArrayList<Magazine> classifies;

	public MagazineAdpter(Context context, ArrayList<Magazine> classifies,
			ImageDownloader downloader) {
		this.classifies = classifies;
		this.context = context;
	}

	@Override
	public int getCount() {
		return classifies.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Magazine.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MagazineHolder holder = null;
		if (convertView == null) {
			holder = new MagazineHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.magazine_list_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.img_magazine_list_item);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.txt_magazine_list_item);
			holder.frameLayout = (FrameLayout) convertView
					.findViewById(R.id.fl_show);
			convertView.setTag(holder);
		} else {
			holder = (MagazineHolder) convertView.getTag();
		}
		// No placeholder is set first, so a recycled cell shows its old image until the new one
		// loads.
		ImageLoader.getInstance().displayImage(classifies.get(position).getMagazinecol(),
				holder.imageView);
		holder.titleView.setText(classifies.get(position).getTitle());
		// The position is local to this row's list, 0 to 2, not an index into the full magazine
		// list.
		holder.frameLayout.setOnClickListener(new MagazineClickListener(this,
				position));
		return convertView;
	}

}
