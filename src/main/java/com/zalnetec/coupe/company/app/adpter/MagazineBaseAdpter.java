/*
 * Lays out magazines as rows of three. Each row of the outer list holds a MyGridView. For each
 * row, getView slices the matching three magazines out of the full list and sets a new
 * MagazineAdpter on that grid. A single ImageDownloader is created in the constructor and passed
 * to every row's adapter.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.image.download.ImageDownloader;
import com.zalnetec.coupe.company.app.model.Magazine;
import com.zalnetec.coupe.company.view.MyGridView;

import java.util.ArrayList;

public class MagazineBaseAdpter extends BaseAdapter {
	private Context context;
	private ArrayList<Magazine> magazines;
	/**
	 * Created once from the context and shared by every row adapter.
	 */
	private ImageDownloader downloader;

	public MagazineBaseAdpter(Context context,
			ArrayList<Magazine> magazines) {
		this.magazines = magazines;
		this.context = context;
		downloader = new ImageDownloader(context);
	}

	/**
	 * Returns the magazines for one row. With 7 magazines, row 2 covers indices 6 to 8, but only 6
	 * exists, so the list has one item.
	 */
	private ArrayList<Magazine> magazinesGride(int rowNumber) {
		ArrayList<Magazine> results = new ArrayList<Magazine>();
		for (int index = rowNumber * 3; index < rowNumber * 3 + 3; index++) {
			if (index < magazines.size()) {
				results.add(magazines.get(index));
			}
		}
		return results;
	}

	@Override
	public int getCount() {
		// Rounds up, so 6 magazines give 2 rows, 7 give 3 rows, and 0 give 0.
		return magazines.size() % 3 == 0 ? magazines.size() / 3
				: magazines.size() / 3 + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HodlerViwe holder = null;
		if (convertView == null) {
			holder = new HodlerViwe(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.magazine_list_item__show, null);
			holder.myGridView = (MyGridView) convertView
					.findViewById(R.id.grv_magazine_show);
			convertView.setTag(holder);
		} else {
			holder = (HodlerViwe) convertView.getTag();
		}
		// A new inner adapter is made on every bind, so a recycled row always shows the magazines
		// for its current position.
		MagazineAdpter magazineAdpter = new MagazineAdpter(context,
				magazinesGride(position), downloader);
		holder.myGridView.setAdapter(magazineAdpter);
		// The tag records which outer row this grid is showing.
		holder.myGridView.setTag(position);
		return convertView;
	}

	/**
	 * Row holder for the outer list: the grid view, plus the adapter that created it.
	 */
	public static class HodlerViwe {
		public MyGridView myGridView;
		final MagazineBaseAdpter adapter;

		public HodlerViwe(MagazineBaseAdpter adapter) {
			this.adapter = adapter;
		}
	}
}
