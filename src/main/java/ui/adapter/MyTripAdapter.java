/*
 * Binds trip entries to rows via the quick adapter: the start and end dates joined by a dash, the
 * bike number after a label string, the fee as given, and the trip length. Start and end times are
 * strings parsed as millisecond counts, so a non-numeric value throws NumberFormatException.
 */
package ui.adapter;

import android.support.annotation.Nullable;

import baseframe.core.BaseActivity;
import baseframe.tools.DateUtilsl;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvenex.lybike.R;

import java.util.List;

import ui.modes.Mytrip;

public class MyTripAdapter extends BaseQuickAdapter<Mytrip, BaseViewHolder> {

    private BaseActivity mActivity;

    public MyTripAdapter(@Nullable List<Mytrip> data, BaseActivity activity) {
        super(R.layout.mytrip_listview_item, data);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, Mytrip mytrip) {
        //时间
        holder.setText(R.id.myTrip_specificTime_textView, DateUtilsl.getDateToString(Long
                .parseLong(mytrip.getStarttime()))
                + " — " + DateUtilsl.getDateToString(Long.parseLong(mytrip.getEndtime())))
                //设置车号
                .setText(R.id.myTrip_bikeNumber_textView, mActivity.getResources().getString(R.string.bikeNumber)
                        + mytrip.getBikenumber())
                //设置费用
                .setText(R.id.myTrip_travelCostNumber_textView, mytrip.getFee());
        //设置行程时间
        long transporTime = Long.parseLong(mytrip.getEndtime()) - Long.parseLong(mytrip.getStarttime());

        String time;
        // Up to 60 whole minutes is shown as minutes, so exactly one hour reads as 60 minutes;
        // longer trips split into hours and leftover minutes. Example: 5,730,000 ms is 95 minutes,
        // giving 1 hour and (5,730,000 − 3,600,000) / 60,000 = 35 minutes, with the half minute
        // dropped by integer division.
        if (transporTime / (60 * 1000) <= 60) {
            time = mActivity.getResources().getString(R.string.trip_time_txt)
                    + transporTime / (60 * 1000) + mActivity.getResources().getString(R.string
                    .minute_txt);
        } else {
            time = mActivity.getResources().getString(R.string.trip_time_txt) + (int) (transporTime
                    / (60 * 1000) / 60) + mActivity.getResources().getString(R.string
                    .hour_txt) + ((transporTime - (int) (transporTime / (60 * 1000)) / 60 * 60 *
                    (60 * 1000)) / (60 * 1000)) + mActivity.getResources().getString(R.string
                    .minute_txt);

        }

        holder.setText(R.id.myTrip_travelCostTotalTime_textView, time);

    }


}
