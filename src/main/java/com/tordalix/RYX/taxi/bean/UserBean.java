/*
 * Mutable holder for a logged-in user's details, every value a string with no validation or
 * parsing; LoginTb takes the user id and password as separate strings rather than this bean.
 */
package com.tordalix.RYX.taxi.bean;

/**
 * 登陆用户bean
 */
public class UserBean {
	
	private String ID;
	private String Name;
	private String EMail;
	/**
	 * The getter and setter keep the same triple-s spelling, so callers must use getPasssword and
	 * setPasssword.
	 */
	private String Passsword;
	private String TelNo;
	private String Sex;
	private String LoginType;
	
	/**
	 * Held alongside the user fields and touched only through its own accessors.
	 */
	private String SessionId;

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	public String getLoginType() {
		return LoginType;
	}

	public void setLoginType(String loginType) {
		LoginType = loginType;
	}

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

	public String getEMail() {
		return EMail;
	}

	public void setEMail(String eMail) {
		EMail = eMail;
	}

	public String getPasssword() {
		return Passsword;
	}

	public void setPasssword(String passsword) {
		Passsword = passsword;
	}

	public String getTelNo() {
		return TelNo;
	}

	public void setTelNo(String telNo) {
		TelNo = telNo;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

}
