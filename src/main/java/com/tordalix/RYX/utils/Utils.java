/*
 * Gathers static helpers for the app's screens on top of the taxi Utils it extends: network
 * checks, device identifiers, common request parameters, member checks, string helpers, cache and
 * download folders, file copy and MIME lookup, coordinate correction and conversion, and password
 * hashing. Every folder getter goes through getDir, which creates its folder under getFileDir() on
 * each call, so callers get a path that exists without a separate setup step. getRealGpsData opens
 * and closes its own GpsDs per call, and getPublicMap reads the member from SysApplication at call
 * time. No state is kept between calls except the two public static fields.
 */
package com.tordalix.RYX.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.amap.api.maps.model.LatLng;
import com.tordalix.RYX.SysApplication;
import com.tordalix.RYX.bean.UserBean;
import com.tordalix.RYX.db.GpsDs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;

/**
 * 公用工具：页面跳转、拨号和SD卡目录沿用 taxi 的 Utils，这里加上网络、文件、会员和坐标的方法。
 */
public class Utils extends com.tordalix.RYX.taxi.utils.Utils {

	/** 地图缩放级别：0 周边站点，2 单条道路 */
	public static float[] MAP_FLOAT = { 15f, 13f, 14f };

	/** 状态栏高度 */
	public static Integer StatusBarHeight = 0;

