/*
 * Lets a passenger enter pick-up and drop-off addresses, choose a wait time of 10 or 30 minutes
 * and a tip of 0, 5, 10 or 20, then hands these to the shared application object and closes the
 * screen. The option buttons all route to menuClick, which stores the current choice in lastMin
 * and increase. The submit branch later reads those two fields. Tapping the title image closes
 * this screen and opens PassengerInstantActivity instead.
 */
package com.tordalix.RYX.taxi.passenger.instant;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.tordalix.RYX.R;
import com.tordalix.RYX.taxi.ScreenManager;
import com.tordalix.RYX.taxi.TaxiM1Activity;
import com.tordalix.RYX.taxi.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the selected wait time and tip in fields between clicks, so the values survive until the
 * submit button reads them.
 */
public class PassengerInstantForInput extends TaxiM1Activity {

    ImageView btnMon1;
    ImageView btnMon2;
    ImageView btnMon3;
    ImageView btnMon4;
    ImageView btnTime1;
    ImageView btnTime2;
    EditText editAddrOn;
    EditText editAddrOff;
    /**
     * menuClick only ever sets this to 10 or 30, and submit sends it as the "willingTowait"
     * string.
     */
    int lastMin = 10;// 即时叫车等待时间 默认10
    /**
     * Only 0, 5, 10 or 20 are set here, matching the four tip buttons, and submit sends it as the
     * "Increase" string.
     */
    int increase = 0;// 小费
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taxi_passenger_instant_for_input);

        btnMon1 = (ImageView) findViewById(R.id.btn_mon1);
        btnMon2 = (ImageView) findViewById(R.id.btn_mon2);
        btnMon3 = (ImageView) findViewById(R.id.btn_mon3);
        btnMon4 = (ImageView) findViewById(R.id.btn_mon4);

        // The second title image is shown only on this screen, with an image of its own. Its click
        // pops this activity and then starts PassengerInstantActivity.
        ImageView titleImg2 = (ImageView) findViewById(R.id.titleImg2);
        titleImg2.setVisibility(View.VISIBLE);
        titleImg2.setImageResource(R.drawable.taxi_btn_instant_vedio);
        titleImg2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenManager.getScreenManager().popActivity();
                Utils.startActivity(context,
                        PassengerInstantActivity.class);
            }
        });
        editAddrOn =(EditText)findViewById(R.id.addr_get_on);
        editAddrOff =(EditText)findViewById(R.id.addr_get_off);

        btnTime1 = (ImageView) findViewById(R.id.btn_time1);
        btnTime2 = (ImageView) findViewById(R.id.btn_time2);
    }

    /**
     * One click handler shared by the layout's buttons, chosen by view id. In each option group
     * the tapped button gets its "_u" image and the others get "_d" images, and the matching value
     * is stored. For example, tapping btn_time2 shows the thirty-minute image as selected and sets
     * lastMin to 30.
     */
    public void menuClick(View v) {
        switch (v.getId()) {
            case R.id.btn_time1:
                btnTime1.setImageResource(R.drawable.taxi_btn_tenmin_u);
                btnTime2.setImageResource(R.drawable.taxi_btn_thirtymin_d);
                lastMin=10;
                break;
            case R.id.btn_time2:
                btnTime1.setImageResource(R.drawable.taxi_btn_tenmin_d);
                btnTime2.setImageResource(R.drawable.taxi_btn_thirtymin_u);
                lastMin=30;
                break;
            case R.id.btn_mon1:
                btnMon1.setImageResource(R.drawable.taxi_btn_zero_u);
                btnMon2.setImageResource(R.drawable.taxi_btn_five_d);
                btnMon3.setImageResource(R.drawable.taxi_btn_ten_d);
                btnMon4.setImageResource(R.drawable.taxi_btn_twenty_d);
                increase=0;
                break;
            case R.id.btn_mon2:
                btnMon1.setImageResource(R.drawable.taxi_btn_zero_d);
                btnMon2.setImageResource(R.drawable.taxi_btn_five_u);
                btnMon3.setImageResource(R.drawable.taxi_btn_ten_d);
                btnMon4.setImageResource(R.drawable.taxi_btn_twenty_d);
                increase =5;
                break;
            case R.id.btn_mon3:
                btnMon1.setImageResource(R.drawable.taxi_btn_zero_d);
                btnMon2.setImageResource(R.drawable.taxi_btn_five_d);
                btnMon3.setImageResource(R.drawable.taxi_btn_ten_u);
                btnMon4.setImageResource(R.drawable.taxi_btn_twenty_d);
                increase =10;
                break;
            case R.id.btn_mon4:
                btnMon1.setImageResource(R.drawable.taxi_btn_zero_d);
                btnMon2.setImageResource(R.drawable.taxi_btn_five_d);
                btnMon3.setImageResource(R.drawable.taxi_btn_ten_d);
                btnMon4.setImageResource(R.drawable.taxi_btn_twenty_u);
                increase =20;
                break;
            case R.id.btn_speak:
                // The pick-up address is checked first, so when both fields are blank only the
                // pick-up message appears. Text that is only whitespace counts as empty, and
                // nothing is stored in that case.
                if(editAddrOn.getText().toString()==null
                        || editAddrOn.getText().toString().trim().equals("")){
                    Toast.makeText(context, "上车地址为空！", Toast.LENGTH_SHORT).show();
                }else if(editAddrOff.getText().toString()==null
                        || editAddrOff.getText().toString().trim().equals("")){
                    Toast.makeText(context, "下车地址为空！", Toast.LENGTH_SHORT).show();
                }else{
                    // The order time is the current moment, formatted as year/month/day and
                    // 24-hour time to the second in the device's default time zone.
                    Calendar c = Calendar.getInstance();
                    long timemillis = c.getTimeInMillis();
                    Date d1 = new Date(timemillis);
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    String t1 = sf.format(d1);
                    // The send flag is set before the map is stored. Each numeric choice is turned
                    // into a string, so a 30-minute wait with a 10 tip gives "30" and "10".
                    sysApplication.setInstantSend(true);
                    HashMap<String,String> Instantmap=new HashMap<String, String>();//即时叫车data客户端拼装数据
                    Instantmap.put("strAddrOn",editAddrOn.getText().toString());//上车地址
                    Instantmap.put("strAddrOff",editAddrOff.getText().toString());//下车地址
                    Instantmap.put("orderTime",t1);//叫车时间
                    Instantmap.put("willingTowait",lastMin+"");//意愿等待时长（即时）
                    Instantmap.put("Increase",increase+"");//加价（即时）
                    sysApplication.setInstantMap(Instantmap);//设置即时叫车数据
                    // The data reaches the next step only through sysApplication, not an Intent
                    // result, so this screen can close right after storing it.
                    ScreenManager.getScreenManager().popActivity();
                    break;
                }
            default:
                break;
        }

    }
}
