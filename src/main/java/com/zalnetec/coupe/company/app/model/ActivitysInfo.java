/*
 * Response wrapper that adds to BaseInfo a data block holding a count, a last-update time and a
 * list of Activitys items.
 */
package com.zalnetec.coupe.company.app.model;

import java.util.ArrayList;

public class ActivitysInfo extends BaseInfo {
	private ActivityData data;

	public ActivityData getData() {
		return data;
	}

	public void setData(ActivityData data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so each instance keeps a reference to its enclosing ActivitysInfo
	 * and must be created through one.
	 */
	public class ActivityData {
		private String count;
		private String last_update_time;
		private ArrayList<Activitys> activity;

		/**
		 * The accessor is named getActivityDatas while the field is named activity.
		 */
		public ArrayList<Activitys> getActivityDatas() {
			return activity;
		}

		public String getCount() {
			return count;
		}

		public String getLast_update_time() {
			return last_update_time;
		}

		public void setActivityDatas(ArrayList<Activitys> activity) {
			this.activity = activity;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public void setLast_update_time(String last_update_time) {
			this.last_update_time = last_update_time;
		}

	}

}
