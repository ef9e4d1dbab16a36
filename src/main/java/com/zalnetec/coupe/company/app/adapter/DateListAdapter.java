/*
 * Shows a list of ExpectTime dates, each row with a checkbox image and a label, and lets the user
 * tick any number of rows. Selection is kept in two pieces of state that change together.
 * isSelectMap holds a flag for each row position, and chooseList holds the ticked ExpectTime
 * objects in the order they were ticked. Each tap on a row flips both and then passes chooseList
 * to the callback set through setCallChooseListBack, so that callback must be set before the first
 * tap.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.ExpectTime;
import com.zalnetec.coupe.company.app.utils.CallBack;
import com.zalnetec.coupe.company.app.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DateListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<ExpectTime> dateList;
	/**
	 * Ticked items in tap order; the callback receives this same list object on every tap, not a
	 * copy.
	 */
	private List<ExpectTime> chooseList = new ArrayList<>();
	
	/**
	 * Keyed by row position, so a flag belongs to a position, not to the ExpectTime shown there;
	 * initDate fills keys 0 to size-1 with false.
	 */
	private HashMap<Integer, Boolean> isSelectMap = new HashMap<Integer, Boolean>();
	private CallBack<String, List<ExpectTime>> chooseListCallBack;

	public DateListAdapter(Context context, List<ExpectTime> dateList) {
		this.context = context;
		this.dateList = dateList;
		layoutInflater = LayoutInflater.from(context);
		initDate();
	}
	
	/**
	 * Replaces the list, resets the flags for positions 0..size-1 and clears chooseList.
	 */
	public void update(List<ExpectTime> dateList) {
		this.dateList = dateList;
		chooseList.clear();
		initDate();
		notifyDataSetChanged();
	}

	private void initDate() {
		for (int i = 0; i < dateList.size(); i++) {
			isSelectMap.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return dateList.size();
	}

	@Override
	public Object getItem(int position) {
		return dateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final ExpectTime date = dateList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.date_list_item, null);
			holder.llDate = (LinearLayout) convertView.findViewById(R.id.ll_date);
			holder.ivChoose = (ImageView) convertView.findViewById(R.id.iv_choose);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The label is the date from getHoliday formatted by DateUtils.getDateToString2, two
		// spaces, then the holiday text.
		holder.tvDate.setText(DateUtils.getDateToString2(date.getHoliday()) + "  " + date.getHoliday_txt());
		// The image is taken from the flag, not from the recycled view, so a reused row shows the
		// state of its own position.
		holder.ivChoose.setImageResource(isSelectMap.get(position) ? R.mipmap.checkbox_graph : R.mipmap.checkbox_line);
		
		holder.llDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggle: a ticked row goes back to the empty box and its date leaves chooseList,
				// and an unticked row gets the filled box and its date is appended; tapping row 3
				// and then row 1 gives chooseList [row 3 date, row 1 date].
				boolean selected = isSelectMap.get(position);
				if(selected) {
					holder.ivChoose.setImageResource(R.mipmap.checkbox_line);
					isSelectMap.put(position, false);
					chooseList.remove(date);
				}else {
					holder.ivChoose.setImageResource(R.mipmap.checkbox_graph);
					isSelectMap.put(position, true);
					chooseList.add(date);
				}
				
				// Fires after every tap with the tag "choose"; there is no null check here, which
				// is why setCallChooseListBack has to be called first.
				chooseListCallBack.execute("choose", chooseList);
			}
		});
		
		return convertView;
	}
	
	public void setCallChooseListBack(CallBack<String, List<ExpectTime>> callBack) {
		this.chooseListCallBack = callBack;
	}

	private static class ViewHolder {
		LinearLayout llDate;
		ImageView ivChoose;
		TextView tvDate;
	}

}
