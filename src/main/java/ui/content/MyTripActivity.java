/*
 * Loads the user's trips from UserServiceImpl.getmytrip ten at a time into a RecyclerView, and
 * opens a detail screen for a tapped trip. onCreate binds the views, then initRecycleView starts
 * the first load. Swipe-to-refresh resets to page 1 and load-more moves to the next page, and both
 * go through getData. Two flags record which of these sent the request, and the one callback uses
 * them to choose between building the adapter, replacing its data or appending to it. The adapter
 * is only created on the first response, so later refreshes and appends expect it to exist.
 */
package ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import baseframe.core.BaseActivity;
import baseframe.manager.ActivityManager;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvenex.lybike.R;

import java.util.ArrayList;

import ui.adapter.MyTripAdapter;
import ui.modes.BaseDataObject;
import ui.modes.Mytrip;

public class MyTripActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    //topbar主控件,返回键,详情
    private TextView myTrip_topActionBarTitle_textView, myTrip_detail_textView;
    private ImageView backKeyImageView;
    /**
     * Each flag is set just before getData and cleared in its callback. isPullRefresh marks a
     * load-more request and isDropRefresh a swipe refresh; with neither set, the request is the
     * first load.
     */
    private boolean isDropRefresh, isPullRefresh;
    //内容页控件
    private SwipeRefreshLayout myTrip_swipelayout;
    private RecyclerView myTrip_content_rvlist;
    private ArrayList<Mytrip> mytripArrayList = new ArrayList<>();
    private MyTripAdapter myTripAdapter;
    private final int ROWS = 10;
    /**
     * page starts at 1 and steps by ROWS rows per request, so page 3 asks for trips 21 to 30.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytrip_layout);
        initView();
        initClick();
        initRecycleView();
    }

    /**
     * 初始化RecycleView
     */
    private void initRecycleView() {
        //刷新数据监听
        myTrip_swipelayout.setOnRefreshListener(this);
        //设置布局管理器
        myTrip_content_rvlist.setLayoutManager(new LinearLayoutManager(context));
        //开始加载数据,加载滚动条
        myTrip_swipelayout.setRefreshing(true);
        // Both flags are still false here, so the callback takes the first-load branch and builds
        // the adapter.
        getData();
    }

    /**
     * 获取行程信息数据
     */
    private void getData() {
        UserServiceImpl.getInstance(context)
                .getmytrip(ROWS, page, new ServerResponse<BaseDataObject<ArrayList<Mytrip>>>() {
                    @Override
                    public void onNext(BaseDataObject<ArrayList<Mytrip>> arrayListBaseDataObject) {
                        // Once isDestroy is set, the response is dropped without touching any
                        // views.
                        if (isDestroy) {
                            return;
                        }
                        ArrayList<Mytrip> mytrips = arrayListBaseDataObject.getInfo();
                        // mytripArrayList is the adapter's own list, so item clicks index what it shows.
                        if (isPullRefresh) {
                            isPullRefresh = false;
                            myTripAdapter.addData(mytrips);
                            myTripAdapter.loadMoreComplete();
                            // A short page means there is nothing left. With ROWS 10, a reply of 7
                            // trips ends paging, while exactly 10 keeps load-more on and costs one
                            // more request that may come back empty.
                            if (mytrips.size() < ROWS) {
                                myTripAdapter.loadMoreEnd(false);
                            }
                        } else if (isDropRefresh) {
                            isDropRefresh = false;
                            myTrip_swipelayout.setRefreshing(false);
                            // Replacing the reference keeps the click handler reading the same
                            // list that the adapter now holds.
                            mytripArrayList = mytrips;
                            myTripAdapter.setNewData(mytrips);
                        } else {
                            myTrip_swipelayout.setRefreshing(false);
                            mytripArrayList.addAll(mytrips);
                            // This is the first-load branch, where the adapter is built only once
                            // data has arrived.
                            initAdapter();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestroy) {
                            return;
                        }
                        showToastErr(e);
                        if (isPullRefresh) {
                            isPullRefresh = false;
                            // The retry asks for the same page again.
                            page--;
                            myTripAdapter.loadMoreFail();
                        } else if (isDropRefresh) {
                            isDropRefresh = false;
                            myTrip_swipelayout.setRefreshing(false);
                        } else {
                            myTrip_swipelayout.setRefreshing(false);
                            // After a failed first load, the adapter is still built over the empty
                            // list, so the load-more listener and the adapter exist for later
                            // requests.
                            initAdapter();
                        }
                    }
                });
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        myTripAdapter = new MyTripAdapter(mytripArrayList, this);
        // Passing false lets the item animation run each time a row appears, not just the first
        // time.
        myTripAdapter.isFirstOnly(false);
        myTrip_content_rvlist.setAdapter(myTripAdapter);
        myTripAdapter.setOnLoadMoreListener(this);
        // Lets the recycled-view pool hold up to 100 views of the row type at position 0, instead
        // of the pool's default limit.
        myTrip_content_rvlist.getRecycledViewPool().setMaxRecycledViews(myTripAdapter.getItemViewType(0), 100);
        myTripAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mytripArrayList, which stays the adapter's list through appends
                // and refreshes.
                Mytrip mytrip = mytripArrayList.get(position);
                Intent tripInformationIntent = new Intent(context, ItineraryDetailsActivity.class);
                Bundle bundle = new Bundle();
                // Each trip field is sent as a string extra under these keys, and
                // ItineraryDetailsActivity must read them back by the same names.
                bundle.putString("useid",mytrip.getId());
                bundle.putString("bikenumber", mytrip.getBikenumber());
                bundle.putString("fee", mytrip.getFee());
                bundle.putString("starttime", mytrip.getStarttime());
                bundle.putString("distance", mytrip.getDistance());
                bundle.putString("endtime", mytrip.getEndtime());
                tripInformationIntent.putExtras(bundle);
                startActivity(tripInformationIntent);
            }
        });
    }

    //topbar两个控件绑定监听
    private void initClick() {
        backKeyImageView.setOnClickListener(this);
        myTrip_detail_textView.setOnClickListener(this);

    }

    /**
     * 获取控件
     */
    private void initView() {
        myTrip_topActionBarTitle_textView = (TextView) findViewById(R.id.myTrip_topActionBarTitle_textView);
        backKeyImageView = (ImageView) findViewById(R.id.myTrip_backKey_imageView);
        myTrip_detail_textView = (TextView) findViewById(R.id.myTrip_detail_textView);

        myTrip_swipelayout = (SwipeRefreshLayout) findViewById(R.id.myTrip_swipelayout);
        myTrip_content_rvlist = (RecyclerView) findViewById(R.id.myTrip_content_rvlist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myTrip_backKey_imageView:
                finish();
                break;
            case R.id.myTrip_detail_textView:
                //打开帮助页面
                Intent helpInformationIntent = new Intent(ActivityManager.BASE_WEBVIEW_ACTIVITY);
                // The help screen is started by intent action rather than by class, with a
                // relative page path passed as pageUrl.
                helpInformationIntent.putExtra("pageUrl", "/original-ROOT/helpStroke.html");
                startActivity(helpInformationIntent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 means the next load-more asks for page 2 again.
        page = 1;
        isDropRefresh = true;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // page is raised before the request, for example from 1 to 2 for rows 11 to 20; the error
        // branch in getData lowers it again.
        page++;
        isPullRefresh = true;
        getData();
    }
}
