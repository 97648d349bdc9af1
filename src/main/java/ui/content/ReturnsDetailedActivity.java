/*
 * Shows the records passed in the launching Intent under the extra "list" in a pull-to-refresh
 * list, ten rows per page. getData keeps the full list as the source, and showReturnsDetailedList
 * holds the rows shown so far. initView and a pull down both show the first ten rows again, and
 * each pull up adds up to ten more while isCanRefresh says unshown rows remain. An empty source
 * list shows the empty view.
 */
package ui.content;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import baseframe.core.BaseActivity;
import baseframe.tools.Util;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvenex.lybike.R;

import java.util.ArrayList;
import java.util.List;

import ui.adapter.ReturnsDetailedAdapter;
import ui.modes.GetReturnsDetailed;
import ui.modes.GetReyurnsDetailed;

public class ReturnsDetailedActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * 获取回退列表 对象List
     */
    private List<GetReturnsDetailed> getGetReturnsDetailedList;

    /**
     * 回退列表显示对象List
     */
    private List<GetReturnsDetailed> showReturnsDetailedList;

    /**
     * 回退列表ListAdapter
     */
    private ReturnsDetailedAdapter returnsDetailedAdapter;

    /**
     * 是否可以刷新
     */
    private boolean isCanRefresh;

    private int downNumber = 5;

    /**
     * 返回键
     */
    private ImageView returnsDetailed_backKey_imageView;

    /**
     * 回退列表空View
     */
    private RelativeLayout returnsDetailed_emptyView_relativeLayout;

    /**
     * 回退列表ListView
     */
    private PullToRefreshListView returnsDetailed_listView;

    private List<GetReyurnsDetailed> getReyurnsDetailedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returns_detailed);

        // getData must run before initView, because initView reads the size of the source list and
        // getData makes sure that list is not null.
        getData();

        initView();

        if (getGetReturnsDetailedList == null || getGetReturnsDetailedList.size() == 0) {
            returnsDetailed_emptyView_relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {

        // The extra is cast to a raw ArrayList, so its element type is not checked here; a missing
        // extra gives null, which the next lines turn into an empty list.
        getGetReturnsDetailedList = (ArrayList) getIntent().getSerializableExtra("list");

        if (getGetReturnsDetailedList == null) {
            getGetReturnsDetailedList = new ArrayList<>();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {

        showReturnsDetailedList = new ArrayList<>();

        returnsDetailed_emptyView_relativeLayout = (RelativeLayout) findViewById(R.id.returnsDetailed_emptyView_relativeLayout);
        returnsDetailed_listView = (PullToRefreshListView) findViewById(R.id.returnsDetailed_listView);
        returnsDetailed_backKey_imageView = (ImageView) findViewById(R.id.returnsDetailed_backKey_imageView);
        returnsDetailed_backKey_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // With 25 records the first 10 are shown and isCanRefresh becomes true; with 7 records all
        // 7 are shown and it becomes false.
        if (getGetReturnsDetailedList.size() <= 10) {

            isCanRefresh = false;

            for (int i = 0; i < getGetReturnsDetailedList.size(); i++) {

                showReturnsDetailedList.add(getGetReturnsDetailedList.get(i));
            }
        } else {

            isCanRefresh = true;

            for (int i = 0; i < 10; i++) {

                showReturnsDetailedList.add(getGetReturnsDetailedList.get(i));
            }
        }

        //得到  回退详细ListAdapter
        returnsDetailedAdapter = new ReturnsDetailedAdapter(this, showReturnsDetailedList);

        //设置 回退详细ListAdapter
        returnsDetailed_listView.setAdapter(returnsDetailedAdapter);
        // BOTH makes the list call onPullDownToRefresh and onPullUpToRefresh, depending on which
        // way it is pulled.
        returnsDetailed_listView.setMode(PullToRefreshBase.Mode.BOTH);
        returnsDetailed_listView.setOnRefreshListener(this);
    }

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {

        // A pull down drops every page added by earlier pulls up and starts again from the first
        // ten rows.
        showReturnsDetailedList.clear();

        if (getGetReturnsDetailedList.size() <= 10) {

            isCanRefresh = false;

            for (int i = 0; i < getGetReturnsDetailedList.size(); i++) {

                showReturnsDetailedList.add(getGetReturnsDetailedList.get(i));
            }
        } else {

            isCanRefresh = true;

            for (int i = 0; i < 10; i++) {

                showReturnsDetailedList.add(getGetReturnsDetailedList.get(i));
            }
        }

        //得到  回退详细ListAdapter
        returnsDetailedAdapter = new ReturnsDetailedAdapter(this, showReturnsDetailedList);
        // The list is at its top when pulled down, so the new adapter is set on it as in initView.
        returnsDetailed_listView.setAdapter(returnsDetailedAdapter);

        returnsDetailedAdapter.notifyDataSetChanged();

        // The refresh indicator stays for one second before it is closed, and then a toast shows
        // for 1500 ms.
        refreshView.postDelayed(new Runnable() {

            @Override
            public void run() {

                refreshView.onRefreshComplete();

                Util.toToastAnimation(ReturnsDetailedActivity.this, getResources().getString(R.string.refresh_success), 1500L);
            }
        }, 1000L);
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {

        // With no rows left, the pull still closes after one second and shows the same success
        // toast, but adds nothing.
        if (isCanRefresh) {

            int listView_totalItemCount = showReturnsDetailedList.size();

            // 剩余未显示记录的个数
            int tempBalance = getGetReturnsDetailedList.size() - listView_totalItemCount;

            // With 25 records and 10 shown, 15 remain, so rows 10 to 19 are added; on the next
            // pull 5 remain, so rows 20 to 24 are added and isCanRefresh turns false. Exactly 10
            // left also takes the else branch and ends the paging.
            if (tempBalance > 10) {

                // The loop bound uses the count taken before the loop, since the list grows as
                // rows are added; the start index equals that same count.
                for (int i = showReturnsDetailedList.size(); i < listView_totalItemCount + 10; i++) {

                    showReturnsDetailedList.add(getGetReturnsDetailedList.get(i));
                }

                isCanRefresh = true;
            } else {

                for (int i = showReturnsDetailedList.size(); i < getGetReturnsDetailedList.size(); i++) {

                    showReturnsDetailedList.add(getGetReturnsDetailedList.get(i));
                }

                isCanRefresh = false;
            }

            //得到  回退详细ListAdapter
            returnsDetailedAdapter = new ReturnsDetailedAdapter(this, showReturnsDetailedList);

            returnsDetailedAdapter.notifyDataSetChanged();

            refreshView.postDelayed(new Runnable() {

                @Override
                public void run() {

                    refreshView.onRefreshComplete();
                    Util.toToastAnimation(ReturnsDetailedActivity.this, getResources().getString(R.string.load_success), 1500L);
                }
            }, 1000L);
        } else {

            refreshView.postDelayed(new Runnable() {

                @Override
                public void run() {

                    refreshView.onRefreshComplete();
                    Util.toToastAnimation(ReturnsDetailedActivity.this, getResources().getString(R.string.load_success), 1500L);
                }
            }, 1000L);
        }
    }
}
