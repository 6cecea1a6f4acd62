/*
 * Plain mutable holder of eight String values, each read and written only through its own getter
 * and setter, with no validation, conversion or defaults, so every field stays null until its
 * setter is called.
 */
package com.tordalix.RYX.video;

public class ServerBean {
	/**
	 * Field names start with a capital letter, and each setter assigns without "this"; that works
	 * only because each parameter name differs from its field in case, so renaming a parameter to
	 * match its field would turn the assignment into a no-op.
	 */
	private String Factory;
	private String Flag;
	private String ImageVersion;
	private String Password;
	private String ServerIP;
	/**
	 * The port is kept as text, so any caller that needs a number has to parse it and deal with
	 * null or non-numeric values itself.
	 */
	private String ServerPort;
	private String UserName;
	private String VideoFlag;

	public String getFactory() {
		return Factory;
	}

	public void setFactory(String factory) {
		Factory = factory;
	}

	public String getFlag() {
		return Flag;
	}

	public void setFlag(String flag) {
		Flag = flag;
	}

	public String getImageVersion() {
		return ImageVersion;
	}

	public void setImageVersion(String imageVersion) {
		ImageVersion = imageVersion;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getServerIP() {
		return ServerIP;
	}

	public void setServerIP(String serverIP) {
		ServerIP = serverIP;
	}

	public String getServerPort() {
		return ServerPort;
	}

	public void setServerPort(String serverPort) {
		ServerPort = serverPort;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getVideoFlag() {
		return VideoFlag;
	}

	public void setVideoFlag(String videoFlag) {
		VideoFlag = videoFlag;
	}

}
