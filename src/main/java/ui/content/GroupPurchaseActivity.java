/*
 * Shows a paged list of goods in a pull-to-refresh RecyclerView and opens a product's detail
 * screen when a row is tapped. onCreate wires the views, creates the presenter and asks for the
 * first page. The presenter answers through getSuccess or getFail, and the flags isPullRefresh and
 * isDropRefresh tell those callbacks whether the answer belongs to a load-more, a refresh or the
 * first load. The adapter is built only after that first answer, whether it succeeds or fails, and
 * alldata keeps the rows in adapter order so item clicks can index into it.
 */
package ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import baseframe.core.BaseActivity;
import baseframe.net.interactor.presenter.getGoodList.GetGoodListPresenterImpl;
import baseframe.net.interactor.presenter.getGoodList.IGetGoodListPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvenex.lybike.R;

import java.util.ArrayList;
import java.util.List;

import ui.adapter.GroupPurchasePullAdapter;
import ui.modes.Product;

public class GroupPurchaseActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, IGetGoodListPresenter.GetGoodListView {
    private RecyclerView group_purchase_content_rv_list;
    private SwipeRefreshLayout group_purchase_content_swipeLayout;
    private GroupPurchasePullAdapter groupPurchasePullAdapter;

    private IGetGoodListPresenter presenter;
    private ImageView group_purchase_order_imageView;//订单

    private boolean isPullRefresh;//是否是上拉加载更多

    private boolean isDropRefresh;//是否是下拉刷新

    /**
     * Page number sent to the presenter, starting at 1. Refresh resets it to 1 and each load-more
     * raises it by one before the request, and lowers it again when that request fails.
     */
    private int count = 1;


    /**
     * Holds the latest page from the presenter; before the first answer it is the empty list the
     * adapter is built on if that first request fails.
     */
    private List<Product.GoodList> contents = new ArrayList<>();
    /**
     * Every row received since the last refresh, in arrival order, so adapter position n maps to
     * alldata.get(n) in item clicks.
     */
    private List<Product.GoodList> alldata = new ArrayList<>();
    private final int PAGE_SIZE = 10;//页容量


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_purchase_layout);
        // Runs before the views are set up; when the caller passes isFromHome true,
        // OrderAllActivity is started on top at once while this screen still loads beneath it.
        getIntentData();
        initView();
        initClick();
        initRecycleView();
        presenter = new GetGoodListPresenterImpl(context, this);
        getData();
    }

    private void getIntentData() {
        boolean isFromHome = getIntent().getBooleanExtra("isFromHome", false);
        if (isFromHome) {
            Intent intent = new Intent(activity, OrderAllActivity.class);
            startActivity(intent);
        }
    }

    private void initClick() {
        group_purchase_order_imageView.setOnClickListener(new MyClickListener());
    }

    private void initView() {
        group_purchase_order_imageView = (ImageView) findViewById(R.id.group_purchase_order_imageView);
        group_purchase_content_swipeLayout = (SwipeRefreshLayout) findViewById(R.id.group_purchase_content_swipeLayout);
        group_purchase_content_rv_list = (RecyclerView) findViewById(R.id.group_purchase_content_rv_list);
    }

    private void initRecycleView() {
        group_purchase_content_swipeLayout.setOnRefreshListener(this);
        group_purchase_content_rv_list.setLayoutManager(new LinearLayoutManager(context));
        // Shows the spinner for the first request; getSuccess or getFail stops it.
        group_purchase_content_swipeLayout.setRefreshing(true);
    }

    private void initAdapter() {
        groupPurchasePullAdapter = new GroupPurchasePullAdapter(contents, activity);
        groupPurchasePullAdapter.isFirstOnly(false);
        //上拉加载更多事件监听
        groupPurchasePullAdapter.setOnLoadMoreListener(this);
        // Lets the recycled pool keep up to 100 views of the first row's type instead of the small
        // default, so long lists reuse views rather than inflate new ones.
        group_purchase_content_rv_list.getRecycledViewPool().setMaxRecycledViews(groupPurchasePullAdapter.getItemViewType(0), 100);
        group_purchase_content_rv_list.setAdapter(groupPurchasePullAdapter);
        //item的点击事件
        groupPurchasePullAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, CommodityDetailActivity.class);
                // The position comes from the adapter but is read from alldata, which relies on
                // both lists holding the same rows in the same order.
                intent.putExtra("goodsSpecId", alldata.get(position).getGoodsSpecId());
                intent.putExtra("ProductKey", alldata.get(position).getGoodsId());
                intent.putExtra("price", alldata.get(position).getGoodsPrice());
                startActivity(intent);
            }
        });
    }

    private void getData() {
        // Both numbers are sent as strings; for example, after three load-mores count is 4, which
        // asks for rows 31 to 40 in 10-row pages.
        presenter.getGoodList(String.valueOf(count),String.valueOf(PAGE_SIZE));// 获取list集合
    }

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    @Override
    public void onRefresh() {
        count = 1;
        isDropRefresh = true;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request so getData asks for the next page.
        count++;
        isPullRefresh = true;
        getData();
    }

    @Override
    public void getSuccess(List<Product.GoodList> goods) {
        // Kept as the latest page and appended to alldata before the branches below decide how the
        // adapter takes it.
        contents = goods;
        for (int i = 0; i < contents.size(); i++) {
            alldata.add(contents.get(i));
        }
        if (isPullRefresh) {
            isPullRefresh = false;
            // Appends only the new page; a page shorter than PAGE_SIZE, for example 7 of 10 rows,
            // is then treated as the last one, and loadMoreEnd ends load-more.
            groupPurchasePullAdapter.addData(contents);
            groupPurchasePullAdapter.loadMoreComplete();
            //判断是否是最后一页
            if (contents.size() < PAGE_SIZE) {
                //请求数据结束
                groupPurchasePullAdapter.loadMoreEnd(false);
            }

        } else if (isDropRefresh) {
            isDropRefresh = false;
            group_purchase_content_swipeLayout.setRefreshing(false);
            // Replaces alldata and the adapter's data with page 1 together, once page 1 has come,
            // so a failed refresh keeps both and a late next page is not left before page 1.
            alldata = new ArrayList<>(contents);
            groupPurchasePullAdapter.setNewData(contents);

        } else {
            group_purchase_content_swipeLayout.setRefreshing(false);
            // Neither flag is set, so this is the answer to onCreate's first request, and the
            // adapter is created here with contents as its data.
            initAdapter();
        }
    }

    @Override
    public void getFail(Throwable e) {
        showToastErr(e);
        if (isPullRefresh) {
            isPullRefresh = false;
            // The page did not arrive, so the retry asks for it again.
            count--;
            groupPurchasePullAdapter.loadMoreFail();

        } else if (isDropRefresh) {
            isDropRefresh = false;
            group_purchase_content_swipeLayout.setRefreshing(false);

        } else {
            group_purchase_content_swipeLayout.setRefreshing(false);
            // A failed first load still builds the adapter on the empty list, so later refresh and
            // load-more calls have an adapter to work with.
            initAdapter();
        }
    }

    /**
     * Handles taps on the order icon by opening OrderAllActivity; any other view id does nothing.
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.group_purchase_order_imageView:
                    intent = new Intent(activity, OrderAllActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }


}
