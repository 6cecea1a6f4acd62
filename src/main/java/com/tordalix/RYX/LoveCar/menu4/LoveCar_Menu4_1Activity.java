/*
 * Builds a search form with a city spinner, an area spinner that follows the chosen city, and a
 * keyword box, then opens LoveCar_Menu4_2Activity with the choices. Selecting a city replaces the
 * area spinner's adapter with that city's area names, looked up by the city name. On search, both
 * names are turned into codes, the "不限" entry becomes an empty string, and the keyword is trimmed.
 */
package com.tordalix.RYX.LoveCar.menu4;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.tordalix.RYX.LoveCar.LoveCarSpinnerAdapter;
import com.tordalix.RYX.LoveCar.LoveCar_GetCityArea_Activity;
import com.tordalix.RYX.LoveCar.LoveCar_GetCity_Activity;
import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.MySpinner;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.Utils;

public class LoveCar_Menu4_1Activity extends M1Activity {
	static int areaInded = 0;
	
	String[] cityNames = {""};

	MySpinner city;
	MySpinner aera;
	EditText edit1;
	ImageView startSearch;
	ArrayAdapter<String> cityAapter;
	ArrayAdapter<String> aeraAapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovecar_menu4_1);
		cityNames = LoveCar_GetCity_Activity.getCityNames();
		// Until the cities are loaded, load them; the screen is then built again with them.
		if (cityNames.length == 1) LoveCar_GetCity_Activity.getInstance().onCreate(this, sysApplication);
		
		city = (MySpinner) findViewById(R.id.city);
		LoveCarSpinnerAdapter cityAdapter = new LoveCarSpinnerAdapter(cityNames, context);
		
		city.setText("请选择城市");
		city.setAdapter(cityAdapter);
//跟随城市的选择 选择不同的区域
		aera = (MySpinner) findViewById(R.id.aera);
		// The area spinner starts with a one-item list holding the first city name; its adapter is
		// replaced once a city is selected.
		String[] aeraNames = {cityNames[0]};
		aera.setAdapter(new LoveCarSpinnerAdapter(aeraNames, context));
		aera.setText("请选择地区");
		city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes cityNames, the same array given to the city adapter, so the
				// name used for the lookup is the row the user picked; the map's value becomes the
				// new area list.
				aera.setAdapter(new LoveCarSpinnerAdapter( LoveCar_GetCityArea_Activity.getCityareanamemap().get(cityNames[position]),context));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		edit1 = (EditText)findViewById(R.id.edit1);
		startSearch = (ImageView)findViewById(R.id.startSearch);

		startSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 开始查询
				String cityS=city.getSelectedItem().toString();
				String aeraS=aera.getSelectedItem().toString();

				Bundle bundle = new Bundle();
				if("不限".equals(cityS)){
					cityS = "";
				}else{

					// cityS is replaced by its code before the area lookup below, so
					// getCityAreaCodes receives the city code, or an empty string when the city
					// was "不限".
					cityS = LoveCar_GetCity_Activity.getInstance().getCityCodes(cityS).toString();
				}
				if("不限".equals(aeraS)){
					aeraS = "";
				}else{
					aeraS = LoveCar_GetCityArea_Activity.getInstance().getCityAreaCodes(cityS, aeraS).toString();
				}
				bundle.putString("city",cityS);
				bundle.putString("aera",aeraS);
				bundle.putString("key", edit1.getText().toString().trim());
				// The bundle keys city, aera and key are the ones LoveCar_Menu4_2Activity reads in
				// its onCreate.
				Utils.startResultActivity(context, bundle,
						LoveCar_Menu4_2Activity.class, 1);
			}
		});

	}

}
