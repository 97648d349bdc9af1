/*
 * Binds orders to list rows and offers actions that depend on the order's status. convert shows
 * the first product's image, title, description and price, the order id and status text, and a
 * quantity worked out as order total divided by unit price. It then picks a bottom bar by status
 * code. The row's views are held in adapter fields that convert reassigns on every call, and the
 * set, show and hide helpers act on those fields, so they must run inside convert after that
 * assignment. Action buttons open a confirmation dialog, and confirming passes the order key to
 * the listener given at construction.
 */
package ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import baseframe.core.custom.ConfirmDialog;
import baseframe.tools.Util;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvenex.lybike.R;

import java.util.List;

import ui.modes.OrderBean;

/**
 * 订单
 */

public class OrderPullRefreshAdapter extends BaseQuickAdapter<OrderBean.Order, BaseViewHolder> {
    /**
     * 待支付
     */
    private LinearLayout order_item_pending_layout;
    private TextView order_item_delete_order_txt;
    /**
     * 配送中
     */
    private RelativeLayout order_item_receive_layout;
    /**
     * Pay, tracking and confirm-receipt views, reassigned for each row like the other view fields.
     */
    private TextView order_item_pay_order_txt;
    private TextView order_item_express_txt;
    private TextView order_item_confirm_receive_txt;

    /**
     * Bottom divider and action bar, shown or hidden together by showBottom and hideBottom.
     */
    private View order_item_bottom_line;
    private RelativeLayout order_item_bottom_layout;

    /**
     * Used as the image loader's argument and as the dialog's owner.
     */
    private Activity mActivity;
    /**
     * May be null; confirming in the dialog then only dismisses it.
     */
    private IOperationListener mOperationListener;

    public OrderPullRefreshAdapter(@Nullable List<OrderBean.Order> data, Activity activity,
                                   IOperationListener operationListener) {
        super(R.layout.order_item, data);
        this.mActivity = activity;
        this.mOperationListener = operationListener;

    }

    @Override
    protected void convert(BaseViewHolder holder, OrderBean.Order order) {
        //获取数据
        ImageView order_item_image = holder.getView(R.id.order_item_image);
        // Only the first product is shown; an empty product list throws IndexOutOfBoundsException.
        OrderBean.ProductList productList = order.getProductList().get(0);
        //各支付状态的布局
        order_item_pending_layout = holder.getView(R.id.order_item_pending_layout);
        order_item_delete_order_txt = holder.getView(R.id.order_item_delete_order_txt);
        order_item_receive_layout = holder.getView(R.id.order_item_receive_layout);
        order_item_pay_order_txt = holder.getView(R.id.order_item_pay_order_txt);
        order_item_express_txt = holder.getView(R.id.order_item_express_txt);
        order_item_confirm_receive_txt = holder.getView(R.id.order_item_confirm_receive_txt);
        order_item_bottom_line = holder.getView(R.id.order_item_bottom_line);
        order_item_bottom_layout = holder.getView(R.id.order_item_bottom_layout);


        Util.loadImageBanner(productList.getProductImgSrc(), mActivity, order_item_image, R.mipmap
                .fzwt, R.mipmap.fzwt);
        // Quantity example: total "59.7" and price "19.9" give about 3.0 after division, rounded
        // to 3 and shown as ×3; a non-numeric total or price throws NumberFormatException.
        holder.setText(R.id.order_item_orderid_txt, order.getOrderID())
                .setText(R.id.confirm_order_title_txt, productList.getProductTitle())
                .setText(R.id.order_item_level, productList.getProductDescribe())
                .setText(R.id.order_item_mony, "￥" + productList.getProductPrice())
                .setText(R.id.order_item_num, "×" + Math.round(Double.parseDouble(order
                        .getOrderTotal()) / Double.parseDouble(productList.getProductPrice())))
                .setText(R.id.order_item_order_state_txt, order.getOrderStatusDesc());
        //进行订单状态的比对，显示不同的ui
        String orderState = order.getOrderStatus();
        // Status mapping: -1 pending payment, 0 hides the bottom bar, 3 in delivery with the
        // tracking number shown, 4 finished; any other status hides the bar too, so a recycled row
        // keeps no other order's actions. A null status throws in the string switch.
        switch (orderState) {
            case "-1":
                setPending(order.getOrdersKey(), order.getOrderID());
                break;
            case "0":
                setReceive();
                break;
            case "3":
                // Status 3 alone fills in the tracking number before showing the delivery actions.
                order_item_express_txt.setText(order.getLogisticsNumber());
                setDistribution(order.getOrdersKey(), order.getOrderID());
                break;
            case "4":
                setFinish(order.getOrdersKey(), order.getOrderID());
                break;
            default:
                hideBottom();
                break;
        }
    }

