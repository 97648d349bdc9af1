/*
 * List adapter for withdrawal records, built like the earning detail adapter. Each row is inflated
 * once, its three text views are cached in a holder on the tag, and new text is set on each bind.
 * A null list shows no rows.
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

import ui.modes.GetWithdrawalRecord;

/**
 * 提现记录
 */
public class WithdrawDepositRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * getView and getItem index this list without a null check; only getCount allows null.
     */
    private List<GetWithdrawalRecord> getReyurnsDetailedList;

    public WithdrawDepositRecordAdapter(Context context, List<GetWithdrawalRecord> getReyurnsDetailedList) {
        this.context = context;
        this.getReyurnsDetailedList = getReyurnsDetailedList;
    }

    @Override
    public int getCount() {
        return getReyurnsDetailedList != null ? getReyurnsDetailedList.size() : 0;
    }

    @Override
    public GetWithdrawalRecord getItem(int position) {
        return getReyurnsDetailedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Reuses the earning detail row layout, so its view ids keep their earning-based names
            // here.
            convertView = LayoutInflater.from(context).inflate(R.layout.returns_detailed_item, null);
            holder = new ViewHolder();
            holder.item_returnDetailedMoney_textView = (TextView) convertView.findViewById(R.id.item_returnDetailedMoney_textView);
            holder.item_returnDetailedNumber_textView = (TextView) convertView.findViewById(R.id.item_returnDetailedNumber_textView);
            holder.item_returnDetailedTime_textView = (TextView) convertView.findViewById(R.id.item_returnDetailedTime_textView);
            //进行赋值
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.item_returnDetailedMoney_textView.setText(getReyurnsDetailedList.get(position).getMoney()+"");
        // The bike number view shows the bank name in this list.
        holder.item_returnDetailedNumber_textView.setText(getReyurnsDetailedList.get(position).getBankname());
        // The withdrawal date is parsed as a long before formatting, so a non-numeric string
        // throws NumberFormatException.
        holder.item_returnDetailedTime_textView.setText(Util.time2String(Long.
                parseLong(getReyurnsDetailedList.get(position).getWithdrawaldate())));

        return convertView;
    }

    class ViewHolder {
        TextView item_returnDetailedMoney_textView;
        TextView item_returnDetailedNumber_textView;
        TextView item_returnDetailedTime_textView;

    }
}
