/*
 * Sign-in history response made of BaseInfo plus a data block with a count string and a list of
 * Integer values.
 */
package com.zalnetec.coupe.company.app.model;

import java.util.ArrayList;

public class SignInHistoryInfo extends BaseInfo {
	private SignInHistoryInfoData data;

	public SignInHistoryInfoData getData() {
		return data;
	}

	public void setData(SignInHistoryInfoData data) {
		this.data = data;
	}

	public class SignInHistoryInfoData {
		/**
		 * Holds boxed Integers, so an entry can be null, and unboxing a null entry throws.
		 */
		private ArrayList<Integer> singInHistory;
		private String count;

		public String getCount() {
			return count;
		}

		public ArrayList<Integer> getSingInHistory() {
			return singInHistory;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public void setSingInHistory(ArrayList<Integer> singInHistory) {
			this.singInHistory = singInHistory;
		}

	}

}
