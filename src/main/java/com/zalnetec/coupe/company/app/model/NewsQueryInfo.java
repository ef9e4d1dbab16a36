/*
 * News query response made of BaseInfo plus a data block with a last-update time, a count and a
 * list of NewsQueryList entries.
 */
package com.zalnetec.coupe.company.app.model;

import java.util.List;

public class NewsQueryInfo extends BaseInfo {
	private NewsQueryData data;

	public NewsQueryData getData() {
		return data;
	}

	public void setData(NewsQueryData data) {
		this.data = data;
	}

	public class NewsQueryData {
		private String last_update_time;
		/**
		 * Declared as the List interface, unlike the ArrayList fields of the other wrappers here,
		 * so any List implementation can be set.
		 */
		private List<NewsQueryList> list;
		private String count;

		public String getCount() {
			return count;
		}

		public String getLast_update_time() {
			return last_update_time;
		}

		public List<NewsQueryList> getList() {
			return list;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public void setLast_update_time(String lastUpdateTime) {
			this.last_update_time = lastUpdateTime;
		}

		public void setList(List<NewsQueryList> list) {
			this.list = list;
		}

	}

}
