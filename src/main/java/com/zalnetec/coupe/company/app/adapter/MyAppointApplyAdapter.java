/*
 * Binds in-progress appointment applications (MyAppoint) to my_appoint_apply_item rows, each
 * holding a title, a share button and a nested ListView of expected times. For every bound row
 * that has an expected-time list, getView builds a fresh ExpectTimeListAdapter over that list and
 * stores both in the shared fields, so those fields refer to the last row bound. A tap on share
 * passes the row's title and share address to PublicMethodUtils.showShare.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.ExpectTime;
import com.zalnetec.coupe.company.app.model.MyAppoint;
import com.zalnetec.coupe.company.app.utils.PublicMethodUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
  * Description:我的企业预约--申请中适配器
 */

public class MyAppointApplyAdapter extends BaseAdapter {
	private Context context;
	private List<MyAppoint> myAppointList;//我的预约--申请中数据
	/**
	 * Starts empty so the constructor can build an initial adapter; getView overwrites it with
	 * each bound row's own list.
	 */
	private List<ExpectTime> expectTimeList = new ArrayList<ExpectTime>();//期望时间数据
	ExpectTimeListAdapter expectTimeListAdapter;//期望时间列表适配器
	private LayoutInflater layoutInflater;

	public MyAppointApplyAdapter(Context context,List<MyAppoint> myAppointList) {
		this.context = context;
		this.myAppointList = myAppointList;
		expectTimeListAdapter = new ExpectTimeListAdapter(context, expectTimeList);
		this.layoutInflater = LayoutInflater.from(context);
	}
	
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final MyAppoint myAppoint = myAppointList.get(position);
		
		ViewHolder holder;
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.my_appoint_apply_item,null);
			holder.btnShare = (Button)convertView.findViewById(R.id.btn_share);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.tv_price);
			holder.lvExpectTimeList = (ListView)convertView.findViewById(R.id.lv_expectTimeList);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		//tvTitle
		holder.tvTitle.setText(myAppoint.getTitle());
		
		//lvExpectTimeList
		if(myAppoint.getExpectTimeList() != null){
			expectTimeList = myAppoint.getExpectTimeList();
			// Each bind creates its own adapter, so each nested list stays tied to its own row's
			// times rather than to one shared adapter.
			expectTimeListAdapter = new ExpectTimeListAdapter(context, expectTimeList);
			holder.lvExpectTimeList.setAdapter(expectTimeListAdapter);
			// Returning false leaves the long press unconsumed, so normal long-click handling goes
			// on.
			holder.lvExpectTimeList.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});
			
		} else {
			holder.lvExpectTimeList.setAdapter(null);
		}
		
		//btnShare
		holder.btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = myAppoint.getShareUrl();
				// A null share address becomes an empty string before the share call; the
				// description argument passed is always empty.
				if(url == null){
					url = "";
				}
				PublicMethodUtils.showShare(context, myAppoint.getTitle(), "", url);
			}
		});
		
		return convertView;
	}
	
	private static class ViewHolder {
		Button btnShare;//分享按钮
		TextView tvTitle;//名称
		TextView tvPrice;//报名资费
		ListView lvExpectTimeList;//期望时间列表
	}

}
