/*
 * Grid adapter that shows each Profession's subject as one text cell.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Profession;

import java.util.List;

/**
 * 专业网格适配器：每格显示一个专业名称
 */
public class ProfessionAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Profession> professionList;

	public ProfessionAdapter(Context context, List<Profession> professionList) {
		this.professionList = professionList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return professionList.size();
	}

	@Override
	public Object getItem(int position) {
		return professionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvProfession;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.profession_item, parent, false);
			tvProfession = (TextView) convertView.findViewById(R.id.tv_profession);
			// Storing the TextView as the tag lets recycled cells skip findViewById.
			convertView.setTag(tvProfession);
		} else {
			tvProfession = (TextView) convertView.getTag();
		}
		// Only the subject is shown, while getItem returns the whole Profession so a click handler
		// can read its other fields.
		tvProfession.setText(professionList.get(position).getSubject());
		return convertView;
	}
}
