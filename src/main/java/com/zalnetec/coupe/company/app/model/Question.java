/*
 * Plain record that does not extend BaseInfo. It holds a question id, a type string, question and
 * answer texts for two days, and a list of ChoiceList options, each reached through a plain getter
 * and setter.
 */
package com.zalnetec.coupe.company.app.model;

import java.util.ArrayList;

/**
 * Holds today's and yesterday's question and answer side by side.
 */
public class Question {
	private String answer_today;
	private String answer_yesterday;
	/**
	 * The field is named choiceList, but its accessors are getChoiceLists and setChoiceLists, so
	 * the field name and the bean property name differ.
	 */
	private ArrayList<ChoiceList> choiceList;
	private String question_id;
	private String question_today;
	private String question_yesterday;
	private String type;

	public String getAnswer_today() {
		return answer_today;
	}

	public String getAnswer_yesterday() {
		return answer_yesterday;
	}

	/**
	 * Returns the list itself, which stays null until setChoiceLists is called.
	 */
	public ArrayList<ChoiceList> getChoiceLists() {
		return choiceList;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public String getQuestion_today() {
		return question_today;
	}

	public String getQuestion_yesterday() {
		return question_yesterday;
	}

	public String getType() {
		return type;
	}

	public void setAnswer_today(String answer_today) {
		this.answer_today = answer_today;
	}

	public void setAnswer_yesterday(String answer_yesterday) {
		this.answer_yesterday = answer_yesterday;
	}

	public void setChoiceLists(ArrayList<ChoiceList> choiceList) {
		this.choiceList = choiceList;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public void setQuestion_today(String question_today) {
		this.question_today = question_today;
	}

	public void setQuestion_yesterday(String question_yesterday) {
		this.question_yesterday = question_yesterday;
	}

	public void setType(String type) {
		this.type = type;
	}

}
