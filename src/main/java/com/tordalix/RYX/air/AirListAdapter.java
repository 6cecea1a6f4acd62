/*
 * Binds FlightBean rows into air_list_item views for the flight list. getView reuses rows through
 * a MyWrapper holder stored as the view tag, formats the times, discount and rebate, and looks up
 * the airline short name in AirlineDb for each row it binds. The owning activity swaps the backing
 * list with setFlightList and must then call notifyDataSetChanged. The context must be an
 * Activity, because rows are inflated from its layout inflater.
 */
package com.tordalix.RYX.air;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalix.RYX.R;
import com.tordalix.RYX.airbean.FlightBean;
import com.tordalix.RYX.airdb.AirlineDb;

import java.util.List;

public class AirListAdapter extends BaseAdapter {

    private boolean isBusy = false;
    private Context context;
    private List<FlightBean> flightList;
    /**
     * choiseIndex and isBusy are only stored and returned by their accessors in this class.
     */
    private Integer choiseIndex = -1;

    public AirListAdapter(Context c, List<FlightBean> list) {
        this.flightList = list;
        this.context = c;
    }

    @Override
    public int getCount() {
        return flightList.size();
    }

    /**
     * Returns the position rather than the FlightBean, so callers read flights from their own list
     * by that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        MyWrapper wrapper;

        // A new row is inflated and its views are found once, then cached in the tag; recycled
        // rows reuse the cached holder.
        if (convertView == null) {
            view = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.air_list_item, parent, false);
            wrapper = new MyWrapper();

            wrapper.startAirport = (TextView) view
                    .findViewById(R.id.text_start_airport);
            wrapper.startTime = (TextView) view.findViewById(R.id.text_start_time);

            wrapper.endTime = (TextView) view.findViewById(R.id.text_end_time);
            wrapper.endAirport = (TextView) view
                    .findViewById(R.id.text_end_airport);

            wrapper.textRate = (TextView) view.findViewById(R.id.text_rate);
            wrapper.airLine = (TextView) view.findViewById(R.id.text_airline);
            wrapper.textFlight = (TextView) view
                    .findViewById(R.id.text_flight);
            wrapper.craftType = (TextView) view
                    .findViewById(R.id.text_craft_type);
			wrapper.textPrice = (TextView) view.findViewById(R.id.text_price);
			wrapper.quantity = (TextView) view.findViewById(R.id.text_quantity);
			wrapper.isRebate = (TextView) view.findViewById(R.id.text_isrebate);
			wrapper.rebateNum = (TextView) view
                    .findViewById(R.id.text_rebate_num);
            wrapper.textFCls = (TextView) view.findViewById(R.id.text_fcls);
            wrapper.textFav = (TextView) view.findViewById(R.id.text_fav);

            view.setTag(wrapper);
        } else {
            view = convertView;
            wrapper = (MyWrapper) view.getTag();
        }

        // getCount is 0 for an empty list, so this guard covers a list emptied after the row was
        // requested.
        if (flightList.size() > 0) {
            FlightBean item = flightList.get(position);
            wrapper.startAirport.setText(item.getDepartAirport());
			// Times are expected as a date, then "T", then a time: "...T08:30:00" splits to
			// "08:30:00", and substring(0, 5) gives "08:30".
			wrapper.startTime.setText(item.getTakeOffTime().split("T")[1].substring(0, 5));

			wrapper.endAirport.setText(item.getArriveAirport());
			wrapper.endTime.setText(item.getArriveTime().split("T")[1].substring(0, 5));

			wrapper.textRate.setText(item.getPunctualityRate() + "%");
			// A database is opened and closed for every row that is bound.
			AirlineDb airlineDb = new AirlineDb(context);
			wrapper.airLine.setText((CharSequence) airlineDb.queryByid(item
					.getAirlineCode()).get("ShortName"));
			airlineDb.close();

            wrapper.textFlight.setText(item.getFlight());
            wrapper.craftType.setText(item.getCraftType());
            wrapper.textPrice.setText(item.getPrice());
            wrapper.quantity.setText(item.getQuantity() + "张");
            // A rate of exactly "1" hides the discount label; any other rate is scaled by ten, so
            // "0.75" shows as "7.5折".
            if (item.getRate().equals("1")) {
                wrapper.textFav.setVisibility(View.GONE);
            } else {
                Double rate = Double.parseDouble(item.getRate()) * 10;
                wrapper.textFav.setVisibility(View.VISIBLE);
                wrapper.textFav.setText(rate + "折");
            }
            // The rebate label and amount show only when IsRebate parses as true, which means a
            // case-insensitive "true".
            if (Boolean.parseBoolean(item.getIsRebate())) {
                wrapper.isRebate.setVisibility(View.VISIBLE);

				wrapper.rebateNum.setVisibility(View.VISIBLE);
				wrapper.rebateNum.setText("￥" + item.getRebateAmount());

			} else {
				wrapper.isRebate.setVisibility(View.GONE);
				wrapper.rebateNum.setVisibility(View.GONE);
			}

			// Cabin codes Y, C and F map to labels; any other code sets no text.
			if (item.getFClass().equals("Y")) {
				wrapper.textFCls.setText("经济舱");
			} else if (item.getFClass().equals("C")) {
				wrapper.textFCls.setText("公务舱");
			} else if (item.getFClass().equals("F")) {
				wrapper.textFCls.setText("头等舱");
			}

            // Even and odd positions get alternating background colours.
            if (position % 2 == 0) {
                view.setBackgroundColor(context.getResources().getColor(
                        R.color.airListItem1));
            } else {
                view.setBackgroundColor(context.getResources().getColor(
                        R.color.airListItem2));
            }

        }
        return view;
    }

	private class MyWrapper {
		TextView startAirport;
		TextView startTime;

		TextView endTime;
		TextView endAirport;

		TextView textRate;
		TextView airLine;
		TextView textFlight;
		TextView craftType;

		TextView textPrice;
		TextView quantity;

		TextView isRebate;
		TextView rebateNum;

		TextView textFCls;
		TextView textFav;

	}

	/**
	 * Replaces the list without notifying the ListView.
	 */
	public void setFlightList(List<FlightBean> flightList) {
		this.flightList = flightList;
	}

	public Integer getChoiseIndex() {
		return choiseIndex;
	}

	public void setChoiseIndex(Integer choiseIndex) {
		this.choiseIndex = choiseIndex;
	}

	public boolean isBusy() {
		return isBusy;
	}

	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
	}

}
