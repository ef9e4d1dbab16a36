/*
 * Binds Topic items to list rows showing the name, the poster's nickname, the date, the reply
 * count, an optional picture and a rich-text intro. Rows are recycled through a ViewHolder stored
 * in the view tag. On each bind the intro content goes through device formatting, expression
 * conversion and HTML parsing, in that order. update lets callers swap the whole list and trigger
 * a redraw.
 */
package com.zalnetec.coupe.company.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.Topic;
import com.zalnetec.coupe.company.app.utils.BitmapUtils;
import com.zalnetec.coupe.company.app.utils.DateUtils;
import com.zalnetec.coupe.company.app.utils.DeviceUtils;
import com.zalnetec.coupe.company.app.utils.FaceUtils;
import com.zalnetec.coupe.company.app.utils.HtmlUtils;
import com.zalnetec.coupe.company.app.utils.StringUtils;

import java.util.List;

/**
 * 话题列表适配器
 * 
 */
public class TopicListAdapter extends BaseAdapter {

	private Context context;//运行上下文
	private LayoutInflater layoutInflater;
	private List<Topic> topicList;
	
	public TopicListAdapter(Context context, List<Topic> topicList) {
		this.context = context;
		this.topicList = topicList;
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the given list by reference; notifyDataSetChanged then makes the list view rebuild its
	 * visible rows from it.
	 */
	public void update(List<Topic> topicList) {
		this.topicList = topicList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return topicList.size();
	}

	@Override
	public Object getItem(int position) {
		return topicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Topic topic = topicList.get(position);
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.topic_list_item, null);
			viewHolder.ivTopicImage = (ImageView) convertView.findViewById(R.id.iv_topicImage);
			viewHolder.tvTopicName = (TextView) convertView.findViewById(R.id.tv_topicName);
			viewHolder.tvTopicIntro = (TextView) convertView.findViewById(R.id.tv_topicIntro);
			viewHolder.tvFollows = (TextView) convertView.findViewById(R.id.tv_follows);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.tvReplyQuantity = (TextView) convertView.findViewById(R.id.tv_reply_quantity);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A null entry skips all binding, so the row is returned either as freshly inflated or as
		// its previous position left it.
		if (topic != null) {
			viewHolder.tvTopicName.setText(topic.getName());
			viewHolder.tvDate.setText(DateUtils.getDateToString(Long.valueOf(topic.getInputTime())));
			viewHolder.tvFollows.setText(topic.getNickName());
			
			String content = topic.getContent();
			// Blank content clears the intro explicitly, so a recycled row never keeps an earlier
			// topic's text. Otherwise expression conversion runs before Html.fromHtml, so any
			// markup it produces is parsed. Img tags are resolved by the HtmlUtils image getter,
			// and no tag handler is supplied.
			if(StringUtils.isNotBlank(content)){
				content = DeviceUtils.setContent(context, content);
				content = FaceUtils.getInstance().getExpressionText(context, content);//表情转义
				viewHolder.tvTopicIntro.setText(Html.fromHtml(content, HtmlUtils.getImageGetter(context), null));
			}else{
				viewHolder.tvTopicIntro.setText("");
			}
			
			String url = topic.getImageUrl();
			// The picture check uses isNotEmpty, while the content check above uses isNotBlank.
			// When no URL is present the picture is hidden, so a reused row does not keep showing
			// the previous image.
			if (StringUtils.isNotEmpty(url)) {
				viewHolder.ivTopicImage.setVisibility(View.VISIBLE);
				BitmapUtils.displayImage(url, viewHolder.ivTopicImage, false, 0);
			}else{
				viewHolder.ivTopicImage.setVisibility(View.GONE);
			}
			viewHolder.tvReplyQuantity.setText(topic.getReplyNum());
		}
		
		return convertView;
	}
	
	
	private static class ViewHolder {
		ImageView ivTopicImage;
		TextView tvTopicName;
		TextView tvTopicIntro;
		TextView tvFollows;
		TextView tvDate;
		TextView tvReplyQuantity;
	}

}
