/*
 * Pairs a list of CardList entries with a totalCount that is stored separately, so nothing here
 * keeps the count equal to the list's size.
 */
package com.example.linecourse.entity;

import java.util.List;

public class CardResult {

	private List<CardList> cardList;

	private int totalCount;

	public void setCardList(List<CardList> cardList) {
		this.cardList = cardList;
	}

	public List<CardList> getCardList() {
		return this.cardList;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalCount() {
		return this.totalCount;
	}

}
