/*
 * Sends one SOAP 1.1 request to a fixed ASMX endpoint and returns the text of the response's
 * "<method>Result" property. The trimmed method name is used as the request element name and as
 * the SOAPAction suffix, and each map entry becomes a string property.
 */
package com.tordalix.RYX.webservice;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class HKWebService {
	/**
	 * Namespace of the request element, and the prefix joined to the method name to form the
	 * SOAPAction value.
	 */
	private static String tempuri = "http://tempuri.org/";

	/**
	 * 调用监控服务接口
	 * */
	public static String webServiceRequestTemplate2(Context context,
			String methodName, HashMap<String, String> map) throws IOException,
			XmlPullParserException {

		String serviceUrl = "";
		String mMethodName = methodName.trim();
		/* 指定 WebService的命名空间 和 调用的方法名 */
		SoapObject rpc = new SoapObject(tempuri, mMethodName);

		/* 设置需调用WebService接口需要传入的参数 */
		Iterator iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			// Properties are added in HashMap iteration order, so their order in the request is
			// not fixed. Every key and value must be a String, or the casts throw
			// ClassCastException.
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			rpc.addProperty(key, val);
		}
		/* 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本 */
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		// Tells ksoap2 to shape the envelope for a .NET ASMX service.
		envelope.dotNet = true;
		serviceUrl = "http://203.0.113.10:8020/OutWebService/HKClientService.asmx";
		Log.i("serviceUrl", serviceUrl);
		// Timeout is 20000 ms, which is 20 seconds.
		HttpTransportSE transport = new HttpTransportSE(serviceUrl, 20000);
		/* 调用WebService */
		transport.call(tempuri + mMethodName, envelope);
		String responseMsg = null;
		// With no response body this returns null. Otherwise, for a method named "GetList", the
		// property read is "GetListResult".
		if (envelope.getResponse() != null) {
			System.out.println("envelope.getResponse() != null--->"
					+ envelope.getResponse() != null);
			SoapObject so = (SoapObject) envelope.bodyIn;
			responseMsg = so.getProperty(mMethodName + "Result").toString();
		}
		return responseMsg;
	}

}
