/*
 * List adapter that shows each ExpectTime as one text row: its holiday value formatted by
 * DateUtils.getDateToString2, two spaces, then holiday_txt.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.ExpectTime;
import com.zalnetec.coupe.company.app.utils.DateUtils;

import java.util.List;

/**
 * 期望时间列表适配器：众筹申请里选的日期，每行一个
 */
public class ExpectTimeListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<ExpectTime> expectTimeList;

	public ExpectTimeListAdapter(Context context, List<ExpectTime> expectTimeList) {
		this.expectTimeList = expectTimeList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return expectTimeList.size();
	}

	@Override
	public Object getItem(int position) {
		return expectTimeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvDate;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.expect_time_item, parent, false);
			tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			// The tag holds the TextView itself, so recycled rows skip findViewById.
			convertView.setTag(tvDate);
		} else {
			tvDate = (TextView) convertView.getTag();
		}
		// 与选日期时一样：日期加节日说明
		ExpectTime expectTime = expectTimeList.get(position);
		// A null holiday_txt would be appended as the text "null" by Java string concatenation.
		tvDate.setText(DateUtils.getDateToString2(expectTime.getHoliday()) + "  " + expectTime.getHoliday_txt());
		return convertView;
	}
}
