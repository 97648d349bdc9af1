/*
 * List adapter over credit record entries; a null list shows no rows. The first time a row is
 * needed, getView inflates the item layout and keeps its three text views in a holder stored as
 * the row's tag. A recycled row fetches that holder back instead, so the lookups run once per
 * inflated row.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvenex.lybike.R;

import java.util.ArrayList;

import ui.modes.CreditRecordService;

public class HistoricalCreditRecordAdapter extends BaseAdapter {
    /**
     * Read directly by getItem, which fails if the list is null or the position is out of range.
     */
    private ArrayList<CreditRecordService> creditRecordServiceArrayList;
    private Context context;

    public HistoricalCreditRecordAdapter(ArrayList<CreditRecordService> creditRecordServiceArrayList, Context context) {
        this.creditRecordServiceArrayList = creditRecordServiceArrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return creditRecordServiceArrayList != null ? creditRecordServiceArrayList.size() : 0;
    }

    @Override
    public CreditRecordService getItem(int position) {
        return creditRecordServiceArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so they are not tied to a particular record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflating without a parent yields a new row; the holder is attached with setTag so the
        // else branch can recover it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.historicalcreditrecord_listview_item, null);
            holder = new ViewHolder();
            holder.historicalCreditRecord_creditNumber_textView = (TextView) convertView.findViewById(R.id.historicalCreditRecord_creditNumber_textView);
            holder.historicalCreditRecord_informationTime_textView = (TextView) convertView.findViewById(R.id.historicalCreditRecord_informationTime_textView);
            holder.historicalCreditRecord_informationName_textView = (TextView) convertView.findViewById(R.id.historicalCreditRecord_informationName_textView);
            //进行赋值
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    class ViewHolder {
        TextView historicalCreditRecord_creditNumber_textView;
        TextView historicalCreditRecord_informationName_textView;
        TextView historicalCreditRecord_informationTime_textView;

    }
}
