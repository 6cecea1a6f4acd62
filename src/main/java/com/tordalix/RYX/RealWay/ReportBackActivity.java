/*
 * Sends a one-tap road report for the location given at launch. acionStart passes latitude and
 * longitude as strings, and processBundle replaces a missing or empty value with "0". Each report
 * button maps to a type code. RoadReportAsync posts that code to the "SetRoadReport" web service
 * with the network type, platform, IP, member number and coordinates, shows a progress dialog
 * while it runs, then shows a success or failure toast and calls backAndCloseInput(null).
 */
package com.tordalix.RYX.RealWay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 路况上报
 *
 * @classname ReportBackActivity
 */
public class ReportBackActivity extends M1Activity {

    public static final String TAG = ReportBackActivity.class.getSimpleName();

    /**
     * Sent to the service as given, or "0" when absent.
     */
    private String mLat = "";
    private String mLon = "";

    /**
     * Only the latest report task is kept here.
     */
    private RoadReportAsync roadReportAsync;

    protected ProgressDialog progressDialog;

    /**
     * 启动方法
     */
    public static void acionStart(Activity activity, String lat, String lon) {
        Bundle bundle = new Bundle();
        bundle.putString("lat", lat);
        bundle.putString("lon", lon);
        Utils.startActivity(activity, bundle, ReportBackActivity.class);
    }

    /**
     * 解析统一传过来的数据
     */
    private void processBundle() {
        Intent intent = getIntent();
        mLat = intent.getStringExtra("lat");
        mLon = intent.getStringExtra("lon");

        if (TextUtils.isEmpty(mLat)) {
            mLat = "0";
        }
        if (TextUtils.isEmpty(mLon)) {
            mLon = "0";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_back);
        processBundle();
    }

    /**
     * 点击事件
     */
    public void viewClick(View v) {
        // Type codes are sent as strings. A view id not listed sends nothing.
        switch (v.getId()) {
            // 测速
            case R.id.btn_cesu:
                sendRoadReport("1");
                break;
            // 危险路况
            case R.id.btn_weixian:
                sendRoadReport("6");
                break;
            // 封闭
            case R.id.btn_fengbi:
                sendRoadReport("5");
                break;
            // 警察
            case R.id.btn_jingcha:
                sendRoadReport("2");
                break;
            // 事故
            case R.id.btn_shigu:
                sendRoadReport("7");
                break;
            // 施工
            case R.id.btn_shigong:
                sendRoadReport("3");
                break;
            // 堵车
            case R.id.btn_duche:
                sendRoadReport("4");
                break;
        }
    }

    /**
     * 异步上报
     */
    private void sendRoadReport(String reportType) {
        // A report already running is cancelled with interruption. A cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, so it shows no toast. The new task's onPreExecute
        // shows the shared dialog again.
        if (roadReportAsync != null) {
            roadReportAsync.cancel(true);
            roadReportAsync = null;
        }

        roadReportAsync = new RoadReportAsync();
        roadReportAsync.execute(reportType);
    }

    protected void showProgressDialog(int msgResId) {
        showProgressDialog(msgResId, null);
    }

    /**
     * The dialog is built only once. The message and cancel listener from the first call stay, and
     * later calls only show it again.
     */
    protected void showProgressDialog(int msgResId, DialogInterface.OnCancelListener onCancelListener) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(getString(msgResId));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            if (onCancelListener != null) {
                progressDialog.setOnCancelListener(onCancelListener);
            }
        }
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private class RoadReportAsync extends AsyncTask<String, String, String> {
        private static final String SUCCEED = "succeed";
        private static final String FAIL = "fail";

        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(R.string.rb_progressdialog_text);
        }

        /**
         * Returns SUCCEED only when the response JSON has Head.State equal to "0000". Any
         * exception, such as a network error, bad JSON, missing Head or State, or a null user
         * bean, returns FAIL.
         */
        protected String doInBackground(String... params) {
            String ReportType = params[0];

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("NetType", Utils.is3GOrWifi(context) + "");
            map.put("PlatType", "1");
            map.put("IP", Utils.getLocalIpAddress(true));
            map.put("Mobile", sysApplication.getUserBean().getMEMBER_NO());
            map.put("Lat", mLat);
            map.put("Lng", mLon);
            map.put("ReportType", ReportType);
            Log.d(TAG, "SetRoadReport 参数----->" + map.toString());
            try {
                String strResult = WebServiceUtil.webServiceRequestTemplate(context, sysApplication, "SetRoadReport",
                        map);
                Log.d(TAG, "SetRoadReport返回内容---->" + strResult);
                JSONObject root = new JSONObject(strResult);
                String State = root.getJSONObject("Head").getString("State");
                if (State != null && State.equals("0000")) {
                    return SUCCEED;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return FAIL;
        }

        /**
         * Runs on the main thread. It dismisses the dialog, shows the toast, then leaves through
         * backAndCloseInput.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result != null && result.equals(SUCCEED)) {
                sysApplication.showToast(getString(R.string.rb_success_toast));
            } else {
                sysApplication.showToast(getString(R.string.rb_fail_toast));
            }
            backAndCloseInput(null);
        }

        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
