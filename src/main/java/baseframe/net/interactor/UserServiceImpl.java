/*
 * Wraps each of the app's network requests in one method, which builds an IUserService through
 * ServiceFactory, fills in the request arguments and subscribes the caller's observer. Every
 * method creates its own service object. Each request is subscribed on RxJava's IO scheduler, and
 * results and errors are delivered through AndroidSchedulers.mainThread(), so observers may update
 * the UI directly. Most requests go to one fixed base address. The shop requests instead build a
 * complete address from UrlConfigs.DS_BASE_URL plus the stored login id and session token. The
 * static userId, token and mContext are written only by getInstance(Context), so any method that
 * reads them depends on that call having happened first; the rest take the id and token as
 * parameters.
 */
package baseframe.net.interactor;

import android.content.Context;

import baseframe.manager.UserManager;
import baseframe.tools.Util;

import com.velveria.network.retrofit.ServiceFactory;
import com.velveria.network.retrofit.UrlConfigs;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.modes.Adver;
import ui.modes.BaseData;
import ui.modes.BaseDataObject;
import ui.modes.BaseDataObjectShopWX;
import ui.modes.BluePile;
import ui.modes.CardTypeInfo;
import ui.modes.CardTypeList;
import ui.modes.Couponinfo;
import ui.modes.CreditRecordService;
import ui.modes.DSBaseData;
import ui.modes.DSBaseDataObject;
import ui.modes.DepositBalance;
import ui.modes.FundDetails;
import ui.modes.GetElectronicFenceArea;
import ui.modes.GetReturnsDetailed;
import ui.modes.GetUserBenefits;
import ui.modes.GetWithdrawalRecord;
import ui.modes.HeadPortrait;
import ui.modes.HomeInfo;
import ui.modes.Invitationcode;
import ui.modes.MyClaim;
import ui.modes.MyCouPon;
import ui.modes.Mytrip;
import ui.modes.NewProduct;
import ui.modes.OrderBean;
import ui.modes.OrderInfo;
import ui.modes.OrderPayInfo;
import ui.modes.PageNewsInfo;
import ui.modes.PayInfo;
import ui.modes.Payment;
import ui.modes.PersonalInfo;
import ui.modes.Product;
import ui.modes.ProductDetailInfo;
import ui.modes.ProductInfoBean;
import ui.modes.ProductShareLink;
import ui.modes.RealName;
import ui.modes.ReceivingAddress;
import ui.modes.RechargeAmountWX;
import ui.modes.RechargeWXPrepayid;
import ui.modes.SelectCommonAddress;
import ui.modes.SiteBikeReservation;
import ui.modes.SiteLocation;
import ui.modes.StateOfTheVehicle;
import ui.modes.Trajectory;
import ui.modes.UnlockOperationInfo;
import ui.modes.UploadShare;
import ui.modes.UserDepositState;
import ui.modes.UserLoginInfo;
import ui.modes.UserRefundState;
import ui.modes.UserShareInfo;
import ui.modes.UserWallet;
import ui.modes.VehicleLocation;
import ui.modes.VehicleLock;
import ui.modes.VehicleMAC;
import ui.modes.Vehiclereservation;
import ui.modes.VerificationCode;
import ui.modes.WritingBean;

/**
 * 调用用户相关的接口
 */

public class UserServiceImpl {
    /**
     * Shared by every instance because it is static. It is assigned only in getInstance(Context)
     * and read only by unlockAfter, which needs it to look up the app version code. It stays null
     * until getInstance(Context) has run at least once.
     */
    private static Context mContext;

    /**
     * Login id kept as text, copied from UserManager by getInstance(Context). Since it is static,
     * the value from the most recent such call is what every instance sends, including instances
     * created earlier. getBalanceRecharge and cardPayment parse it back to an int, while the other
     * methods send the text itself.
     */
    private static String userId;
    /**
     * Session token from UserManager, shared across instances in the same way as userId. Methods
     * with their own token parameter never read this field: inside them the parameter hides the
     * field and the caller's value is sent.
     */
    private static String token;

    /**
     * Returns a fresh instance without reading UserManager or touching the static fields. Requests
     * that rely on userId, token or mContext therefore still use whatever the last
     * getInstance(Context) stored, or null if it has never been called.
     */
    public static UserServiceImpl getInstance() {
        return new UserServiceImpl();
    }

    /**
     * Refreshes the shared login data from UserManager before returning a new instance. Because
     * the fields are static, the refresh also changes what every previously created instance sends
     * from then on.
     */
    public static UserServiceImpl getInstance(Context context) {
        // String.valueOf turns the stored id into text so it can go straight into query strings
        // and text arguments; a stored id of 42 becomes "42". Methods that need an int get it back
        // with Integer.parseInt.
        userId = String.valueOf(UserManager.getInstance().getLocationUserId(context));
        token = UserManager.getInstance().getLocationToken(context);
        // Kept so that unlockAfter, which receives no Context of its own, can still read the app
        // version through Util.getVersionCode.
        UserServiceImpl.mContext = context;
        return new UserServiceImpl();
    }

