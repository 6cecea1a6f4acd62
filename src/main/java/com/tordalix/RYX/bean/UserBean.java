/*
 * Holds one member record as thirty String fields, each with a plain getter and setter. Nothing is
 * validated, converted or derived, so every value is kept exactly as it was passed in.
 */
package com.tordalix.RYX.bean;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null until its
 * setter runs. equals and hashCode are not overridden, so two instances with the same values still
 * compare unequal.
 */
public class UserBean {

	/**
	 * Field names keep their upper-case underscore form, and each accessor is get or set followed
	 * by the exact field name; for example, MEMBER_NO pairs with getMEMBER_NO. Any code that
	 * matches fields to accessors by name relies on that spelling.
	 */
	private String MEMBER_NO;
	private String SYSTEM_ID;
	private String MEMBER_NAME;

	private String MEMBER_NICKNAME;
	private String MEMBER_PSW;
	private String MEMBER_MOBILE;
	private String MEMBER_TEL;
	private String MEMBER_LICNO;
	private String MEMBER_EMAIL;
	private String MEMBER_SEX;
	/**
	 * MEMBER_BIRTHDAY, MEMBER_REGDATE and MEMBER_LASTDATE are Strings like the rest, so no format
	 * is checked or parsed here.
	 */
	private String MEMBER_BIRTHDAY;
	private String MEMBER_NID;
	private String MEMBER_EDU;
	private String MEMBER_IMG;
	/**
	 * MEMBER_X and MEMBER_Y are also Strings; any numeric use needs parsing by the caller, which
	 * must handle null and non-numeric text.
	 */
	private String MEMBER_X;
	private String MEMBER_Y;
	private String MEMBER_ADDR;
	private String MEMBER_CONTACT_NAME;
	private String MEMBER_CONTACT_TEL;
	private String MEMBER_REGDATE;
	private String MEMBER_LASTDATE;
	/**
	 * LEVEL_ID and TYPE_ID lack the MEMBER_ prefix, so their accessors are getLEVEL_ID and
	 * getTYPE_ID.
	 */
	private String LEVEL_ID;
	private String TYPE_ID;
	private String MEMBER_REMARK;
	private String MEMBER_CONTEL;
	private String MEMBER_ZIPCODE;
	private String MEMBER_OWNERS;
	/**
	 * The OWNER_ fields likewise drop the MEMBER_ prefix in both their field and accessor names.
	 */
	private String OWNER_LICNO;
	private String OWNER_ENGINE;
	private String OWNER_FRAMENO;

