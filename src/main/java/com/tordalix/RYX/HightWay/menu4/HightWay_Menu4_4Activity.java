/*
 * Shows one roadside place from a String-to-String map passed in the launching intent under
 * "roadMap", and all the work happens once in onCreate. The title, address, detail and phone texts
 * come straight from map keys, and a confirm dialog can start a call to the stored number. A
 * picture is requested through FileService, with a bundled placeholder bitmap. Two
 * semicolon-separated code lists in the map then decide which rows are shown: the 1000–1004
 * service rows, which also get text, and the 2000, 2001 and 2003–2006 rows, which are shown or
 * hidden only.
 */
package com.tordalix.RYX.HightWay.menu4;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.cache.FileService;

import java.util.HashMap;

public class HightWay_Menu4_4Activity extends M1Activity {
	/**
	 * The empty map is replaced in onCreate by the one from the intent, so its initial value is
	 * never read.
	 */
	HashMap<String, String> roadMap = new HashMap<String, String>();
	TextView txt1,txt2,txt3;
	LinearLayout lineTel; 
	ImageView btn_call;
	/**
	 * Kept as a field because the dialog's positive-button listener reads it later, when the user
	 * confirms.
	 */
	String telphoneField;
	
	LinearLayout line1000,line1001,line1002,line1003,line1004;
	LinearLayout line2000,line2001,line2003,line2004,line2005,line2006;
	TextView txt1000,txt1001,txt1002,txt1003,txt1004;
	
