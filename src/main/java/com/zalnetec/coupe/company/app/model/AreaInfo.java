/*
 * Response wrapper that adds to BaseInfo a data block with a count string and a list of Area
 * entries.
 */
package com.zalnetec.coupe.company.app.model;

import java.util.ArrayList;

public class AreaInfo extends BaseInfo {
	private AreaData data;

	public AreaData getData() {
		return data;
	}

	public void setData(AreaData data) {
		this.data = data;
	}

	public class AreaData {
		private String count;
		private ArrayList<Area> area;

		public ArrayList<Area> getAreas() {
			return area;
		}

		public String getCount() {
			return count;
		}

		/**
		 * Stores into the field area, while the accessor pair uses the plural name Areas.
		 */
		public void setAreas(ArrayList<Area> areas) {
			this.area = areas;
		}

		public void setCount(String count) {
			this.count = count;
		}

	}

}
