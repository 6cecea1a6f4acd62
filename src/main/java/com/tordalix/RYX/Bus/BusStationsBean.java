/*
 * Serializable holder for one bus station: id, name, city, code, a favourite status string and map
 * coordinates. The coordinate setters parse the text and shift it by a fixed offset before storing
 * it, and equality compares only those shifted coordinates.
 */
package com.tordalix.RYX.Bus;

import java.io.Serializable;

public class BusStationsBean implements Serializable{
	private String ID;
	private String Name;
	private String CityID;
	private String ZCode;
	private String Status="0"; //0 未收藏  1 已收藏 
	 
	private String LNGX;
	private String LATY;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getCityID() {
		return CityID;
	}
	public void setCityID(String cityID) {
		CityID = cityID;
	}
	public String getZCode() {
		return ZCode;
	}
	public void setZCode(String zCode) {
		ZCode = zCode;
	}
	public String getLNGX() {
		return LNGX;
	}
	public void setLNGX(String lNGX) {
		// Parses the text, subtracts 0.0066 and stores the result as text, so getLNGX returns the
		// shifted value. For example "113.5" becomes about 113.4934. Non-numeric text throws
		// NumberFormatException, and null throws NullPointerException.
		LNGX=(Double.parseDouble(lNGX)-0.0066)+"";
	}
	public String getLATY() {
		return LATY;
	}
	public void setLATY(String lATY) {
		// Same scheme as setLNGX, with an offset of 0.0061: "22.3" becomes about 22.2939.
		LATY=(Double.parseDouble(lATY)-0.0061)+"";
	}
	/**
	 * Two stations are equal when their shifted LATY and LNGX strings match; id and name are
	 * ignored. A non-BusStationsBean argument throws ClassCastException, and unset coordinates
	 * throw NullPointerException.
	 */
	public boolean equals(Object obj){
		BusStationsBean obj2=(BusStationsBean)obj;
		return obj2.getLATY().equals(this.LATY)&&obj2.getLNGX().equals(this.LNGX);
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
}
