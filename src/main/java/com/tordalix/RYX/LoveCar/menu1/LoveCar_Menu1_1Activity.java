/*
 * Builds a search screen with a city dropdown, an area dropdown that depends on the chosen city, a
 * keyword field and four category tabs. menuClick opens or closes one shared list overlay and
 * fills it through a fresh MySpinnerAdapter with city or area names, and the item-click listener
 * writes the picked name back into the matching label. btnChoise records which list is open, and
 * the adapter's type tells the click listener which array a position indexes. On search the labels
 * are turned into codes and passed, with the keyword, to the result screen picked by the tab
 * stored in title.
 */
package com.tordalix.RYX.LoveCar.menu1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalix.RYX.LoveCar.LoveCar_GetCityArea_Activity;
import com.tordalix.RYX.LoveCar.LoveCar_GetCity_Activity;
import com.tordalix.RYX.LoveCar.menu2.LoveCar_Menu2_2Activity;
import com.tordalix.RYX.LoveCar.menu3.LoveCar_Menu3_2Activity;
import com.tordalix.RYX.LoveCar.menu4.LoveCar_Menu4_2Activity;
import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.Utils;

/**
 * 汽车美容店查询
 */

public class LoveCar_Menu1_1Activity extends M1Activity {


    private LinearLayout lin_spinner1;
    private LinearLayout lin_spinner2;
    private TextView text_spinner1;
    private TextView text_spinner2;
    /**
     * Overlay that holds the shared dropdown list; every close path (picking an item, tapping the
     * overlay, tapping the open label again) sets it to GONE.
     */
    private LinearLayout linear_spinner;
    private LinearLayout linear_spinner_detail;
    private ListView spinnerListView;
    /**
     * Rebuilt on each open in menuClick; its type (1 cities, 2 areas) is how onItemClick knows
     * which array the clicked position refers to.
     */
    private MySpinnerAdapter spinAdapter;
    private LinearLayout linear_top;

    EditText edit1;
    ImageView startSearch;

