/*
 * Serializable holder for an order commit result: a Products object, a canPayByCard string, a list
 * of CardlistMoney entries, and two payment amounts kept as strings.
 */
package com.example.linecourse.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also writes product and every CardlistMoney in the list, and it succeeds
 * only if product's runtime object is itself Serializable.
 */
public class CommitOrderResult implements Serializable {

	private Products product;

	private String canPayByCard;

	private List<CardlistMoney> cardlistMoney;

	private String payCardAmount;

	private String payMoneyAmount;

	public void setProduct(Products product) {
		this.product = product;
	}

	public Products getProduct() {
		return this.product;
	}

	public void setPayMoneyAmount(String payMoneyAmount) {
		this.payMoneyAmount = payMoneyAmount;
	}

	public String getPayMoneyAmount() {
		return this.payMoneyAmount;
	}

	public void setCanPayByCard(String canPayByCard) {
		this.canPayByCard = canPayByCard;
	}

	public String getCanPayByCard() {
		return this.canPayByCard;
	}

	public void setCardlistMoney(List<CardlistMoney> cardlistMoney) {
		this.cardlistMoney = cardlistMoney;
	}

	public List<CardlistMoney> getCardlistMoney() {
		return this.cardlistMoney;
	}

	public void setPayCardAmount(String payCardAmount) {
		this.payCardAmount = payCardAmount;
	}

	public String getPayCardAmount() {
		return this.payCardAmount;
	}

}
