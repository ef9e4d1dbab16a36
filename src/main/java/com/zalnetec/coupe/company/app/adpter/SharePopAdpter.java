/*
 * Lists the share targets for a popup, each row showing a text label and an icon. Both are chosen
 * by comparing the row's entry string. The constructor fixes the entries, so the adapter has three
 * rows.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享
 */
public class SharePopAdpter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public SharePopAdpter(Context context) {
		super();
		this.context = context;
		// The order of these entries is the row order. getView matches against these exact
		// strings, so an entry renamed here must also be renamed there.
		list = new ArrayList<String>();
		list.add("微信朋友圈");
		list.add("微信好友");
		list.add("WEIBO");
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		SharePopViewHolder holder;
		if (convertView == null) {
			holder = new SharePopViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.share_pop_list_item_show, null);
			holder.text = (TextView) convertView.findViewById(R.id.txt_share_pop_show);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_share_pop_show);
			// The layout is looked up and kept in the holder, but getView sets nothing on it.
			holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_venue_pop_show);
			convertView.setTag(holder);
		} else {
			holder = (SharePopViewHolder) convertView.getTag();
		}

		// Any entry other than the first two falls to the last branch. That is why the third
		// entry, "WEIBO", displays as 微博 with the weibo_log icon.
		if ("微信朋友圈".equals(list.get(position))) {
			holder.text.setText("微信朋友圈");
			// The icon is applied as the view's background, not its image source.
			holder.icon.setBackgroundResource(R.drawable.weixin_p_log);
		} else if ("微信好友".equals(list.get(position))) {
			holder.text.setText("微信好友");
			holder.icon.setBackgroundResource(R.drawable.weixin_h_log);
		}else{
			holder.text.setText("微博");
			holder.icon.setBackgroundResource(R.drawable.weibo_log);
		}

		return convertView;
	}
}
