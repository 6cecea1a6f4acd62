/*
 * Plain serializable holder for one bus route's details, with every field, including price and
 * operation time, kept as a String; the setters store whatever they are given, with no parsing,
 * checks or defaults beyond null.
 */
package com.tordalix.RYX.Bus;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * renaming fields changes it and breaks reading older serialized copies.
 */
public class BusRouteBean implements Serializable{
	private String ID;
	private String CityID;
	private String Name;
	private String Type;
	private String Price;
	private String Start;
	private String End;
	private String Company;
	private String OperationTime;

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getCityID() {
		return CityID;
	}
	public void setCityID(String cityID) {
		CityID = cityID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getStart() {
		return Start;
	}
	public void setStart(String start) {
		Start = start;
	}
	public String getEnd() {
		return End;
	}
	public void setEnd(String end) {
		End = end;
	}
	public String getCompany() {
		return Company;
	}
	public void setCompany(String company) {
		Company = company;
	}
	public String getOperationTime() {
		return OperationTime;
	}
	public void setOperationTime(String operationTime) {
		OperationTime = operationTime;
	}
}