    TextView menu1, menu2, menu3, menu4;
    /**
     * Category label that picks the result screen on search; lovecar_main_oncliCked replaces it
     * with the tapped tab's text, so a tab's text must equal one of the four literals checked in
     * the search listener or no screen starts.
     */
    String title = "汽车美容店";
    /**
     * Starts as a one-element array, and onCreate reads a length of 1 as the cities not being
     * loaded yet.
     */
    String[] cityNames = {""};
    /**
     * Area names of the city in the label; replaced from the area map whenever a city is picked or
     * the area list opens, and the city-pick handler guards against the map giving null.
     */
    String[] aeraNames = {};
    static int areaInded = 0;
    /**
     * Which list is open: 0 none, 1 cities, 2 areas; menuClick uses it so a second tap on the same
     * label closes its list instead of reopening it.
     */
    int btnChoise = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lovecar_menu1_1);

        cityNames = LoveCar_GetCity_Activity.getCityNames();
        // Until the cities are loaded, load them; the screen is then built again with them.
        if (cityNames.length == 1) LoveCar_GetCity_Activity.getInstance().onCreate(this, sysApplication);

        lin_spinner1 = (LinearLayout) findViewById(R.id.spinner_1);
        lin_spinner2 = (LinearLayout) findViewById(R.id.spinner_2);
        text_spinner1 = (TextView) findViewById(R.id.text_1);
        // The city label starts on this name, so a search made without touching the dropdown uses
        // it.
        text_spinner1.setText("珠海");
        text_spinner2 = (TextView) findViewById(R.id.text_2);
        linear_spinner = (LinearLayout) findViewById(R.id.linear_spinner);
        linear_spinner_detail = (LinearLayout) findViewById(R.id.linear_spinner_detail);
        // Tapping this part of the overlay closes the list without changing either label, and
        // points both arrows down again.
        linear_spinner_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
                text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
                linear_spinner.setVisibility(View.GONE);
                btnChoise = 0;
            }
        });
        spinnerListView = (ListView) findViewById(R.id.list_spinner);
        spinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the array the adapter was built with in menuClick: cityNames
                // for type 1, aeraNames for type 2.
                if (spinAdapter.getType() == 1) {
                    text_spinner1.setText(cityNames[position]);
                    text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);

                    // Picking a city swaps in that city's area names. The area label is reset to
                    // the first area of the new city, or "不限" when it has none.
                    aeraNames = LoveCar_GetCityArea_Activity.getCityareanamemap().get(cityNames[position]);
                    text_spinner2.setText(aeraNames != null && aeraNames.length > 0 ? aeraNames[0] : "不限");
                } else if (spinAdapter.getType() == 2) {
                    text_spinner2.setText(aeraNames[position]);
                    text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
                }
                // Either pick closes the overlay and clears btnChoise, so the next label tap opens
                // a list again.
                linear_spinner.setVisibility(View.GONE);
                btnChoise = 0;
            }
        });
        linear_top = (LinearLayout) findViewById(R.id.list_top);

        edit1 = (EditText) findViewById(R.id.edit1);
        startSearch = (ImageView) findViewById(R.id.startSearch);
        startSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The lookups below go by the display names in the labels, not by stored indexes.
                String cityS = text_spinner1.getText().toString();
                String aeraS = text_spinner2.getText().toString();

                Bundle bundle = new Bundle();
                // "不限" is sent as an empty string; any other city name is replaced by the code
                // getCityCodes returns.
                if ("不限".equals(cityS)) {
                    cityS = "";
                } else {
                    cityS = LoveCar_GetCity_Activity.getInstance().getCityCodes(cityS).toString();
                }
                if ("不限".equals(aeraS)) {
                    aeraS = "";
                } else {
                    // By now cityS already holds the city code or is empty, so the area lookup is
                    // keyed by that code plus the area name, not by the name shown in the city
                    // label.
                    aeraS = LoveCar_GetCityArea_Activity.getInstance().getCityAreaCodes(cityS, aeraS).toString();
                }
                bundle.putString("city", cityS);
                bundle.putString("aera", aeraS);
                // The keyword is trimmed; with both labels on "不限" and an empty field, all three
                // extras are empty strings.
                bundle.putString("key", edit1.getText().toString().trim());
                // 汽车美容
                if (title.equals("汽车美容店")) {
                    // Each category opens its own result screen with the same bundle, and a title
                    // matching none of the four starts nothing.
                    Utils.startResultActivity(context, bundle, LoveCar_Menu1_2Activity.class, 1);
                } else if (title.equals("汽车4S店")) {
                    Utils.startResultActivity(context, bundle, LoveCar_Menu2_2Activity.class, 1);
                } else if (title.equals("二手车交易")) {
                    Utils.startResultActivity(context, bundle, LoveCar_Menu3_2Activity.class, 1);
                } else if (title.equals("酒后代驾")) {
                    Utils.startResultActivity(context, bundle, LoveCar_Menu4_2Activity.class, 1);
                }
            }
        });
        menu1 = (TextView) findViewById(R.id.menu1);
        menu2 = (TextView) findViewById(R.id.menu2);
        menu3 = (TextView) findViewById(R.id.menu3);
        menu4 = (TextView) findViewById(R.id.menu4);
    }

    /**
     * Handles the four tab views: the tapped one turns blue (#0086d7), the other three grey
     * (#949496), and its text becomes title. Any other view id changes nothing.
     */
    public void lovecar_main_oncliCked(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.menu1:
                menu1.setTextColor(Color.parseColor("#0086d7"));
                menu2.setTextColor(Color.parseColor("#949496"));
                menu3.setTextColor(Color.parseColor("#949496"));
                menu4.setTextColor(Color.parseColor("#949496"));
                title = menu1.getText().toString();
                break;
            case R.id.menu2:
                menu1.setTextColor(Color.parseColor("#949496"));
                menu2.setTextColor(Color.parseColor("#0086d7"));
                menu3.setTextColor(Color.parseColor("#949496"));
                menu4.setTextColor(Color.parseColor("#949496"));
                title = menu2.getText().toString();
                break;

            case R.id.menu3:
                menu1.setTextColor(Color.parseColor("#949496"));
                menu2.setTextColor(Color.parseColor("#949496"));
                menu3.setTextColor(Color.parseColor("#0086d7"));
                menu4.setTextColor(Color.parseColor("#949496"));
                title = menu3.getText().toString();
                break;

            case R.id.menu4:
                menu1.setTextColor(Color.parseColor("#949496"));
                menu2.setTextColor(Color.parseColor("#949496"));
                menu3.setTextColor(Color.parseColor("#949496"));
                menu4.setTextColor(Color.parseColor("#0086d7"));
                title = menu4.getText().toString();
                break;

            default:
                break;
        }
    }

    /**
     * Adapter for the dropdown list over a fixed array of names; type records whether they are
     * cities (1) or areas (2).
     */
    public class MySpinnerAdapter extends BaseAdapter {
        private Context mContext;
        private String[] strs;
        private int type;

        public MySpinnerAdapter(Context context, String[] strings, int type) {
            mContext = context;
            strs = strings;
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCount() {
            return strs.length;
        }

        /**
         * Returns the position itself rather than the name; the click listener reads names from
         * the arrays directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public void setCurrentIndex(int idx) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpinnerAdapter sApadter = null;
            if (convertView == null) {
                convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.port_spinner_item, parent, false);
                sApadter = new SpinnerAdapter();
                sApadter.txt1 = (TextView) convertView.findViewById(R.id.tv1);
                convertView.setTag(sApadter);
            } else {
                sApadter = (SpinnerAdapter) convertView.getTag();

            }
            if (strs.length > 0) {
                sApadter.txt1.setText(strs[position]);
            }
            return convertView;
        }

        private class SpinnerAdapter {
            TextView txt1;
        }
    }

    /**
     * Toggles the city (spinner_1) or area (spinner_2) list. Opening builds a fresh adapter, turns
     * that label's arrow up and the other's down, and sets linear_top's weight: 0.21 for cities,
     * 0.31 for areas. Tapping the label whose list is already open closes it.
     */
    public void menuClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.spinner_1:
                // An open area list (btnChoise 2) also takes this branch, and the city list
                // replaces it in the same overlay.
                if (btnChoise != 1) {
                    text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
                    text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_up, 0);
                    spinAdapter = new MySpinnerAdapter(context, cityNames, 1);
                    linear_spinner.setVisibility(View.VISIBLE);
                    linear_spinner.setGravity(Gravity.LEFT);
                    spinnerListView.setAdapter(spinAdapter);
                    btnChoise = 1;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linear_top.getLayoutParams();
                    lp.weight = (float) 0.21;
                    linear_top.setLayoutParams(lp);
                } else {
                    linear_spinner.setVisibility(View.GONE);
                    text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
                    btnChoise = 0;
                }
                break;
            case R.id.spinner_2:
                if (btnChoise != 2) {
                    // Areas need a concrete city: with "不限" a toast asks for a city, no list opens
                    // and btnChoise keeps its value.
                    if (text_spinner1.getText().toString().equals("不限")) {
                        Toast.makeText(context, "请选择城市", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Keyed by the city name in the label, the same key the city-pick handler
                    // uses, so the list matches the area label it reset.
                    aeraNames = LoveCar_GetCityArea_Activity.getCityareanamemap().get(text_spinner1.getText().toString());
                    spinAdapter = new MySpinnerAdapter(context, aeraNames, 2);
                    linear_spinner.setVisibility(View.VISIBLE);
                    linear_spinner.setGravity(Gravity.CENTER_HORIZONTAL);
                    text_spinner1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
                    text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_up, 0);
                    spinnerListView.setAdapter(spinAdapter);
                    btnChoise = 2;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linear_top.getLayoutParams();
                    lp.weight = (float) 0.31;
                    linear_top.setLayoutParams(lp);
                } else {
                    text_spinner2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.port_spinner_down, 0);
                    linear_spinner.setVisibility(View.GONE);
                    btnChoise = 0;
                }
                break;
            default:
                break;
        }
    }

}
