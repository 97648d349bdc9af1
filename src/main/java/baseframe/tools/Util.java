/*
 * Static helpers used across the app: build and device info, input checks, main-thread toasts,
 * Glide image loading, geocoding, time text, fare estimates, screen capture, Base64 and downscaled
 * bitmap decoding. Several methods only forward to DateUtilsl and ReadUtil. Most methods are
 * independent one-liners; those that touch views or system services need a live Context.
 */
package baseframe.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvenex.lybike.BuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import base.component.GApplication;
import baseframe.base.NetException;

public class Util {

    /**
     * 版本名, 例如 1.2.5.
     */
    public static String getVersionCode(Context context) {
        // The context is not used; the version name comes from the build config.
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 版本号, 例如 16.
     */
    public static String getVersionBuildCode(Context context) {
        // The numeric build version, returned as text.
        return String.valueOf(BuildConfig.VERSION_CODE);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 11 位手机号.
     */
    public static boolean checkPhone(String phone) {
        // Must start with 1, then a digit from 3 to 9, then nine digits, 11 in all. matches checks
        // the whole string, so spaces or a country prefix fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static void toToastAnimation(Context context, String msg) {
        toToastAnimation(context, msg, 2000);
    }

    /**
     * 可在任意线程调用; 超过 2 秒的显示为长提示.
     */
    public static void toToastAnimation(final Context context, final String msg, final long duration) {
        // Posting to the main looper lets any thread call this; the toast appears after the main
        // thread finishes its current work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A toast has only two lengths, so 2000 ms or less is short; for example, 3000 ms
                // gives a long toast.
                Toast.makeText(context.getApplicationContext(), msg, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void toastErr(Context context, Throwable e) {
        // The message text comes from NetException's mapping of the throwable.
        toToastAnimation(context, NetException.getException(e, context).getErrorMsg());
    }

    public static void loadImageBanner(String url, Context context, ImageView imageView, int placeholder, int error) {
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
    }

    /**
     * 同 loadImageBanner, 并把原图缓存下来.
     */
    public static void loadImageWithMemory(String url, Context context, ImageView imageView, int placeholder, int error) {
        // DiskCacheStrategy.SOURCE keeps the downloaded original in the disk cache.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(placeholder).error(error).into(imageView);
    }

    public static void goBrowser(String url, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * 从父布局中移除, view 可再次添加.
     */
    public static void removeFromParent(View view) {
        // A view with no parent, or with a parent that is not a ViewGroup, is left alone.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 毫秒转日期文字.
     */
    public static String time2String(long time) {
        return DateUtilsl.getDateToString(time);
    }

    /**
     * 坐标的地址, 找不到时为 "".
     */
    public static String getAddress(double lat, double lon, Context context) {
        try {
            // Asks the platform Geocoder for one result. An IOException, such as from no network,
            // or an empty list gives an empty string.
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(lat, lon, 1);
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 坐标附近的地址 (高德逆地理编码), 经度在前; 会阻塞, 在子线程调用.
     */
    public static String getAddress(String lon, String lat) {
        // Arguments arrive longitude first, but LatLonPoint takes latitude first, so they are
        // parsed and swapped. 200 is the query radius. Non-numeric text throws
        // NumberFormatException.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lon)), 200, GeocodeSearch.AMAP);
        return new GeocodeSearch(GApplication.getContext()).getFromLocation(query).getFormatAddress();
    }

    /**
     * 毫秒.
     */
    public static long getCurrentDate() {
        return System.currentTimeMillis();
    }

    /**
     * 秒.
     */
    public static long getCurrentDateWithSecond() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 秒数转 HH:mm:ss.
     */
    public static String secToTime(int sec) {
        // For example, 3725 s gives 01:02:05; beyond 99 hours the hour field simply grows wider.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", sec / 3600, sec % 3600 / 60, sec % 60);
    }

    /**
     * 预计费用: 每小时 0.5 元 (不足一小时按一小时), 有半年卡时每次骑行前两小时免费.
     */
    public static String getAboutMoney(int totalHour, boolean hasCashCard) {
        // The card subtracts 2 hours, clamped at 0. Five hours with a card bill 3, giving 1.50;
        // without a card they give 2.50; one hour with a card gives 0.00. The method takes
        // totalHour as given and does no rounding of its own.
        int hours = hasCashCard ? Math.max(0, totalHour - 2) : totalHour;
        return new DecimalFormat("0.00").format(hours * 0.5);
    }

    public static boolean isNumeric(String str) {
        // Accepts only ASCII digits, at least one, so empty, signed or decimal text fails.
        return str != null && str.matches("[0-9]+");
    }

    public static String getGuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 设备号, 没有 READ_PHONE_STATE 权限或系统不给时为 "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can return null, or throw SecurityException without permission; both
            // cases give an empty string.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static void clearAnimation(View view) {
        view.clearAnimation();
    }

    /**
     * 当前界面的截图.
     */
    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Uses the decor view's current size, so the view must already be laid out; a zero width
        // or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses as JPEG at quality 80, then encodes with Base64 DEFAULT flags, which insert
        // line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 读取图片并缩小到边长不小于 size 像素.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri, int size) throws IOException {
        // 图片选择器给的是文件路径
        if (uri.getScheme() == null) uri = Uri.fromFile(new File(uri.getPath()));
        // The first decode pass reads only the dimensions; the second decodes pixels at the chosen
        // sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int sample = 1;
        // The sample doubles while both halved sides stay at least size. A 4000x3000 image with
        // size 800 gets 2, giving 2000x1500, and stops because 3000/4 = 750 is below 800.
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        in = context.getContentResolver().openInputStream(uri);
        // The stream is opened again because the bounds pass has already read and closed the first
        // one.
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adds 0.5 before truncating, which rounds positive values to the nearest pixel; for
        // example, 10 dp at density 2.75 gives 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Forwards unchanged to ReadUtil, as does bytesToHexString below.
     */
    public static byte[] readByteOff(byte[] data, int offset, int len) {
        return ReadUtil.readByteOff(data, offset, len);
    }

    public static String bytesToHexString(byte[] src) {
        return ReadUtil.bytesToHexString(src);
    }
}
