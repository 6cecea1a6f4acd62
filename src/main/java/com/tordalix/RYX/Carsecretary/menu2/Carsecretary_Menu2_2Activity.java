/*
 * Shows one record passed in as a Serializable HashMap under the intent extra "dataMap". The
 * title, ziliao, chengxu and time values each go to their own TextView, with the title's size set
 * in pixels from AdaptiveHelper. The text fields are left unset when the map is absent.
 */
package com.tordalix.RYX.Carsecretary.menu2;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.ui.AdaptiveHelper;

import java.util.HashMap;

public class Carsecretary_Menu2_2Activity extends M1Activity {
	TextView text_info,text_app,text_title,text_time;
	HashMap<String, String> dataMap;
	private AdaptiveHelper adaptiveHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carsecretary_menu2_2);
		adaptiveHelper = new AdaptiveHelper(activity, 640, 360);
		// getExtras() is dereferenced directly, so this screen must be started with a bundle.
		dataMap = (HashMap<String, String>) getIntent().getExtras().getSerializable("dataMap");
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, adaptiveHelper.getAdaptiveSP(19, 1));
		text_info = (TextView) findViewById(R.id.text_info);
		text_app = (TextView) findViewById(R.id.text_app);
		text_time = (TextView) findViewById(R.id.text_time);
		if(dataMap!=null){
			// stored text marks line breaks with a literal "\n"
			text_title.setText(dataMap.get("title"));
			// ziliao falls back to an empty string when missing; chengxu and time below are
			// dereferenced directly, so the map must contain both.
			text_info.setText(dataMap.get("ziliao")!=null?dataMap.get("ziliao").replaceAll("\\\\n", "\n"):"");
			text_app.setText(dataMap.get("chengxu").replaceAll("\\\\n", "\n"));
			text_time.setText(dataMap.get("time").replaceAll("\\\\n", "\n"));
		}
	}
}
