/*
 * Response wrapper whose data block carries one choice string. That block is a non-static inner
 * class tied to its SignCheckInfo.
 */
package com.zalnetec.coupe.company.app.model;

public class SignCheckInfo extends BaseInfo {
	private SignCheckData data;

	public SignCheckData getData() {
		return data;
	}

	public void setData(SignCheckData data) {
		this.data = data;
	}

	public class SignCheckData {
		private String choice;

		public String getChoice() {
			return choice;
		}

		public void setChoice(String choice) {
			this.choice = choice;
		}

	}

}
