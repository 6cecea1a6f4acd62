/*
 * Shows a fixed road-condition sketch image in a DragImageView. After layout, the container's
 * measured width and height are passed to the view as its screen bounds. The bitmap is decoded
 * with RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha.
 */
package com.tordalix.RYX.RealWay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 简图
 */
public class RealWayJianTu extends M1Activity {

    DragImageView imgJian;
    LinearLayout imgLay;
    HashMap<String, HashMap<String, String>> picMap = new HashMap<String, HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.realway_jiantu);
        textViewTitle = (TextView) findViewById(R.id.text_title);
        textViewTitle.setText("路况简图");
        ImageView imgview = (ImageView) findViewById(R.id.btn_title_favorite);
        imgview.setVisibility(View.GONE);

        imgJian = (DragImageView) this.findViewById(R.id.imgJian);
        imgJian.setmActivity(this);
        imgLay = (LinearLayout) this.findViewById(R.id.imgLay);

        // Measured sizes are zero until layout has run, so the bounds are passed from a layout
        // listener. The listener is never removed, so it runs on every layout pass and the bounds
        // follow size changes.
        ViewTreeObserver viewTreeObserver = imgLay.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int[] location = new int[2];
                imgJian.getLocationInWindow(location);
                imgJian.setScreen_H(imgLay.getMeasuredHeight());
                imgJian.setScreen_W(imgLay.getMeasuredWidth());
            }
        });

        this.imgJian.setImageBitmap(ReadBitmapById(this.context, R.drawable.img_realway_jiantu));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * inPurgeable and inInputShareable let older Android versions reclaim the pixel memory, and
     * newer versions ignore them. decodeStream returns null if the resource cannot be decoded.
     */
    public static Bitmap ReadBitmapById(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

}
