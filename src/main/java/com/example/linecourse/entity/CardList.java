/*
 * Card from the user's learning-card list; getStatus returns cardStatus.
 */
package com.example.linecourse.entity;

/**
 * 我的学习卡列表中的卡
 */
public class CardList extends CardlistMoney {

	/**
	 * 卡状态，即 cardStatus
	 */
	public String getStatus() {
		return getCardStatus();
	}

}
