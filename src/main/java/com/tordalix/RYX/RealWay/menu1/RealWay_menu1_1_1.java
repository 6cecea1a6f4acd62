/*
 * Shows live traffic for one road group, both as coloured polylines on an AMap map and as a
 * two-column list of road rows. Once the window has focus and lineMap has a non-zero measured
 * width, a single MyAsync task starts. It reads road IDs from the local RoadInfoDS, asks the
 * GetRoadList web service for the road data, and posts each section's WKT and speed to a Handler
 * that draws on the map. On finishing, it fills relativeMap1 and relativeMap2 by direction. toList
 * switches between the map and the list, and onCreateDialog supplies the progress dialog (id 98)
 * that the task shows and removes.
 */
package com.tordalix.RYX.RealWay.menu1;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.core.CoordinateConvert;
import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.tordalix.RYX.M2Activity;
import com.tordalix.RYX.R;
import com.tordalix.RYX.RealWay.bean.RoadSectionBean;
import com.tordalix.RYX.RealWay.db.RoadInfoDS;
import com.tordalix.RYX.utils.AMapUtil;
import com.tordalix.RYX.utils.Utils;
import com.tordalix.RYX.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealWay_menu1_1_1 extends M2Activity{
	private AMap aMap;
	LinearLayout relativeMap,relativeMap1,relativeMap2;
	TextView text_title;
	/**
	 * One inner list per distinct road Title; each inner list holds the road maps parsed from the
	 * response, grouped by title in doInBackground.
	 */
	List dataList=new ArrayList();
	/**
	 * The same road maps as dataList but flat and in response order; onPostExecute walks this list
	 * and reads neighbours at i+1 and i-1, so the order matters.
	 */
	List dataListForMap=new ArrayList();
	String title="",code="";
	MyAsync getData;
	HashMap<String, String> putMap;
	ImageView btn_title_favorite;
	LinearLayout linemain,lineMap;
	boolean isLoad=false;
	/**
	 * Half of lineMap's measured width, set on focus; it stays 0 until layout has run, and the
	 * load waits for a non-zero value.
	 */
	double width=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realway_menu1_1_1);
		// Both title and code are later passed to queryRoadByTitle to pick the road IDs.
		title=getIntent().getExtras().getString("title");
		code=getIntent().getStringExtra("code");
		text_title=(TextView) findViewById(R.id.text_title);
		text_title.setText(title);
		
		relativeMap=(LinearLayout) findViewById(R.id.relativeMap);
		// The list view starts hidden, so the map is shown first; toList swaps the two.
		relativeMap.setVisibility(View.GONE);
		relativeMap1=(LinearLayout) findViewById(R.id.relativeMap1);
		relativeMap2=(LinearLayout) findViewById(R.id.relativeMap2);
		btn_title_favorite=(ImageView) findViewById(R.id.btn_title_favorite);
		linemain=(LinearLayout) findViewById(R.id.linemain);
		lineMap=(LinearLayout) findViewById(R.id.lineMap);
		init();
		islocation=false;
		deactivate();
	}
	@Override
					public void onWindowFocusChanged(boolean hasFocus) {
						if(hasFocus){
							// getMeasuredWidth returns an int, so this is integer division: 1081
							// gives 540, not 540.5.
							width=lineMap.getMeasuredWidth()/2;
							// isLoad makes the task run only once; without it, each time the
							// window regained focus, the rows would be added again.
							if(width!=0 && !isLoad){
								isLoad=true;
								getData=new MyAsync();
								getData.execute("");
							}
						}
						super.onWindowFocusChanged(hasFocus);
					}
	public void showAnimation(View mView,int degrees){
        // 参数：被执行动画的view对象，旋转度数
        // 定义一个动画
        float minX = mView.getWidth() / 2f;
        float minY = mView.getHeight() / 2f;
        float maxX = (float)(width/2f);
        float maxY = linemain.getHeight()/ 2f;
        // The pivot is half of width on x and half the view's own height on y; with width 540, a
        // view rotates about x = 270.
        RotateAnimation rotateAnim = new RotateAnimation(    0, degrees, maxX, minY);
        
        // setFillAfter keeps the view at its final angle after the animation ends, instead of
        // snapping back.
        rotateAnim.setFillAfter(true);
        mView.startAnimation(rotateAnim);
    }
	public void toList(View view){
		if(lineMap.getVisibility()==View.VISIBLE){
			lineMap.setVisibility(View.GONE);
			relativeMap.setVisibility(View.VISIBLE);
			btn_title_favorite.setImageResource(R.drawable.bus_icon_map);
		}else{
			lineMap.setVisibility(View.VISIBLE);
			relativeMap.setVisibility(View.GONE);
			btn_title_favorite.setImageResource(R.drawable.bus_icon_list);
		}
	}
	private void init() {
		if (aMap == null) {
			// The map comes from the SupportMapFragment in the layout; the setup runs only if
			// AMapUtil.checkReady accepts it.
			aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
			if (com.tordalix.RYX.utils.AMapUtil.checkReady(this, aMap)) {
				setUpMap();
			}
		}
	}
	
	private void setUpMap() {
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
       aMap.setLocationSource(this);// 设置定位监听
       aMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}
	
	
	
	public class MyAsync extends AsyncTask<String, String,String>{
		boolean move=true;
		/**
		 * The Handler is created when MyAsync is constructed on the UI thread, so handleMessage
		 * runs there while getJsonObjectData posts from the background thread.
		 */
		private Handler imgMapHandler = new Handler() {
		    	@Override
				public void handleMessage(Message msg) {
					Bundle b=msg.getData();
					String WKT=b.getString("wkt");
					float speed=0;
					try {
						// A missing or unparsable Speed leaves speed at 0, which falls into the
						// red band below.
						speed =Float.parseFloat(b.getString("Speed"));
					} catch (Exception e) {
					}
					
		    		if(WKT != null && !WKT.trim().equals("")){
		    			// Takes the text between the first "((" and "))" and splits it into points
		    			// on ", "; "X((a b, c d))" gives "a b" and "c d", each split on a space
		    			// into two numbers.
		    			String[] strWkts=WKT.substring(WKT.indexOf("((")+2, WKT.indexOf("))")).split(", ");
			    		ArrayList<LatLng> lineShapes=new ArrayList<LatLng>();
			    		for(int k=0;k<strWkts.length;k++){
			    			String[] temps=strWkts[k].split(" ");
			    		    LatLng latLng=Utils.ToWGS84(Double.parseDouble(temps[0]), Double.parseDouble(temps[1]));
			    			GeoPoint geoPoint=CoordinateConvert.fromGpsToAMap(latLng.latitude, latLng.longitude);
			    			// move is per task, so the camera jumps only once, to the first point
			    			// of the first section drawn.
			    			if(move){
			    				double[] realGps=Utils.getRealGpsData(RealWay_menu1_1_1.this.context,latLng.latitude, latLng.longitude,true);
			    				 aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(realGps[0], realGps[1]), com.tordalix.RYX.utils.Utils.MAP_FLOAT[2]));
			    				move=false;
			    			}
		    				// The AMap GeoPoint holds coordinates as integers times one million,
		    				// so they are divided by 1E6 to get degrees.
		    				LatLng mapLatLng=new LatLng(geoPoint.getLatitudeE6()
		    	    						/ 1E6, geoPoint.getLongitudeE6() / 1E6);
		    	    		  lineShapes.add(mapLatLng);
			    			
			    			
			    		}
			    		int color=0;
			    		 // The colours are ARGB with alpha 0x99: below 10 red, 10 up to 30 yellow,
			    		 // 30 and above green; speed 29.9 is yellow and 30 is green.
			    		 if(speed<10.0f){
			    			 color=Color.parseColor("#99FF0033");//红色
			    		 }else if(speed>=10.0f && speed<30.0f){
			    			 color=Color.parseColor("#99FFCC00");//黄色
			    		 }else if(speed>=30.0f){
			    			 color=Color.parseColor("#99009933");//绿色
			    		 }
			    	    aMap.addPolyline(new PolylineOptions()
								.addAll(lineShapes).color(color)
								.width((float) (20.9)));
			    		
		    		} 
		    		
					super.handleMessage(msg);
				}
		    };
		@Override
		protected String  doInBackground(String... params) {
			dataList.clear();
			dataListForMap.clear();
			String roadIds="";
			RoadInfoDS ds=new RoadInfoDS(RealWay_menu1_1_1.this.context);
			Cursor cursor=ds.queryRoadByTitle(title,code);
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					String roadId=cursor.getString(cursor.getColumnIndex("ROAD_ID"));
					if(roadId!=null && !roadId.trim().equals("")){
						// Joins the IDs with a trailing comma, trimmed below: IDs A and B build
						// "A,B," and then "A,B". Blank IDs are skipped.
						roadIds+=roadId+",";
					}
					cursor.moveToNext();
				}
			}
			ds.close(cursor);
			if(!roadIds.trim().equals("")){
				roadIds=roadIds.substring(0,roadIds.length()-1);
			}
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("RoadCode", roadIds);
			try {
				String strResult=WebServiceUtil.webServiceRequestTemplate(context, sysApplication, "GetRoadList", map);
				JSONObject jsonResultObject=new JSONObject(strResult);
				JSONObject queryDistrictRoadsResp=jsonResultObject.getJSONObject("GetRoadListResp");
				try {// Road可能是数组，也可能是单个对象
					// getJSONArray throws when Road is a single object, and the catch then reads
					// it as one object.
					JSONArray jsonArray=queryDistrictRoadsResp.getJSONArray("Road");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						HashMap dataMap=getJsonObjectData(jsonObject);
						dataListForMap.add(dataMap);
						List tempList = null;
						boolean hasTag=false;
						for(int j=0;j<dataList.size();j++){
							List tList=(List) dataList.get(j);
							// Compares a trimmed stored Title with the new, untrimmed Title; a
							// match adds the road to that existing group.
							if(((HashMap)tList.get(0)).get("Title").toString().trim().equals(dataMap.get("Title").toString())){
								hasTag=true;
								tempList=tList;
							}
						}
						if(!hasTag){
							tempList=new ArrayList();
							dataList.add(tempList);
						}
						tempList.add(dataMap);
					}
				} catch (Exception e) {
					JSONObject jsonObject=queryDistrictRoadsResp.getJSONObject("Road");
					HashMap dataMap=getJsonObjectData(jsonObject);
					ArrayList tempList=new ArrayList();
					tempList.add(dataMap);
					dataList.add(tempList);
					dataListForMap.add(dataMap);
				}
				
				
				  
			} catch (Exception e) {
				
			}
			// Returns the joined IDs; onPostExecute reads dataList and dataListForMap instead of
			// this value.
			return roadIds;
		}
		
		public HashMap getJsonObjectData(JSONObject jsonObject)
				throws Exception {
			HashMap dataMap=new HashMap();
			// getString throws when ID, Title, Alias or Direction is missing, so the exception
			// leaves this method and the caller's catch handles it.
			String id=jsonObject.getString("ID");
			String title=jsonObject.getString("Title");
			String Alias=jsonObject.getString("Alias");
			String Direction=jsonObject.getString("Direction");//方向
			dataMap.put("ID", id);
			dataMap.put("Title", title);
			dataMap.put("Alias", Alias);
			dataMap.put("Direction", Direction);
			List<RoadSectionBean> list=new ArrayList<RoadSectionBean>();
			try {
				JSONArray sectionJSONArray=jsonObject.getJSONArray("Section");
				for(int i=0;i<sectionJSONArray.length();i++){
					JSONObject sectionJSONObject=sectionJSONArray.getJSONObject(i);
					RoadSectionBean bean=new RoadSectionBean();
					bean.setID(sectionJSONObject.getString("ID"));
					try {
						// A section without Speed is stored as "0" and one without WKT as an empty
						// string; the handler skips drawing an empty WKT.
						bean.setSpeed(sectionJSONObject.getString("Speed"));
					} catch (Exception e) {
						bean.setSpeed("0");
					}
					try {
						bean.setWKT(sectionJSONObject.getString("WKT"));
					} catch (Exception e) {
						bean.setWKT("");
					}
					list.add(bean);
	    			Message msg = new Message();
	    			Bundle b = new Bundle();//存放数据
	    			b.putString("Speed",bean.getSpeed());
	    			b.putString("wkt",bean.getWKT());
	    			msg.setData(b);
	    			
	    			// Each section is posted as soon as it is parsed, so lines appear on the map
	    			// while parsing goes on.
	    			imgMapHandler.sendMessage(msg); 
				}
			} catch (Exception e) {
				// Section given as a single object instead of an array goes through the same
				// steps, so a road always yields at least this one section when the fallback
				// succeeds.
				JSONObject sectionJSONObject=jsonObject.getJSONObject("Section");
				RoadSectionBean bean=new RoadSectionBean();
				bean.setID(sectionJSONObject.getString("ID"));
				try {
					bean.setSpeed(sectionJSONObject.getString("Speed"));
				} catch (Exception e1) {
					bean.setSpeed("0");
				}
				try {
					bean.setWKT(sectionJSONObject.getString("WKT"));
				} catch (Exception e2) {
					bean.setWKT("");
				}
				Message msg = new Message();
    			Bundle b = new Bundle();//存放数据
    			b.putString("Speed",bean.getSpeed());
    			b.putString("wkt",bean.getWKT());
    			msg.setData(b);
    			imgMapHandler.sendMessage(msg); 
				list.add(bean);
			}
			
			dataMap.put("Section", list);
			return dataMap;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(dataList.size()>0){
				// The loop runs one step past the last road; that extra step adds the end label of
				// the last road.
				for(int i=0;i<dataListForMap.size()+1;i++){
					View contentView=((Activity) RealWay_menu1_1_1.this.context).getLayoutInflater().inflate(R.layout.realway_menu1_1_1_item1, null, false);
					contentView.setTag(i);
					contentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					ImageView img1=(ImageView) contentView.findViewById(R.id.img1);
					LinearLayout cline=(LinearLayout) contentView.findViewById(R.id.line2);
					TextView ctxt=(TextView) contentView.findViewById(R.id.txt1);
					TextView txtSpeed=(TextView) contentView.findViewById(R.id.speed);
					if(i==dataListForMap.size()){
						HashMap map=(HashMap) dataListForMap.get(i-1);
						// Alias is split on "到" ("to"); the part after it is the end label,
						// written only when the split gives more than one part.
						if(!(map.get("Alias").toString().split("到").length==1)){
							ctxt.setText(map.get("Alias").toString().split("到")[1]);
						cline.setVisibility(View.GONE);
						img1.setVisibility(View.GONE);
						String Direction=map.get("Direction").toString();
						// West, south, southeast and southwest go to relativeMap1; every other
						// direction goes to relativeMap2.
						if(Direction.trim().equals("西")||Direction.trim().equals("南")||Direction.trim().equals("东南")||Direction.trim().equals("西南")){
							relativeMap1.addView(contentView);
						}else{
							relativeMap2.addView(contentView);
						}
						}
					}else{
						HashMap map=(HashMap) dataListForMap.get(i);
						String Direction=map.get("Direction").toString();
						List<RoadSectionBean> list=(List<RoadSectionBean>) map.get("Section");
						float tempSpeed=0;
						int itSpeed=0;
						if(list!=null && list.size()>0){
							for(int j=0;j<list.size();j++){
								try {
									tempSpeed+=Float.parseFloat(list.get(j).getSpeed());
								} catch (Exception e) {
								}
							}
							// The average divides by all sections, counting those whose speed
							// failed to parse. Speeds 12 and 15 give 13.5, then ceil gives 14, the
							// middle icon and "14km".
							tempSpeed=tempSpeed/list.size();
							itSpeed=(int) Math.ceil(tempSpeed);
						}
						int iamgId=0;
						double d= (width)*(width);
						double diagonal=Math.sqrt(d)/1.414;
						if(Direction.trim().equals("西")||Direction.trim().equals("南")||Direction.trim().equals("东南")||Direction.trim().equals("西南")){ 
							iamgId=R.drawable.hightway_road_icon1_up;
							// The three bands cover every int, so the icon is decided by speed: 10
							// or less, 11 to 30, over 30.
							if(itSpeed<=10){
								iamgId=R.drawable.hightway_road_icon3_down;
							}else if(itSpeed>10 && itSpeed<=30){
								iamgId=R.drawable.hightway_road_icon2_down;
							}else if(itSpeed>30){
								iamgId=R.drawable.hightway_road_icon1_down;
							}
							relativeMap1.addView(contentView);
						}else{
							iamgId=R.drawable.hightway_road_icon1_down;
							if(itSpeed<=10){
								iamgId=R.drawable.hightway_road_icon3_down;
							}else if(itSpeed>10 && itSpeed<=30){
								iamgId=R.drawable.hightway_road_icon2_down;
							}else if(itSpeed>30){
								iamgId=R.drawable.hightway_road_icon1_down;
							}
							relativeMap2.addView(contentView);
						}
						txtSpeed.setText(itSpeed+"km");
						img1.setImageResource(iamgId);
						// The row text is the start part of Alias, before "到".
						ctxt.setText(map.get("Alias").toString().split("到")[0]);
						// Between two roads, an end label for road i is added only when road i and
						// road i+1 sit in different columns.
						if(i<dataListForMap.size()-1){
							View contentView1=((Activity) RealWay_menu1_1_1.this.context).getLayoutInflater().inflate(R.layout.realway_menu1_1_1_item1, null, false);
							contentView1.setTag(i);
							contentView1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
							HashMap map1=(HashMap) dataListForMap.get(i);
							TextView ctxt1=(TextView) contentView1.findViewById(R.id.txt1);
							if(!(map1.get("Alias").toString().split("到").length==1)){
								ctxt1.setText(map1.get("Alias").toString().split("到")[1]);
								LinearLayout cline1=(LinearLayout) contentView1.findViewById(R.id.line2);
								cline1.setVisibility(View.GONE);
								Direction=map1.get("Direction").toString();
								HashMap map2=(HashMap) dataListForMap.get(i+1);
								String Direction2=map2.get("Direction").toString();
								boolean firsta=false,secondb=false;
								if(Direction.trim().equals("西")||Direction.trim().equals("南")||Direction.trim().equals("东南")||Direction.trim().equals("西南")){
									firsta=false;
								}else {
									firsta=true;
								}
								if(Direction2.trim().equals("西")||Direction2.trim().equals("南")||Direction2.trim().equals("东南")||Direction2.trim().equals("西南")){
									secondb=false;
								}else {
									secondb=true;
								}
								if(secondb!=firsta){
									if(firsta){
										relativeMap2.addView(contentView1);
									}else{
										relativeMap1.addView(contentView1);
									}
									
								}
							}
						}
						
						
					}
					
					
				}
			}else{
				// Shows "no data for now" and closes the screen when no road was parsed.
				Toast.makeText(RealWay_menu1_1_1.this.context, "暂时没有资料", Toast.LENGTH_SHORT).show();
				RealWay_menu1_1_1.this.finish();
			}
			// Removes the dialog shown in onPreExecute; if the task is cancelled, AsyncTask skips
			// onPostExecute, so the back key handler closes the dialog instead.
			removeDialog(98);
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			showDialog(98);
			super.onPreExecute();
		}
		
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog progressDialog;
		Dialog dialog;
		switch (id) {
		case 97:
			progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.log_Gps));
			progressDialog.setIndeterminate(true);
			// setCancelable(false) stops the normal back dismissal, so the key listener handles
			// back itself, closing the dialog and cancelling the running task.
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int i,
						KeyEvent keyEvent) {
					if (i == KeyEvent.KEYCODE_BACK) {
						dialogInterface.cancel();
						if(getData!=null){
							getData.cancel(true);
						}
						
					}
					// Returns true for every key, so no key press reaches the dialog's default
					// handling.
					return true;
				}
			});
			break;
		case 98:
	    	progressDialog = new ProgressDialog(this);
	    	dialog=progressDialog;
	    	progressDialog.setMessage(getString(R.string.log_progress));
	    	progressDialog.setIndeterminate(true);
	    	progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int i,
						KeyEvent keyEvent) {
					if (i == KeyEvent.KEYCODE_BACK) {
						dialogInterface.cancel();
						if(getData!=null){
							getData.cancel(true);
						}
						
					}
					return true;
				}
			});
	    	break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	} 
}