	/** 有可用的网络 */
	public static boolean has3GOrWifi(Context context) {
		// A null active network means there is no connection; a network that exists but is not
		// connected also counts as none.
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 网络类型：1 wifi，2 移动网络，0 无网络 */
	public static int is3GOrWifi(Context context) {
		// Checking has3GOrWifi first means info below is non-null, since a missing network already
		// returns 0 here.
		if (!has3GOrWifi(context)) {
			return 0;
		}
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Any connected type other than wifi is reported as 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** 本机第一个非回环地址；ipv4 为 true 时只取 IPv4 */
	public static String getLocalIpAddress(boolean ipv4) {
		try {
			// Interfaces and addresses are walked in the order the platform lists them, and the
			// first match wins; with ipv4 false an IPv6 address can be returned.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && (!ipv4 || address instanceof Inet4Address)) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// A socket error ends the search and falls through to the empty string, the same
			// result as finding no address.
			e.printStackTrace();
		}
		return "";
	}

	public static String getImei(Activity activity) {
		try {
			// getDeviceId needs the phone-state permission; without it the SecurityException is
			// caught and "" is returned, as it is for a null id.
			String imei = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getPhoneNumber(Activity activity) {
		try {
			// Same pattern as getImei: a null line number and a missing permission both give "".
			String number = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** 接口公共参数：网络类型、平台、IP、会员手机号 */
	public static HashMap<String, String> getPublicMap(SysApplication sysApplication) {
		HashMap<String, String> map = new HashMap<String, String>();
		// NetType is the 0, 1 or 2 code from is3GOrWifi, sent as a string.
		map.put("NetType", is3GOrWifi(sysApplication) + "");
		map.put("PlatType", "1");
		// Only an IPv4 address is sent, or "" when none is found.
		map.put("IP", getLocalIpAddress(true));
		UserBean user = sysApplication.getUserBean();
		// A missing user or member number sends an empty Mobile rather than dropping the key, so
		// the map always holds four entries.
		map.put("Mobile", user == null || user.getMEMBER_NO() == null ? "" : user.getMEMBER_NO());
		return map;
	}

	/** 高级会员（T002） */
	public static boolean isSeniorMember(SysApplication sysApplication) {
		UserBean user = sysApplication.getUserBean();
		// Comparing from the literal side keeps a null level id from throwing.
		return user != null && "T002".equals(user.getLEVEL_ID());
	}

	/** 打开其它应用；未安装时抛出异常 */
	public static void openApp(Context context, String packageName, String className)
			throws NameNotFoundException {
		// Throws NameNotFoundException when the package is absent, before any Intent is built, so
		// the caller can react instead of startActivity failing.
		context.getPackageManager().getPackageInfo(packageName, 0);
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		// NEW_TASK is required when context is not an Activity, such as an application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 两位数字 */
	public static String pad(int c) {
		// Example: 7 gives "07" and 12 gives "12"; values of 100 or more keep all their digits.
		return c >= 10 ? String.valueOf(c) : "0" + c;
	}

	public static boolean strIsEmpty(String str) {
		// Whitespace-only input counts as empty; trim removes only characters up to U+0020, so a
		// string holding just a full-width space is not empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNum(String str) {
		// Only ASCII digits, at least one: "", "-1" and "1.5" all give false.
		return str != null && str.matches("[0-9]+");
	}

	/** 全角转半角 */
	public static String SBCchange(String str) {
		// str must not be null; it is used directly.
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The ideographic space lies outside the shifted range, so it is mapped on its own.
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Full-width forms from U+FF01 to U+FF5E sit 65248 above their ASCII twins; for
				// example U+FF21 (65313) minus 65248 is 65, which is 'A'.
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	public static boolean isHasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static String getDir(String name) {
		File dir = new File(getFileDir() + "/" + name);
		// mkdirs also builds any missing parent folders, so each getter leaves its folder in place
		// after the call.
		dir.mkdirs();
		return dir.toString();
	}

	public static String getDownloadDir() {
		return getDir("download");
	}

	/** 下载的安装包与 getDownloadDir 同一目录 */
	public static String getInstallPackageDir() {
		return getDownloadDir();
	}

	public static String getOfflineMapDir() {
		return getDir("offlinemap");
	}

	/** 离线地图目录中已有地图 */
	public static boolean hasOfflineCity() {
		String[] files = new File(getOfflineMapDir()).list();
		// list() is null when the folder is missing or unreadable, which counts as no map.
		return files != null && files.length > 0;
	}

	/** 缓存的目录：离线地图和图片缓存 */
	private static File[] getCacheDirs() {
		// Each call runs getDir again, so both folders exist once this returns.
		return new File[] { new File(getOfflineMapDir()), new File(getDir("cache")) };
	}

	/** 缓存大小（M） */
	public static double getRamSize() {
		long size = 0;
		for (File dir : getCacheDirs()) {
			File[] files = dir.listFiles();
			// Only direct children are summed; a null array, as for an unreadable folder, adds
			// nothing.
			for (int i = 0; files != null && i < files.length; i++) {
				size += files[i].length();
			}
		}
		// Bytes to megabytes: 3,145,728 bytes gives 3.0.
		return size / 1024.0 / 1024.0;
	}

	/** 清理缓存 */
	public static void deleteRam() {
		for (File dir : getCacheDirs()) {
			File[] files = dir.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				// Walks the same two folders and the same direct children that getRamSize counts.
				files[i].delete();
			}
		}
	}

	public static String getMIMEType(File file) {
		String name = file.getName().toLowerCase();
		// Checked on the lower-cased name, so ".APK" also gets the installer type.
		if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		// A name with no dot gives lastIndexOf -1, so the whole name is looked up as the
		// extension; "Map.PNG" is looked up as "png".
		String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf('.') + 1));
		// An unknown extension falls back to the wildcard type.
		return type == null ? "*/*" : type;
	}

	public static void copyFile(String oldPath, String newPath) {
		try {
			InputStream in = new FileInputStream(oldPath);
			// FileOutputStream truncates any existing file at newPath.
			OutputStream out = new FileOutputStream(newPath);
			byte[] buf = new byte[8192];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			// Failures are printed and swallowed; the method returns normally either way.
			e.printStackTrace();
		}
	}

	/** 用 DownloadService 把 url 下载到安装包目录 */
	public static void downloadApp(Context context, String url, String fileName) {
		// The stop flag is cleared before the service is started.
		DownloadService.setStop(false);
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("url", url);
		intent.putExtra("filename", fileName);
		// The target folder is created here through getDir.
		intent.putExtra("dir", getInstallPackageDir());
		context.startService(intent);
	}

	/**
	 * 位置纠偏：按 gps.db 中所在 0.1 度格子的偏移量，toMap 为 true 时由 GPS 坐标转为地图坐标，false 时反向。
	 * 返回 {纬度, 经度}；没有偏移记录时原样返回。
	 */
	public static double[] getRealGpsData(Context context, double lat, double lng, boolean toMap) {
		double[] result = { lat, lng };
		GpsDs gpsDs = new GpsDs(context);
		// Truncation picks the grid cell: lat 30.6574 and lng 104.0658 become keys 306 and 1040.
		Cursor cursor = gpsDs.queryOffLatLng((int) (lat * 10), (int) (lng * 10));
		if (cursor.moveToFirst()) {
			// The same offset is added toward map coordinates and subtracted on the way back, so a
			// round trip returns the input when both points fall in one cell.
			int sign = toMap ? 1 : -1;
			result[0] += sign * cursor.getDouble(cursor.getColumnIndex("offLat"));
			result[1] += sign * cursor.getDouble(cursor.getColumnIndex("offLog"));
		}
		// Closed on both paths, whether a row was found or not.
		cursor.close();
		gpsDs.close();
		return result;
	}

	/** 密码不以明文保存：返回会员号加密码的 SHA-256（十六进制），password 为 null 时返回 null */
	public static String passwordHash(String memberNo, String password) {
		if (password == null) {
			return null;
		}
		try {
			StringBuilder hex = new StringBuilder();
			// The member number is joined with ":" ahead of the password, so equal passwords of
			// different members hash differently; each of the 32 digest bytes becomes two
			// lowercase hex digits, 64 characters in all.
			for (byte b : MessageDigest.getInstance("SHA-256").digest((memberNo + ":" + password).getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// UTF-8 and SHA-256 are required on every Java platform, so this path is not expected;
			// it becomes an unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	/** Web 墨卡托坐标（米）转 WGS84 经纬度 */
	public static LatLng ToWGS84(double x, double y) {
		// 20037508.34 m is half the Web Mercator extent, so an x of that value maps to 180
		// degrees.
		double lng = x / 20037508.34 * 180;
		// Inverse Mercator: y = 0 gives atan(1) = π/4, then 2·π/4 − π/2 = 0 degrees latitude.
		double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / 20037508.34 * Math.PI)) - Math.PI / 2);
		return new LatLng(lat, lng);
	}
}
