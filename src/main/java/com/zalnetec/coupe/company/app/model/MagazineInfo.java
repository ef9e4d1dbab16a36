/*
 * Magazine-list response made of BaseInfo plus a data block with a count and a list of Magazine
 * entries.
 */
package com.zalnetec.coupe.company.app.model;

import java.util.ArrayList;

public class MagazineInfo extends BaseInfo {
	private MagazineData data;

	public MagazineData getData() {
		return data;
	}

	public void setData(MagazineData data) {
		this.data = data;
	}

	public class MagazineData {
		private String count;
		private ArrayList<Magazine> magazine;

		public String getCount() {
			return count;
		}

		public ArrayList<Magazine> getMagazine() {
			return magazine;
		}

		public void setCount(String count) {
			this.count = count;
		}

		/**
		 * Stores the given list reference itself, so later changes to that list show here.
		 */
		public void setMagazine(ArrayList<Magazine> magazines) {
			this.magazine = magazines;
		}

	}

}
