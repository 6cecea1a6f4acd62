/*
 * Holds one place record with string fields for identity, address, coordinates, counters, media
 * and a business phone, plus an optional list of string maps. It is Serializable so it can travel
 * as an Intent extra; CircumGasDetail reads it back from the "map" key.
 */
package com.tordalix.RYX.Circum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CircumBean implements Serializable {
	/**
	 * String fields start as "" rather than null, so calls like getCategories().startsWith(...)
	 * are null-free unless a setter is handed null.
	 */
	private String ID = "";
	private String Name = "";
	private String Categories = "";
	private String AddrCode = "";
	private String Addr = "";
	/**
	 * Coordinates, counts, grade and distance are stored as text, so any arithmetic needs them
	 * parsed first.
	 */
	private String Latitude = "";
	private String Longitude = "";
	private String CommentNum = "";
	private String Hits = "";
	private String Grade = "";
	private String Distance = "";
	private String HasVedio = "";
	private String Vedios = "";
	private String Image = "";
	private String BizTel = "";			// 经营者电话
	/**
	 * Unlike the strings this starts as null, so readers must handle a bean whose list was never
	 * set.
	 */
	private ArrayList<HashMap<String, String>> arrayList=null;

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

	public String getCategories() {
		return Categories;
	}

	public void setCategories(String categories) {
		Categories = categories;
	}

	public String getAddrCode() {
		return AddrCode;
	}

	public void setAddrCode(String addrCode) {
		AddrCode = addrCode;
	}

	public String getAddr() {
		return Addr;
	}

	public void setAddr(String addr) {
		Addr = addr;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getCommentNum() {
		return CommentNum;
	}

	public void setCommentNum(String commentNum) {
		CommentNum = commentNum;
	}

	public String getHits() {
		return Hits;
	}

	public void setHits(String hits) {
		Hits = hits;
	}

	public String getGrade() {
		return Grade;
	}

	public void setGrade(String grade) {
		Grade = grade;
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
		Distance = distance;
	}

	public String getHasVedio() {
		return HasVedio;
	}

	public void setHasVedio(String hasVedio) {
		HasVedio = hasVedio;
	}

	public String getVedios() {
		return Vedios;
	}

	public void setVedios(String vedios) {
		Vedios = vedios;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getBizTel() {
		return BizTel;
	}

	public void setBizTel(String bizTel) {
		BizTel = bizTel;
	}

	public ArrayList<HashMap<String, String>> getArrayList() {
		return arrayList;
	}

	/**
	 * Stores the caller's reference, so later changes to that list are visible through the bean.
	 */
	public void setArrayList(ArrayList<HashMap<String, String>> arrayList) {		
		this.arrayList = arrayList;
	}
}
