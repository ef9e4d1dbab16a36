/*
 * Binds a list of Information items to info_list_item rows of an AdapterView such as a ListView.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag, then fills the
 * announcement badge, subject, content, date, source and optional image from the item at that
 * position. update swaps in a new list and calls notifyDataSetChanged so the view asks again for
 * counts and rows. getCount, getItem and getView all read that same list, so it must not be null.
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
import com.zalnetec.coupe.company.app.model.Information;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.DateUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;

import java.util.List;

/**
 * 
  * Description:信息列表适配器
 */

public class InfoListAdapter extends BaseAdapter {
	private Context context;
	private List<Information> informationList;//信息数据
	private boolean ifSpecial;//是否企业公告
	private LayoutInflater layoutInflater;

	public InfoListAdapter(Context context,List<Information> informationList,boolean ifSpecial) {
		this.context = context;
		this.informationList = informationList;
		this.ifSpecial = ifSpecial;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list appear
	 * on the next redraw.
	 */
	public void update(List<Information> informationList) {
		this.informationList = informationList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return informationList.size();
	}

	@Override
	public Object getItem(int position) {
		return informationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change whenever the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final Information information = informationList.get(position);
		ViewHolder holder = new ViewHolder();
		
		if(convertView == null){
			// The parent supplies layout params, but false leaves the row unattached because the
			// AdapterView attaches the returned view itself.
			convertView = layoutInflater.inflate(R.layout.info_list_item,parent,false);
			holder = new ViewHolder();
			holder.ivInfoImage = (ImageView)convertView.findViewById(R.id.iv_infoImage);
			holder.ivIfSpecial = (ImageView)convertView.findViewById(R.id.iv_ifSpecial);
			holder.tvInfoName = (TextView)convertView.findViewById(R.id.tv_infoName);
			holder.tvInfoDetail = (TextView)convertView.findViewById(R.id.tv_infoDetail);
			holder.tvInfoSource = (TextView)convertView.findViewById(R.id.tv_infoSource);
			holder.tvInfoDate = (TextView)convertView.findViewById(R.id.tv_infoDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
			holder.ivIfSpecial.setVisibility(View.GONE);
		}
		
		//ivIfSpecial
		if(information.getIsSpecial() == 1){
			holder.ivIfSpecial.setVisibility(View.VISIBLE);
		} else {
			holder.ivIfSpecial.setVisibility(View.GONE);
		}
		
		//tvInfoName
		holder.tvInfoName.setText(information.getSubject());
		
		//tvInfoDetail
		holder.tvInfoDetail.setText(DeviceUtils.setContent(context, information.getContent()));
		
		//tvInfoDate
		holder.tvInfoDate.setText("发布：" + DateUtils.getDate(information.getTime()));
		
		//tvInfoSource
		if(StringUtils.isEmpty(information.getResource())){
			holder.tvInfoSource.setText("");
		} else {
			String resource = "资讯来源：" + information.getResource();
			// Coloring runs from index 5, the length of the five-character prefix, to the end, so
			// only the source itself is blue; for source "abc" the text has length 8 and the range
			// is 5 to 8.
			StringUtils.changeTextColor(holder.tvInfoSource, resource, context.getResources().getColor(R.color.blue), 5, resource.length());
		}
		
		//ivInfoImage
		if(StringUtils.isEmpty(information.getImage())){
			holder.ivInfoImage.setVisibility(View.GONE);
		} else {
			holder.ivInfoImage.setVisibility(View.VISIBLE);
			BitmapUtils.displayImage(information.getImage(), holder.ivInfoImage, false, 0);//加载图片
		}	
		
		return convertView;
	}
	
	/**
	 * Holds the child views found once at inflation and stored as the row's tag, so recycled rows
	 * skip findViewById.
	 */
	private static class ViewHolder {
		ImageView ivInfoImage;//资讯图片
		ImageView ivIfSpecial;//是否显示企业公告的图标
		TextView tvInfoName;//资讯名称
		TextView tvInfoDetail;//资讯内容
		TextView tvInfoSource;//资讯来源
		TextView tvInfoDate;//发布日期
	}

}
