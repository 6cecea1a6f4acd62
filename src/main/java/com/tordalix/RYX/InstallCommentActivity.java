/*
 * Collects feedback text and an optional contact from two input fields and submits them to the web
 * service method "UserFeedback" on a background task. A click copies the trimmed inputs into the
 * strComment/strPhone fields, and the task reads those fields rather than the views. A
 * non-cancelable progress dialog with id 0 is shown while the request runs. It is removed when the
 * request finishes, and the fields are cleared only when the service answers exactly "true".
 */
package com.tordalix.RYX;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.ui.AdaptiveHelper;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.HashMap;

/**
 * 用于用户提交意见反馈的activity
 */
public class InstallCommentActivity extends M1Activity {
	private EditText editComment, editPhone;
	/**
	 * Keeps the latest submission task so that the next click can cancel it before starting
	 * another.
	 */
	private commintFeed feed;

	/**
	 * Trimmed input copied in commitClick on the UI thread before execute; doInBackground reads
	 * these fields, not the EditTexts.
	 */
	String strComment = "";
	String strPhone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install_comment);
		TextView textTitle = (TextView) this.findViewById(R.id.text_title);//设置页面title文字
		textTitle.setText("意见反馈");
		textTitle.setTextSize(0, new AdaptiveHelper(activity, 640, 360)
				.getAdaptiveSP(19, 1));
		ImageView btn_title_favorite = (ImageView) this
				.findViewById(R.id.btn_title_favorite);
		btn_title_favorite.setVisibility(View.GONE);
		init();
	}

	private void init() {
		editComment = (EditText) findViewById(R.id.editComment);
		editPhone = (EditText) findViewById(R.id.editPhone);
	}
	
	public void commitClick(View v){//单击提交按钮处理
		if(feed != null)
			feed.cancel(true);
		
		// Trimming means input made only of spaces counts as empty and is rejected below.
		strComment = editComment.getText().toString().trim();
		strPhone = editPhone.getText().toString().trim();
		//判断意见是否填写，未填写则不执行提交操作，有则执行提交操作
		if(strComment.equals("")){
			Toast.makeText(context, "您未填写您的建议", Toast.LENGTH_SHORT).show();
		}else{
			// A new task is built for each submit because an AsyncTask instance may be executed
			// only once.
			feed = new commintFeed();
			feed.execute("");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0:
			ProgressDialog pdialog = new ProgressDialog(context);
			pdialog.setMessage("正在提交请稍后。。。");
			pdialog.setIndeterminate(true);
			// Back cannot dismiss it, so it stays on screen until removeDialog(0) runs.
			pdialog.setCancelable(false);
			pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (feed != null)
						feed.cancel(true);
				}
			});
			dialog = pdialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}


	/**
	 * 提交用户意见反馈的异步线程
	 */
	private class commintFeed extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String method = "UserFeedback";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("sContent", strComment);
			map.put("sContact", strPhone);

			String strResult = null;
			try {
				// On any exception strResult stays null, which onPostExecute reports as a failure.
				strResult = WebServiceUtil.webServiceRequestTemplate(context,
						sysApplication, method, map);
				System.out.println(strResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strResult;
		}
		
		@Override 
        protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground, so the dialog is visible
			// for the whole request.
			showDialog(0);
            super.onPreExecute();         
        }

		@Override
		protected void onPostExecute(String result) {
			// removeDialog drops the cached instance, so the next showDialog(0) builds a fresh one
			// through onCreateDialog.
			removeDialog(0);
			// The constant goes first so a null result does not throw; any text other than "true",
			// such as "false", counts as a failure.
			if("true".equals(result))
			{
				editComment.setText("");
				editPhone.setText("");
				Toast.makeText(context, "提交成功，感谢您的支持", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}//End  commintFeed

}//End InstallCommentActivity
