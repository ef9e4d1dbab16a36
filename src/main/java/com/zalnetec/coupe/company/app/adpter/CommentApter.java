/*
 * Adapter for a list of comments. Each row shows the commenter's avatar, name, time and text. Row
 * views are recycled through a CommentHolder kept in the view tag, and the avatar is loaded from
 * its URL only when that URL looks like an image file.
 */
package com.zalnetec.coupe.company.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnetec.coupe.company.app.R;
import com.zalnetec.coupe.company.app.model.CommentInfo.CommentData.Comment;

import java.util.ArrayList;

public class CommentApter extends BaseAdapter {

	private Context context;
	private ArrayList<Comment> comments;

	public CommentApter(Context context, ArrayList<Comment> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Comment.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder holder = null;
		if (convertView == null) {
			holder = new CommentHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_details_list_item, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.img_coment_user_show);
			holder.name = (TextView) convertView
					.findViewById(R.id.txt_coment_user_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.txt_coment_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.txt_coment_contexts);

			convertView.setTag(holder);
		} else {
			holder = (CommentHolder) convertView.getTag();
		}
		String imgUrl = comments.get(position).getHead_url();
		// A substring test on the listed lower- and upper-case extensions, so "a.png?v=2" matches
		// but a mixed-case ".Jpg" does not.
		if (imgUrl.contains(".jpg") || imgUrl.contains(".JPG")
				|| imgUrl.contains(".bmp") || imgUrl.contains(".BMP")
				|| imgUrl.contains(".PNG") || imgUrl.contains(".png")
				|| imgUrl.contains(".JPEG") || imgUrl.contains(".jpeg")
				|| imgUrl.contains(".GIF") || imgUrl.contains(".gif")) {
			ImageLoader.getInstance().displayImage(comments.get(position).getHead_url(),
					holder.avatar);
		} else {
			// The fallback also replaces any avatar left over from a recycled row.
			holder.avatar.setImageResource(R.drawable.ping_user);
		}
		
		holder.name.setText(comments.get(position).getUsername());
		holder.time.setText(comments.get(position).getTime());
		holder.content.setText(comments.get(position).getContent());

		return convertView;
	}
}
