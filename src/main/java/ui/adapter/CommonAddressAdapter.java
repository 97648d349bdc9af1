/*
 * List adapter that shows location entries, each as a title line and a snippet line. Each row is
 * inflated from one layout, and its views are looked up once and kept in a holder set as the row's
 * tag, so recycled rows skip the lookups. An int mode fixed at construction matters twice: mode 1
 * caps the row count at five, and only modes 1 and 2 write text into a row.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvenex.lybike.R;

import java.util.ArrayList;

import ui.modes.LocationInfo;

public class CommonAddressAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports no rows; getItem and getView index it directly.
     */
    private ArrayList<LocationInfo> poiItemArrayList;
    private Context context;
    /**
     * Display mode; getCount and getView test it for the values 1 and 2.
     */
    private int type;

    public CommonAddressAdapter(ArrayList<LocationInfo> poiItemArrayList, Context context, int type) {
        this.poiItemArrayList = poiItemArrayList;
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Example: mode 1 with 4 entries shows 4 rows and with 8 entries shows 5; other modes show
        // every entry.
        if (type == 1) {
            // type 1 最多显示5条
            if (poiItemArrayList == null || poiItemArrayList.size() < 6) {
                count = (poiItemArrayList != null) ? poiItemArrayList.size() : 0;
            } else {
                count = (poiItemArrayList != null) ? 5 : 0;
            }
        } else {
            count = (poiItemArrayList != null) ? poiItemArrayList.size() : 0;
        }
        return count;
    }

    @Override
    public LocationInfo getItem(int position) {
        return poiItemArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row is offered for reuse, so one is inflated and its lookups
        // cached.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.commonaddress_listview_item, null);
            holder = new ViewHolder();
            holder.commonAddressItem_addressTitle_textView = (TextView) convertView.findViewById(R.id.commonAddressItem_addressTitle_textView);
            holder.commonAddressItem_address_textView = (TextView) convertView.findViewById(R.id.commonAddressItem_address_textView);
            holder.commonAddressItem_address_relativeLayout = (RelativeLayout) convertView.findViewById(R.id.commonAddressItem_address_relativeLayout);
            //进行赋值
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Modes 1 and 2 bind the same two fields from the entry at this position.
        if (type == 1) {
            holder.commonAddressItem_addressTitle_textView.setText(poiItemArrayList.get(position).getLocationTitle());
            holder.commonAddressItem_address_textView.setText(poiItemArrayList.get(position).getLocationSnippet());
        } else if (type == 2) {
            holder.commonAddressItem_addressTitle_textView.setText(poiItemArrayList.get(position).getLocationTitle());
            holder.commonAddressItem_address_textView.setText(poiItemArrayList.get(position).getLocationSnippet());
        }
        return convertView;
    }

    class ViewHolder {
        TextView commonAddressItem_addressTitle_textView;
        TextView commonAddressItem_address_textView;
        RelativeLayout commonAddressItem_address_relativeLayout;
    }

}
