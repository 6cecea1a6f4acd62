package com.tordalix.RYX.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.tordalix.RYX.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * 图片缓存：按URL下载的图片存为 Utils.getFileDir()/cache 下的文件，文件名与路径记在map中。
 */
public class FileService {

	private static final HashMap<String, String> fileMap = new HashMap<String, String>();

	private static File getCacheDir() {
		File dir = new File(Utils.getFileDir() + "/cache");
		dir.mkdirs();
		return dir;
	}

	/**
	 * 加载缓存文件到HashMap
	 */
	public static void loadFileToMap() {
		File[] files = getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				fileMap.put(file.getName(), file.getPath());
			}
		}
	}

	/**
	 * Shows defaultBmp at once, then the picture at url: from the cache when it is there, else
	 * downloaded on a thread and cached. A row reused for another url meanwhile keeps its own.
	 */
	public static void getBitmap(final String url, final ImageView iv, Bitmap defaultBmp, int flag) {
		iv.setImageBitmap(defaultBmp);
		iv.setTag(url);
		if (url == null || url.length() == 0) {
			return;
		}
		final String name = Integer.toHexString(url.hashCode());
		String path = fileMap.get(name);
		if (path != null && new File(path).exists()) {
			iv.setImageBitmap(BitmapFactory.decodeFile(path));
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		final File file = new File(getCacheDir(), name);
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					in.close();
					out.close();
					final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					if (bitmap == null) {
						file.delete();
						return;
					}
					fileMap.put(name, file.getPath());
					handler.post(new Runnable() {
						public void run() {
							if (url.equals(iv.getTag())) {
								iv.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
