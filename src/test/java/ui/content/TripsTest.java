/*
 * Builds trips by sending the unlock, unlock-time and lock requests Main sends. It then checks the
 * trip list, trip details, the riding totals screen and the end-of-ride screen against them.
 * answer turns each asynchronous ServerResponse into a return value or an AssertionError, so ride
 * can run its requests in order. The list helpers wait for loading to settle and scroll a row into
 * view before reading it. share checks the link, the uploaded screenshot and the WeChat attempt on
 * the share sheet.
 */
package ui.content;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonElement;
import com.umeng.socialize.media.UMWeb;
import com.zenvenex.lybike.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import baseframe.manager.ActivityManager;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import ui.AppTest;
import ui.modes.BaseData;
import ui.modes.BaseDataObject;
import ui.modes.UnlockOperationInfo;
import ui.modes.UserLoginInfo;
import ui.modes.VehicleLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Trips, trip details, riding totals and sharing a ride (issue 11), on trips made by rides. */
public class TripsTest extends AppTest {
    /**
     * Each site is {latitude, longitude}; ride passes index 1 as longitude and index 0 as
     * latitude.
     */
    private static final double[] SITE1 = {30.5728, 104.0668}, SITE2 = {30.5745, 104.0720}, SITE4 = {30.5760, 104.0610};

    @SuppressWarnings("unchecked")
    private static <T> T answer(Consumer<ServerResponse<T>> call) {
        // Holds either the answer or the error; a null answer would never end the wait.
        AtomicReference<Object> got = new AtomicReference<>();
        call.accept(new ServerResponse<T>() {
            public void onNext(T t) { got.set(t); }
            public void onError(Throwable e) { got.set(e); }
        });
        waitUntil(() -> got.get() != null);
        // An error is rethrown as an AssertionError, so the test fails on it instead of going on.
        if (got.get() instanceof Throwable) throw new AssertionError((Throwable) got.get());
        return (T) got.get();
    }

    /** A ride on bike 1 from site 1 to the given place, unlocked and locked as MainActivity asks the server. */
    private static VehicleLock ride(UserLoginInfo user, int minutes, double[] to) {
        UserServiceImpl api = UserServiceImpl.getInstance();
        String bike = "8716117000001";
        // The unlock is requested at SITE1 with the user's token.
        TripsTest.<UnlockOperationInfo>answer(r -> api.unlockorLock(bike, 0, "", 0, -1, 100, 100, user.getUserid(), SITE1[1], SITE1[0], user.getToken(), 0, 0, r));
        if (minutes > 0) { // the phone reports its unlock time
            // With minutes = 95, the reported unlock time is now minus 5,700,000 ms, which the
            // trip shows as 1小时35分钟.
            TripsTest.<BaseData>answer(r -> api.unlockAfter(user.getUserid(), user.getToken(), bike, 100, "" + SITE1[1], "" + SITE1[0], 0, "g", "", System.currentTimeMillis() - minutes * 60000L, r));
        }
        // Locking at the destination closes the trip, and the VehicleLock the server returns is
        // the trip's record.
        return TripsTest.<BaseDataObject<VehicleLock>>answer(r -> api.vehicleLock(bike, 0, 0, 100, user.getUserid(), to[1], to[0], user.getToken(), 0, 0, "", "", r)).getInfo();
    }

    private static RecyclerView list(MyTripActivity screen) {
        RecyclerView list = screen.findViewById(R.id.myTrip_content_rvlist);
        // The page has loaded once the adapter is set and the swipe refresh has stopped.
        waitUntil(() -> list.getAdapter() != null && !((SwipeRefreshLayout) screen.findViewById(R.id.myTrip_swipelayout)).isRefreshing());
        return list;
    }

