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

	/**
	 * An inner class that needs an enclosing AreaInfo instance.
	 */
	public class AreaData {
		private String count;
		private ArrayList<Area> area;

		/**
		 * The field is area, but the accessors say Areas.
		 */
		public ArrayList<Area> getAreas() {
			return area;
		}

		public String getCount() {
			return count;
		}

		public void setAreas(ArrayList<Area> areas) {
			this.area = areas;
		}

		public void setCount(String count) {
			this.count = count;
		}

	}

}
