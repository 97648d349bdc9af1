/*
 * Shows one finished ride. Text fields come from the intent's bike number, times, fee and
 * distance. The server's trajectory for the ride becomes a driving route drawn on an AMap MapView.
 * onCreate fixes the order: intent data is read before initView formats it, the RouteSearch exists
 * before initMap registers this activity as its listener, and the map is ready before initData
 * asks for points. Points flow from initData into searchRouteResult, whose asynchronous answer
 * arrives in onDriveRouteSearched. Sharing runs screenshot, Base64 upload, returned key, share
 * dialog, then a ShareAction for the chosen target.
 */
package ui.content;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.core.custom.RoundImageView;
import baseframe.manager.ActivityManager;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.DateUtilsl;
import baseframe.tools.Log;
import baseframe.tools.Util;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.zenvenex.lybike.R;
import com.zenvenex.lybike.gaode.DrivingRouteOverlay;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.SocializeUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import ui.modes.BaseDataObject;
import ui.modes.Trajectory;
import ui.modes.UploadShare;

/**
 * 行程详情
 */

public class ItineraryDetailsActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

    /**
     * Read from the logged-in user's info in onCreate and sent with every server call here
     * (getTrajectory and uploadShare); userid also goes into the share link.
     */
    private int userid;
    private String token;
    /**
     * Progress dialog driven only by shareListener while a share runs, separate from the
     * showLoading indicator used around server calls.
     */
    private ProgressDialog dialog;
    private RoundImageView itineraryDetails_headImage_imageView;
    private ImageView backKeyImageView;
    private TextView itineraryDetails_bikeNumber_textView;
    private TextView itineraryDetails_bikeTime_textView;
    private TextView itineraryDetails_totalCost_textView;
    private TextView itineraryDetails_driveDistance_textView;
    private TextView itineraryDetails_transporTime_textView;
    private TextView itineraryDetails_needHelp_textView;
    private ImageView itineraryDetails_share_imageView;
    /**
     * Raw intent extras; by the end of getData starttime and endtime must be digit strings,
     * because initView parses them as millisecond timestamps.
     */
    private String distance;
    /**
     * Passed to getTrajectory together with userid and token to choose which trajectory is
     * returned.
     */
    private String useid;
    private String bikenumber;
    private String starttime;
    private String endtime;
    private String fee;
    /**
     * Screenshot taken when share is tapped; its Base64 text is what uploadShare sends.
     */
    private Bitmap shareBitmap;
    /**
     * Built by initShareInfo once the upload returns a key; share() hands it to every ShareAction.
     */
    private UMWeb web;
    private String shareBitmapBase64;
    private ImageView itinerarydetailsDialog_cannel_imageView;
    private LinearLayout itinerarydetailsDialog_shareWX_linearLayout, itinerarydetailsDialog_sharePengYouQuan_linearLayout, itinerarydetailsDialog_shareQQ_linearLayout, itinerarydetailsDialog_shareQQKongJian_linearLayout, itinerarydetailsDialog_shareWB_linearLayout;
    /**
     * Order matches the dialog tiles, which call share(0) to share(4) by index, so reordering this
     * array changes which target each tile opens.
     */
    private SHARE_MEDIA[] share_medias = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
    /**
     * Filled by initPlatforms with the SnsPlatform form of the same five targets, in the same
     * order as share_medias.
     */
    private ArrayList<SnsPlatform> platforms = new ArrayList<SnsPlatform>();

    private AMap aMap = null;
    private MapView mapView;
    private RouteSearch mRouteSearch;
    /**
     * Last successful drive result, kept after onDriveRouteSearched accepts it.
     */
    private DriveRouteResult mDriveRouteResult;
    private LatLonPoint mStartPoint;//起点
    private LatLonPoint mEndPoint;//终点
    /**
     * Trajectory points between the first and the last, sent as waypoints; initData only appends
     * to this list.
     */
    private List<LatLonPoint> list_latLatLonPoints = new ArrayList<LatLonPoint>();
    /**
     * Driving strategy code put into every DriveRouteQuery built by searchRouteResult.
     */
    private int drivingMode = 0;
    private DrivingRouteOverlay mDrivingRouteOverlay;
    private LocationSource.OnLocationChangedListener mListener;
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient;

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itinerarydetails_layout);
        userid = GApplication.getPersonalInfo().getUserid();
        token = GApplication.getPersonalInfo().getToken();
        dialog = new ProgressDialog(this);
        initPlatforms();
        // Must run before initView, which formats bikenumber and parses starttime and endtime.
        getData();
        // Created before initMap so that initMap can attach the route listener to it.
        mRouteSearch = new RouteSearch(this);
        initView();
        // MapView needs this call once initView has found it and before the map is used; the
        // lifecycle overrides below forward the remaining callbacks.
        mapView.onCreate(savedInstanceState);
        initMap();
        // Runs after the map exists, because its callback moves the camera and starts a route
        // search.
        initData();
        setUpMap();
        initClick();
    }

    /**
     * Both time extras are required: a missing one makes the contains call below throw.
     */
    private void getData() {
        distance = getIntent().getStringExtra("distance");
        useid = getIntent().getStringExtra("useid");
        bikenumber = getIntent().getStringExtra("bikenumber");
        starttime = getIntent().getStringExtra("starttime");
        endtime = getIntent().getStringExtra("endtime");
        fee = getIntent().getStringExtra("fee");
        // A value with a slash is treated as a formatted date and replaced by the text of
        // DateUtilsl.getStringToDate's result. A value without one is kept as it is, so it must
        // already be millisecond digits.
        if (starttime.contains("/")) {
            starttime = "" + DateUtilsl.getStringToDate(starttime);
        }
        if (endtime.contains("/")) {
            endtime = "" + DateUtilsl.getStringToDate(endtime);
        }
    }

    //初始化地图
    private void initMap() {
        // initView has already set aMap, so this branch runs only if that left it null.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Sends the answer to onDriveRouteSearched; the other three route callbacks are required
        // by the interface.
        mRouteSearch.setRouteSearchListener(this);
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint, List<LatLonPoint> list_latLatLonPoints) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, list_latLatLonPoints, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        // Returns at once; the result comes later through the listener set in initMap.
        mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setLogoBottomMargin(-50);// 隐藏logo
        uiSettings.setZoomControlsEnabled(false);// 隐藏缩放按钮
        // Fixed starting zoom, later replaced by zoomToSpan once a route is drawn.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
    }

    /**
     * 移动地图到指定的经纬度。
     */
    private void moveToPosition(double latitude, double longitude) {
        // Only the centre moves; the zoom set in setUpMap stays.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude))); //改变地图中心点
    }

    private void initData() {
        // The indicator is hidden in each outcome: empty list, points processed, or error.
        showLoading("加载中...");
        UserServiceImpl.getInstance().getTrajectory(userid, useid, token, new Observer<BaseDataObject<ArrayList<Trajectory>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseDataObject<ArrayList<Trajectory>> arrayListBaseDataObject) {
                // The response can arrive after the activity is closed; skipping then keeps the
                // callback off the views and map of a destroyed activity.
                if (!isDestroy) {
                    ArrayList<Trajectory> info = arrayListBaseDataObject.getInfo();
                    // No points: no route is searched and the camera stays as setUpMap left it.
                    if (info == null || info.isEmpty()) {
                        hideLoading();
                        return;
                    }
                    Log.e("经纬度", Double.parseDouble(info.get(0).getLatitude()) + "hahaha" + Double.parseDouble(info.get(0).getLongitude()));
                    // Latitude and longitude arrive as strings; a non-numeric one makes
                    // parseDouble throw inside this callback.
                    mStartPoint = new LatLonPoint(Double.parseDouble(info.get(0).getLatitude()), Double.parseDouble(info.get(0).getLongitude()));
                    mEndPoint = new LatLonPoint(Double.parseDouble(info.get(info.size() - 1).getLatitude()), Double.parseDouble(info.get(info.size() - 1).getLongitude()));
                    // Example: with 5 points, index 0 is the start, 4 the end and 1 to 3 become
                    // waypoints; with one point start equals end and no waypoint is added.
                    for (int i = 1; i < info.size() - 1; i++) {
                        list_latLatLonPoints.add(new LatLonPoint(Double.parseDouble(info.get(i).getLatitude()), Double.parseDouble(info.get(i).getLongitude())));
                    }
                    // Centres on the start at once, before the route answer arrives.
                    moveToPosition(Double.parseDouble(info.get(0).getLatitude()), Double.parseDouble(info.get(0).getLongitude()));
                    searchRouteResult(mStartPoint, mEndPoint, list_latLatLonPoints);
                    hideLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy) {
                    hideLoading();
                    showToastErr(e);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void initClick() {
        backKeyImageView.setOnClickListener(this);
        itineraryDetails_needHelp_textView.setOnClickListener(this);
        itineraryDetails_share_imageView.setOnClickListener(this);
    }

    private void initView() {
        itineraryDetails_share_imageView = (ImageView) findViewById(R.id.itineraryDetails_share_imageView);
        itineraryDetails_headImage_imageView = (RoundImageView) findViewById(R.id.itineraryDetails_headImage_imageView);
        itineraryDetails_needHelp_textView = (TextView) findViewById(R.id.itineraryDetails_needHelp_textView);
        mapView = (MapView) findViewById(R.id.itineraryDetails_map_mapView);
        backKeyImageView = (ImageView) findViewById(R.id.itineraryDetails_backKey_imageView);
        itineraryDetails_driveDistance_textView = (TextView) findViewById(R.id.itineraryDetails_driveDistance_textView);
        itineraryDetails_bikeTime_textView = (TextView) findViewById(R.id.itineraryDetails_bikeTime_textView);
        itineraryDetails_totalCost_textView = (TextView) findViewById(R.id.itineraryDetails_totalCost_textView);
        itineraryDetails_bikeNumber_textView = (TextView) findViewById(R.id.itineraryDetails_bikeNumber_textView);
        itineraryDetails_transporTime_textView = (TextView) findViewById(R.id.itineraryDetails_transporTime_textView);
        // Values are shown raw with a unit string from resources appended; the layout does no
        // formatting of fee or distance.
        itineraryDetails_bikeNumber_textView.setText(getResources().getString(R.string.bikeNumber) + bikenumber);
        itineraryDetails_bikeTime_textView.setText(DateUtilsl.getDateToString(Long.parseLong(starttime)) + " — " + DateUtilsl.getDateToString(Long.parseLong(endtime)));
        itineraryDetails_totalCost_textView.setText(fee + getResources().getString(R.string.money_txt));
        itineraryDetails_driveDistance_textView.setText(distance + getResources().getString(R.string.meter_txt));
        // Ride length in milliseconds; dividing by 60000 gives whole minutes, dropping leftover
        // seconds.
        long U_time = Long.parseLong(endtime) - Long.parseLong(starttime);
        // Up to and including 60 minutes only minutes are shown, so a ride of exactly one hour
        // reads 60 minutes.
        if (U_time / 60000 <= 60) {
            itineraryDetails_transporTime_textView.setText((U_time / 60000) + getResources().getString(R.string.minute_txt));
        } else {
            // Example: 5,400,000 ms is 90 minutes, hours 90/60 = 1; subtracting 1*60*60000 =
            // 3,600,000 leaves 1,800,000, and /60000 gives 30, so 1 hour 30 minutes.
            itineraryDetails_transporTime_textView.setText((int) (U_time / 60000 / 60) + getResources().getString(R.string.hour_txt) + ((U_time - ((int) (U_time / 60000)) / 60 * 60 * 60000) / 60000) + getResources().getString(R.string.minute_txt));
        }
        // This assignment is the one initMap later keeps.
        aMap = mapView.getMap();
        String headUrl = GApplication.getPersonalInfo().getHeadportrait();
        // The avatar is loaded only when the user has a head portrait URL; otherwise the layout's
        // default stays.
        if (headUrl != null) {
            Glide.with(this).load(headUrl).into(itineraryDetails_headImage_imageView);
        }

    }

    @Override
    protected void onDestroy() {
        // MapView follows the activity lifecycle only through these forwarded calls: destroy,
        // resume, pause and state saving.
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itineraryDetails_backKey_imageView:
                finish();
                break;
            case R.id.itineraryDetails_needHelp_textView:
                // Opens the shared web view activity through ActivityManager's action string;
                // pageUrl is a path, not a full address.
                Intent needHelpIntent = new Intent(ActivityManager.BASE_WEBVIEW_ACTIVITY);
                needHelpIntent.putExtra("pageUrl", "/original-ROOT/help.html");
                startActivity(needHelpIntent);
                break;
            case R.id.itineraryDetails_share_imageView:
                // The listener is removed so repeated taps cannot start a second screenshot and
                // upload; uploadShare restores it on both success and error.
                itineraryDetails_share_imageView.setOnClickListener(null);
                initMedia();
                break;
            default:
                break;
        }
    }

    private void initPlatforms() {
        // Clearing first keeps a second call from duplicating the five entries.
        platforms.clear();
        platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
        platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QZONE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.SINA.toSnsPlatform());
    }

    private void initMedia() {
        // Captures the screen as shown, including the drawn route and ride details.
        shareBitmap = Util.takeScreenShot(this);
        shareBitmapBase64 = Util.Bitmap2StrByBase64(shareBitmap);
        uploadShare();
    }

    private void uploadShare() {
        showLoading("请稍后...");
        // The server answers with an UploadShare whose skey is put into the share link.
        UserServiceImpl.getInstance().uploadShare(userid, token, shareBitmapBase64, new ServerResponse<UploadShare>() {
            @Override
            public void onNext(UploadShare uploadShare) {
                if (!isDestroy) {
                    hideLoading();
                    itineraryDetails_share_imageView.setOnClickListener(ItineraryDetailsActivity.this);
                    // The dialog opens before initShareInfo builds web, but both run in this one
                    // callback on the main thread, so web exists before any tile click is handled.
                    showShareDialog();
                    String skey = uploadShare.getSkey();
                    initShareInfo(skey);
                }

            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy) {
                    hideLoading();
                    itineraryDetails_share_imageView.setOnClickListener(ItineraryDetailsActivity.this);
                    showToastErr(e);
                }
            }
        });
    }

    private void initShareInfo(String skey) {
        // The link carries the upload key and the user id as query parameters.
        String shareUrl = "http://share.example//scheduleDetails.html?skey=" + skey + "&userid=" + userid;
        web = new UMWeb(shareUrl);
        web.setTitle("欢迎使用示例公共自行车");
        web.setThumb(new UMImage(ItineraryDetailsActivity.this, R.mipmap.ic_launcher));
        web.setDescription("示例公共自行车，邀请您的加入");
    }

    /**
     * position comes from a dialog tile, 0 to 4, and indexes share_medias; progress is reported
     * through shareListener.
     */
    private void share(int position) {
        new ShareAction(ItineraryDetailsActivity.this)
                .withMedia(web)
                .setPlatform(share_medias[position])
                .setCallback(shareListener)
                .share();
    }

    /**
     * Opens the progress dialog when a share starts and closes it on result, error and cancel, so
     * no reported outcome leaves it open.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            SocializeUtils.safeCloseDialog(dialog);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            SocializeUtils.safeCloseDialog(dialog);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            SocializeUtils.safeCloseDialog(dialog);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK, which needs it to finish shares that come back
        // through an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void showShareDialog() {
        // Full-screen style; the view is inflated without a parent because the dialog owns it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Fullscreen);
        View view = getLayoutInflater().inflate(R.layout.itinerarydetails_share_dialog, null);
        itinerarydetailsDialog_cannel_imageView = (ImageView) view.findViewById(R.id.itinerarydetailsDialog_cannel_imageView);
        itinerarydetailsDialog_shareWX_linearLayout = (LinearLayout) view.findViewById(R.id.itinerarydetailsDialog_shareWX_linearLayout);
        itinerarydetailsDialog_sharePengYouQuan_linearLayout = (LinearLayout) view.findViewById(R.id.itinerarydetailsDialog_sharePengYouQuan_linearLayout);
        itinerarydetailsDialog_shareQQ_linearLayout = (LinearLayout) view.findViewById(R.id.itinerarydetailsDialog_shareQQ_linearLayout);
        itinerarydetailsDialog_shareQQKongJian_linearLayout = (LinearLayout) view.findViewById(R.id.itinerarydetailsDialog_shareQQKongJian_linearLayout);
        itinerarydetailsDialog_shareWB_linearLayout = (LinearLayout) view.findViewById(R.id.itinerarydetailsDialog_shareWB_linearLayout);
        builder.setView(view);
        final AlertDialog aDialog = builder.create();
        aDialog.show();
        // The close image only dismisses; nothing is shared.
        itinerarydetailsDialog_cannel_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
            }
        });
        // Each share tile first closes the dialog, then calls share with its index into
        // share_medias.
        itinerarydetailsDialog_shareWX_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
                share(0);
            }
        });
        itinerarydetailsDialog_sharePengYouQuan_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
                share(1);
            }
        });
        itinerarydetailsDialog_shareQQ_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
                share(2);
            }
        });
        itinerarydetailsDialog_shareQQKongJian_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
                share(3);
            }
        });
        itinerarydetailsDialog_shareWB_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
                share(4);
            }
        });
    }

    /**
     * Only drive queries are issued here, so the bus, walk and ride callbacks have nothing to do.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        // Only a result with at least one path is drawn; otherwise the map keeps the camera set in
        // initData. The error code i is not consulted.
        if (driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
            mDriveRouteResult = driveRouteResult;
            // Only the first returned path is drawn.
            DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
            // Removes every overlay, including a route drawn before, so repeated results do not
            // stack.
            aMap.clear();// 清理地图上的所有覆盖物
            mDrivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos());
            mDrivingRouteOverlay.removeFromMap();
            mDrivingRouteOverlay.setRouteWidth(10f);
            mDrivingRouteOverlay.addToMap();
            // Fits the camera to the whole route, overriding the fixed zoom 16.
            mDrivingRouteOverlay.zoomToSpan();
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

}
