/*
 * Shows the user's orders in a paged list that can be filtered, refreshed by swiping and extended
 * by scrolling, and lets each order be paid, confirmed as received or deleted. Every load goes
 * through getData, which sends the page size, the page number held in count and the filter held in
 * type to the presenter. The answer comes back to onGetSuccess or onGetFail. The flags
 * isPullRefresh and isDropRefresh are set just before a request and tell those callbacks whether
 * to append a page or replace the list; each callback clears the flag it used. Payment, receipt
 * and deletion go straight to the user service, and when they succeed they reload page one.
 */
package ui.content;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import baseframe.core.BaseActivity;
import baseframe.core.custom.CustomOrderSelect;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.net.interactor.presenter.getOrder.GetOrderPresenterImpl;
import baseframe.net.interactor.presenter.getOrder.IGetOrderPresenter;
import baseframe.tools.PayUtil;
import baseframe.tools.Util;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvenex.lybike.R;
import com.zenvenex.lybike.wx_pay.WXPay;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ui.adapter.OrderPullRefreshAdapter;
import ui.modes.DSBaseData;
import ui.modes.OrderBean;
import ui.modes.Payment;

/**
 * Describe：全部订单界面<br/>
 */
public class OrderAllActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, IGetOrderPresenter.IGetOrderView, OrderPullRefreshAdapter.IOperationListener {

    private CustomOrderSelect order_select;
    private SwipeRefreshLayout order_swipe_layout;
    private RecyclerView order_rv_list;
    private IGetOrderPresenter presenter;
    private OrderPullRefreshAdapter pullRefreshAdapter;

    private List<OrderBean.Order> orders = new ArrayList<>();//订单集合，作用：在上拉加载数据时，存放单次加载的数据
    private List<OrderBean.Order> allData = new ArrayList<>();//总的数据

