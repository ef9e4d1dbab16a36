/*
 * Response wrapper whose data is a list of Etickets directly, with no nested data class.
 */
package com.zalnetec.coupe.company.app.model;

import java.util.ArrayList;

public class EticketInfo extends BaseInfo {
	private ArrayList<Etickets> data;

	public ArrayList<Etickets> getData() {
		return data;
	}

	public void setData(ArrayList<Etickets> data) {
		this.data = data;
	}

}
