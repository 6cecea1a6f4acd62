/*
 * Adapts a list of HashMaps to list rows, one row per entry. Each row shows "Name" and
 * "ToAddressName", an icon chosen by "Models", and a highlight when its position equals
 * currentIndex. getView inflates a new row on every call and does not reuse contentView.
 * GetAddressByGps reverse geocodes a coordinate on a background thread and writes the address into
 * a row's third text view through a Handler.
 */
package com.tordalix.RYX.RealWay;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;
import com.tordalix.RYX.Bus.BusStationsBean;
import com.tordalix.RYX.R;
import com.tordalix.RYX.utils.AMapUtil;

import java.util.HashMap;
import java.util.List;

public class MyRoadListAdapter extends BaseAdapter {
    private Context mContext;
    List<HashMap<String, String>> dataList;
    /**
     * -1 means no row is highlighted, because positions start at 0. A change made with
     * setCurrentIndex shows up on the next getView.
     */
    int currentIndex = -1;

    public MyRoadListAdapter(Context context,
                             List<HashMap<String, String>> d) {
        mContext = context;
        dataList = d;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * Returns the position itself, not the entry's map.
     */
    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    public void setCurrentIndex(int position) {
        this.currentIndex = position;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // The Context must be an Activity for this cast to succeed.
        View view = ((Activity) mContext).getLayoutInflater().inflate(
                R.layout.realway_myroad_item1, parent, false);
        MyWrapper wrapper = new MyWrapper(view);
        if (dataList.size() > 0) {
            wrapper.getTxt1().setText(dataList.get(position).get("Name"));

            wrapper.getTxt3().setText(dataList.get(position).get("ToAddressName"));

            // A missing "Models" makes trim throw NullPointerException. Values other than "1"
            // (bus), "2" (car) and "3" leave the image the layout gives.
            String Models = dataList.get(position).get("Models");
            if (Models.trim().equals("1")) {
                wrapper.getImg1().setImageResource(R.drawable.realway_ico_bus);
            }
            if (Models.trim().equals("2")) {
                wrapper.getImg1().setImageResource(R.drawable.realway_ico_car);
            }

            if (Models.trim().equals("3")) {
                wrapper.getImg1().setImageResource(R.drawable.realway_ico_writing);
            }
            if (currentIndex == position) {
                view.setBackgroundResource(R.drawable.realway_list_item2);
            } else {
                view.setBackgroundResource(R.drawable.realway_list_item1);
            }

        }

        return view;
    }

    /**
     * Every getter runs findViewById again; no view is cached.
     */
    class MyWrapper {
        View row = null;

        public MyWrapper(View row) {
            this.row = row;
        }

        public View getRow() {
            return this.row;
        }

        public LinearLayout getLinearTop() {
            return (LinearLayout) this.row.findViewById(R.id.linear_top);
        }

        public TextView getTxt1() {
            return (TextView) this.row.findViewById(R.id.txt1);
        }

        public ImageView getImg1() {
            return (ImageView) this.row.findViewById(R.id.img1);
        }

        public TextView getTxt3() {
            return (TextView) this.row.findViewById(R.id.txt3);
        }
    }

    /**
     * Creating an instance starts a lookup at once. The Handler is bound to the thread that
     * creates the instance.
     */
    public class GetAddressByGps {
        MyWrapper wrapper;
        String addressName = "";
        /**
         * Both message codes land here. A lookup that throws sets the text to addressName while it
         * is still "", which clears the row text. A lookup that finds nothing sends no message and
         * leaves the text as it was.
         */
        private Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                wrapper.getTxt3().setText(addressName);
            }
        };

        /**
         * Takes latitude first, then longitude, which is the order getFromLocation uses.
         */
        GetAddressByGps(MyWrapper w, double mlat, double mLon) {
            this.wrapper = w;
            getAddress(mlat, mLon, w);
        }

        public void getAddress(final double mlat, final double mLon,
                               MyWrapper wrapper) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Geocoder coder = new Geocoder(mContext);
                        List<Address> address = coder.getFromLocation(mlat, mLon,
                                3);
                        if (address != null && address.size() > 0) {
                            Address addres = address.get(0);
                            // addressName is written on the worker thread and read on the
                            // handler's thread after the message arrives.
                            addressName = AMapUtil.placeName(addres);

                            Message msg = new Message();
                            handler.sendMessage(Message.obtain(handler, 1));

                        }
                    } catch (AMapException e) {
                        handler.sendMessage(Message.obtain(handler, 2));
                    }
                }
            });
            t.start();
        }

        /**
         * Sets the name at once and then starts a lookup, with LATY as latitude and LNGX as
         * longitude. If either fails to parse, the exception is swallowed and the row shows only
         * the name.
         */
        public void setViewByWrapper(BusStationsBean busRouteBean,
                                     MyWrapper wrapper) {
            wrapper.getTxt1().setText(busRouteBean.getName());
            try {
                new GetAddressByGps(wrapper,
                        Double.parseDouble(busRouteBean.getLATY()),
                        Double.parseDouble(busRouteBean.getLNGX()));
            } catch (Exception ex) {
            }
        }

    }
}
