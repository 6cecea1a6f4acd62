/*
 * Cycles the TITLE values of a list through a TextSwitcher. A background thread picks the index,
 * posts a message to imageHandler and sleeps, and the handler's playImage() shows the entry at
 * that index. load() stores the inputs and starts the thread, so it can be called only once per
 * instance, since a Thread cannot be started twice. onDestroy() sets blnIsOut, and the loop stops
 * after its current sleep.
 */
package com.tordalix.RYX;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextSwitcher;

import java.util.HashMap;
import java.util.List;

/**
 * 广播控件
 */
public class Banner {
	static SysApplication sysApplication;
	Context context;
	TextSwitcher textView;
	List<HashMap<String,String>> eventList;
	int index = 0;
	
	/**
	 * 广播更新数据
	 */
	@SuppressLint("HandlerLeak")
	Handler imageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			playImage();
		}
	};
	
	Thread imageThread = new Thread(){
		public void run() {
			//是否退出
			while (!blnIsOut) {
				// The thread wakes every 2 s while the list is empty and every 15 s once it has
				// entries.
				int s = 2;
				
				//如果有广播信息，则15秒切换一次
				if (eventList.size()>0) {
					s = 15;
				}
				
				//如果索引大于最大值，将索引置为0，从头开始广播
				if (index>=eventList.size()) {
					index = 0;
				}
				
				//发送信号切换广播内容
				Message m = new Message();
				imageHandler.sendMessage(m);
				
				try {
					Thread.sleep(s*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				index++;
			}
		};
	};
	
	boolean blnIsOut = false; 
	
	/**
	 * 广播显示
	 * @param act 页面
	 * @param txt  TextSwitcher
	 * @param lst  广播内容
	 */
	public void load(Activity act,TextSwitcher txt,List<HashMap<String,String>> lst){
		sysApplication = (SysApplication)act.getApplication();
		this.context = act;
		this.textView = txt;
		this.eventList = lst;
		imageThread.start();
	}
	
	/**
	 * 广播播放
	 */
	public void playImage(){
		if (eventList.size()>0) {
			try {
				System.out.println("playImage");
				// If the list has shrunk so that the index is out of range, the exception resets
				// the index to 0.
				textView.setText(eventList.get(index).get("TITLE"));
			} catch (Exception e) {
				index = 0;
			}
		}
	}
	
	/**
	 * 页面关闭销毁广播
	 */
	public void onDestroy(){
		blnIsOut = true;
	}
}
