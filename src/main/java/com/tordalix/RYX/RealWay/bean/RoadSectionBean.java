/*
 * Serializable holder for a road section's ID, Speed and WKT values, each kept as a plain string
 * behind its own getter and setter.
 */
package com.tordalix.RYX.RealWay.bean;

import java.io.Serializable;

public class RoadSectionBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String ID;
	private String Speed;
	private String WKT;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getSpeed() {
		return Speed;
	}
	public void setSpeed(String speed) {
		Speed = speed;
	}
	public String getWKT() {
		return WKT;
	}
	public void setWKT(String wKT) {
		WKT = wKT;
	}
	
}
