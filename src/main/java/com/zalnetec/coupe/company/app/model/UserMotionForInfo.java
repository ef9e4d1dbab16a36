/*
 * Response wrapper whose data block holds two flag strings, is_collect and is_praise, kept as text
 * rather than booleans.
 */
package com.zalnetec.coupe.company.app.model;

public class UserMotionForInfo extends BaseInfo {
	private UserMotionForInfoData data;

	public UserMotionForInfoData getData() {
		return data;
	}

	public void setData(UserMotionForInfoData data) {
		this.data = data;
	}

	public class UserMotionForInfoData {
		/**
		 * Any test of these flags compares strings, so the exact text stored decides the result.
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