    private static String footer(RecyclerView list, int position) {
        // The footer row is a plain TextView holding the loading state.
        return ((android.widget.TextView) row(list, position)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Rows are bound only on screen, so the list scrolls to the position and waits for its
        // holder.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tripListPagesRefreshesAndOpensATrip() {
        login("13800000002");
        // A user with no trips gets an empty list.
        assertEquals(0, list(start(MyTripActivity.class, new Intent(ActivityManager.MY_TRIP_ACTIVITY))).getAdapter().getItemCount());

        UserLoginInfo user = login("13800000001"); // a seed trip and ten rides: two pages
        for (int i = 0; i < 10; i++) ride(user, 0, SITE2);
        MyTripActivity screen = start(MyTripActivity.class, new Intent(ActivityManager.MY_TRIP_ACTIVITY));
        RecyclerView list = list(screen);
        // The seed trip and ten rides make eleven trips. The first page holds ten, plus the
        // footer.
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        assertEquals("车辆编号：8716117000001 0.50", text(row(list, 0), R.id.myTrip_bikeNumber_textView) + " " + text(row(list, 0), R.id.myTrip_travelCostNumber_textView));
        // Removing the trips from the server makes the next page request fail. They are put back
        // before the retry.
        JsonElement trips = server.state().users.get(user.getUserid()).remove("trips"); // page 2 fails once
        row(list, 10); // the footer asks for page 2
        waitUntil(() -> "加载失败，请点我重试".equals(footer(list, 10)));
        server.state().users.get(user.getUserid()).add("trips", trips);
        row(list, 10).performClick(); // the retry asks for page 2 again: the seed trip, then no more
        waitUntil(() -> list.getAdapter().getItemCount() != 11);
        // Page two holds the one remaining trip, so the list has eleven trips and a footer saying
        // there is no more data.
        assertEquals(11 + 1, list.getAdapter().getItemCount());
        assertEquals("没有更多数据", footer(list, 11));

        VehicleLock latest = ride(user, 95, SITE2);
        // Refreshing loads page one again, ten trips and the footer, with the 95-minute ride on
        // top.
        screen.onRefresh();
        waitUntil(() -> list.getAdapter().getItemCount() == 10 + 1);
        View top = row(list, 0);
        assertEquals("骑行时间：1小时35分钟", text(top, R.id.myTrip_travelCostTotalTime_textView));
        top.performClick();
        Intent details = nextScreen(screen);
        assertEquals(ItineraryDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(latest.getId(), details.getStringExtra("useid"));

        click(screen, R.id.myTrip_detail_textView);
        // The detail link opens the help page on the web screen.
        assertTrue(nextScreen(screen).getStringExtra("pageUrl").endsWith("helpStroke.html"));
    }

    /** Share button, screenshot uploaded, then WeChat on the five-platform sheet; returns the shared link. */
    private String share(Activity screen, int button) {
        click(screen, button);
        // The share sheet is an AlertDialog, and the screenshot upload is checked only once it
        // shows.
        waitUntil(() -> latestDialog() instanceof android.support.v7.app.AlertDialog && latestDialog().isShowing());
        android.app.Dialog sheet = latestDialog();
        // The share link is read from the screen's private web field.
        String link = ReflectionHelpers.<UMWeb>getField(screen, "web").toUrl();
        // Example: a link containing skey=123& names the upload share123.png.
        String upload = "share" + link.replaceAll(".*skey=(\\d+)&.*", "$1") + ".png"; // the link's skey names the upload
        // The uploaded image must begin with byte 0xFF, as JPEG data does.
        assertEquals((byte) 0xFF, ReflectionHelpers.<Map<String, byte[]>>getField(server.state(), "images").get(upload)[0]); // a JPEG
        sheet.findViewById(R.id.itinerarydetailsDialog_shareWX_linearLayout).performClick();
        // Clicking WeChat shows a progress dialog, which is dismissed when the share fails.
        waitUntil(() -> latestDialog() instanceof ProgressDialog && !latestDialog().isShowing());
        assertFalse(sheet.isShowing()); // WeChat is not installed: the share ends in onError, nothing more shows
        return link;
    }

    @Test
    public void tripDetailShowsTheRideItsRouteAndShares() {
        UserLoginInfo user = login("13800000001");
        VehicleLock ridden = ride(user, 95, SITE2);
        MyTripActivity trips = start(MyTripActivity.class, new Intent(ActivityManager.MY_TRIP_ACTIVITY));
        row(list(trips), 0).performClick();
        ItineraryDetailsActivity screen = start(ItineraryDetailsActivity.class, nextScreen(trips));
        View page = screen.findViewById(android.R.id.content);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Start and end come from the trip record's millisecond strings, formatted as yyyy-MM-dd
        // HH:mm.
        assertEquals(format.format(Long.parseLong(ridden.getStarttime())) + " — " + format.format(Long.parseLong(ridden.getEndtime())),
                text(page, R.id.itineraryDetails_bikeTime_textView));
        assertEquals(Arrays.asList("1.00元", "533米", "1小时35分钟"), Arrays.asList(text(page, R.id.itineraryDetails_totalCost_textView),
                text(page, R.id.itineraryDetails_driveDistance_textView), text(page, R.id.itineraryDetails_transporTime_textView)));

        com.amap.api.maps.AMap map = ((MapView) screen.findViewById(R.id.itineraryDetails_map_mapView)).getMap();
        // The route is drawn asynchronously, so markers are read only once a polyline exists.
        waitUntil(() -> !map.getPolylines().isEmpty());
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) titles.add(marker.getTitle());
        assertEquals(Arrays.asList("起点", "终点", "途经点", "途经点", "途经点"), titles); // the track's five points
        List<com.amap.api.maps.model.LatLng> line = map.getPolylines().get(0).getPoints();
        // The route begins at SITE1's latitude and ends at SITE2's longitude.
        assertEquals(SITE1[0], line.get(0).latitude, 1e-6);
        assertEquals(SITE2[1], line.get(line.size() - 1).longitude, 1e-6);

        String link = share(screen, R.id.itineraryDetails_share_imageView);
        // The link carries the user id but not the token.
        assertTrue(link.endsWith("&userid=" + user.getUserid()) && !link.contains(user.getToken()));
        server.stop(); // a failed upload keeps the share button
        click(screen, R.id.itineraryDetails_share_imageView);
        // The button is checked only after the 请稍后... HUD has gone.
        waitUntil(() -> !"请稍后...".equals(hud()));
        assertTrue(screen.findViewById(R.id.itineraryDetails_share_imageView).hasOnClickListeners());
    }

    @Test
    public void totalsCountTheRidesAndShareAScreenshot() {
        // Without a signed-in user, the screen still opens and keeps the layout's texts.
        assertFalse(start(TotalStrokeActivity.class, new Intent()).isFinishing()); // no personal info: the layout's texts
        login("13800000002");
        View none = start(TotalStrokeActivity.class, new Intent()).findViewById(android.R.id.content);
        assertEquals("0公里", text(none, R.id.totalStroke_distance_txt));
        assertEquals("0千焦", text(none, R.id.totalStroke_Calorie_txt));

        ride(login("13800000001"), 91, SITE4); // 659 m and 91 minutes, with the seed trip's 812 m and 28.8 minutes
        login("13800000001");
        TotalStrokeActivity screen = start(TotalStrokeActivity.class, new Intent());
        View page = screen.findViewById(android.R.id.content);
        // 659 m + 812 m = 1471 m shows as 1.47公里, and 91 + 28.8 = 119.8 minutes shows as 2小时.
        assertEquals(Arrays.asList("1.47公里", "2小时", "0圈", "0.18千克", "0.74升", "176.52千焦"), Arrays.asList(
                text(page, R.id.totalStroke_distance_txt), text(page, R.id.totalStroke_time_txt), text(page, R.id.totalStroke_equator_txt),
                text(page, R.id.totalStroke_carbon_txt), text(page, R.id.totalStroke_oxygen_txt), text(page, R.id.totalStroke_Calorie_txt)));

        click(screen, R.id.totalStroke_share_imageView);
        android.app.Dialog sheet = latestDialog();
        assertTrue(sheet.isShowing());
        // Picking the WB entry also ends with the progress dialog dismissed and the sheet closed.
        sheet.findViewById(R.id.itinerarydetailsDialog_shareWB_linearLayout).performClick();
        waitUntil(() -> latestDialog() instanceof ProgressDialog && !latestDialog().isShowing());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void rideEndSharesItsScreenshot() {
        UserLoginInfo user = login("13800000001");
        // Without a money extra, the end screen finishes at once.
        assertTrue(start(EndUseActivity.class, new Intent(ActivityManager.USEEND_ACTIVITY)).isFinishing()); // no ride record
        VehicleLock lock = ride(user, 0, SITE2);
        EndUseActivity screen = start(EndUseActivity.class, new Intent(ActivityManager.USEEND_ACTIVITY).putExtra("money", lock));
        // The link points at scheduleDetails.html with a numeric skey and the user's id.
        assertTrue(share(screen, R.id.endUse_share_linearLayout).matches("http://share.example//scheduleDetails.html\\?skey=\\d+&userid=" + user.getUserid()));
    }
}
