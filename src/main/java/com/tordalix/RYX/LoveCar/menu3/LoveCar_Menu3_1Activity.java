/*
 * Builds a search form with a city spinner, an area spinner that follows the chosen city, and a
 * keyword box, then opens LoveCar_Menu3_2Activity with codes instead of names. Choosing a city
 * replaces the area list with that city's area names. Pressing the search image turns both
 * selections into codes through LoveCar_GetCity_Activity and LoveCar_GetCityArea_Activity, and
 * puts them with the trimmed keyword in a bundle.
 */
package com.tordalix.RYX.LoveCar.menu3;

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

public class LoveCar_Menu3_1Activity extends M1Activity {

	static int areaInded = 0;

	MySpinner city;
	ArrayAdapter<String> cityAapter;
	MySpinner aera;

	ArrayAdapter<String> aeraAapter;
	
	String[] cityNames = {""};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovecar_menu3_1);

		cityNames = LoveCar_GetCity_Activity.getCityNames();
		// Until the cities are loaded, load them; the screen is then built again with them.
		if (cityNames.length == 1) LoveCar_GetCity_Activity.getInstance().onCreate(this, sysApplication);
		city = (MySpinner) findViewById(R.id.city);

		LoveCarSpinnerAdapter cityAdapter = new LoveCarSpinnerAdapter(cityNames,context);
		city.setText("请选择城市");
		city.setAdapter(cityAdapter);

		
		aera = (MySpinner) findViewById(R.id.aera);
		// Until a city is picked, the area spinner holds one entry, the first city name, so it is
		// never empty.
		LoveCarSpinnerAdapter aeraAdapter = new LoveCarSpinnerAdapter(new String[]{cityNames[0]},context);
		aera.setAdapter(aeraAdapter);
		aera.setText("请选择地区");

		city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// position indexes cityNames, the same array the city adapter shows, so the map key
			// matches the chosen entry; a city with no map entry passes null to the adapter.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Reload the area spinner with the areas of the selected city
				LoveCarSpinnerAdapter aeraAdapter = new LoveCarSpinnerAdapter((String[]) LoveCar_GetCityArea_Activity.getCityareanamemap().get(cityNames[position]),context);
				aera.setAdapter(aeraAdapter);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		edit1 = (EditText) findViewById(R.id.edit1);

		startSearch = (ImageView) findViewById(R.id.startSearch);
		startSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both values are display names here; the block below replaces each with its code,
				// or with an empty string for the 不限 entry.
				String cityS = city.getSelectedItem().toString();
				String aeraS = (String) aera.getSelectedItem().toString();
				Bundle bundle = new Bundle();
				if("不限".equals(cityS)) {
					cityS="";
				} else {
					cityS = LoveCar_GetCity_Activity.getInstance().getCityCodes(cityS).toString();
				}
				if("不限".equals(aeraS)) {
					aeraS="";
				} else {
					// cityS has already been replaced above by the city code or an empty string,
					// so the area lookup receives that, not the displayed city name.
					aeraS = LoveCar_GetCityArea_Activity.getInstance().getCityAreaCodes(cityS, aeraS).toString();
				}
				// LoveCar_Menu3_2Activity reads these keys in onCreate.
				bundle.putString("city", cityS);
				bundle.putString("aera", aeraS);
				bundle.putString("key", edit1.getText().toString().trim());
				
				// The target class and request code 1 are passed along with the bundle.
				Utils.startResultActivity(context,
						bundle, LoveCar_Menu3_2Activity.class,
						1);
			}
		});
	}

	ImageView startSearch;
	EditText edit1;

}
