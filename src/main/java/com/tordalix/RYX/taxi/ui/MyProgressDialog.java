/*
 * Shows a modal wait screen while a ride request is pending. createDialog builds one shared
 * instance. show() wires its views, starts a frame animation and starts a background countdown
 * thread. That thread posts one message per second to a main-thread handler, which redraws the
 * seconds left. A shared stop flag ends the countdown: cancel, the close icon, sendSuccess and
 * sendFail all set it, and the last two also replace the text and image with a final result.
 */
package com.tordalix.RYX.taxi.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalix.RYX.R;

public class MyProgressDialog extends Dialog {

	/**
	 * Set by createDialog and cleared by the close icon. show() reads views from this static
	 * instance, not from the receiver, so it does nothing until createDialog has run.
	 */
	private static MyProgressDialog myProgressDialog = null;
	private ImageView imageView;
	/**
	 * Written on the main thread and read by the countdown thread. Once true, it also turns
	 * sendSuccess and sendFail into no-ops, so only the first outcome is shown.
	 */
	private boolean stop = false;
	private int time = 0;
	private Context context = null;
	/**
	 * Countdown length in seconds; the loop stops once time reaches this value.
	 */
	private int totalTime = 119;
	private TextView textTime = null;
	private TextView textMsg = null;
	private TextView textTitle = null;
	private ImageView btnCancel = null;

	public MyProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MyProgressDialog createDialog(Context context) {
		myProgressDialog = new MyProgressDialog(context,R.style.Theme_CustomDialog);
		myProgressDialog.setContentView(R.layout.taxi_my_custom_progress_dialog);
		myProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return myProgressDialog;
	}

	public void show() {
		if (myProgressDialog != null) {
			imageView = (ImageView) myProgressDialog
					.findViewById(R.id.loading_imgview);
			if (imageView != null) {
				textTime = (TextView) myProgressDialog
						.findViewById(R.id.loading_countDown);
				textMsg = (TextView) myProgressDialog
						.findViewById(R.id.loading_msg);
				textTitle = (TextView) myProgressDialog
						.findViewById(R.id.dialog_title);
				btnCancel = (ImageView) myProgressDialog
						.findViewById(R.id.btn_cancel);
				// The close icon stops the countdown, dismisses the dialog and drops the shared
				// instance, so a later show() does nothing until createDialog runs again.
				btnCancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						stop=true;
						myProgressDialog.dismiss();
						myProgressDialog = null;
					}
				});
				AnimationDrawable animationDrawable = (AnimationDrawable) imageView
						.getDrawable();
				animationDrawable.start();
				// The thread object is created with the dialog and started here, so the countdown
				// begins only when the dialog is shown.
				thread.start();
				super.show();
			}
		}
	}

	@Override
	public void cancel() {
		stop=true;
		super.cancel();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// At the limit, the waiting animation stops and a no-car message with its own image
			// replaces the countdown.
			if (time == totalTime) {
				textTime.setText("");
				textMsg.setText("无车提供，可加价或延长等待时间，以提高成功率");
				AnimationDrawable animationDrawable = (AnimationDrawable) imageView
						.getDrawable();
				animationDrawable.stop();
				imageView.setImageResource(R.drawable.taxi_img_dialog_9);

			} else {
				// Example: after 10 ticks time is 10, so 109 is shown.
				textTime.setText((totalTime - time) + "");
				super.handleMessage(msg);
			}
		}

	};

	private Thread thread = new Thread() {
		@Override
		public void run() {
			if (time == totalTime) {
				Message msg = new Message();
				handler.sendMessage(msg);
			} else {
				// stop is checked once per pass, and each pass sleeps a second, so a cancel can
				// take up to a second to end the loop; each pass posts a message before
				// incrementing.
				while (!stop && time < totalTime) {
					Message msg = new Message();
					handler.sendMessage(msg);
					time++;
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	};

	/**
	 * Touches views found in show(), so it must run on the main thread after show().
	 */
	public void sendSuccess(String carNum) {
		if (!stop) {
			stop = true;
			textTitle.setText("回应状态");
			textTime.setText("");
			textMsg.setText("车牌号码：" + carNum + "已承接此任务，请前往上车位置等候");
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView
					.getDrawable();
			animationDrawable.stop();
			imageView.setImageResource(R.drawable.taxi_img_dialog_10);
		}
	}

	public void sendFail() {
		if (!stop) {
			stop = true;
			textTitle.setText("回应状态");
			textTime.setText("");
			textMsg.setText("对不起，无车提供，请稍后再试！");
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView
					.getDrawable();
			animationDrawable.stop();
			imageView.setImageResource(R.drawable.taxi_img_dialog_11);
		}
	}
}
