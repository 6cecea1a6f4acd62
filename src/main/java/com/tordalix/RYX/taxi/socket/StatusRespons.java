/*
 * A thread that, for as long as the application reports being logged in, builds a map from the GPS
 * bean's longitude and latitude plus fixed company, direction and altitude values. It then waits
 * 30 seconds before the next pass.
 */
package com.tordalix.RYX.taxi.socket;

import com.tordalix.RYX.SysApplication;

import java.util.HashMap;
import java.util.Map;

// 登录期间每30秒组装一次位置状态数据的线程
public class StatusRespons extends Thread {
    SysApplication sysApplication;
    public  StatusRespons (SysApplication Obj){
        sysApplication=Obj;
    };


    @Override
    public void run() {
        // isLogin is checked once per pass, so the loop ends within about 30 seconds after logout.
        while (sysApplication.isLogin()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("CompanyID", "0");
            map.put("X", sysApplication.getGpsBean().getLng() + "");
            map.put("Y", sysApplication.getGpsBean().getLat() + "");
            map.put("Direction", "0");
            map.put("Altitude", "50");
            try {
                // 30000 ms is 30 seconds. An interrupt is only printed and does not stop the loop.
                Thread.sleep(30000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
