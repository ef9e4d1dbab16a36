/*
 * Comment-list response in which BaseInfo carries the common part and data holds a count plus a
 * list of Comment entries. Each entry has content, head_url, time and username strings.
 */
package com.zalnetec.coupe.company.app.model;

import java.util.ArrayList;

public class CommentInfo extends BaseInfo {
	private CommentData data;

	public CommentData getData() {
		return data;
	}

	public void setData(CommentData data) {
		this.data = data;
	}

	public class CommentData {
		private ArrayList<Comment> comment;
		private String count;

		public ArrayList<Comment> getComment() {
			return comment;
		}

		public String getCount() {
			return count;
		}

		public void setComment(ArrayList<Comment> comment) {
			this.comment = comment;
		}

		public void setCount(String count) {
			this.count = count;
		}

		/**
		 * Nested two levels deep as inner classes: a Comment holds a reference to its CommentData,
		 * which holds one to its CommentInfo. Creating one therefore takes info.new CommentData()
		 * and then data.new Comment().
		 */
		public class Comment {
			private String content;
			private String head_url;
			private String time;
			private String username;

			public String getContent() {
				return content;
			}

			public String getHead_url() {
				return head_url;
			}

			public String getTime() {
				return time;
			}

			public String getUsername() {
				return username;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public void setHead_url(String headUrl) {
				this.head_url = headUrl;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public void setUsername(String username) {
				this.username = username;
			}

		}

	}

}
