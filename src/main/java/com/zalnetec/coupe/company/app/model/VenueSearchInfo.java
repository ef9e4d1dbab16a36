/*
 * Venue search response with the same shape as VenueInfo, except that its list holds VenueSearch
 * entries instead of VenuList.
 */
package com.zalnetec.coupe.company.app.model;

import java.util.ArrayList;

public class VenueSearchInfo extends BaseInfo {
	private VenueSearchData data;

	public VenueSearchData getData() {
		return data;
	}

	public void setData(VenueSearchData data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so each instance carries a reference to its VenueSearchInfo and is
	 * created through one. Its count and last_update_time fields stay strings.
	 */
	public class VenueSearchData {
		private String count;
		private String last_update_time;
		private ArrayList<VenueSearch> list;

		public String getCount() {
			return count;
		}

		public String getLast_update_time() {
			return last_update_time;
		}

		public ArrayList<VenueSearch> getList() {
			return list;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public void setLast_update_time(String lastUpdateTime) {
			this.last_update_time = lastUpdateTime;
		}

		public void setList(ArrayList<VenueSearch> list) {
			this.list = list;
		}

	}

}
