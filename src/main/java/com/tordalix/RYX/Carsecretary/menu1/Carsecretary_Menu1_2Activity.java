/*
 * Shows the details of one row passed in the extras under "dataMap". The row's title, ziliao,
 * chengxu and time fill four text views. Stored two-character backslash-n sequences become real
 * line breaks.
 */
package com.tordalix.RYX.Carsecretary.menu1;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.ui.AdaptiveHelper;

import java.util.HashMap;

public class Carsecretary_Menu1_2Activity extends M1Activity {

	TextView text_title, text_info, text_app, text_time;
	HashMap<String, String> dataMap;
	private AdaptiveHelper adaptiveHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carsecretary_menu1_2);
		adaptiveHelper = new AdaptiveHelper(activity, 640f, 360f);

		// 接收傳來的資料 dataMap
		Bundle bundle = this.getIntent().getExtras();
		// The map comes from `Carsecretary_Menu1_1Activity`'s click handler; a missing map leaves
		// every field blank.
		dataMap = (HashMap<String, String>) bundle.getSerializable("dataMap");

		text_title = (TextView) this.findViewById(R.id.text_title);
		text_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				adaptiveHelper.getAdaptiveSP(19, 1));
		text_info = (TextView) this.findViewById(R.id.text_info);
		text_app = (TextView) this.findViewById(R.id.text_app);
		text_time = (TextView) this.findViewById(R.id.text_time);
		if (dataMap != null) {
			text_title.setText(dataMap.get("title"));
			String ziliao = dataMap.get("ziliao");
			// In Java source the pattern "\\\\n" is the regex `\\n`, matching a literal backslash
			// followed by n. For example, the stored text `a\nb` (five characters) displays as "a"
			// and "b" on two lines. A null ziliao shows as empty text.
			text_info.setText(ziliao == null ? "" : ziliao.replaceAll("\\\\n", "\n"));
			text_app.setText(dataMap.get("chengxu").replaceAll("\\\\n", "\n"));
			text_time.setText(dataMap.get("time").replaceAll("\\\\n", "\n"));
		}
	}

}
