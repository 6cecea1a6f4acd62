/*
 * Rotates the application's event list through a TextView, one entry at a time. After load stores
 * the application and starts the background thread, each loop pass posts an empty message to the
 * Handler, which sets the text to the entry at the shared index. The thread then sleeps and
 * advances the index. onDestroy sets the flag that ends the loop, which is only checked after the
 * current sleep.
 */
package com.tordalix.RYX.HightWay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.tordalix.RYX.SysApplication;

import java.util.List;

public class Banner {
	static SysApplication sysApplication;
	Context context;
	int index = 0;
	TextView textView;
	Handler imageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			playImage();
		}
	};
	Thread imageThread = new Thread() {
		public void run() {
			while (!blnIsOut) {
				int sleepTime;
				// The thread waits 20 seconds between entries, or polls every 2 seconds while the
				// list is empty.
				if (sysApplication.getEventList().size() > 0) {
					sleepTime = 20;
				} else {
					sleepTime = 2;
				}

				// Wraps back to the first entry. For example, with 3 events the index runs 0, 1, 2
				// and then returns to 0.
				if (index >= sysApplication.getEventList().size()) {
					index = 0;
				}

				Message msg = new Message();
				imageHandler.sendMessage(msg);
				long delay = sleepTime * 1000;
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				index++;
			}
		}
	};

	public void load(Activity act, TextView txt, List<String> vecStr) {
		sysApplication = (SysApplication) act.getApplication();
		context = act;
		imageThread.start();
		textView = txt;
	}

	boolean blnIsOut = false;
	/**
	 * 执行动画.
	 */
	public void playImage() {
		if (sysApplication.getEventList().size() > 0) {
			try {

				textView.setText((CharSequence) sysApplication.getEventList().get(index));
			} catch (Exception ex) {
				// If the lookup fails, for example because the list shrank, the next entry shown
				// is the first one.
				index = 0;
			}

		}
	}

	public void onDestroy() {
		blnIsOut = true;
	}

}
