/*
 * Plain pair of strings for one answer option: the choice text and its order, both kept as
 * strings.
 */
package com.zalnetec.coupe.company.app.model;

public class ChoiceList {

	private String choice;

	private String order;

	public String getChoice() {
		return choice;
	}

	public String getOrder() {
		return order;
	}

	public void setChoice(String choice) {
		this.choice = choice;
	}

	public void setOrder(String order) {
		this.order = order;
	}

}
