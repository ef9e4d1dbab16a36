/*
 * List adapter for appointment rows, shared by three screens through flag. Flags 0 and 1 pick
 * fixed status texts, and any other value shows the crowdfunding status. Each row shows the title
 * and status, the activity time and deadline with the value after the colon in orange, joined over
 * total people, and a price line.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.MyAppoint;
import com.zalnetec.coupe.company.app.utils.StringUtils;

import java.util.List;

/**
 * 我的约吧--待成行、已报名，以及科导众筹列表的适配器；状态标识 0 待成行，1 已报名，2 科导的众筹
 */
public class MyAppointWaitSignUpAdapter extends BaseAdapter {
	private Context context;
	private List<MyAppoint> myAppointList;
	/**
	 * Set once in the constructor, so every row in one adapter shows the same status text.
	 */
	private int flag;//状态标识
	private LayoutInflater layoutInflater;

	public MyAppointWaitSignUpAdapter(Context context, List<MyAppoint> myAppointList, int flag) {
		this.context = context;
		this.myAppointList = myAppointList;
		this.flag = flag;
		this.layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the new list reference and refreshes; flag stays as it was.
	 */
	public void update(List<MyAppoint> myAppointList) {
		this.myAppointList = myAppointList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myAppointList.size();
	}

	@Override
	public Object getItem(int position) {
		return myAppointList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyAppoint myAppoint = myAppointList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.my_appoint_wait_sign_up_item, parent, false);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_endTime);
			holder.tvJoinNum = (TextView) convertView.findViewById(R.id.tv_joinNum);
			holder.tvAllNum = (TextView) convertView.findViewById(R.id.tv_allNum);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Status comes from flag, not from the MyAppoint item, so every value other than 0 and 1
		// falls to the last branch.
		holder.tvTitle.setText(myAppoint.getTitle());
		//状态
		if (flag == 0) {
			holder.tvStatus.setText(R.string.tab_waiting);
		} else if (flag == 1) {
			holder.tvStatus.setText(R.string.tab_signed_up);
		} else {
			holder.tvStatus.setText(R.string.appoint_raising);
		}
		//时间与报名截止，冒号后的值为橙色
		int orange = context.getResources().getColor(R.color.orange);
		String time = "活动时间：" + myAppoint.getActivityTime();
		// Start index 5 skips the five-character label, colon included, so only the value is
		// colored; e.g. a value "abc" gives an 8-character string colored from 5 to 8.
		StringUtils.changeTextColor(holder.tvTime, time, orange, 5, time.length());
		String deadline = "报名截止：" + myAppoint.getDeadline();
		StringUtils.changeTextColor(holder.tvEndTime, deadline, orange, 5, deadline.length());
		//人数
		holder.tvJoinNum.setText("" + myAppoint.getJoinNum());
		// joinNum is made a string by concatenation so setText takes it as text rather than a
		// resource id if it is an int; the total follows as "/" plus its value, e.g. 12 gives
		// "/12".
		holder.tvAllNum.setText(String.format("/%s", myAppoint.getAllNum()));
		//价格
		String price = myAppoint.getPrice();
		// An empty price or exactly "0" shows the free label in green; otherwise e.g. "30" becomes
		// "30元/人" in orange. Text color is set in both branches because rows are recycled.
		if (StringUtils.isEmpty(price) || price.equals("0")) {
			holder.tvPrice.setText("免费福利");
			holder.tvPrice.setTextColor(context.getResources().getColor(R.color.green));
		} else {
			holder.tvPrice.setText(String.format("%s元/人", price));
			holder.tvPrice.setTextColor(orange);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tvTitle;//名称
		TextView tvStatus;//状态
		TextView tvTime;//时间
		TextView tvEndTime;//报名截止
		TextView tvJoinNum;//参加人数
		TextView tvAllNum;//总人数
		TextView tvPrice;//价格
	}
}
