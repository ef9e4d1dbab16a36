/*
 * Response wrapper whose data block carries a single image URL string. That block is a non-static
 * inner class that needs an enclosing GuideAdInfo.
 */
package com.zalnetec.coupe.company.app.model;

public class GuideAdInfo extends BaseInfo {
	private GuideAdInfoData data;

	public GuideAdInfoData getData() {
		return data;
	}

	public void setData(GuideAdInfoData data) {
		this.data = data;
	}

	public class GuideAdInfoData {

		private String img_url;

		public String getImg_url() {
			return img_url;
		}

		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}

	}

}
