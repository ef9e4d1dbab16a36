/*
 * Adds to BaseInfo a data block holding a count and two separate lists of the same element type,
 * catalogue and theme.
 */
package com.zalnetec.coupe.company.app.model;

import java.util.ArrayList;

/**
 * 主题分类
 * 
 */
public class Category extends BaseInfo {
	private CategoryData data;

	public CategoryData getData() {
		return data;
	}

	public void setData(CategoryData data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so an instance needs an enclosing Category. The two Catalogue lists
	 * are stored apart and set independently.
	 */
	public class CategoryData {
		private ArrayList<Catalogue> catalogue;
		private String count;
		private ArrayList<Catalogue> theme;

		public ArrayList<Catalogue> getCatalogue() {
			return catalogue;
		}

		public String getCount() {
			return count;
		}

		public ArrayList<Catalogue> getTheme() {
			return theme;
		}

		public void setCatalogue(ArrayList<Catalogue> catalogue) {
			this.catalogue = catalogue;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public void setTheme(ArrayList<Catalogue> theme) {
			this.theme = theme;
		}

	}

}
