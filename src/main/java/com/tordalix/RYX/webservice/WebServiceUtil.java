/*
 * Provides four variants of one SOAP 1.1 call sequence. Each builds a request element named by the
 * trimmed method in the tempuri namespace, adds the map entries as string properties, posts with
 * SOAPAction namespace plus method, and returns the text of "<method>Result", or null on an empty
 * response. The variants differ in endpoint (fixed in code, or from the airServerUrl resource),
 * timeout (20 s or 8 s), and whether a session token is added. They share the static serviceUrl,
 * which each call overwrites just before creating its transport.
 */
package com.tordalix.RYX.webservice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tordalix.RYX.R;
import com.tordalix.RYX.SysApplication;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceUtil {
    private static String tempuri = "http://tempuri.org/";
    /**
     * Each method reassigns this shared field before use, so its value reflects the last call
     * started on any thread.
     */
    private static String serviceUrl = "";

    /**
     * @param methodName 调用接口的方法名
     * @param map        请求参数
     */
    public static String webServiceRequestTemplate(Context context, SysApplication saApplication,
                                                   String methodName, HashMap<String, String> map) throws IOException,
            XmlPullParserException {
        String mMethodName = methodName.trim();
		/* 指定 WebService的命名空间 和 调用的方法名 */
        SoapObject rpc = new SoapObject(tempuri, mMethodName);
        // When saApplication is non-null, "Token" is put into the caller's own map, replacing any
        // existing Token entry. With null, the request is sent without a token.
        if (saApplication != null) {
            Log.e("WebServiceUtil", "发送token------>>");
            map.put("Token", saApplication.getToken());
        }
        // Only the keys are logged, so values such as the token do not appear in this line.
        Log.d("WebServiceUtil", "webServiceRequestTemplate map-------->" + map.keySet());
        /* 设置需调用WebService接口需要传入的参数 */
        Iterator iter = map.entrySet().iterator();
        // Entries follow HashMap iteration order, and every key and value must be a String.
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            rpc.addProperty(key, val);
        }
		/* 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本 */
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        /******************************* 接口链接 ************************************/
		serviceUrl = "http://203.0.113.30/JTCloudApi/CDApiCollect/CDHXApi.asmx";
		Log.i("serviceUrl", serviceUrl);
        /* 调用WebService */
        HttpTransportSE transport = new HttpTransportSE(serviceUrl, 20000);
        // The SOAPAction value is the namespace followed by the trimmed method name.
        transport.call(tempuri + mMethodName, envelope);
        String responseMsg = null;
        // An empty response returns null. Otherwise "<method>Result" is read, for example
        // "QueryResult" for "Query".
        if (envelope.getResponse() != null) {
            System.out.println("envelope.getResponse() != null--->" + envelope.getResponse() != null);
            SoapObject so = (SoapObject) envelope.bodyIn;
            responseMsg = so.getProperty(mMethodName + "Result").toString();
        }
        return responseMsg;
    }
	/**
	 * Uses the same endpoint as webServiceRequestTemplate, but never adds a Token and waits only 8
	 * s.
	 */
	public static String webServiceRequestTemplateMember(Context context,
														 String methodName, HashMap<String, String> map, String type) throws IOException,
			XmlPullParserException {
		long timestart = System.currentTimeMillis();
		Date dataTime = new Date(timestart);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		// 开始时间
		serviceUrl = "http://203.0.113.30/JTCloudApi/CDApiCollect/CDHXApi.asmx";
		Log.i("serviceUrl", serviceUrl);
		System.out.println();

		String mMethodName = methodName.trim();
		// 指定 WebService的命名空间 和 调用的方法名
		SoapObject rpc = new SoapObject(tempuri, mMethodName);

		/* 设置需调用WebService接口需要传入的参数 */
		Iterator iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			rpc.addProperty(key, val);
		}
		/* 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本 */
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;

		// 8000 ms gives this call a shorter timeout than the 20 s template.
		HttpTransportSE transport = new HttpTransportSE(serviceUrl, 8000);
		/* 调用WebService */
		transport.call(tempuri + mMethodName, envelope);
		String responseMsg = null;
		if (envelope.getResponse() != null) {
			SoapObject so = (SoapObject) envelope.bodyIn;
			responseMsg = so.getProperty(mMethodName + "Result").toString();

			// 结束时间
			long timestart_end = System.currentTimeMillis();
		}
		return responseMsg;
	}
    /**
     * 请求机票数据
     */
    public static String webServiceRequestTemplateAir(Context context,
                                                      String methodName, HashMap<String, String> map, String type) throws IOException,
            XmlPullParserException {
        long timestart = System.currentTimeMillis();
        Date dataTime = new Date(timestart);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss");
        // 开始时间

        serviceUrl = context.getString(R.string.airServerUrl);
        // The endpoint comes from the airServerUrl string resource rather than a fixed string.
        Log.i("serviceUrl", serviceUrl);

        String mMethodName = methodName.trim();
		/* 指定 WebService的命名空间 和 调用的方法名 */
        SoapObject rpc = new SoapObject(tempuri, mMethodName);

		/* 设置需调用WebService接口需要传入的参数 */
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            rpc.addProperty(key, val);
        }
		/* 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本 */
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        // The context must be an Activity whose Application is a SysApplication. Otherwise this
        // cast throws ClassCastException before anything is sent.
        SysApplication saApplication = (SysApplication) ((Activity) context)
                .getApplication();
        // The transport waits at most 8000 ms.
        HttpTransportSE transport = new HttpTransportSE(serviceUrl, 8000);
        /* 调用WebService */
        transport.call(tempuri + mMethodName, envelope);
        String responseMsg = null;
        // Returns null on an empty response; otherwise the "<method>Result" text.
        if (envelope.getResponse() != null) {
            SoapObject so = (SoapObject) envelope.bodyIn;
            responseMsg = so.getProperty(mMethodName + "Result").toString();

            // 结束时间
            long timestart_end = System.currentTimeMillis();
        }
        return responseMsg;
    }

    /**
     * 监控
     */
    public static String webServiceRequestTemplateVideo(Context context, String methodName,
                                                        HashMap<String, String> map, String type) throws IOException,
            XmlPullParserException {
        long timestart = System.currentTimeMillis();
        new Date(timestart);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // 开始时间

        serviceUrl = "http://203.0.113.10:8020/OutWebService/HKClientService.asmx";
        // Uses the same endpoint as HKWebService, but with an 8 s timeout instead of 20 s, and the
        // method name is trimmed the same way.
        Log.i("serviceUrl", serviceUrl);

        String mMethodName = methodName.trim();
		/* 指定 WebService的命名空间 和 调用的方法名 */
        SoapObject rpc = new SoapObject(tempuri, mMethodName);

		/* 设置需调用WebService接口需要传入的参数 */
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            rpc.addProperty(key, val);
        }
		/* 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本 */
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        // The same Activity and SysApplication requirement applies here, and a ClassCastException
        // is thrown before the request is sent.
        SysApplication saApplication = (SysApplication) ((Activity) context)
                .getApplication();
        HttpTransportSE transport = new HttpTransportSE(serviceUrl, 8000);
        /* 调用WebService */
        transport.call(tempuri + mMethodName, envelope);
        String responseMsg = null;
        // The result property name is the trimmed method plus "Result". An empty response gives
        // null.
        if (envelope.getResponse() != null) {
            SoapObject so = (SoapObject) envelope.bodyIn;
            responseMsg = so.getProperty(mMethodName + "Result").toString();

            // 结束时间
            System.currentTimeMillis();
        }
        return responseMsg;
    }
}
