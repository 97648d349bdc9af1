/*
 * Shows the user's saved receiving addresses and lets the user add, edit, delete or choose a
 * default one. onCreate binds the views, wires the add button and calls getAddress, which fetches
 * the list through UserServiceImpl, switches between the empty-state text and the list container,
 * and rebuilds one row per address in setAddressContent. Row actions open confirm dialogs whose
 * confirm handlers call deleteAddress or updataDefaultAddress, and these reload the list through
 * getAddress. The receivingAddresses field is shared state: each successful load replaces it, and
 * the row click handlers read it when they fire.
 */
package ui.content;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import baseframe.core.BaseActivity;
import baseframe.core.custom.ConfirmDialog;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import ui.modes.DSBaseData;
import ui.modes.ReceivingAddress;

public class ReceivingAddressActivity extends BaseActivity {

    private LinearLayout receiving_address_content_layout;//展示地址布局
    private LinearLayout receiving_address_add_receiving_address;//添加收货地址的按钮
    //没有收货地址
    private TextView receiving_address_no_address_layout;

    //收货地址集合
    private ArrayList<ReceivingAddress.Address> receivingAddresses=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving_address_layout);
        // initView must run first, because initClick and getAddress dereference the view fields it
        // looks up.
        initView();
        initClick();
        getAddress();
    }

    private void initClick() {
        receiving_address_add_receiving_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(activity, AddReceivingAddressActivity.class);
                startActivity(intent);
            }
        });
    }

    //显示地址
    private void getAddress() {
        // Both callbacks below hide this loading indicator, so it never outlives the request.
        showLoading("加载中...");
        UserServiceImpl.getInstance(context).getUserAddressList(new ServerResponse<ReceivingAddress>() {
            @Override
            public void onNext(ReceivingAddress receivingAddress) {
                hideLoading();
                // This replaces the whole list reference, so click handlers created earlier see
                // the new list from here on.
                receivingAddresses=receivingAddress.getVUserAddressInfo();
                // An empty list shows only the no-address text, and a non-empty one shows only the
                // container.
                if (receivingAddresses.size() == 0) {
                    receiving_address_no_address_layout.setVisibility(View.VISIBLE);
                    receiving_address_content_layout.setVisibility(View.GONE);
                } else {
                    receiving_address_no_address_layout.setVisibility(View.GONE);
                    receiving_address_content_layout.setVisibility(View.VISIBLE);
                }
                // This is called even for an empty list because setAddressContent clears the
                // container first, which removes rows left from an earlier load.
                setAddressContent();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToastErr(e);
                // On failure the container is hidden rather than cleared, so earlier rows stay
                // attached but invisible.
                receiving_address_content_layout.setVisibility(View.GONE);
                receiving_address_no_address_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Rebuilds every address row from receivingAddresses: the container is emptied, then a row is
     * bound and appended for each address in list order.
     */
    private void setAddressContent() {
        ArrayList<View> views=new ArrayList<>();
        receiving_address_content_layout.removeAllViews();
        for(int i=0;i<receivingAddresses.size();i++){
            // An effectively final copy of the loop index, so the edit listener's anonymous class
            // can capture it.
            int index=i;
            final ReceivingAddress.Address receivingAddress=receivingAddresses.get(i);
            View temp;
            if(i<views.size()){
                temp=views.get(i);
            }else{
                // attachToRoot is false, so the row takes layout params from the container but is
                // only attached by the addView call at the end of the loop.
                temp= LayoutInflater.from(context).inflate(R.layout.receiving_address_item,receiving_address_content_layout,false);
                views.add(temp);
            }
            TextView receiving_address_item_name = (TextView) temp.findViewById(R.id.receiving_address_item_name);//联系人的姓名
            TextView receiving_address_item_phone = (TextView) temp.findViewById(R.id.receiving_address_item_phone);//联系人的号码
            TextView receiving_address_item_address = (TextView) temp.findViewById(R.id.receiving_address_item_address);//联系人的地址
            TextView receiving_address_item_default_address_txt=(TextView)temp.findViewById(R.id.receiving_address_item_default_address_txt);
            ImageView receiving_address_item_select_iv=(ImageView)temp.findViewById(R.id.receiving_address_item_select_iv);
            LinearLayout receiving_address_item_edit=(LinearLayout) temp.findViewById(R.id.receiving_address_item_edit);//编辑的View
            LinearLayout receiving_address_item_delete = (LinearLayout) temp.findViewById(R.id.receiving_address_item_delete);//删除的View
            LinearLayout receiving_address_item_set_default = (LinearLayout) temp.findViewById(R.id.receiving_address_item_set_default);
            receiving_address_item_name.setText(receivingAddress.getUserName());
            receiving_address_item_phone.setText(receivingAddress.getUserPhone());
            // Area and detail are joined with no separator, so "A" and "B" display as "AB".
            receiving_address_item_address.setText(receivingAddress.getUserAddress()+receivingAddress.getUserDetailsAddress());
            // The row position is stored as a tag, and the set-default handler reads it back to
            // find its address.
            receiving_address_item_set_default.setTag(i);
            // Only the exact string "1" counts as default, and any other value is treated as not
            // default.
            boolean isDefault= receivingAddress.getIsDefault().equals("1");
            if (isDefault) {
                receiving_address_item_default_address_txt.setText("默认地址");
                receiving_address_item_select_iv.setBackgroundResource(R.mipmap.xuanzhong);
            } else {
                receiving_address_item_default_address_txt.setText("设为默认地址");
                receiving_address_item_select_iv.setBackgroundResource(R.mipmap.weixuan);
                //设为默认地址的点击事件
                receiving_address_item_set_default.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The loop acts only where the child index equals the tag. For a tag of 2
                        // with three rows, it opens one dialog for receivingAddresses.get(2),
                        // which is looked up when the tap happens.
                        for (int i = 0; i < receiving_address_content_layout.getChildCount(); i++) {
                            int tag = (int) view.getTag();
                            if (i == tag) {
                                showConfirmSetDefaultDialog(receivingAddresses.get(tag).getsKey());
                            }
                        }
                    }
                });
            }
            //编辑地址
            receiving_address_item_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(activity,AddReceivingAddressActivity.class);
                    intent.putExtra("title","更改收货地址");
                    // putExtra accepting this object means Address is Serializable or Parcelable,
                    // so the editor receives the whole record.
                    intent.putExtra("oldAddress", receivingAddresses.get(index));
                    startActivity(intent);
                }
            });
            //删除地址
            receiving_address_item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the address captured when the row was bound, not a lookup by position.
                    showConfirmDeleteDialog(receivingAddress.getsKey());
                }
            });

            receiving_address_content_layout.addView(temp);

        }
        if(receivingAddresses.size()>views.size()){
            for(int i=views.size();i<views.size();i++){
                Util.removeFromParent(views.get(i));
            }
        }
    }

    //设置默认地址
    private void showConfirmSetDefaultDialog(final String sKey) {
        // The "确定" label is registered through setCancelButton and "取消" through setConfirmButton.
        // Only the "确定" handler sends the request.
        final ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
        builder.setTitle("设置默认地址地址");
        builder.setMessage("是否要将改地址设为默认地址？");
        builder.setConfirmButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed before the request starts, so it is gone before any
                // reload redraws the list.
                updataDefaultAddress(sKey);
            }
        });
        builder.create().show();
    }

    private void updataDefaultAddress(String sKey) {

        UserServiceImpl.getInstance(context).updateDefaultUserAddressInfo(sKey, new ServerResponse<DSBaseData>() {
            @Override
            public void onNext(DSBaseData dsBaseData) {
                hideLoading();
                // Reloading from the server moves the default marker to the newly chosen row.
                getAddress();

            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToastErr(e);
                // After a failure the list is reloaded 2000 ms later, which redraws the rows from
                // the server's data.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Ends the timer's thread, which would otherwise stay with the activity.
                        timer.cancel();
                        // The TimerTask runs on the timer's background thread, and getAddress
                        // touches views, so it is posted to the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getAddress();
                            }
                        });
                    }
                },2000);
            }
        });
    }

    //删除地址
    private void showConfirmDeleteDialog(final String sKey) {
        // Same two-button pattern as the set-default dialog, and only the "确定" handler calls
        // deleteAddress.
        final ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
        builder.setTitle("删除收货地址");
        builder.setMessage("是否要删除该地址？");
        builder.setConfirmButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteAddress(sKey);
            }
        });
        builder.create().show();
    }

    private void deleteAddress(String sKey) {
        // This indicator stays up on success until getAddress shows its own and hides it when the
        // reload returns.
        showLoading("正在删除...");
        UserServiceImpl.getInstance(context).deleteUserAddressInfo(sKey, new ServerResponse<DSBaseData>() {
            @Override
            public void onNext(DSBaseData dsBaseData) {
                // The row is not removed locally. The list is fetched again, so the screen matches
                // the server after the delete.
                getAddress();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToastErr(e);
            }
        });
    }

    private void initView() {
        // These IDs must exist in activity_receiving_address_layout, or the fields stay null and
        // later calls on them throw.
        receiving_address_content_layout=(LinearLayout)findViewById(R.id.receiving_address_content_layout);
        receiving_address_add_receiving_address = (LinearLayout) findViewById(R.id.receiving_address_add_receiving_address);
        receiving_address_no_address_layout=(TextView)findViewById(R.id.receiving_address_no_address_layout);
    }

    /**
     * Left empty, so a change in network state does not reload or alter this screen.
     */
    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity returns from being stopped, for example after
        // AddReceivingAddressActivity, but not on first creation. The list therefore refreshes
        // without loading twice at startup.
        getAddress();
    }
}
