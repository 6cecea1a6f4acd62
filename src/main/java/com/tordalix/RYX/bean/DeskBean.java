package com.tordalix.RYX.bean;

/**
 * A home-screen icon row of TB_desk: its group (type), name, code and whether it is chosen.
 */
public class DeskBean {
	private String type;
	private String name;
	private int code;
	private int check;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCheck() {
		return check;
	}

	public void setCheck(int check) {
		this.check = check;
	}
}
