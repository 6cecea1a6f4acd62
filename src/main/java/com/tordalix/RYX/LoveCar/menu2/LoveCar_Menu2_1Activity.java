/*
 * Builds a search form with a city spinner, an area spinner and a keyword field, then opens the
 * results screen with the chosen values. City names come from a static list in
 * LoveCar_GetCity_Activity. Picking a city swaps the area spinner's adapter for that city's areas.
 * On search, each chosen name is turned into its code ("不限" becomes an empty string), and the
 * codes and trimmed keyword go into the bundle.
 */
package com.tordalix.RYX.LoveCar.menu2;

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

public class LoveCar_Menu2_1Activity extends M1Activity 
{
	//所有城市的名称
	String[] cityNames = {""};
	MySpinner city,aera;
	EditText edit1;
	ImageView startSearch;
	static int areaInded = 0;
	ArrayAdapter<String> cityAapter,aeraAapter;

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovecar_menu2_1);
		cityNames = LoveCar_GetCity_Activity.getCityNames();
		// Until the cities are loaded, load them; the screen is then built again with them.
		if (cityNames.length == 1) LoveCar_GetCity_Activity.getInstance().onCreate(this, sysApplication);
		city = (MySpinner) findViewById(R.id.city);
		LoveCarSpinnerAdapter cityAdapter = new LoveCarSpinnerAdapter(cityNames, context);
		city.setText("请选择城市");
		city.setAdapter(cityAdapter);

		aera = (MySpinner) findViewById(R.id.aera);
		// The area spinner starts with one entry, the first city name, until a city is picked.
		String[] aeraNames = {cityNames[0]};
		aera.setAdapter(new LoveCarSpinnerAdapter(aeraNames, context));
		aera.setText("请选择地区");

		city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, 
					long arg3) 
					{
				// arg2 indexes cityNames, the same array the city adapter was built from, so the
				// picked name is the key into the static city-to-areas map.
				aera.setAdapter(new LoveCarSpinnerAdapter(LoveCar_GetCityArea_Activity.getCityareanamemap().get(cityNames[arg2]), context));
					}
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});


		edit1 = (EditText) findViewById(R.id.edit1);

		startSearch = (ImageView) findViewById(R.id.startSearch);
		startSearch.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Both spinners are read as display strings; "不限" means no filter and is sent as
				// an empty value.
				String cityS = city.getSelectedItem().toString();
				String aeraS = aera.getSelectedItem().toString();
				Bundle bundle = new Bundle();
				if ("不限".equals(cityS)) 
				{
					cityS = "";
				}
				else
				{
					cityS = LoveCar_GetCity_Activity.getInstance().getCityCodes(cityS).toString();
				}

				if ("不限".equals(aeraS)) 
				{
					aeraS = "";
				}
				else
				{
					// By this point cityS holds the city code from the branch above (or an empty
					// string), so the area lookup receives that code together with the area name.
					aeraS = LoveCar_GetCityArea_Activity.getInstance().getCityAreaCodes(cityS, aeraS).toString();
				}

				bundle.putString("city", cityS);
				bundle.putString("aera", aeraS);
				bundle.putString("key", edit1.getText().toString().trim());

				// The results screen reads "city", "aera" and "key" from this bundle and opens with
				// request code 1.
				Utils.startResultActivity(context, bundle,
						LoveCar_Menu2_2Activity.class, 1);
			}
		});

	}
}
