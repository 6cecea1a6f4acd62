/*
 * Shows the booking form, titled for a reservation. The tip buttons only change which image looks
 * selected and store no amount. The post button opens dialog 3, and confirming it may report
 * result code 2 to the caller before the screen closes. Whether that result is set depends on the
 * "value" extra read at creation.
 */
package com.tordalix.RYX.taxi.passenger.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.taxi.ScreenManager;
import com.tordalix.RYX.taxi.TaxiM1Activity;

public class PassengerOrderAddActivity extends TaxiM1Activity {
	
	/**
	 * Holds the caller's "value" extra. It is 1 when the caller wants a result back and -1 when
	 * the extra is absent.
	 */
	int requestCode=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taxi_passenger_order_add);
        requestCode=getIntent().getIntExtra("value",-1);
        ((TextView)findViewById(R.id.title_text)).setText("预约叫车");
    }


    /**
     * Unlike the instant screen, the views are looked up with findViewById on every click and no
     * tip value is kept, so the choice affects only the images.
     */
    public void menuClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mon1:
                ((ImageView)findViewById(R.id.btn_mon1)).setImageResource(R.drawable.taxi_btn_zero_u);
                ((ImageView)findViewById(R.id.btn_mon2)).setImageResource(R.drawable.taxi_btn_five_d);
                ((ImageView)findViewById(R.id.btn_mon3)).setImageResource(R.drawable.taxi_btn_ten_d);
                ((ImageView)findViewById(R.id.btn_mon4)).setImageResource(R.drawable.taxi_btn_twenty_d);
                break;
            case R.id.btn_mon2:
                ((ImageView)findViewById(R.id.btn_mon1)).setImageResource(R.drawable.taxi_btn_zero_d);
                ((ImageView)findViewById(R.id.btn_mon2)).setImageResource(R.drawable.taxi_btn_five_u);
                ((ImageView)findViewById(R.id.btn_mon3)).setImageResource(R.drawable.taxi_btn_ten_d);
                ((ImageView)findViewById(R.id.btn_mon4)).setImageResource(R.drawable.taxi_btn_twenty_d);
                break;
            case R.id.btn_mon3:
                ((ImageView)findViewById(R.id.btn_mon1)).setImageResource(R.drawable.taxi_btn_zero_d);
                ((ImageView)findViewById(R.id.btn_mon2)).setImageResource(R.drawable.taxi_btn_five_d);
                ((ImageView)findViewById(R.id.btn_mon3)).setImageResource(R.drawable.taxi_btn_ten_u);
                ((ImageView)findViewById(R.id.btn_mon4)).setImageResource(R.drawable.taxi_btn_twenty_d);
                break;
            case R.id.btn_mon4:
                ((ImageView)findViewById(R.id.btn_mon1)).setImageResource(R.drawable.taxi_btn_zero_d);
                ((ImageView)findViewById(R.id.btn_mon2)).setImageResource(R.drawable.taxi_btn_five_d);
                ((ImageView)findViewById(R.id.btn_mon3)).setImageResource(R.drawable.taxi_btn_ten_d);
                ((ImageView)findViewById(R.id.btn_mon4)).setImageResource(R.drawable.taxi_btn_twenty_u);
                break;
            case R.id.btn_post:
                // Id 3 is the only id that onCreateDialog handles itself.
                showDialog(3);
                break;
            default:
                break;
        }

    }

    // 预约叫车的 对话窗设置
    @Override
    protected Dialog onCreateDialog(int id) {
        // Case 3 builds the confirmation dialog and shows it at once with show(), then returns it.
        // Any other id is passed to the superclass.
        Dialog dialog;
        switch (id) {
            case 3:

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                dialog = builder
                        .setTitle("提示")
                        .setMessage("预定成功")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        // Result code 2, with no data, is set only when the screen
                                        // was opened with "value" equal to 1. Otherwise no result
                                        // is set before the activity is popped.
                                        if(requestCode==1){
                                            setResult(2,null);
                                        }
                                        ScreenManager.getScreenManager()
                                                .popActivity();

                                    }

                                }).show();



                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
}
