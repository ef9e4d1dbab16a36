/*
 * Shows a list of TopicDetails entries as rows with the message, its time text and the user name.
 * getView inflates a row against the parent without attaching it, keeps the row's views in a
 * ViewHolder tag for reuse, and then fills in the text from the entry at that position.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.TopicDetails;

import java.util.List;

public class TopicDetailsAdapter extends BaseAdapter{

	private Context context;
	private List<TopicDetails> tdList;

	public TopicDetailsAdapter(Context context,List<TopicDetails> tdList) {
		this.context = context;
		this.tdList = tdList;
	}

	@Override
	public int getCount() {
		return tdList.size();
	}

	@Override
	public Object getItem(int position) {
		return tdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// Passing parent with false lets the row's layout parameters be resolved against the
			// list, while leaving attachment to the list view itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.topic_details_item, parent,false);
			vh.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			vh.tvMsg = (TextView) convertView.findViewById(R.id.tv_msg);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvReply = (TextView) convertView.findViewById(R.id.tv_reply);
			vh.tvTimer = (TextView) convertView.findViewById(R.id.tv_timer);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The text is set after the recycle branch, so a reused row always shows the current
		// entry.
		TopicDetails td = tdList.get(position);
		vh.tvMsg.setText(td.getMessage());
		vh.tvTimer.setText(td.getTimer());
		vh.tvName.setText(td.getUserName());
		return convertView;
	}
	
	private class ViewHolder {
		public ImageView ivHead;
		private TextView tvName;
		private TextView tvTimer;
		private TextView tvMsg;
		private TextView tvReply;
	}

}
