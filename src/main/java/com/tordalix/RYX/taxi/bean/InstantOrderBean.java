/*
 * Mutable holder for one instant order, with every field kept as a string. InstantOrderTB.insert
 * copies each getter into the TB_InstantOrder column of the same name, so a field added here is
 * only stored once that insert and the table schema also include it.
 */
package com.tordalix.RYX.taxi.bean;

/**
 * 即时订单bean
 */
public class InstantOrderBean  {
	private String IVELicNo;
	private String IVEID;
	private String IVEScore;
	/**
	 * Written to the Id column. The value is never parsed, so any text, including empty or null,
	 * passes through unchanged.
	 */
	private String ID;
	private String OrderNo;
	private String OrderTime;
	private String Increase;
	private String WillingTowait;

	public String getIVELicNo() {
		return IVELicNo;
	}

	public void setIVELicNo(String iVELicNo) {
		IVELicNo = iVELicNo;
	}

	public String getIVEID() {
		return IVEID;
	}

	public void setIVEID(String iVEID) {
		IVEID = iVEID;
	}

	public String getIVEScore() {
		return IVEScore;
	}

	public void setIVEScore(String iVEScore) {
		IVEScore = iVEScore;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

	public String getIncrease() {
		return Increase;
	}

	public void setIncrease(String increase) {
		Increase = increase;
	}

	public String getWillingTowait() {
		return WillingTowait;
	}

	public void setWillingTowait(String willingTowait) {
		WillingTowait = willingTowait;
	}

}
