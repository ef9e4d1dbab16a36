package com.zalnetec.coupe.company.app.model;

public class UserMotionForInfo extends BaseInfo {
	private UserMotionForInfoData data;

	public UserMotionForInfoData getData() {
		return data;
	}

	public void setData(UserMotionForInfoData data) {
		this.data = data;
	}

	/**
	 * An inner class that needs an enclosing UserMotionForInfo instance.
	 */
	public class UserMotionForInfoData {
		/**
		 * These flags are Strings, not booleans; test them with equals and allow for null.
		 */
		private String is_collect;
		private String is_praise;

		public String getIs_collect() {
			return is_collect;
		}

		public String getIs_praise() {
			return is_praise;
		}

		public void setIs_collect(String is_collect) {
			this.is_collect = is_collect;
		}

		public void setIs_praise(String is_praise) {
			this.is_praise = is_praise;
		}

	}

}
