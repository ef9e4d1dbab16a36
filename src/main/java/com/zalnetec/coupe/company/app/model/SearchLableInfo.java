/*
 * Search-label response made of BaseInfo plus a data block with a count and the labels as a plain
 * String array.
 */
package com.zalnetec.coupe.company.app.model;

public class SearchLableInfo extends BaseInfo {
	private SearchLableData data;

	public SearchLableData getData() {
		return data;
	}

	public void setData(SearchLableData data) {
		this.data = data;
	}

	public class SearchLableData {
		private String count;
		private String[] tags;

		public String getCount() {
			return count;
		}

		/**
		 * Returns the stored array itself, with no copy.
		 */
		public String[] getTags() {
			return tags;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public void setTags(String[] tags) {
			this.tags = tags;
		}

		/**
		 * Inner class three levels deep, so an instance needs an enclosing SearchLableData.
		 */
		public class Tags {
			private String title;

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}
		}

	}

}
