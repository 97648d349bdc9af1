/*
 * Binds product entries to rows through the quick adapter's convert callback. Each row gets the
 * product image, loaded with the same drawable passed twice. It then gets the name, the price
 * prefixed with ￥, and the sales count wrapped as 已售N件, so 12 becomes 已售12件.
 */
package ui.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import baseframe.tools.Util;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvenex.lybike.R;

import java.util.List;

import ui.modes.Product;

public class GroupPurchasePullAdapter extends BaseQuickAdapter<Product.GoodList, BaseViewHolder> {
    /**
     * Passed to the image loader on each bind.
     */
    private Activity mActivity;

    public GroupPurchasePullAdapter(@Nullable List<Product.GoodList> data, Activity activity) {
        super(R.layout.group_purchase_item, data);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, Product.GoodList goodList) {
        ImageView iv = holder.getView(R.id.group_purchase_item_image);
        Util.loadImageBanner(goodList.getGoodsImage(), mActivity, iv, R.drawable.zt, R.drawable.zt);
        holder.setText(R.id.group_purchase_item_title, goodList.getGoodsName())
                .setText(R.id.group_purchase_item_money, "￥" + goodList.getGoodsPrice())
                .setText(R.id.group_purchase_item_sold, "已售" + goodList.getGoodsSales() + "件");
    }
}
