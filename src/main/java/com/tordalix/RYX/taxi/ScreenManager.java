package com.tordalix.RYX.taxi;

import android.app.Activity;

import com.tordalix.RYX.SysApplication;

import java.util.Stack;

/**
 * The app's own stack of open screens: the newest on top.
 */
public class ScreenManager {
	private static ScreenManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	/** 添加到栈顶；已在栈中的不重复添加 */
	public void pushActivity(Activity activity) {
		if (!activityStack.contains(activity)) {
			activityStack.push(activity);
		}
	}

	/** 关闭并移除栈顶的 Activity */
	public void popActivity() {
		if (!activityStack.isEmpty()) {
			popActivity(activityStack.peek());
		}
	}

	/** 关闭并移除指定的 Activity */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/** 已关闭的 Activity 出栈（不再关闭） */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.peek();
	}

	/** 关闭所有 Activity */
	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			popActivity(activityStack.peek());
		}
	}

	/** 注销：清除登录状态，关闭栈底登录页之上的所有页面 */
	public void logout() {
		if (activityStack.isEmpty()) {
			return;
		}
		((SysApplication) activityStack.firstElement().getApplication()).setLogin(false);
		while (activityStack.size() > 1) {
			popActivity();
		}
	}
}
