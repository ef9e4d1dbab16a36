package com.zalnetec.coupe.company.app.model;

import java.util.ArrayList;

public class EticketInfo extends BaseInfo {
	/**
	 * Here data is the list itself, not a wrapper holding count and a list.
	 */
	private ArrayList<Etickets> data;

	public ArrayList<Etickets> getData() {
		return data;
	}

	public void setData(ArrayList<Etickets> data) {
		this.data = data;
	}

}
