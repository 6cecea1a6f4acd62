package com.tordalix.RYX.taxi.bean;

/**
 * 乘客与司机之间的一条消息（TB_Msg 的一行）。
 */
public class MsgBean {
	private String passengerId;
	private String driverId;
	private String sendType;
	private String msgType;
	private String msgData;
	private String orderNo;
	private String sendTime;

	public String getPassengerId() {
		return passengerId;
	}

	public String getDriverId() {
		return driverId;
	}

	public String getSendType() {
		return sendType;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getMsgData() {
		return msgData;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getSendTime() {
		return sendTime;
	}
}
