/*
 * Serializable record of one card: its codes, password, status, type, amounts, dates, owner and
 * validity days. Each field is set and read on its own through plain accessors with no validation.
 */
package com.example.linecourse.entity;

import java.io.Serializable;

/**
 * Java serialization of this class writes every field below, since none is transient.
 */
public class CardlistMoney implements Serializable{

	private String batchCode;

	/**
	 * cardAmount is a whole-number int while remainAmount is a boxed Float, so the two are not
	 * held in the same numeric type.
	 */
	private int cardAmount;

	private String cardCode;

	private int cardId;

	/**
	 * The card password is stored and returned exactly as given.
	 */
	private String cardPwd;

	private String cardStatus;

	private String cardType;

	/**
	 * All dates are kept as unparsed strings, and nothing here parses them or checks their format.
	 */
	private String chargeDate;

	private String createDate;

	private int createUser;

	private String endDate;

	private String productName;

	private String protocolCode;

	/**
	 * The int fields default to 0, but this boxed Float stays null until set, so unboxing an unset
	 * getRemainAmount() into a float throws NullPointerException.
	 */
	private Float remainAmount;

	private String startDate;

	private String useFor;

	private int userId;

	/**
	 * validDay is an int and reads as 0 when never set, as do cardId, userId and createUser.
	 */
	private int validDay;

	public void setBatchCode(String batchCode) {
		this.batchCode = batchCode;
	}

	public String getBatchCode() {
		return this.batchCode;
	}

	public void setCardAmount(int cardAmount) {
		this.cardAmount = cardAmount;
	}

	public int getCardAmount() {
		return this.cardAmount;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getCardCode() {
		return this.cardCode;
	}

	public void setCardId(int cardId) {
		this.cardId = cardId;
	}

	public int getCardId() {
		return this.cardId;
	}

	public void setCardPwd(String cardPwd) {
		this.cardPwd = cardPwd;
	}

	public String getCardPwd() {
		return this.cardPwd;
	}

	public void setCardStatus(String cardStatus) {
		this.cardStatus = cardStatus;
	}

	public String getCardStatus() {
		return this.cardStatus;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardType() {
		return this.cardType;
	}

	public void setChargeDate(String chargeDate) {
		this.chargeDate = chargeDate;
	}

	public String getChargeDate() {
		return this.chargeDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateDate() {
		return this.createDate;
	}

	public void setCreateUser(int createUser) {
		this.createUser = createUser;
	}

	public int getCreateUser() {
		return this.createUser;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getEndDate() {
		return this.endDate;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductName() {
		return this.productName;
	}

	public void setProtocolCode(String protocolCode) {
		this.protocolCode = protocolCode;
	}

	public String getProtocolCode() {
		return this.protocolCode;
	}

	public void setRemainAmount(Float remainAmount) {
		this.remainAmount = remainAmount;
	}

	public Float getRemainAmount() {
		return this.remainAmount;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStartDate() {
		return this.startDate;
	}

	public void setUseFor(String useFor) {
		this.useFor = useFor;
	}

	public String getUseFor() {
		return this.useFor;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return this.userId;
	}

	public void setValidDay(int validDay) {
		this.validDay = validDay;
	}

	public int getValidDay() {
		return this.validDay;
	}

}