	public String getMEMBER_NO() {
		return MEMBER_NO;
	}
	/**
	 * Setters return void, so calls cannot be chained, and they store the argument as given, null
	 * included.
	 */
	public void setMEMBER_NO(String MEMBER_NO) {
		this.MEMBER_NO = MEMBER_NO;
	}
	public String getSYSTEM_ID() {
		return SYSTEM_ID;
	}
	public void setSYSTEM_ID(String SYSTEM_ID) {
		this.SYSTEM_ID = SYSTEM_ID;
	}
	public String getMEMBER_NAME() {
		return MEMBER_NAME;
	}
	public void setMEMBER_NAME(String MEMBER_NAME) {
		this.MEMBER_NAME = MEMBER_NAME;
	}
	public String getMEMBER_NICKNAME() {
		return MEMBER_NICKNAME;
	}
	public void setMEMBER_NICKNAME(String MEMBER_NICKNAME) {
		this.MEMBER_NICKNAME = MEMBER_NICKNAME;
	}
	public String getMEMBER_PSW() {
		return MEMBER_PSW;
	}
	public void setMEMBER_PSW(String MEMBER_PSW) {
		this.MEMBER_PSW = MEMBER_PSW;
	}
	public String getMEMBER_MOBILE() {
		return MEMBER_MOBILE;
	}
	public void setMEMBER_MOBILE(String MEMBER_MOBILE) {
		this.MEMBER_MOBILE = MEMBER_MOBILE;
	}
	public String getMEMBER_TEL() {
		return MEMBER_TEL;
	}
	public void setMEMBER_TEL(String MEMBER_TEL) {
		this.MEMBER_TEL = MEMBER_TEL;
	}
	public String getMEMBER_LICNO() {
		return MEMBER_LICNO;
	}
	public void setMEMBER_LICNO(String MEMBER_LICNO) {
		this.MEMBER_LICNO = MEMBER_LICNO;
	}
	public String getMEMBER_EMAIL() {
		return MEMBER_EMAIL;
	}
	public void setMEMBER_EMAIL(String MEMBER_EMAIL) {
		this.MEMBER_EMAIL = MEMBER_EMAIL;
	}
	public String getMEMBER_SEX() {
		return MEMBER_SEX;
	}
	public void setMEMBER_SEX(String MEMBER_SEX) {
		this.MEMBER_SEX = MEMBER_SEX;
	}
	public String getMEMBER_BIRTHDAY() {
		return MEMBER_BIRTHDAY;
	}
	public void setMEMBER_BIRTHDAY(String MEMBER_BIRTHDAY) {
		this.MEMBER_BIRTHDAY = MEMBER_BIRTHDAY;
	}
	public String getMEMBER_NID() {
		return MEMBER_NID;
	}
	public void setMEMBER_NID(String MEMBER_NID) {
		this.MEMBER_NID = MEMBER_NID;
	}
	public String getMEMBER_EDU() {
		return MEMBER_EDU;
	}
	public void setMEMBER_EDU(String MEMBER_EDU) {
		this.MEMBER_EDU = MEMBER_EDU;
	}
	public String getMEMBER_IMG() {
		return MEMBER_IMG;
	}
	public void setMEMBER_IMG(String MEMBER_IMG) {
		this.MEMBER_IMG = MEMBER_IMG;
	}
	public String getMEMBER_X() {
		return MEMBER_X;
	}
	public void setMEMBER_X(String MEMBER_X) {
		this.MEMBER_X = MEMBER_X;
	}
	public String getMEMBER_Y() {
		return MEMBER_Y;
	}
	public void setMEMBER_Y(String MEMBER_Y) {
		this.MEMBER_Y = MEMBER_Y;
	}
	public String getMEMBER_ADDR() {
		return MEMBER_ADDR;
	}
	public void setMEMBER_ADDR(String MEMBER_ADDR) {
		this.MEMBER_ADDR = MEMBER_ADDR;
	}
	public String getMEMBER_CONTACT_NAME() {
		return MEMBER_CONTACT_NAME;
	}
	public void setMEMBER_CONTACT_NAME(String MEMBER_CONTACT_NAME) {
		this.MEMBER_CONTACT_NAME = MEMBER_CONTACT_NAME;
	}
	public String getMEMBER_CONTACT_TEL() {
		return MEMBER_CONTACT_TEL;
	}
	public void setMEMBER_CONTACT_TEL(String MEMBER_CONTACT_TEL) {
		this.MEMBER_CONTACT_TEL = MEMBER_CONTACT_TEL;
	}
	public String getMEMBER_REGDATE() {
		return MEMBER_REGDATE;
	}
	public void setMEMBER_REGDATE(String MEMBER_REGDATE) {
		this.MEMBER_REGDATE = MEMBER_REGDATE;
	}
	public String getMEMBER_LASTDATE() {
		return MEMBER_LASTDATE;
	}
	public void setMEMBER_LASTDATE(String MEMBER_LASTDATE) {
		this.MEMBER_LASTDATE = MEMBER_LASTDATE;
	}
	public String getLEVEL_ID() {
		return LEVEL_ID;
	}
	public void setLEVEL_ID(String LEVEL_ID) {
		this.LEVEL_ID = LEVEL_ID;
	}
	public String getTYPE_ID() {
		return TYPE_ID;
	}
	public void setTYPE_ID(String TYPE_ID) {
		this.TYPE_ID = TYPE_ID;
	}
	public String getMEMBER_REMARK() {
		return MEMBER_REMARK;
	}
	public void setMEMBER_REMARK(String MEMBER_REMARK) {
		this.MEMBER_REMARK = MEMBER_REMARK;
	}
	public String getMEMBER_CONTEL() {
		return MEMBER_CONTEL;
	}
	public void setMEMBER_CONTEL(String MEMBER_CONTEL) {
		this.MEMBER_CONTEL = MEMBER_CONTEL;
	}
	public String getMEMBER_ZIPCODE() {
		return MEMBER_ZIPCODE;
	}
	public void setMEMBER_ZIPCODE(String MEMBER_ZIPCODE) {
		this.MEMBER_ZIPCODE = MEMBER_ZIPCODE;
	}
	public String getMEMBER_OWNERS() {
		return MEMBER_OWNERS;
	}
	public void setMEMBER_OWNERS(String MEMBER_OWNERS) {
		this.MEMBER_OWNERS = MEMBER_OWNERS;
	}
	/**
	 * getOWNER_LICNO reads a field separate from MEMBER_LICNO; neither setter touches the other
	 * field.
	 */
	public String getOWNER_LICNO() {
		return OWNER_LICNO;
	}
	public void setOWNER_LICNO(String OWNER_LICNO) {
		this.OWNER_LICNO = OWNER_LICNO;
	}
	public String getOWNER_ENGINE() {
		return OWNER_ENGINE;
	}
	public void setOWNER_ENGINE(String OWNER_ENGINE) {
		this.OWNER_ENGINE = OWNER_ENGINE;
	}
	public String getOWNER_FRAMENO() {
		return OWNER_FRAMENO;
	}
	public void setOWNER_FRAMENO(String OWNER_FRAMENO) {
		this.OWNER_FRAMENO = OWNER_FRAMENO;
	}
}
