/*
 * Binds a list of Member entries to member_list_item rows, showing sign-in state, name, party size
 * and phone, and lets the phone icon open the dialer. Rows are recycled through a ViewHolder
 * stored as the view tag. update replaces the list and triggers a redraw.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Member;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;

import java.util.List;

/**
 * 
  * Description:参会人员列表适配器
 */

public class MemberAdapter extends BaseAdapter {
	private Context context;
	private List<Member> memberList;//参会人员数据
	private LayoutInflater layoutInflater;

	public MemberAdapter(Context context,List<Member> memberList) {
		this.context = context;
		this.memberList = memberList;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public void update(List<Member> memberList) {
		this.memberList = memberList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return memberList.size();
	}

	@Override
	public Object getItem(int position) {
		return memberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final Member member = memberList.get(position);
		ViewHolder holder;
		
		if(convertView == null){
			holder = new ViewHolder();
			// Inflated without a parent, so layout params declared on the root of member_list_item
			// are not applied to the row.
			convertView = layoutInflater.inflate(R.layout.member_list_item, null);
			holder.tvSignTag = (TextView)convertView.findViewById(R.id.tv_signTag);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tvParticipant = (TextView)convertView.findViewById(R.id.tv_participant);
			holder.tvContactWay = (TextView)convertView.findViewById(R.id.tv_contactWay);
			holder.ivPhone = (ImageView)convertView.findViewById(R.id.iv_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		//tvSignTag
		if(member.getIfSigned() == 0){
			holder.tvSignTag.setBackgroundResource(R.drawable.corner_radius_red_solid);
			holder.tvSignTag.setText("未签到");
		} else if (member.getIfSigned() == 1) {
			holder.tvSignTag.setBackgroundResource(R.drawable.corner_radius_light_green_solid);
			holder.tvSignTag.setText("已签到");
		}
		
		//tvName
		holder.tvName.setText(member.getName());
		//tvParticipant
		holder.tvParticipant.setText(String.format("参与人数：%s人", member.getParticipantNum()));
		//tvContactWay
		holder.tvContactWay.setText(String.format("联系方式：%s", member.getPhone()));
		
		//ivPhone
		holder.ivPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dialing is attempted only when the phone is non-blank and
				// DeviceUtils.isPhoneTypeExists reports true for this context; otherwise the tap
				// does nothing.
				if(StringUtils.isNotBlank(member.getPhone()) && DeviceUtils.isPhoneTypeExists(context)){
					// ACTION_DIAL opens the dialer with the number filled in; the user still has
					// to place the call.
					context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + member.getPhone())));
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Child views found once at inflation and kept in the row's tag for reuse.
	 */
	private static class ViewHolder {
		TextView tvSignTag;//签到标签
		TextView tvName;//姓名
		TextView tvParticipant;//参与人数
		TextView tvContactWay;//联系方式
		ImageView ivPhone;//电话图标
	}

}