    /**
     * Filter sent with every request. It starts as "4" and becomes the selected index, as a
     * string, once the filter control reports a choice.
     */
    private String type = "4";
    /**
     * Sent as the page size and also used to detect the last page: a load-more page shorter than
     * this ends loading.
     */
    private int PAGE_SIZE = 10;
    /**
     * Page number starting at 1. It is reset by swipe refresh, by filter change and by the reload
     * after an action, raised by load-more and lowered again when load-more fails.
     */
    private int count = 1;
    /**
     * Set by onLoadMoreRequested so that the next result is appended. It is checked before
     * isDropRefresh.
     */
    private boolean isPullRefresh;
    /**
     * Set by onRefresh so that the next result replaces the list and stops the swipe spinner.
     */
    private boolean isDropRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_layout);

        // initRecycleView uses the swipe layout found in initView, and getData needs the
        // presenter, so these steps must run in this order.
        initView();
        initRecycleView();
        initAdapter();

        // The presenter gets this activity as its view, so its results return to onGetSuccess or
        // onGetFail.
        presenter = new GetOrderPresenterImpl(this, context);
        // The first load goes out with count 1 and type "4" and no flag set, so its result takes
        // the final else branch.
        getData();
    }

    private void initView() {
        order_select = (CustomOrderSelect) findViewById(R.id.order_select);
        order_swipe_layout = (SwipeRefreshLayout) findViewById(R.id.order_swipe_layout);
        order_rv_list = (RecyclerView) findViewById(R.id.order_rv_list);

        order_select.setOnSelectedListener(new CustomOrderSelect.IOnSelectedListener() {
            @Override
            public void onSelected(int index) {
                // An index of 2, for example, sends "2". The page returns to 1 and, with neither
                // flag set, the result replaces the list.
                type = String.valueOf(index);
                order_swipe_layout.setRefreshing(true);
                count = 1;
                getData();
            }
        });
    }

    private void initRecycleView() {
        order_swipe_layout.setOnRefreshListener(this);
        order_rv_list.setLayoutManager(new LinearLayoutManager(context));
        // The spinner covers the first load started in onCreate; the result callbacks stop it.
        order_swipe_layout.setRefreshing(true);
    }

    private void initAdapter() {

        // The adapter starts on the empty orders list. Later pages reach it through addData and
        // setNewData.
        pullRefreshAdapter = new OrderPullRefreshAdapter(orders, activity, this);
        pullRefreshAdapter.isFirstOnly(false);
        pullRefreshAdapter.setOnLoadMoreListener(this);
        // Keeps up to 100 recycled views of the type reported for position 0 in the pool.
        order_rv_list.getRecycledViewPool().setMaxRecycledViews(pullRefreshAdapter.getItemViewType(0), 100);
        order_rv_list.setAdapter(pullRefreshAdapter);

        //初始化空视图
        View emptyView = getLayoutInflater().inflate(R.layout.order_null_layout, null);
        // The empty view fills the whole list area whenever the adapter has no items.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pullRefreshAdapter.setEmptyView(emptyView);
    }

    private void getData() {
        // The numbers go out as strings; the first load, for example, sends "10", "1" and "4".
        presenter.getOrderList(String.valueOf(PAGE_SIZE), String.valueOf(count), type);
    }

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    /**
     * OnRefreshListener
     */
    @Override
    public void onRefresh() {
        count = 1;
        isDropRefresh = true;
        // allData starts over here, and only here; every other reload appends to it.
        allData = new ArrayList<>();
        getData();
    }

    /**
     * RequestLoadMoreListener
     */
    @Override
    public void onLoadMoreRequested() {
        // The page number moves forward before the request is made, and onGetFail moves it back.
        count++;
        isPullRefresh = true;
        getData();
    }

    /**
     * IGetOrderView
     */
    @Override
    public void onGetSuccess(List<OrderBean.Order> orders) {
        // The field is replaced by the page that arrived, and each of its entries is also appended
        // to allData.
        this.orders = orders;
        for (int i = 0; i < this.orders.size(); i++) {
            allData.add(this.orders.get(i));
        }
        if (isPullRefresh) {
            isPullRefresh = false;
            pullRefreshAdapter.addData(this.orders);
            pullRefreshAdapter.loadMoreComplete();
            // With a page size of 10, a load-more page of 7 ends loading. A full page of 10 leaves
            // load-more on, and a following empty page of 0 then ends it.
            if (this.orders.size() < PAGE_SIZE) {
                //加载更多结束了(没有数据了)
                pullRefreshAdapter.loadMoreEnd(false);
            }
        } else if (isDropRefresh) {
            // For a swipe refresh, the spinner stops and the received page replaces the adapter's
            // data.
            isDropRefresh = false;
            order_swipe_layout.setRefreshing(false);
            pullRefreshAdapter.setNewData(this.orders);
        } else {
            // This branch covers the first load, a filter change and the reload after pay, receive
            // or delete. It replaces the list, and there is no flag to clear.
            order_swipe_layout.setRefreshing(false);

            pullRefreshAdapter.setNewData(this.orders);
        }
    }

    @Override
    public void onGetFail(Throwable e) {
        // The error is shown whichever request failed, before the flag decides how the list
        // reacts.
        showToastErr(e);

        if (isPullRefresh) {
            isPullRefresh = false;
            // The page did not arrive, so the retry asks for it again.
            count--;
            // Marks the load-more footer as failed so that the user can retry.
            pullRefreshAdapter.loadMoreFail();
        } else if (isDropRefresh) {
            isDropRefresh = false;
            order_swipe_layout.setRefreshing(false);

        } else {
            order_swipe_layout.setRefreshing(false);
        }
    }

    /**
     * 请求支付信息
     */
    private void wxPay(String ordersKey) {
        // The loading dialog is removed on both outcomes of the request.
        showLoading("支付中...");
        UserServiceImpl.getInstance(context).WPaymentRequest(ordersKey, new ServerResponse<Payment>() {
            @Override
            public void onNext(Payment payment) {
                hideLoading();
                toWXPay(payment);
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToastErr(e);
            }
        });
    }

    private void toWXPay(Payment payment) {
        // A null payment does nothing.
        if (null != payment) {

            //支付参数
            String wx_appid = "YOUR_WX_APP_ID";

            Payment.PaymentInfo paymentInfo = payment.getPayment();
            String nonceStr = PayUtil.getNonceStr();//随机字符串
            // PayUtil builds the request text from the app id, plus the merchant id, package and
            // sign sent by the server, a fresh nonce, and the current time in seconds as a string.
            StringBuilder json = PayUtil.getDSPayJson(wx_appid, paymentInfo.getMchId(),
                    paymentInfo.getPackage(), nonceStr, String.valueOf(Util.getCurrentDateWithSecond()), paymentInfo.getSign());
            String pay_param = json.toString();

            WXPay.init(getApplicationContext(), wx_appid);//要在支付前调用
            WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
                @Override
                public void onSuccess() {
                    showToast(getResources().getString(R.string.pay_success_txt));

                    //刷新订单
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The task runs on the Timer's own thread after 2000 ms, so the
                            // spinner change and the request are posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    order_swipe_layout.setRefreshing(true);
                                    // Reloads page 1 with the current filter, replacing the list.
                                    count = 1;
                                    getData();
                                }
                            });

                        }
                    }, 2000);
                }

                @Override
                public void onError(int error_code) {
                    // Only these three codes produce a message; any other code shows nothing.
                    switch (error_code) {
                        case WXPay.NO_OR_LOW_WX:
                            showToast(getResources().getString(R.string.not_wechat_txt));
                            break;
                        case WXPay.ERROR_PAY_PARAM:
                            showToast(getResources().getString(R.string.parameter_error_txt));
                            break;
                        case WXPay.ERROR_PAY:
                            showToast(getResources().getString(R.string.pay_failure_txt));
                            break;
                    }
                }

                @Override
                public void onCancel() {
                    // The cancel message is skipped once the activity is destroyed.
                    if (!isDestroy)
                        showToast(getResources().getString(R.string.pay_cancle_txt));
                }
            });
        }
    }

    /**
     * ---------------------IOperationListener----------------------
     */

    /**
     * 调取支付
     */
    @Override
    public void doPay(String ordersKey) {
        wxPay(ordersKey);
    }

    /**
     * 确认收货
     */
    @Override
    public void doReceive(String ordersKey) {
        // The loading dialog is removed on both outcomes.
        showLoading("确认收货中...");
        UserServiceImpl.getInstance(context).confirmOrder(ordersKey, new ServerResponse<DSBaseData>() {
            @Override
            public void onNext(DSBaseData dsBaseData) {

                hideLoading();
                // After confirming, page 1 is fetched again so the order shows its new state.
                order_swipe_layout.setRefreshing(true);
                count = 1;
                getData();
            }

            @Override
            public void onError(Throwable throwable) {

                hideLoading();
                showToastErr(throwable);
            }
        });

    }

    /**
     * 删除订单
     */
    @Override
    public void doDelete(String ordersKey) {

        showLoading("订单删除中...");
        UserServiceImpl.getInstance(context).deleteOrder(ordersKey, new ServerResponse<DSBaseData>() {
            @Override
            public void onNext(DSBaseData dsBaseData) {

                hideLoading();
                order_swipe_layout.setRefreshing(true);
                // This is the same reload as after confirming receipt: page 1 with the current
                // filter and no flag set, so the result replaces the list.
                count = 1;
                getData();
            }

            @Override
            public void onError(Throwable throwable) {

                hideLoading();
                showToastErr(throwable);
            }
        });
    }
}