	ImageView img1;
	/**
	 * Placeholder image handed to FileService together with the target view.
	 */
	Bitmap bgBitmap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.hightway_menu4_4 );
		
		// Precondition: the intent must carry extras with a Serializable HashMap under "roadMap".
		// Without extras, or without that key, this line or the get calls below throw
		// NullPointerException.
		roadMap = (HashMap<String,String>) this.getIntent().getExtras().getSerializable("roadMap");

		TextView txtTitle = (TextView)findViewById(R.id.text_title);
		txtTitle.setText(roadMap.get("nameField"));
		txt1 = (TextView)findViewById(R.id.txt1);
		txt2 = (TextView)findViewById(R.id.txt2);
		txt3 = (TextView)findViewById(R.id.txt3);
		txt1.setText( roadMap.get( "addressField" ) );
		txt3.setText( roadMap.get( "detailField" ) );

		lineTel = (LinearLayout)findViewById(R.id.lineTel); 
		btn_call = (ImageView)findViewById(R.id.btn_call);
		telphoneField = roadMap.get("telphoneField");
		
		// Treats null, whitespace-only text and the literal word "null" in any case (for example
		// "NULL") as no number. In that case the row and the call button are hidden, so the call
		// flow cannot start with an empty number.
		if (telphoneField == null 
				|| telphoneField.trim().equals("") 
				|| telphoneField.trim().toLowerCase().equals("null")){
			lineTel.setVisibility(LinearLayout.GONE);
			btn_call.setVisibility(ImageView.GONE);
		} else {
			txt2.setText( roadMap.get( "telphoneField" ) );
		    lineTel.setVisibility(LinearLayout.VISIBLE);
		    btn_call.setVisibility(ImageView.VISIBLE);
		}
		
		btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setTitle("系统提示").setMessage("是否拨打电话?")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                // The number is concatenated unchanged after "tel:". Any exception
                                // from startActivity, such as a SecurityException or no matching
                                // activity, is turned into a toast instead of crashing the screen.
                                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"+telphoneField));
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(context, "该设备不支持打电话功能", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        // The empty handler is enough, because AlertDialog dismisses itself when
                        // either button is pressed.
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
            }
        });
		
		line1000 = (LinearLayout)findViewById(R.id.line1000);
		line1001 = (LinearLayout)findViewById(R.id.line1001);
		line1002 = (LinearLayout)findViewById(R.id.line1002);
		line1003 = (LinearLayout)findViewById(R.id.line1003);
		line1004 = (LinearLayout)findViewById(R.id.line1004);
		txt1000 = (TextView)findViewById(R.id.txt1000);
		txt1001 = (TextView)findViewById(R.id.txt1001);
		txt1002 = (TextView)findViewById(R.id.txt1002);
		txt1003 = (TextView)findViewById(R.id.txt1003);
		txt1004 = (TextView)findViewById(R.id.txt1004);
		
		line2000 = (LinearLayout)findViewById(R.id.line2000);
		line2001 = (LinearLayout)findViewById(R.id.line2001);
		line2003 = (LinearLayout)findViewById(R.id.line2003);
		line2004 = (LinearLayout)findViewById(R.id.line2004);
		line2005 = (LinearLayout)findViewById(R.id.line2005);
		line2006 = (LinearLayout)findViewById(R.id.line2006);
		
		 
		img1 = (ImageView)findViewById(R.id.img1);
		// The cast assumes hightway_no_pic is a bitmap resource. A shape or vector drawable would
		// throw ClassCastException here.
		Drawable bgDrawable = getResources().getDrawable( R.drawable.hightway_no_pic );
		bgBitmap = ((BitmapDrawable) bgDrawable).getBitmap();
		// Passes the "picField" value, the target view, the placeholder and 0 to FileService. The
		// view is not touched again in this class.
		FileService.getBitmap( roadMap.get( "picField" ), img1, bgBitmap, 0 );	
		
		String serviceInfoField = roadMap.get("serviceInfoField");
		boolean isHs0001 = false;
		boolean isHs0002 = false;
		boolean isHs0003 = false;
		boolean isHs0004 = false;
		boolean isHs0005 = false;
		
		// entries are separated by ';' and start with a 4-digit service code
		if (serviceInfoField != null && !serviceInfoField.trim().equals("")){
			// indexOf(code) == 0 works as a prefix test. substring(4) drops the code, and every
			// '(' and ')' is removed. For example, "1001(8:00-20:00);1003" shows row 1001 with
			// "8:00-20:00" and row 1003 with an empty text, and hides the rest. A repeated code
			// overwrites the earlier text. Unknown codes and empty pieces from ";;" are skipped.
			String[] temps = serviceInfoField.split(";");
			for (int i = 0; i < temps.length; i++) {
				if (temps[i].indexOf("1000") == 0) {
					isHs0001 = true;
					txt1000.setText(temps[i].substring(4).replaceAll("\\(", "").replaceAll("\\)", ""));
				} else if (temps[i].indexOf("1001") == 0) {
					isHs0002 = true;
					txt1001.setText(temps[i].substring(4).replaceAll("\\(", "").replaceAll("\\)", ""));
				} else if (temps[i].indexOf("1002") == 0) {
					isHs0003 = true;
					txt1002.setText(temps[i].substring(4).replaceAll("\\(", "").replaceAll("\\)", ""));
				} else if (temps[i].indexOf("1003") == 0) {
					isHs0004 = true;
					txt1003.setText(temps[i].substring(4).replaceAll("\\(", "").replaceAll("\\)", ""));
				} else if (temps[i].indexOf("1004") == 0) {
					isHs0005 = true;
					txt1004.setText(temps[i].substring(4).replaceAll("\\(", "").replaceAll("\\)", ""));
				}
			}
		}
		
		// Each row is set explicitly to VISIBLE or GONE, so the result does not depend on the
		// visibility declared in the layout.
		if (isHs0001) {
			line1000.setVisibility(LinearLayout.VISIBLE);
		} else {
			line1000.setVisibility(LinearLayout.GONE);
		}
		
		if (isHs0002) {
			line1001.setVisibility(LinearLayout.VISIBLE);
		} else {
			line1001.setVisibility(LinearLayout.GONE);
		}
		
		if (isHs0003) {
			line1002.setVisibility(LinearLayout.VISIBLE);
		} else {
			line1002.setVisibility(LinearLayout.GONE);
		}
		
		if (isHs0004) {
			line1003.setVisibility(LinearLayout.VISIBLE);
		} else {
			line1003.setVisibility(LinearLayout.GONE);
		}
		
		if (isHs0005) {
			line1004.setVisibility(LinearLayout.VISIBLE);
		} else {
			line1004.setVisibility(LinearLayout.GONE);
		}
		
		// Uses the same ';' format, but only the presence of each code matters and no text is set.
		// Code 2002 has no row here, so it is ignored like any other unknown code.
		String mobileInfo = roadMap.get("mobileInfoField");
		boolean isHs2000 = false;
		boolean isHs2001 = false;
		boolean isHs2003 = false;
		boolean isHs2004 = false;
		boolean isHs2005 = false;
		boolean isHs2006 = false;
		
		if (mobileInfo != null && !mobileInfo.trim().equals("")){
			String[] temps = mobileInfo.split(";");
			for (int i = 0; i < temps.length; i++) {
				if (temps[i].indexOf("2000") == 0) {
					isHs2000 = true;
				} else if (temps[i].indexOf("2001") == 0) {
					isHs2001 = true;
				} else if (temps[i].indexOf("2003") == 0) {
					isHs2003 = true;
				} else if (temps[i].indexOf("2004") == 0) {
					isHs2004 = true;
				} else if (temps[i].indexOf("2005") == 0) {
					isHs2005 = true;
				} else if (temps[i].indexOf("2006") == 0) {
					isHs2006 = true;
				}
			}
		}
		
		if (isHs2000) {
			line2000.setVisibility(LinearLayout.VISIBLE);
		} else {
			line2000.setVisibility(LinearLayout.GONE);
		}
		
		if (isHs2001) {
			line2001.setVisibility(LinearLayout.VISIBLE);
		} else {
			line2001.setVisibility(LinearLayout.GONE);
		}
		
		if (isHs2003) {
			line2003.setVisibility(LinearLayout.VISIBLE);
		} else {
			line2003.setVisibility(LinearLayout.GONE);
		}
		
		if (isHs2004) {
			line2004.setVisibility(LinearLayout.VISIBLE);
		} else {
			line2004.setVisibility(LinearLayout.GONE);
		}
		
		if (isHs2005) {
			line2005.setVisibility(LinearLayout.VISIBLE);
		} else {
			line2005.setVisibility(LinearLayout.GONE);
		}
		
		if (isHs2006) {
			line2006.setVisibility(LinearLayout.VISIBLE);
		} else {
			line2006.setVisibility(LinearLayout.GONE);
		}
	}
}
