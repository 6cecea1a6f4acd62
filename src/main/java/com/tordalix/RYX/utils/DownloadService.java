/*
 * Runs one HTTP download per start command on a new thread and writes it in 8 KB chunks. It
 * broadcasts only when the whole percent changes. The static stop flag is shared by every running
 * download and by callers of setStop. The service stops its own start id when that thread's
 * download returns.
 */
package com.tordalix.RYX.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file at extra "url" to extra "dir"/"filename" on its own thread. Progress goes out
 * as broadcast RYX_DOWNLOAD_APK with extra "status": "正在下载" + percent + "%", then
 * "下载完成,点击安装", or "下载失败" when it fails. setStop(true) ends a download early.
 */
public class DownloadService extends Service {
	public static final String ACTION = "RYX_DOWNLOAD_APK";
	/**
	 * Volatile so the download thread sees a value set by setStop from another thread.
	 */
	private static volatile boolean stop = false;

	public static void setStop(boolean isStop) {
		stop = isStop;
	}

	public static boolean isStop() {
		return stop;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent.getStringExtra("url");
		final File file = new File(intent.getStringExtra("dir"), intent.getStringExtra("filename"));
		// Cleared here so a stop set for an earlier download does not end this one at once.
		stop = false;
		new Thread() {
			public void run() {
				download(url, file);
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void download(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// getContentLength gives -1 when the server sends no length, and progress then stays
			// at 0%.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int done = 0;
			int percent = -1;
			for (int n; !stop && (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				done += n;
				// The 100L keeps the product in long, because at 30,000,000 bytes done*100 would
				// pass the int limit. Example: 409,600 of 819,200 bytes gives 50.
				int now = total > 0 ? (int) (done * 100L / total) : 0;
				if (now != percent) {
					percent = now;
					send("正在下载" + percent + "%");
				}
			}
			in.close();
			out.close();
			// When stopped, the partial file is removed and no finishing broadcast is sent.
			if (stop) {
				file.delete();
			} else {
				send("下载完成,点击安装");
			}
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			send("下载失败");
		}
	}

	private void send(String status) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("status", status);
		sendBroadcast(intent);
	}
}
