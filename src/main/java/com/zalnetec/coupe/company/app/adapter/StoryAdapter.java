/*
 * Binds Story items to list rows and opens a detail screen when a row is tapped. The constructor's
 * type chooses between two row layouts, and both must contain the same four view ids. getView
 * recycles rows through a ViewHolder, fills in the title, the detail text and the optional
 * picture, and attaches a click listener that passes the bound story to StoryDetailActivity.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.StoryDetailActivity;
import com.zalnetec.coupe.company.app.model.Story;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;

import java.util.List;

/**
 * 故事列表适配器
 * 
 */
public class StoryAdapter extends BaseAdapter {

	private Context context;//运行上下文
	private LayoutInflater layoutInflater;
	private List<Story> storyList;
	/**
	 * Layout selector: 1 picks story_item and any other value picks story_item2. It is fixed for
	 * each adapter, so recycled rows always come from the same layout.
	 */
	private int type = 1;
	
	public StoryAdapter(Context context, List<Story> storyList, int type) {
		this.context = context;
		this.storyList = storyList;
		this.type = type;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public void update(List<Story> storyList) {
		this.storyList = storyList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return storyList.size();
	}

	@Override
	public Object getItem(int position) {
		return storyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Declared final so the click listener created below can capture it.
		final Story story = storyList.get(position);

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if(type ==1){
				convertView = layoutInflater.inflate(R.layout.story_item, null);
				
			}else{
				convertView = layoutInflater.inflate(R.layout.story_item2, null);
			}
			viewHolder.llLayout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
			viewHolder.ivStoryImage = (ImageView) convertView.findViewById(R.id.iv_storyImage);
			viewHolder.tvStoryTitle = (TextView) convertView.findViewById(R.id.tv_storyName);
			viewHolder.tvStoryDetail = (TextView) convertView.findViewById(R.id.tv_storyDetail);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvStoryTitle.setText(story.getTitle());
		viewHolder.tvStoryDetail.setText(DeviceUtils.setContent(context, story.getDetail()));
		
		if (StringUtils.isEmpty(story.getImage())) {
			viewHolder.ivStoryImage.setVisibility(View.GONE);
		} else {
			viewHolder.ivStoryImage.setVisibility(View.VISIBLE);
			BitmapUtils.displayImage(story.getImage(), viewHolder.ivStoryImage, false, 0);
		}
		
		// A fresh listener is set on every bind and replaces the one from the row's previous
		// position, so tapping a recycled row opens the story it now shows. The story is sent
		// under the extra key story, so the Story type must be one that Intent.putExtra accepts.
		viewHolder.llLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StoryDetailActivity.class);
				intent.putExtra("story", story);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	
	private static class ViewHolder {
		LinearLayout llLayout;
		ImageView ivStoryImage;
		TextView tvStoryTitle;
		TextView tvStoryDetail;
	}

}