    /**
     * 设置已完成按钮
     *
     * @param ordersKey 订单key
     * @param orderID   订单号
     */
    private void setFinish(final String ordersKey, final String orderID) {
        // Finished orders reuse the pending layout with pay hidden, and only the delete button
        // gets a listener here.
        showBottom();
        order_item_receive_layout.setVisibility(View.GONE);
        order_item_pending_layout.setVisibility(View.VISIBLE);
        order_item_pay_order_txt.setVisibility(View.GONE);
        order_item_delete_order_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(2, ordersKey, orderID);
            }
        });
    }

    /**
     * 配送中
     *
     * @param orderID   订单号
     * @param ordersKey 订单key
     */
    private void setDistribution(final String ordersKey, final String orderID) {
        // Shows the delivery layout, whose confirm-receipt button opens the type 1 dialog.
        showBottom();
        order_item_receive_layout.setVisibility(View.VISIBLE);
        order_item_pending_layout.setVisibility(View.GONE);
        order_item_confirm_receive_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(1, ordersKey, orderID);
            }
        });
    }

    /**
     * 待支付
     *
     * @param orderID   订单号
     * @param ordersKey 订单key
     */
    private void setPending(final String ordersKey, final String orderID) {
        // Pay opens the type 0 dialog and delete opens the type 2 dialog, both with this order's
        // key and id.
        showBottom();
        order_item_pending_layout.setVisibility(View.VISIBLE);
        order_item_receive_layout.setVisibility(View.GONE);
        // A recycled row may come from a finished order, which hid pay.
        order_item_pay_order_txt.setVisibility(View.VISIBLE);
        order_item_pay_order_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(0, ordersKey, orderID);
            }
        });
        order_item_delete_order_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(2, ordersKey, orderID);
            }
        });
    }

    /**
     * 待收货
     */
    private void setReceive() {
        // Status 0 shows no actions, the same outcome as the default branch.
        hideBottom();
    }

    /**
     * Each status that offers actions calls this first, undoing a hide left on a recycled row.
     */
    private void showBottom() {
        order_item_bottom_line.setVisibility(View.VISIBLE);
        order_item_bottom_layout.setVisibility(View.VISIBLE);
    }

    private void hideBottom() {
        order_item_bottom_line.setVisibility(View.GONE);
        order_item_bottom_layout.setVisibility(View.GONE);
    }


    /**
     * 显示操作确认对话框
     *
     * @param type      0 支付，1 确认收货，2 删除
     * @param ordersKey 订单key
     * @param orderID   订单号
     */
    private void showConfirmDialog(final int type, final String ordersKey, final String orderID) {
        // Action word for the title and message; an unknown type leaves it empty, giving the title
        // 订单 and no listener call.
        String caozuo = "";
        if (type == 0) {
            caozuo = "支付";
        } else if (type == 1) {
            caozuo = "确认收货";
        } else if (type == 2) {
            caozuo = "删除";
        }

        ConfirmDialog.Builder builder =
                new ConfirmDialog.Builder(mActivity);
        builder.setTitle(caozuo + "订单");
        builder.setMessage("是否要" + caozuo + "（" + orderID + "）该订单？");
        // The button passed to setConfirmButton is labelled 取消 and only dismisses; the one passed
        // to setCancelButton is labelled 确定 and runs the action.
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
                // The dialog is dismissed first, then the order key goes to the listener method
                // matching type; the order id appears only in the message text.
                if (mOperationListener != null) {
                    if (type == 0) {
                        mOperationListener.doPay(ordersKey);
                    } else if (type == 1) {
                        mOperationListener.doReceive(ordersKey);
                    } else if (type == 2) {
                        mOperationListener.doDelete(ordersKey);
                    }
                }
            }
        });
        builder.create().show();
    }

    /**
     * Implemented by the list's owner to carry out each confirmed action; every method receives
     * the order key.
     */
    public interface IOperationListener {
        /**
         * 支付
         * @param ordersKey 订单key
         */
        void doPay(String ordersKey);

        /**
         * 确认收货
         * @param ordersKey 订单key
         */
        void doReceive(String ordersKey);

        /**
         * 删除
         * @param ordersKey 订单key
         */
        void doDelete(String ordersKey);
    }

}
