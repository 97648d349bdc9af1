/*
 * List adapter for earning records: each row shows the earning amount, the bike number and the
 * earning date. Each row is inflated once, with its three text views cached in a holder set as the
 * tag. Recycled rows take the holder back and only get new text. A null list shows no rows.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import baseframe.tools.Util;

import com.zenvenex.lybike.R;

import java.util.List;

import ui.modes.GetReturnsDetailed;

/**
 * 返现明细
 */
public class ReturnsDetailedAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read by getView and getItem without a null check; only getCount tolerates null.
     */
    private List<GetReturnsDetailed> getReyurnsDetailedList;

    public ReturnsDetailedAdapter(Context context, List<GetReturnsDetailed> getReyurnsDetailedList) {
        this.context = context;
        this.getReyurnsDetailedList = getReyurnsDetailedList;
    }

    @Override
    public int getCount() {
        return getReyurnsDetailedList != null ? getReyurnsDetailedList.size() : 0;
    }

    @Override
    public GetReturnsDetailed getItem(int position) {
        return getReyurnsDetailedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ReturnsDetailedAdapter.ViewHolder holder = null;
        if (convertView == null) {
            // The withdrawal record adapter inflates the same row layout and ids, so layout
            // changes affect both lists.
            convertView = LayoutInflater.from(context).inflate(R.layout.returns_detailed_item, null);
            holder = new ReturnsDetailedAdapter.ViewHolder();
            holder.item_returnDetailedMoney_textView = (TextView) convertView.findViewById(R.id.item_returnDetailedMoney_textView);
            holder.item_returnDetailedNumber_textView = (TextView) convertView.findViewById(R.id.item_returnDetailedNumber_textView);
            holder.item_returnDetailedTime_textView = (TextView) convertView.findViewById(R.id.item_returnDetailedTime_textView);
            //进行赋值
            convertView.setTag(holder);
        } else {
            holder = (ReturnsDetailedAdapter.ViewHolder) convertView.getTag();
        }
        // Appending "" turns the earning value into its string form for setText.
        holder.item_returnDetailedMoney_textView.setText(getReyurnsDetailedList.get(position).getEarning() + "");
        holder.item_returnDetailedNumber_textView.setText(getReyurnsDetailedList.get(position).getBikenumber());
        // The earning date must be a numeric string, parsed as a long before formatting; anything
        // else throws NumberFormatException.
        holder.item_returnDetailedTime_textView.setText(Util.time2String(Long.
                parseLong(getReyurnsDetailedList.get(position).getEarningsdate())));
        return convertView;
    }

    class ViewHolder {
        TextView item_returnDetailedMoney_textView;
        TextView item_returnDetailedNumber_textView;
        TextView item_returnDetailedTime_textView;

    }
}
