/*
 * Builds a mixed list from a JSON array of story and guider entries followed by two fixed rows: a
 * profession grid and an image row. getItemViewType maps each position to one of four row types.
 * getView inflates or recycles a layout for that type, then binds it from the matching JSONObject,
 * converted with fastjson into Story or Guider. Rows attach click listeners that start detail or
 * list activities through the stored Context. update replaces the array, the profession list and
 * url together, then refreshes the list.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.AllGuiderActivity;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.AllProfessionActivity;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.AllStoryActivity;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.GuiderDetailActivity;
import com.zalnetec.coupe.company.app.activity.homepage.appoint.StoryDetailActivity;
import com.zalnetec.coupe.company.app.model.Guider;
import com.zalnetec.coupe.company.app.model.Profession;
import com.zalnetec.coupe.company.app.model.Story;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AppointListAdapter<T> extends BaseAdapter {
	/**
	 * Row type ids. ListView uses them to index its recycle pools, so they stay within 0 to
	 * getViewTypeCount()-1.
	 */
	final int TYPE_PROFESSION = 0;
	final int TYPE_IMAGE = 1;
	final int TYPE_STORY = 2;
	final int TYPE_GUIDER = 3;
	/**
	 * Rebuilt on every bind of the profession row; the field keeps only the latest instance.
	 */
	private ProfessionAdapter professionAdapter;
	private LayoutInflater layoutInflater;
	private Context context;
	private JSONArray appointList;
	private List<Profession> professionList = new ArrayList<Profession>();
	/**
	 * Stored by the constructor and update alongside the list data.
	 */
	private String url = "";

	public AppointListAdapter(Context context, JSONArray appointList,
			List<Profession> professionList, String url) {
		this.context = context;
		this.appointList = appointList;
		this.professionList = professionList;
		this.url = url;
		layoutInflater = LayoutInflater.from(context);
	}

	public void update(JSONArray appointList, List<Profession> professionList,
			String url) {
		this.appointList = appointList;
		this.professionList = professionList;
		this.url = url;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Two extra rows follow the data. With 3 JSON entries the count is 5: positions 0 to 2 are
		// entries, 3 is the profession grid and 4 is the image row.
		return appointList.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		return appointList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the four TYPE constants, so ListView keeps a separate recycle pool for each and
		// hands getView only a convertView of the same type.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// the two rows after the data items are the profession grid and the image
		int type = TYPE_PROFESSION;
		// The two trailing positions are checked before any JSON lookup because no entry stands
		// behind them.
		if (position == appointList.size()) {
			type = TYPE_PROFESSION;
		} else if (position == appointList.size() + 1) {
			type = TYPE_IMAGE;
		} else if (appointList != null) {
			// data_type "story" gives a story row and "kedao" a guider row. Any other value keeps
			// the TYPE_PROFESSION default set above.
			String dataType = ((JSONObject) appointList.get(position)).getString(
					"data_type");
			if (dataType.equals("story")) {
				type = TYPE_STORY;
			} else if (dataType.equals("kedao")) {
				type = TYPE_GUIDER;
			}
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderProfession holderProfession = null;
		ViewHolderImage holderImage = null;
		ViewHolderStory holderStory = null;
		ViewHolderGuide holderGuide = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_PROFESSION:
				// Inflating with parent and attachToRoot false applies the parent's layout
				// parameters without adding the view. The holder is then stored as the view's tag.
				convertView = layoutInflater.inflate(R.layout.profession_list,
						parent, false);
				holderProfession = new ViewHolderProfession();
				holderProfession.gvProfession = (GridView) convertView
						.findViewById(R.id.gv_profession);
				holderProfession.rlMoreProfession = (RelativeLayout) convertView
						.findViewById(R.id.rl_moreProfession);
				convertView.setTag(holderProfession);
				break;
			case TYPE_IMAGE:
				convertView = layoutInflater.inflate(
						R.layout.image_in_appoint, parent, false);
				holderImage = new ViewHolderImage();
				holderImage.ivImageToShow = (ImageView) convertView
						.findViewById(R.id.iv_imageToShow);
				convertView.setTag(holderImage);
				break;
			case TYPE_STORY:
				convertView = layoutInflater.inflate(
						R.layout.story_homepage_item, parent, false);
				holderStory = new ViewHolderStory();
				holderStory.llStoryItem = (LinearLayout) convertView
						.findViewById(R.id.ll_storyLayout);
				holderStory.ivStoryImage = (ImageView) convertView
						.findViewById(R.id.iv_storyImage);
				holderStory.tvStoryTitle = (TextView) convertView
						.findViewById(R.id.tv_storyTitle);
				holderStory.tvStoryDetail = (TextView) convertView
						.findViewById(R.id.tv_storyDetail);
				holderStory.rlMoreStory = (RelativeLayout) convertView
						.findViewById(R.id.rl_moreStory);
				convertView.setTag(holderStory);
				break;
			case TYPE_GUIDER:
				convertView = layoutInflater.inflate(R.layout.guider_list_item,
						parent, false);
				holderGuide = new ViewHolderGuide();
				holderGuide.tvGuiderTitle = (TextView) convertView
						.findViewById(R.id.tv_guiderTitle);
				holderGuide.ivMoreGuider = (ImageView) convertView
						.findViewById(R.id.iv_moreGuider);
				holderGuide.ivGuiderImage = (ImageView) convertView
						.findViewById(R.id.iv_guiderImage);
				holderGuide.tvGuiderName = (TextView) convertView
						.findViewById(R.id.tv_guiderName);
				holderGuide.tvGuiderStadium = (TextView) convertView
						.findViewById(R.id.tv_guiderStadium);
				holderGuide.tvCrowdFunding = (TextView) convertView
						.findViewById(R.id.tv_crowdFunding);
				holderGuide.rlMoreGuider = (RelativeLayout) convertView
						.findViewById(R.id.rl_moreGuider);
				holderGuide.llGuiderItem = (LinearLayout) convertView
						.findViewById(R.id.ll_guiderItem);
				convertView.setTag(holderGuide);
				break;
			}
		} else {
			// The recycle pool is kept per type, so a reused view's tag holds the holder class for
			// this same type.
			switch (type) {
			case TYPE_PROFESSION:
				holderProfession = (ViewHolderProfession) convertView.getTag();
				break;
			case TYPE_IMAGE:
				holderImage = (ViewHolderImage) convertView.getTag();
				break;
			case TYPE_STORY:
				holderStory = (ViewHolderStory) convertView.getTag();
				break;
			case TYPE_GUIDER:
				holderGuide = (ViewHolderGuide) convertView.getTag();
				break;
			}
		}
		JSONObject jsonObject = null;
		try {
			// Only data positions have an entry. The profession and image rows leave jsonObject
			// null and never read it.
			if (appointList != null && position < appointList.size()) {
				jsonObject = appointList.getJSONObject(position);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		switch (type) {
		case TYPE_PROFESSION:
			// A new ProfessionAdapter is built each time this row binds. The grid therefore shows
			// the professionList most recently passed to the constructor or update.
			professionAdapter = new ProfessionAdapter(context, professionList);
			holderProfession.gvProfession.setAdapter(professionAdapter);

			holderProfession.rlMoreProfession
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									AllProfessionActivity.class);
							context.startActivity(intent);
						}
					});
			break;
		case TYPE_IMAGE:
			// The image row is always collapsed when bound.
			holderImage.ivImageToShow.setVisibility(View.GONE);
			break;
		case TYPE_STORY:
			// fastjson maps the entry's fields onto Story. The final local lets the click listener
			// below open exactly this story.
			final Story story = JSONObject.toJavaObject(jsonObject, Story.class);
			if (story != null) {
				holderStory.tvStoryTitle.setText(story.getTitle());
				// Detail is written only when non-empty, and passes through DeviceUtils.setContent
				// before display.
				if (StringUtils.isNotEmpty(story.getDetail())) {
					holderStory.tvStoryDetail.setText(DeviceUtils.setContent(
							context, story.getDetail()));
				}
				if (StringUtils.isEmpty(story.getImage())) {
					holderStory.ivStoryImage.setVisibility(View.GONE);
				} else {
					holderStory.ivStoryImage.setVisibility(View.VISIBLE);
					BitmapUtils.displayImage(story.getImage(),
							holderStory.ivStoryImage, false, 0);
				}
				// Listeners are set again on every bind, so a recycled row opens the story it now
				// shows rather than the previous one. The story reaches StoryDetailActivity as the
				// "story" extra.
				holderStory.llStoryItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								StoryDetailActivity.class);
						intent.putExtra("story", story);
						context.startActivity(intent);
					}
				});
				// The more-stories area on each story row starts AllStoryActivity with no extras.
				holderStory.rlMoreStory.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								AllStoryActivity.class);
						context.startActivity(intent);
					}
				});
			}
			break;
		case TYPE_GUIDER:
			// Same conversion as for stories. The final local is captured by the detail listener
			// further down.
			final Guider guider = JSONObject.toJavaObject(jsonObject,
					Guider.class);
			if (guider != null) {
				holderGuide.tvGuiderTitle.setText(guider.getTitle());
				holderGuide.tvGuiderName.setText(guider.getName());
				holderGuide.tvGuiderStadium.setText(String.format("服务场馆：%s",
						guider.getVenuename()));
				// The crowdfunding figure from getVcnums fills the 众筹 prefix.
				holderGuide.tvCrowdFunding.setText(String.format("众筹：%s",
						guider.getVcnums()));
				if (StringUtils.isEmpty(guider.getImage())) {
					holderGuide.ivGuiderImage.setVisibility(View.GONE);
				} else {
					holderGuide.ivGuiderImage.setVisibility(View.VISIBLE);
					BitmapUtils.displayImage(guider.getImage(),
							holderGuide.ivGuiderImage, false, 0);
				}
			}
			holderGuide.rlMoreGuider.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AllGuiderActivity.class);
					context.startActivity(intent);
				}
			});
			// Each bind replaces this listener so the captured guider matches the row.
			// GuiderDetailActivity receives it as the "guider" extra.
			holderGuide.llGuiderItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							GuiderDetailActivity.class);
					intent.putExtra("guider", guider);
					context.startActivity(intent);
				}
			});
			break;
		}
		return convertView;
	}

	/**
	 * Each row type has its own holder class, stored as the tag of the view inflated for that
	 * type.
	 */
	private static class ViewHolderProfession {
		GridView gvProfession;
		ImageView ivMoreProfession;
		RelativeLayout rlMoreProfession;
	}

	private static class ViewHolderImage {
		ImageView ivImageToShow;
	}

	private static class ViewHolderStory {
		LinearLayout llStoryItem;
		ImageView ivStoryImage;
		TextView tvStoryTitle;
		TextView tvStoryDetail;
		RelativeLayout rlMoreStory;
	}

	private static class ViewHolderGuide {
		TextView tvGuiderTitle;
		ImageView ivMoreGuider;
		ImageView ivGuiderImage;
		TextView tvGuiderName;
		TextView tvGuiderStadium;
		TextView tvCrowdFunding;
		RelativeLayout rlMoreGuider;
		LinearLayout llGuiderItem;
	}
}
