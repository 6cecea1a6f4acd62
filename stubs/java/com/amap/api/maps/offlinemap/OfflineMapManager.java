// Stand-in for AMap's OfflineMapManager: a city "download" kept as a progress file under MapsInitializer.sdcardDir, reported step by step on the main looper.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapsInitializer;

import java.io.File;
import java.nio.file.Files;

public class OfflineMapManager {
	public interface OfflineMapDownloadListener {
		void onDownload(int status, int completeCode, String name);
	}

	private final Context context;
	private final OfflineMapDownloadListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());
	private String city;
	private boolean running;

	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/** Status 0 with 10, 20 ... 90 percent, then 4 with 100; resumes from the saved progress. */
	public boolean downloadByCityName(String name) throws AMapException {
		if (name == null || name.trim().length() == 0) throw new AMapException("无效的城市名称");
		city = name;
		running = true;
		main.post(this::step);
		return true;
	}

	private void step() {
		if (!running) return;
		// Nothing is fetched. Each step only raises the saved number by 10, where the SDK
		// downloads the city's map data.
		int code = Math.min(100, progress(city) + 10);
		File f = file(city);
		try {
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), String.valueOf(code).getBytes());
		} catch (Exception e) {
			running = false;
			report(-1, code - 10);
			return;
		}
		if (code < 100) {
			report(0, code);
			main.post(this::step);
		} else {
			running = false;
			report(4, 100);
			city = null;
		}
	}

	public OfflineMapCity getItemByCityName(String name) {
		return name == null || name.trim().length() == 0 ? null : new OfflineMapCity(progress(name));
	}

	public void remove(String name) {
		if (name != null && name.equals(city)) {
			running = false;
			city = null;
		}
		if (name != null) file(name).delete();
	}

	public void pause() {
		if (running) report(3, progress(city));
		running = false;
	}

	public void stop() {
		if (city != null) report(5, progress(city));
		running = false;
		city = null;
	}

	private void report(final int status, final int code) {
		final String name = city;
		main.post(() -> listener.onDownload(status, code, name));
	}

	private File file(String name) {
		String dir = MapsInitializer.sdcardDir;
		return new File(dir != null ? new File(dir) : context.getFilesDir(), name + ".dat");
	}

	private int progress(String name) {
		try {
			return Integer.parseInt(new String(Files.readAllBytes(file(name).toPath())).trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