    /**
     * Builds the full address for the shop endpoints: base, path, then the login id and session
     * token as the first query parameters. With userId "42" and token "abc", the path
     * "/UserInterface/GetProductInfo.ashx" becomes DS_BASE_URL +
     * "/UserInterface/GetProductInfo.ashx?UserKey=42&SessionId=abc". The query is already open
     * after this, so callers must add further parameters with "&". If getInstance(Context) never
     * ran, Java string concatenation writes the text "null" for both values.
     */
    private String getDS_baseUrl(String url) {
        return UrlConfigs.DS_BASE_URL + url + "?UserKey=" + userId + "&SessionId=" + token;
    }

    /**
     * Sends the caller's numeric id and cid as two separate arguments. It does not read the shared
     * userId or token, so it can run before any login data has been stored.
     */
    public void sendCID(int useid, String cid, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        iUserService.sendCID(useid, cid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获得验证码
     *
     * @param phone
     * @param context
     * @param observer
     */
    public void getVerificationCode(String phone, Context context, Observer<VerificationCode> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // The three device values are computed on the calling thread before the chain is built;
        // only the request itself is subscribed on the IO scheduler.
        String softVersionCode = Util.getVersionCode(context);
        String phoneVersionCode = Util.getSystemVersion();
        String phoneModel = Util.getSystemModel();

        // The argument order differs from the order in which the values were gathered. The
        // platform string "android" comes second, then the app version, then the phone model, then
        // the system version. Keep this order matched to IUserService.getVerification when adding
        // or moving fields.
        iUserService.getVerification(phone, "android", softVersionCode, phoneModel, phoneVersionCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取广告
     */
    public void adverManage(Observer<BaseDataObject<Adver>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // The style value is fixed here, so callers of adverManage cannot choose which style is
        // requested.
        String adverStyle = "111";
        iUserService.adverManage(adverStyle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 验证码登录
     *
     * @param phone
     * @param code
     * @param observer
     */
    public void login(String phone, String code, Observer<BaseDataObject<UserLoginInfo>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // Phone and code are forwarded exactly as given. No local check is made, so an empty or
        // null value reaches the interface unchanged.
        iUserService.getUserLoginInfo(phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void thirdLogin(String openid, String type, String style, Observer<BaseDataObject<UserLoginInfo>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // The keys are the field names the request uses. Because the values travel in a HashMap,
        // only the keys identify them and insertion order does not matter. A null openid, type or
        // style is stored as null, since HashMap accepts null values.
        Map<String, Object> maps = new HashMap<>();
        maps.put("openid", openid);
        maps.put("type", type);
        maps.put("style", style);
        iUserService.thirdLogin(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void thirdBindPhone(String phone, String code, String thirdid, String type, Observer<BaseDataObject<UserLoginInfo>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // Same map approach as thirdLogin, here with four keys. Each value is sent as passed,
        // nulls included, and no key is written twice, so none overwrites another.
        Map<String, Object> maps = new HashMap<>();
        maps.put("phone", phone);
        maps.put("code", code);
        maps.put("thirdid", thirdid);
        maps.put("type", type);

        iUserService.thirdBindPhone(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获得个人中心信息
     *
     * @param observer
     */
    public void getPersonalInfo(Observer<BaseDataObject<PersonalInfo>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // Uses the shared userId and token, so the result belongs to whichever user was stored at
        // the last getInstance(Context) call, not to any id the caller may hold.
        iUserService.getPersonalInfo(userId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取车辆位置
     *
     * @param lat
     * @param lon
     * @param bikestyle
     * @param observer
     */
    public void getVehicleLocation(double lat, double lon, int bikestyle, Observer<BaseDataObject<ArrayList<VehicleLocation>>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // The primitive lat and lon are autoboxed to Double and bikestyle to Integer when placed
        // in the Object-valued map.
        Map<String, Object> maps = new HashMap<>();
        maps.put("lat", lat);
        maps.put("lon", lon);
        maps.put("bikestyle", bikestyle);
        iUserService.getVehicleLocation(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取车桩位置
     *
     * @param lat
     * @param lon
     * @param bikestyle
     * @param observer
     */
    public void getSiteLocation(double lat, double lon, int bikestyle, Observer<BaseDataObject<ArrayList<SiteLocation>>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // Builds the same three-key map as getVehicleLocation, with the same boxing of coordinates
        // and bike style; only the interface method called differs.
        Map<String, Object> maps = new HashMap<>();
        maps.put("lat", lat);
        maps.put("lon", lon);
        maps.put("bikestyle", bikestyle);
        iUserService.getSiteLocation(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void getBthSite(double lat, double lon, Observer<BaseDataObject<ArrayList<BluePile>>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // Latitude goes first and longitude second, as plain arguments rather than a map, and no
        // bike style is sent.
        iUserService.getBthSite(lat, lon)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取用户钱包信息
     *
     * @param observer
     */
    public void getUserWallet(int userid, String token, Observer<BaseDataObject<UserWallet>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // The parameter named token hides the static field here, so the caller's token is sent and
        // the stored session token is ignored.
        iUserService.getUserWallet(userid, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 实名认证
     *
     * @param userid
     * @param username
     * @param id_number
     * @param token
     * @param observer
     */
    public void getRealName(int userid, String username, String id_number, String token, Observer<RealName> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // The four values go to the interface in the same order as this method's own parameters:
        // userid, username, id_number, token.
        iUserService.getRealName(userid, username, id_number, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取资金明细列表
     *
     * @param observer
     */
    public void getFundDetails(int userid, int rows, int page,
                               Observer<BaseDataObject<ArrayList<FundDetails>>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // rows and page are copied into the map unchanged. This method sets no bounds, so zero or
        // negative paging values go to the server as they are.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", userid);
        maps.put("rows", rows);
        maps.put("page", page);
        iUserService.getFundDetails(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取押金
     *
     * @param observer
     */
    public void getDeposit(Observer<DepositBalance> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // Reads the shared login values. The observer receives a DepositBalance directly rather
        // than one wrapped in BaseDataObject.
        iUserService.getDeposit(userId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void getPrepayid(int type, int style, Observer<BaseDataObject<RechargeWXPrepayid>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // The stored userId and token come first, followed by the caller's type and style; here
        // userId is passed as text, not parsed to an int.
        iUserService.getPrepayid(userId, token, type, style)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取优惠券列表
     *
     * @param observer
     */
    public void getCouponinfo(int userid,
                              Observer<BaseDataObject<ArrayList<Couponinfo>>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // The map carries only the user id; no token is sent with this request.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", userid);
        iUserService.getCouponinfo(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取信用记录列表
     *
     * @param observer
     */
    public void getCreditRecordService(int userid,
                                       Observer<BaseDataObject<CreditRecordService>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // Like getCouponinfo, only the user id goes into the map and no token is included.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", userid);
        iUserService.getCreditRecordService(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取车辆Mac地址
     *
     * @param bikenumber
     * @param userid
     * @param token
     */
    public void getVehicleMAC(String bikenumber, int userid, String token, Observer<VehicleMAC> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // Reorders the parameters: the interface takes userid and token first and bikenumber last,
        // while this method takes bikenumber first.
        iUserService.getVehicleMAC(userid, token, bikenumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 我的行程
     *
     * @param rows
     * @param page
     * @param observer
     */
    public void getmytrip(int rows, int page, Observer<BaseDataObject<ArrayList<Mytrip>>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // Combines the shared login values with the caller's paging values; rows and page are
        // passed through without checks.
        iUserService.getmytrip(userId, token, rows, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 预约车辆
     *
     * @param bikenumber
     * @param userid
     * @param bikestyle
     * @param token
     * @param observer
     */
    public void vehiclereservation(String bikenumber, int userid, int bikestyle, String token, Observer<Vehiclereservation> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // The token travels inside the map next to the other fields rather than as a separate
        // argument, so all four values reach the interface as one map.
        Map<String, Object> maps = new HashMap<>();
        maps.put("bikenumber", bikenumber);
        maps.put("userid", userid);
        maps.put("bikestyle", bikestyle);
        maps.put("token", token);

        iUserService.vehiclereservation(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 请求车桩预约
     *
     * @param sitenumber
     * @param userid
     * @param bikestyle
     * @param token
     * @param observer
     */
    public void requestSiteBikeReservation(String sitenumber, int userid, int bikestyle, String token, Observer<SiteBikeReservation> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // Mirrors vehiclereservation with sitenumber in place of bikenumber; the other three keys
        // and their boxing are the same.
        Map<String, Object> maps = new HashMap<>();
        maps.put("sitenumber", sitenumber);
        maps.put("userid", userid);
        maps.put("bikestyle", bikestyle);
        maps.put("token", token);

        iUserService.requestSiteBikeReservation(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 上传骑行车辆信息
     *
     * @param bikenumber
     * @param userid
     * @param lon
     * @param lat
     * @param distance
     * @param token
     * @param observer
     */
    public void locationUpload(String bikenumber, int userid, double lon, double lat, float distance, String token, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // distance is a float and is boxed to Float in the map, while lon and lat become Double
        // and userid becomes Integer; the server sees each value with its own numeric type.
        Map<String, Object> maps = new HashMap<>();
        maps.put("bikenumber", bikenumber);
        maps.put("userid", userid);
        maps.put("lon", lon);
        maps.put("lat", lat);
        maps.put("distance", distance);
        maps.put("token", token);

        iUserService.locationUpload(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 租车 还车
     *
     * @param bikenumber        车辆编号
     * @param addtime
     * @param lastphone
     * @param usetype
     * @param state
     * @param bikeelectricity   车辆电量
     * @param lockelectricity   锁电量
     * @param userid            用户的id
     * @param lon               经度
     * @param lat               纬度
     * @param token
     * @param errorcode         错误码
     * @param status
     * @param observer
     */
    public void unlockorLock(String bikenumber, int addtime, String lastphone, int usetype, int state, int bikeelectricity, int lockelectricity, int userid,
                             double lon, double lat, String token, int errorcode, int status,
                             Observer<UnlockOperationInfo> observer) {

        // The interface takes userid and token first, then the remaining fields in this method's
        // parameter order, and ends with a fixed 1 that callers cannot set.
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        iUserService.unlockorLock(userid, token, bikenumber, addtime, lastphone, usetype, state, bikeelectricity, lockelectricity, lon, lat, errorcode, status, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 临时加锁接口实现
     *
     * @param bikenumber
     * @param bikeelectricity
     * @param lockelectricity
     * @param userid
     * @param lon
     * @param lat
     * @param token
     * @param observer
     */
    public void temporaryLock(String bikenumber, int bikeelectricity, int lockelectricity, int userid, double lon, double lat, String token, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // Seven keys: the two electricity readings and userid are boxed ints, lon and lat boxed
        // doubles, and the token is carried in the map with them.
        Map<String, Object> maps = new HashMap<>();
        maps.put("bikenumber", bikenumber);
        maps.put("bikeelectricity", bikeelectricity);
        maps.put("lockelectricity", lockelectricity);
        maps.put("userid", userid);
        maps.put("lon", lon);
        maps.put("lat", lat);
        maps.put("token", token);

        iUserService.temporaryLock(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 点击继续骑行接口实现
     *
     * @param userid
     * @param bikenumber
     * @param token
     * @param observer
     */
    public void restoreVehicleStatu(int userid, String bikenumber, String token, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // Three keys identify the user, the bike and the session; nothing else is sent to resume
        // the ride.
        Map<String, Object> maps = new HashMap<>();

        maps.put("userid", userid);
        maps.put("bikenumber", bikenumber);
        maps.put("token", token);

        iUserService.restoreVehicleStatu(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 车辆锁定接口实现
     *
     * @param bikenumber
     * @param addtime
     * @param bikeelectricity
     * @param lockelectricity
     * @param userid
     * @param lon
     * @param lat
     * @param token
     * @param errorcode
     * @param status
     * @param blueToothNumber
     * @param platform
     * @param observer
     */
    public void vehicleLock(String bikenumber, int addtime, int bikeelectricity, int lockelectricity, int userid, double lon, double lat, String token, int errorcode, int status, String blueToothNumber, String platform, Observer<BaseDataObject<VehicleLock>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // Keeps this method's parameter order but inserts a fixed 0 between status and
        // blueToothNumber. Any change to the interface signature has to keep that slot in place,
        // or every later argument shifts.
        iUserService.vehicleLock(bikenumber, addtime, bikeelectricity, lockelectricity, userid, lon, lat, token, errorcode, status, 0, blueToothNumber, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 取消车辆预约接口实现
     *
     * @param userid
     * @param bikenumber
     * @param token
     * @param observer
     */
    public void unVehiclereservation(int userid, String bikenumber, String token, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // Same three keys as restoreVehicleStatu, sent to the reservation-cancel call.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", userid);
        maps.put("bikenumber", bikenumber);
        maps.put("token", token);

        iUserService.unVehiclereservation(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 取消车桩预约实现
     *
     * @param userid
     * @param bikenumber
     * @param token
     * @param observer
     */
    public void unSiteBikeReservation(int userid, String bikenumber, String token, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // The parameter is named bikenumber and is stored under the key "bikenumber", exactly as
        // in unVehiclereservation; only the interface method differs.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", userid);
        maps.put("bikenumber", bikenumber);
        maps.put("token", token);

        iUserService.unSiteBikeReservation(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 修改个人信息
     *
     * @param userid
     * @param company
     * @param phoneNumber
     * @param code
     * @param trade
     * @param nickname
     * @param token
     * @param observer
     */
    public void updatePersonInfo(int userid, String company, String phoneNumber, String code, String trade, String nickname, String token, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // All seven values go as separate arguments in parameter order. Nothing is validated or
        // dropped here, so empty strings are sent as empty strings.
        iUserService.updatePersonInfo(userid, company, phoneNumber, code, trade, nickname, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 查询骑行轨迹
     *
     * @param userid
     * @param useid
     * @param token
     * @param observer
     */
    public void getTrajectory(int userid, String useid, String token, Observer<BaseDataObject<ArrayList<Trajectory>>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // Takes both an int userid and a String useid and passes them through in that order, ahead
        // of the token.
        iUserService.getTrajectory(userid, useid, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * @param userid
     * @param token
     */
    public void fastLogin(int userid, String token, Observer<BaseDataObject<UserLoginInfo>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // Logs in with an id and token supplied by the caller instead of a phone code; it does not
        // read the static login fields.
        iUserService.fastLogin(userid, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取金额列表
     */
    public void getRealBalance(int userid, String token, Observer<BaseDataObject<ArrayList<RechargeAmountWX>>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // The observer receives a list of RechargeAmountWX entries wrapped in BaseDataObject.
        iUserService.getRealBalance(userid, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void getBalanceRecharge(int type, int style, Observer<BaseDataObject<RechargeWXPrepayid>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // Integer.parseInt turns the shared text id back into an int. It throws
        // NumberFormatException if userId is null or not a number, so getInstance(Context) must
        // have stored a valid id before this is called.
        iUserService.getBalanceRecharge(Integer.parseInt(userId), type, style, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 增加常用地址
     *
     * @param userid
     * @param token
     * @param address
     * @param lon
     * @param lat
     * @param addresstype
     * @param addresstitle
     * @param observer
     */
    public void addCommonAddress(int userid, String token, String address, Double lon, Double lat, int addresstype, String addresstitle, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // lon and lat are boxed Double parameters here, so a caller may pass null and the map
        // stores that null as is. The other five values are boxed or stored unchanged.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", userid);
        maps.put("addresstitle", addresstitle);
        maps.put("token", token);
        maps.put("addresstype", addresstype);
        maps.put("address", address);
        maps.put("lon", lon);
        maps.put("lat", lat);

        iUserService.addCommonAddress(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 查询常用地址
     *
     * @param userid
     * @param token
     * @param observer
     */
    public void selectCommonAddress(int userid, String token, Observer<BaseDataObject<ArrayList<SelectCommonAddress>>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // Only the user id and token go into the map; the result is the list of stored addresses.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", userid);
        maps.put("token", token);

        iUserService.selectCommonAddress(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 头像上传
     *
     * @param userid
     * @param headimg
     * @param token
     * @param observer
     */
    public void uploadHeader(int userid, String headimg, String token, Observer<BaseDataObject<HeadPortrait>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // The image is passed as a String, so any conversion from a file or bitmap has to happen
        // before this call.
        iUserService.uploadHeader(userid, headimg, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 押金退款
     *
     * @param userid
     * @param style
     * @param token
     * @param observer
     */
    public void depositRefund(int userid, int style, String token, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // style is forwarded as an int beside the user id and token, in that order.
        iUserService.depositRefund(userid, style, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取邀请码
     *
     * @param userid
     * @param token
     * @param observer
     */
    public void getInvitationcode(int userid, String token, Observer<Invitationcode> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // The observer receives an Invitationcode object directly, not wrapped in BaseDataObject.
        iUserService.getInvitationcode(userid, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 修改常用地址
     *
     * @param userid
     * @param token
     * @param addressid
     * @param address
     * @param lon
     * @param lat
     * @param addresstitle
     * @param observer
     */
    public void updataCommonAdd(int userid, String token, String addressid, String address, double lon, double lat, String addresstitle, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // Unlike addCommonAddress, lon and lat are primitive doubles here, so they can never be
        // null. addressid is included and no addresstype is sent. The interface method it calls is
        // spelled updateCommonAdd.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", userid);
        maps.put("addresstitle", addresstitle);
        maps.put("token", token);
        maps.put("addressid", addressid);
        maps.put("address", address);
        maps.put("lon", lon);
        maps.put("lat", lat);

        iUserService.updateCommonAdd(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 我领养的所有单车
     */
    public void getClaimAllBicyce(int userid, String token, int starttime, int pagesize, Observer<BaseDataObject<ArrayList<MyClaim>>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // starttime and pagesize are ints here. The interface method is spelled
        // getClaimAllBicycle, unlike this wrapper.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", userid);
        maps.put("token", token);
        maps.put("starttime", starttime);
        maps.put("pagesize", pagesize);
        iUserService.getClaimAllBicycle(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 取消领养
     */
    public void CancelTheAdoptions(int userid, String token, String bikenumber, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // Three keys: user, token and the bike whose adoption is cancelled.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", userid);
        maps.put("token", token);
        maps.put("bikenumber", bikenumber);


        iUserService.CancelTheAdoptions(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 判断车辆是否有故障
     */
    public void GetStateOfTheVehicle(int userid, String token, String bikenumber, Observer<StateOfTheVehicle> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // Same three keys as CancelTheAdoptions; the observer receives a StateOfTheVehicle
        // directly.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", userid);
        maps.put("token", token);
        maps.put("bikenumber", bikenumber);


        iUserService.GetStateOfTheVehicle(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 维修费用赔付
     */
    public void PayCost(int userid, String token, String bikenumber, int payType, Observer<BaseDataObject<RechargeWXPrepayid>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", userid);
        maps.put("token", token);
        maps.put("bikenumber", bikenumber);
        // The Java parameter payType is stored under the lower-case key "paytype". That key, not
        // the parameter name, is what the request carries.
        maps.put("paytype", payType);


        iUserService.PayCost(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 收益接口
     */
    public void getUserBenefits(int userid, String token, Observer<BaseDataObject<GetUserBenefits>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // Only the user id and token are sent; the result arrives as GetUserBenefits wrapped in
        // BaseDataObject.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", userid);
        maps.put("token", token);
        iUserService.getUserBenefits(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 详细收益
     */
    public void getReturnsDetailed(int userid, String token, String starttime, int pagesize, Observer<BaseDataObject<ArrayList<GetReturnsDetailed>>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", userid);
        maps.put("token", token);
        // starttime is a String here, whereas getClaimAllBicyce and getWithdrawalRecord take it as
        // an int; it is stored as text.
        maps.put("starttime", starttime);
        maps.put("pagesize", pagesize);

        iUserService.getReturnsDetailed(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 用户提现申请实现
     */
    public void withdrawal(int userid, String token, String bankcard, String bankname, String accountname, double money, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", userid);
        maps.put("token", token);
        maps.put("bankcard", bankcard);
        maps.put("bankname", bankname);
        maps.put("accountname", accountname);
        // money is boxed to Double. No rounding or formatting is applied, so 12.5 is stored as
        // 12.5.
        maps.put("money", money);


        iUserService.withdrawal(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 用户查询提现记录实现
     */
    public void getWithdrawalRecord(int userid, String token, int starttime, int pagesize, Observer<BaseDataObject<ArrayList<GetWithdrawalRecord>>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", userid);
        maps.put("token", token);
        maps.put("starttime", starttime);
        // starttime and pagesize are ints, boxed to Integer, matching getClaimAllBicyce.
        maps.put("pagesize", pagesize);


        iUserService.getWithdrawalRecord(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 优惠券列表
     */
    public void getCouponList(int userid, String token, String starttime, int pagesize, Observer<BaseDataObject<ArrayList<MyCouPon>>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // Plain arguments instead of a map; starttime is a String here, as in getReturnsDetailed.
        iUserService.getCouponList(userid, token, starttime, pagesize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 开锁后异常锁车接口实现
     */
    public void exceptionLock(int userid, String token, String bikenumber, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // Three keys identify the user, the session and the bike being locked.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", userid);
        maps.put("token", token);
        maps.put("bikenumber", bikenumber);


        iUserService.exceptionLock(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 未使用优惠券列表
     */
    public void GetUnCoupon(int userid, String token, String starttime, int pagesize, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // Same four arguments as getCouponList, but the observer receives plain BaseData rather
        // than a typed list.
        iUserService.GetUnCoupon(userid, token, starttime, pagesize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 领取优惠券
     */
    public void ReceiveCoupon(int userid, String token, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // Only the id and token are sent; no coupon is named here.
        iUserService.ReceiveCoupon(userid, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 开锁后开锁和加锁接口
     */
    public void unlockAfter(int userid, String token, String bikenumber, int lockelectricity, String lon, String lat, int status, String guid, String mac, long startTime, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // The interface order is bikenumber, lockelectricity, userid, lon, lat, token, status, a
        // fixed 1, guid, the platform string "android", mac, startTime and the app version code,
        // which differs from this method's parameter order. lon and lat are Strings here.
        // Util.getVersionCode reads mContext, which only getInstance(Context) sets, so that call
        // must have happened first.
        iUserService.unlockAfter(bikenumber, lockelectricity, userid, lon, lat, token, status, 1, guid, "android", mac, startTime, Util.getVersionCode(UserServiceImpl.mContext))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 用户查询退款状态实现
     */
    public void getUserRefundState(int userid, String token, Observer<BaseDataObject<ArrayList<UserRefundState>>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // The observer receives a list of UserRefundState entries wrapped in BaseDataObject.
        iUserService.getUserRefundState(userid, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 撤销押金退款
     */
    public void cancelDepost(int userid, String token, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // Sends only the id and token; the result is plain BaseData.
        iUserService.cancelDepost(userid, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 查询用户押金状态
     */
    public void getUserDepositState(int userid, String token, Observer<UserDepositState> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // The observer receives a UserDepositState directly.
        iUserService.getUserDepositState(userid, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 判断是否购买月卡
     */
    public void getCardTypeInfo(int userid, String token, Observer<CardTypeInfo> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // The observer receives a CardTypeInfo directly.
        iUserService.getCardTypeInfo(userid, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 月卡类型列表
     */
    public void getTypeList(int userid, String token, Observer<BaseDataObject<ArrayList<CardTypeList>>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // The list of CardTypeList entries arrives wrapped in BaseDataObject.
        iUserService.getTypeList(userid, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 购买月卡
     */
    public void cardPayment(String typeId, Observer<BaseDataObject<RechargeWXPrepayid>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // parseInt again requires a numeric stored userId and throws NumberFormatException
        // otherwise. typeId comes from the caller, and the fourth argument is the fixed string
        // "0".
        iUserService.cardPayment(Integer.parseInt(userId), token, typeId, "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 押金兑换月卡
     */
    public void getFreeCard(Observer<BaseDataObject<RechargeWXPrepayid>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");

        // Sends userId as text, unlike cardPayment, which parses it to an int first.
        iUserService.getFreeCard(userId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 上传分享截图
     */
    public void uploadShare(int userid, String token, String image, Observer<UploadShare> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // The image travels as a String argument beside the id and token.
        iUserService.uploadShare(userid, token, image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 锁车添加信息
     */
    public void lockInfo(String userid, String token, String bikenumber, String lon, String lat, String electric, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // userid, lon, lat and electric are all Strings here, so how the numbers are formatted is
        // decided by the caller.
        iUserService.lockInfo(userid, token, bikenumber, lon, lat, electric)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 解锁添加信息实现
     */
    public void unLockInfo(int userid, String token, String locknumber, String bikenumber, String lon, String lat, String electric, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        iUserService.unLockInfo(userid, token, bikenumber, lon, lat, electric)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 更新蓝牙锁打印信息实现
     */
    public void updateLockInfo(String userid, String token, String skey, Observer<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // userid is stored as a String in this map, while most other map-based methods store a
        // boxed int.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userid", userid);
        maps.put("token", token);
        maps.put("skey", skey);
        iUserService.updateLockInfo(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取文字
     */
    public void getWriting(Observer<BaseDataObject<ArrayList<WritingBean>>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // Reads the shared login values and returns a list of WritingBean entries.
        iUserService.getWriting(userId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    //===================发现（商品）start===================//

    /**
     * 获取商品列表
     */
    public void getGoodList(String pageSize, String pageCount, Observer<Product> observer) {
        // The base given to ServiceFactory is null here; the complete address from getDS_baseUrl
        // is passed as the first argument of the call instead.
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, null);
        // With the shared values this yields DS_BASE_URL +
        // "/UserInterface/GetProductListLY.ashx?UserKey=" + userId + "&SessionId=" + token.
        String url = getDS_baseUrl("/UserInterface/GetProductListLY.ashx");

        // pageSize and pageCount are Strings and are passed through unchanged after the address.
        iUserService.getGoodList(url, pageSize, pageCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取商品详情
     */
    public void getProductInfo(String ProductKey, Observer<ProductInfoBean> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, null);
        String url = getDS_baseUrl("/UserInterface/GetProductInfo.ashx");

        // ProductKey is passed as its own argument rather than appended to the address.
        iUserService.getProductInfo(url, ProductKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取商品详情列表
     */
    public void getProductDetailInfoList(String ProductKey, String ProductDetailKey, Observer<ProductDetailInfo> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, null);
        String url = getDS_baseUrl("/UserInterface/GetProductDetailInfoList.ashx");
        // Extra query parameters are joined with "&" because getDS_baseUrl already opened the
        // query with "?". With keys "p1" and "d2" the tail becomes
        // "&ProductKey=p1&ProductDetailKey=d2". The values are concatenated as given, so they must
        // already be valid in a query string.
        url = url + "&ProductKey=" + ProductKey + "&ProductDetailKey=" + ProductDetailKey;
        iUserService.getProductDetailInfoList(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void updateGoodsNum(String goodsId, String goodsSpecId, String goodsNum, String IsAddNum, Observer<OrderInfo> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, null);
        String url = getDS_baseUrl("/UserInterface/cart/updateGoodsNum.ashx");
        // The four cart values are separate string arguments after the built address; IsAddNum is
        // passed as text, not as a boolean.
        iUserService.updateGoodsNum(url, goodsId, goodsSpecId, goodsNum, IsAddNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    public void orderPay(String addressId, Observer<OrderPayInfo> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, null);
        String url = getDS_baseUrl("/UserInterface/cart/orderPay.ashx");
        // Only the address id is sent with the built address and stored login values.
        iUserService.orderPay(url, addressId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void WPaymentRequest(String orderKey, Observer<Payment> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, null);
        String url = getDS_baseUrl("/UserInterface/IPayment/WPaymentRequest.ashx");
        // The order key is passed as the only argument after the address.
        iUserService.WPaymentRequest(url, orderKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 获取收货地址列表
     */
    public void getUserAddressList(Observer<ReceivingAddress> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, null);
        String url = getDS_baseUrl("/UserInterface/GetUserAddressList.ashx");
        // The two fixed strings "1" and "100" fill the arguments after the address, so callers
        // cannot request other values.
        iUserService.getUserAddressList(url, "1", "100")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void addUserAddressInfo(String UserName, String UserPhone, String UserAddress, String UserDetailsAddress, Observer<DSBaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, null);
        String url = getDS_baseUrl("/UserInterface/AddUserAddressInfo.ashx");
        // Three fixed strings, "0.0", "0.0" and "000", follow the caller's four values, so callers
        // cannot set those three fields.
        iUserService.addUserAddressInfo(url, UserName, UserPhone, UserAddress, UserDetailsAddress,
                "0.0", "0.0", "000")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    public void updateUserAddressInfo(String sKey, String UserName, String UserPhone, String UserAddress, String UserDetailsAddress,
                                      Observer<DSBaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, null);
        String url = getDS_baseUrl("/UserInterface/UpdateUserAddressInfo.ashx");

        // Two fixed "0.0" strings follow the caller's values; unlike addUserAddressInfo there is
        // no third fixed value.
        iUserService.updateUserAddressInfo(url, sKey, UserName, UserPhone, UserAddress, UserDetailsAddress,
                "0.0", "0.0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    public void deleteUserAddressInfo(String sKey, Observer<DSBaseData> observer) {
        // From here on the factory receives UrlConfigs.DS_BASE_URL instead of null, while the
        // complete address still goes into the call itself.
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, UrlConfigs.DS_BASE_URL);
        String url = getDS_baseUrl("/UserInterface/DeleteUserAddressInfo.ashx");

        iUserService.deleteUserAddressInfo(url, sKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    public void updateDefaultUserAddressInfo(String sKey, Observer<DSBaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, UrlConfigs.DS_BASE_URL);
        String url = getDS_baseUrl("/UserInterface/UpdateDefaultUserAddressInfo.ashx");

        // sKey picks the address to mark as default; it goes as an argument, not in the query.
        iUserService.updateDefaultUserAddressInfo(url, sKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    public void getBuyOrderList(String PageSize, String PageCount, String OrderType, Observer<OrderBean> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, UrlConfigs.DS_BASE_URL);
        String url = getDS_baseUrl("/UserInterface/GetBuyOrderList.ashx");

        // All three paging and type values are Strings, passed in parameter order after the
        // address.
        iUserService.getBuyOrderList(url, PageSize, PageCount, OrderType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 订单操作
     *
     * @param action
     * @param observer
     */
    public void orderOperation(String action, Observer<DSBaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, UrlConfigs.DS_BASE_URL);
        // This path is under "/WeChatApps/Handle/" rather than "/UserInterface/"; getDS_baseUrl
        // still adds UserKey and SessionId to it.
        String url = getDS_baseUrl("/WeChatApps/Handle/OrderOperation.ashx");
        iUserService.orderOperation(url, action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void confirmOrder(String sKey, Observer<DSBaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, UrlConfigs.DS_BASE_URL);
        String url = getDS_baseUrl("/UserInterface/order/ConfirmOrder.ashx");
        // sKey is the only value sent besides the built address.
        iUserService.confirmOrder(url, sKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 删除订单
     *
     * @param sKey
     * @param observer
     */
    public void deleteOrder(String sKey, Observer<DSBaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, UrlConfigs.DS_BASE_URL);
        String url = getDS_baseUrl("/UserInterface/order/deleteOrder.ashx");
        // Reuses the interface's confirmOrder call, passing the deleteOrder.ashx address built on
        // the line above together with the key.
        iUserService.confirmOrder(url, sKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 最新商品推送接口
     */
    public void newestProduct(Observer<DSBaseDataObject<NewProduct>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, UrlConfigs.DS_BASE_URL);
        String url = getDS_baseUrl("/UserInterface/newestProduct.ashx");
        // No parameters beyond the built address; the result arrives wrapped in DSBaseDataObject.
        iUserService
                .newestProduct(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 获取商品详情链接接口
     */
    public void goodsDetailsLink(String ProductKey, Observer<ProductShareLink> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, UrlConfigs.DS_BASE_URL);
        String url = getDS_baseUrl("/UserInterface/ProductDetailsLink.ashx");
        // Adds one more query parameter after SessionId; with ProductKey "p1" the address ends in
        // "&SessionId=" + token + "&ProductKey=p1".
        url = url + "&ProductKey=" + ProductKey;
        iUserService
                .goodsDetailsLink(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    //==========================自己的服务器（payment start）================================//
    public void getPay(String paymenScene, String businesskey, String actual_money, String discount, ServerResponse<BaseDataObjectShopWX<PayInfo.PaymentBean>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // The interface order is token, userId, paymenScene, actual_money, discount, businesskey,
        // so businesskey, which this method takes second, is sent last. The observer here is typed
        // as ServerResponse.
        iUserService
                .getPay(token, userId, paymenScene, actual_money, discount, businesskey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void getHomeInfo(ServerResponse<HomeInfo> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // Reads the shared id and token and sends nothing else.
        iUserService.getHomeInfo(userId, token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void unlockFailCount(String bikeNumber, ServerResponse<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // The bike number follows the shared id and token.
        iUserService.unlockFailCount(userId, token, bikeNumber).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void getPageNews(ServerResponse<PageNewsInfo> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // Same two shared values as getHomeInfo; the result type is PageNewsInfo.
        iUserService.getPageNews(userId, token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void countYouXuan(ServerResponse<BaseData> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // Only the shared userId is sent; no token goes with this request.
        iUserService.countYouXuan(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void userShareInfo(ServerResponse<UserShareInfo> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // Like countYouXuan, only the shared userId is sent.
        iUserService.userShareInfo(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /*获取电子围栏的区域*/
    public void getElectronicFenceArea(ServerResponse<BaseDataObject<List<GetElectronicFenceArea>>> observer) {
        IUserService iUserService = ServiceFactory.createServiceFrom(IUserService.class, "http://app.example/");
        // Sends only the shared userId; the fence areas arrive as a List wrapped in
        // BaseDataObject.
        iUserService.getElectronicFenceArea(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
