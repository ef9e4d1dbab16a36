/*
 * Response wrapper made of BaseInfo plus a data block with a count, a last-update time and a list
 * of VenuList entries.
 */
package com.zalnetec.coupe.company.app.model;

import java.util.ArrayList;

/**
 * 场馆数据
 * 
 */
public class VenueInfo extends BaseInfo {
	private VenueData data;

	public VenueData getData() {
		return data;
	}

	public void setData(VenueData data) {
		this.data = data;
	}

	/**
	 * Inner class tied to an enclosing VenueInfo. Its setters store the given references as they
	 * are, with no copies.
	 */
	public class VenueData {
		private String count;
		private String last_update_time;
		private ArrayList<VenuList> list;

		public String getCount() {
			return count;
		}

		public String getLast_update_time() {
			return last_update_time;
		}

		public ArrayList<VenuList> getList() {
			return list;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public void setLast_update_time(String lastUpdateTime) {
			this.last_update_time = lastUpdateTime;
		}

		public void setList(ArrayList<VenuList> list) {
			this.list = list;
		}

	}

}
