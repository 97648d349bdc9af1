/*
 * Declares the HTTP calls the app makes to its backend. They cover login and verification codes,
 * profile and wallet data, deposits and payment prepay requests, bike reservation and lock and
 * unlock reporting, map locations, coupons and cards, and shop and address calls whose address is
 * given at call time. Retrofit generates the implementation at runtime from these annotations,
 * turning each argument into a form field named by its annotation and each reply into the declared
 * model type. Many calls carry userid and token together, while getHomeInfo and getPay identify
 * the caller with UserKey and SessionId instead. Nothing is sent until an Observable is
 * subscribed, for example by an observer built on ServerResponse.
 */
package baseframe.net.interactor;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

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
 * Retrofit contract where every call is a POST. Paths starting with "/" resolve from the host root
 * of the base URL, and the others resolve under the base URL's own path. Form-encoded calls send
 * each field as a text pair, and a field whose value is null is left out of the body, while a
 * null value in a field map fails the request. Each returned Observable issues a fresh request
 * for every subscription.
 */
public interface IUserService {
    /**
     * The path has no leading slash, so it is appended to the base URL's path: with a base path of
     * /api/ it reaches /api/rest/userInfoQx/cancelDepost.ashx, not
     * /rest/userInfoQx/cancelDepost.ashx.
     */
    @POST("rest/userInfoQx/cancelDepost.ashx")
    @FormUrlEncoded
    Observable<BaseData> cancelDepost(@Field("userid") int userId, @Field("token") String token);

    /**
     * userid is an int here while getPrepayid takes it as a String, but both put the same text in
     * the body for the same number, for example 42 and "42" both give userid=42.
     */
    @POST("/rest/depositWX/refundWX.ashx")
    @FormUrlEncoded
    Observable<BaseData> depositRefund(@Field("userid") int userid, @Field("style") int style, @Field("token") String token);

    /**
     * Returns the login record in the same BaseDataObject<UserLoginInfo> wrapper that fastLogin,
     * thirdLogin and thirdBindPhone declare, so one handler type can serve all four.
     */
    @POST("/rest/userlogin/getUserLoginInfo.ashx")
    @FormUrlEncoded
    Observable<BaseDataObject<UserLoginInfo>> getUserLoginInfo(@Field("phone") String phone, @Field("code") String code);


    @POST("/rest/userinfo/getUserWallet.ashx")
    @FormUrlEncoded
    Observable<BaseDataObject<UserWallet>> getUserWallet(@Field("userid") int userid, @Field("token") String token);


    /**
     * Paging is driven by rows and page, written as decimal text, so rows 10 and page 2 put
     * rows=10 and page=2 in the body.
     */
    @POST("/rest/userinfo/getmytrip.ashx")
    @FormUrlEncoded
    Observable<BaseDataObject<ArrayList<Mytrip>>> getmytrip(@Field("userid") String userid, @Field("token") String token, @Field("rows") int rows, @Field("page") int page);

    /**
     * The reply type is VerificationCode itself rather than a BaseDataObject wrapper, so its
     * handler reads fields straight from that model.
     */
    @POST("/rest/userlogin/setVerificationCode.ashx")
    @FormUrlEncoded
    Observable<VerificationCode> getVerification(@Field("phone") String phone, @Field("platform") String platform, @Field("softVersion") String softVersion, @Field("phoneModel") String phoneModel, @Field("phoneVersion") String phoneVersion);


    /**
     * lat and lon are doubles formatted by Double.toString, so 30.5 goes out as "30.5" but a value
     * under 0.001 in magnitude, such as 0.0001, goes out as "1.0E-4".
     */
    @POST("/rest/UserOperation/getBthSite.ashx")
    @FormUrlEncoded
    Observable<BaseDataObject<ArrayList<BluePile>>> getBthSite(@Field("lat") double lat, @Field("lon") double lon);


    /**
     * username and id_number are percent-encoded in the form body as UTF-8, so non-ASCII names
     * reach the server as escape sequences that it decodes.
     */
    @POST("/rest/personalInfo/setRealName.ashx")
    @FormUrlEncoded
    Observable<RealName> getRealName(@Field("userid") int userid, @Field("username") String username, @Field("id_number") String id_number, @Field("token") String token);


    /**
     * This targets the rechargeWX prepay handler while getPrepayid targets depositWX; both return
     * the same RechargeWXPrepayid wrapper.
     */
    @POST("/rest/rechargeWX/getPrepayid.ashx")
    @FormUrlEncoded
    Observable<BaseDataObject<RechargeWXPrepayid>> getBalanceRecharge(@Field("userid") int userid, @Field("type") int type, @Field("style") int style, @Field("token") String token);


    /**
     * The int parameter useid is sent under the field name userid; the server sees only field
     * names, so renaming a parameter changes nothing on the wire.
     */
    @POST("/rest/userlogin/LoginSelf.ashx")
    @FormUrlEncoded
    Observable<BaseDataObject<UserLoginInfo>> fastLogin(@Field("userid") int useid, @Field("token") String token);


    /**
     * Fields are written into the body in parameter order: userid, token, type, style.
     */
    @POST("/rest/depositWX/getPrepayid.ashx")
    @FormUrlEncoded
    Observable<BaseDataObject<RechargeWXPrepayid>> getPrepayid(@Field("userid") String userid, @Field("token") String token, @Field("type") int type, @Field("style") int style);


    /**
     * Returns DepositBalance directly, not inside BaseDataObject.
     */
    @POST("/rest/depositBalance/getDeposit.ashx")
    @FormUrlEncoded
    Observable<DepositBalance> getDeposit(@Field("userid") String userId, @Field("token") String token);


    @POST("/rest/userinfo/getPersonalInfo.ashx")
    @FormUrlEncoded
    Observable<BaseDataObject<PersonalInfo>> getPersonalInfo(@Field("userid") String userid, @Field("token") String token);


    @POST("/rest/personalInfo/getInvitationcode.ashx")
    @FormUrlEncoded
    Observable<Invitationcode> getInvitationcode(@Field("userid") int userid, @Field("token") String token);


    @POST("/rest/manageInfo/PageNewsInfo.ashx")
    @FormUrlEncoded
    Observable<PageNewsInfo> getPageNews(@Field("userid") String userid, @Field("token") String token);


    /**
     * Identifies the caller by UserKey and SessionId rather than userid and token.
     */
    @POST("/rest/manageInfo/HomePageInfo.ashx")
    @FormUrlEncoded
    Observable<HomeInfo> getHomeInfo(@Field("UserKey") String UserKey, @Field("SessionId") String SessionId);


    /**
     * The parameter named bicycle is sent as bikenumber.
     */
    @POST("/rest/userinfo/getVehicleMAC.ashx")
    @FormUrlEncoded
    Observable<VehicleMAC> getVehicleMAC(@Field("userid") int userId, @Field("token") String token, @Field("bikenumber") String bicycle);

    /**
     * token is sent as SessionId, and the money and discount strings go exactly as the caller
     * formats them, so "1.5" and "1.50" reach the server as different texts.
     */
    @POST("/UserInterface/IPayment/WPaymentRequest.ashx")
    @FormUrlEncoded
    Observable<BaseDataObjectShopWX<PayInfo.PaymentBean>> getPay(@Field("SessionId") String token, @Field("UserKey") String userKey, @Field("paymenScene") String paymenScene,
                                                                 @Field("actual_money") String actual_money, @Field("discount") String discount, @Field("businesskey") String businesskey);


    /**
     * bicycleId is sent under the field name useid next to userid, so the body carries both names,
     * for example userid=7&useid=B01.
     */
    @POST("/rest/userinfo/getTrajectory.ashx")
    @FormUrlEncoded
    Observable<BaseDataObject<ArrayList<Trajectory>>> getTrajectory(@Field("userid") int userid, @Field("useid") String bicycleId, @Field("token") String token);


    /**
     * Each map entry becomes one field whose value comes from toString, so an Integer 5 gives "5"
     * and a Double 0.0001 gives "1.0E-4".
     */
    @POST("/rest/UserOperation/LocationUpload.ashx")
    @FormUrlEncoded
    Observable<BaseData> locationUpload(@FieldMap Map<String, Object> fields);

    /**
     * Shares its endpoint with vehiclereservation, which declares a Vehiclereservation reply
     * instead of SiteBikeReservation.
     */
    @POST("/rest/UserOperation/Vehiclereservation.ashx")
    @FormUrlEncoded
    Observable<SiteBikeReservation> requestSiteBikeReservation(@FieldMap Map<String, Object> params);


    /**
     * Same endpoint and BaseData reply as unVehiclereservation below.
     */
    @POST("/rest/UserOperation/UnVehiclereservation.ashx")
    @FormUrlEncoded
    Observable<BaseData> unSiteBikeReservation(@FieldMap Map<String, Object> params);


    /**
     * The keys the server expects are set by the caller building the map, not fixed by this
     * interface.
     */
    @POST("/rest/UserOperation/Temporarylock.ashx")
    @FormUrlEncoded
    Observable<BaseData> temporaryLock(@FieldMap Map<String, Object> params);


    @POST("/rest/UserOperation/UnVehiclereservation.ashx")
    @FormUrlEncoded
    Observable<BaseData> unVehiclereservation(@FieldMap Map<String, Object> params);


    @POST("/rest/indexinfo/getVehicleLocation.ashx")
    @FormUrlEncoded
    Observable<BaseDataObject<ArrayList<VehicleLocation>>> getVehicleLocation(@FieldMap Map<String, Object> params);


    /**
     * Same endpoint and map as getVehicleLocation; only the element type of the returned list
     * differs, SiteLocation instead of VehicleLocation.
     */
    @POST("/rest/indexinfo/getVehicleLocation.ashx")
    @FormUrlEncoded
    Observable<BaseDataObject<ArrayList<SiteLocation>>> getSiteLocation(@FieldMap Map<String, Object> params);


    @POST("/rest/UserOperation/exceptionLock.ashx")
    @FormUrlEncoded
    Observable<BaseData> exceptionLock(@FieldMap Map<String, Object> params);


    @POST("/rest/UserOperation/getWriting.ashx")
    @FormUrlEncoded
    Observable<BaseDataObject<ArrayList<WritingBean>>> getWriting(@Field("userid") String userid, @Field("token") String token);


    /**
     * Only userid is sent; no token travels with this call.
     */
    @POST("/rest/UserOperation/UserShareInfo.ashx")
    @FormUrlEncoded
    Observable<UserShareInfo> userShareInfo(@Field("userid") String userid);


    /**
     * The url argument replaces the endpoint: an absolute address is used as given, and a relative
     * one is resolved against the base URL.
     */
    @POST
    @FormUrlEncoded
    Observable<Payment> WPaymentRequest(@Url String url, @Field("OrderKey") String OrderKey);


    @POST("/rest/personalInfo/getCreditRecordService.ashx")
    @FormUrlEncoded
    Observable<BaseDataObject<CreditRecordService>> getCreditRecordService(@FieldMap Map<String, Object> params);


    /**
     * The primitive fields are always present in the body because they cannot be null; time is
     * sent as addtime, and status 0 gives status=0.
     */
    @POST("/rest/UserOperation/UnlockorLock.ashx")
    @FormUrlEncoded
    Observable<UnlockOperationInfo> unlockorLock(@Field("userid") int userid, @Field("token") String token, @Field("bikenumber") String bikenumber, @Field("addtime") int time, @Field("lastphone") String lastphone,
                                                 @Field("usetype") int usetype, @Field("state") int state, @Field("bikeelectricity") int bikeelectricity, @Field("lockelectricity") int lockelectricity,
                                                 @Field("lon") double lon, @Field("lat") double lat, @Field("errorcode") int errorcode, @Field("status") int status, @Field("lockstatus") int lockstatus);


    /**
     * lon and lat come before token here, unlike unlockorLock, so the two bodies order their
     * fields differently even for the same values.
     */
    @POST("/rest/UserOperation/VehicleLockLY.ashx")
    @FormUrlEncoded
    Observable<BaseDataObject<VehicleLock>> vehicleLock(@Field("bikenumber") String bikenumber, @Field("addtime") int time, @Field("bikeelectricity") int bikeelectricity, @Field("lockelectricity") int lockelectricity, @Field("userid") int userid, @Field("lon") double lon,
                                                        @Field("lat") double lat, @Field("token") String token, @Field("errorcode") int errorcode, @Field("status") int status, @Field("lockstatus") int lockstatus,
                                                        @Field("blueToothNumber") String blueToothNumber, @Field("platform") String platform);

    /**
     * Coordinates and electric are Strings here, so they go exactly as the caller formats them,
     * unlike the double lon and lat of vehicleLock.
     */
    @FormUrlEncoded
    @POST("/rest/UserOperation/lockInfo.ashx")
    Observable<BaseData> lockInfo(@Field("userid") String userid, @Field("token") String token, @Field("bikenumber") String bikenumber, @Field("lon") String lon, @Field("lat") String lat,
                                  @Field("electric") String electric);

    /**
     * PageSize and PageCount are Strings, so the caller formats the paging values.
     */
    @FormUrlEncoded
    @POST
    Observable<ReceivingAddress> getUserAddressList(@Url String url, @Field("PageSize") String PageSize, @Field("PageCount") String PageCount);

    /**
     * Sex is sent only when adding; updateUserAddressInfo sends sKey instead.
     */
    @FormUrlEncoded
    @POST
    Observable<DSBaseData> addUserAddressInfo(@Url String url,
                                              @Field("UserName") String UserName,
                                              @Field("UserPhone") String UserPhone,
                                              @Field("UserAddress") String UserAddress,
                                              @Field("UserDetailsAddress") String UserDetailsAddress,
                                              @Field("VLatitude") String VLatitude,
                                              @Field("VLongitude") String VLongitude,
                                              @Field("Sex") String Sex);

    @FormUrlEncoded
    @POST
    Observable<DSBaseData> updateUserAddressInfo(@Url String url, @Field("sKey") String sKey,
                                                 @Field("UserName") String UserName,
                                                 @Field("UserPhone") String UserPhone,
                                                 @Field("UserAddress") String UserAddress,
                                                 @Field("UserDetailsAddress") String UserDetailsAddress,
                                                 @Field("VLatitude") String VLatitude,
                                                 @Field("VLongitude") String VLongitude);

    /**
     * Delete and set-default both send only sKey and differ only in the url passed in.
     */
    @FormUrlEncoded
    @POST
    Observable<DSBaseData> deleteUserAddressInfo(@Url String url, @Field("sKey") String sKey
    );

    @FormUrlEncoded
    @POST
    Observable<DSBaseData> updateDefaultUserAddressInfo(@Url String url, @Field("sKey") String sKey
    );

    /**
     * No token is included; cid goes with the int userid alone.
     */
    @POST("/rest/userCid/addCid.ashx")
    @FormUrlEncoded
    Observable<BaseData> sendCID(@Field("userid") int userid, @Field("cid") String cid);

    @POST("/rest/UserOperation/updateLockInfo.ashx")
    @FormUrlEncoded
    Observable<BaseData> updateLockInfo(@FieldMap Map<String, Object> fields);


    /**
     * bikeNumber uses a capital N, unlike the bikenumber field of neighbouring calls; the server
     * sees that exact spelling.
     */
    @POST("/rest/UserOperation/updateUnlockFailCount.ashx")
    @FormUrlEncoded
    Observable<BaseData> unlockFailCount(@Field("userid") String userid, @Field("token") String token, @Field("bikeNumber") String bikeNumber);

    /**
     * Same fields as lockInfo, but userid is an int here.
     */
    @POST("/rest/UserOperation/unLockInfo.ashx")
    @FormUrlEncoded
    Observable<BaseData> unLockInfo(@Field("userid") int userid, @Field("token") String token, @Field("bikenumber") String bikenumber, @Field("lon") String lon, @Field("lat") String lat,
                                    @Field("electric") String electric);

    @POST("/rest/UserOperation/RestoreVehicleStatu.ashx")
    @FormUrlEncoded
    Observable<BaseData> restoreVehicleStatu(@FieldMap Map<String, Object> fields);

    /**
     * status is a double, so 1 is sent as "1.0", while the int lockstatus 1 stays "1"; startTime
     * is a long written in decimal, and the path has no leading slash.
     */
    @POST("rest/UserOperation/unlockAfter.ashx")
    @FormUrlEncoded
    Observable<BaseData> unlockAfter(@Field("bikenumber") String bikenumber, @Field("lockelectricity") int lockelectricity, @Field("userid") int userid, @Field("lon") String lon, @Field("lat") String lat, @Field("token") String token, @Field("status") double status, @Field("lockstatus") int lockstatus, @Field("guid") String guid, @Field("ptype") String ptype, @Field("mac") String mac, @Field("startTime") long startTime, @Field("sv") String sv);

    /**
     * Returns a List rather than an ArrayList and lives under /UserInterface, as getPay does.
     */
    @FormUrlEncoded
    @POST("/UserInterface/GetElectronicFenceArea.ashx")
    Observable<BaseDataObject<List<GetElectronicFenceArea>>> getElectronicFenceArea(@Field("userid") String userId);

    @FormUrlEncoded
    @POST("/rest/address/selectCommonAddress.ashx")
    Observable<BaseDataObject<ArrayList<SelectCommonAddress>>> selectCommonAddress(@FieldMap Map<String, Object> fields);


    @FormUrlEncoded
    @POST("/rest/address/addCommonAddress.ashx")
    Observable<BaseData> addCommonAddress(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("/rest/address/updateCommonAddress.ashx")
    Observable<BaseData> updateCommonAdd(@FieldMap Map<String, Object> fields);


    @FormUrlEncoded
    @POST("/rest/personalInfo/GetUserBenefits.ashx")
    Observable<BaseDataObject<GetUserBenefits>> getUserBenefits(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("/rest/personalInfo/GetWithdrawalRecord.ashx")
    Observable<BaseDataObject<ArrayList<GetWithdrawalRecord>>> getWithdrawalRecord(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("/rest/personalInfo/CancelTheAdoptions.ashx")
    Observable<BaseData> CancelTheAdoptions(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("/rest/personalInfo/GetReturnsDetailed.ashx")
    Observable<BaseDataObject<ArrayList<GetReturnsDetailed>>> getReturnsDetailed(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("/rest/personalInfo/Withdrawal.ashx")
    Observable<BaseData> withdrawal(@FieldMap Map<String, Object> fields);

    /**
     * Returns the same RechargeWXPrepayid wrapper as the deposit and recharge prepay calls.
     */
    @FormUrlEncoded
    @POST("/rest/personalInfo/PayCost.ashx")
    Observable<BaseDataObject<RechargeWXPrepayid>> PayCost(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("/rest/userlogin/ThirdPartyLogin.ashx")
    Observable<BaseDataObject<UserLoginInfo>> thirdLogin(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("/rest/userlogin/ThirdPartyLoginBind.ashx")
    Observable<BaseDataObject<UserLoginInfo>> thirdBindPhone(@FieldMap Map<String, Object> fields);

    /**
     * headimg is a plain form field, so the image reaches the server as percent-encoded text, not
     * as a multipart file.
     */
    @FormUrlEncoded
    @POST("/rest/personalInfo/setHeadImg.ashx")
    Observable<BaseDataObject<HeadPortrait>> uploadHeader(@Field("userid") int userid, @Field("headimg") String headimg, @Field("token") String token);

    @FormUrlEncoded
    @POST("/rest/shareInfo/uploadShare.ashx")
    Observable<UploadShare> uploadShare(@Field("userid") int userid, @Field("token") String token, @Field("image") String image);


    @FormUrlEncoded
    @POST("/rest/personalInfo/GetStateOfTheVehicle.ashx")
    Observable<StateOfTheVehicle> GetStateOfTheVehicle(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("/rest/UserOperation/Vehiclereservation.ashx")
    Observable<Vehiclereservation> vehiclereservation(@FieldMap Map<String, Object> fields);

    /**
     * No leading slash, unlike getUserDepositState just below, so the two resolve differently
     * whenever the base URL has a path.
     */
    @FormUrlEncoded
    @POST("rest/userInfoQx/getUserRefundState.ashx")
    Observable<BaseDataObject<ArrayList<UserRefundState>>> getUserRefundState(@Field("userid") int userid, @Field("token") String token);

    @FormUrlEncoded
    @POST("/rest/userInfoQx/getUserDepositState.ashx")
    Observable<UserDepositState> getUserDepositState(@Field("userid") int userid, @Field("token") String token);

    @FormUrlEncoded
    @POST("/rest/personalInfo/getUpdatePersonInfo.ashx")
    Observable<BaseData> updatePersonInfo(@Field("userid") int userid,
                                          @Field("company") String company,
                                          @Field("phoneNumber") String phoneNumber,
                                          @Field("code") String code,
                                          @Field("trade") String trade,
                                          @Field("nickname") String nickname,
                                          @Field("token") String token);


    /**
     * OrderType is a String chosen by the caller; this interface puts no limit on its values.
     */
    @FormUrlEncoded
    @POST
    Observable<OrderBean> getBuyOrderList(
            @Url String url,
            @Field("PageSize") String PageSize,
            @Field("PageCount") String PageCount,
            @Field("OrderType") String OrderType);

    @FormUrlEncoded
    @POST
    Observable<DSBaseData> deleteOrder(
            @Url String url,
            @Field("sKey") String sKey
    );

    @FormUrlEncoded
    @POST
    Observable<OrderPayInfo> orderPay(
            @Url String url,
            @Field("addressId") String addressId);

    @FormUrlEncoded
    @POST
    Observable<DSBaseData> confirmOrder(
            @Url String url,
            @Field("sKey") String sKey
    );

    /**
     * action is free text; no set of allowed values is fixed here.
     */
    @FormUrlEncoded
    @POST
    Observable<DSBaseData> orderOperation(
            @Url String url,
            @Field("action") String action);


    @POST
    Observable<DSBaseDataObject<NewProduct>> newestProduct(
            @Url String url
    );

    /**
     * pageSize and pageCount are lowercase here, while the address and order lists use PageSize
     * and PageCount.
     */
    @FormUrlEncoded
    @POST
    Observable<Product> getGoodList(
            @Url String url,
            @Field("pageSize") String pageSize,
            @Field("pageCount") String pageCount);


    @FormUrlEncoded
    @POST
    Observable<ProductInfoBean> getProductInfo(
            @Url String url,
            @Field("ProductKey") String ProductKey);

    /**
     * All four goods fields are Strings, and the reply is an OrderInfo rather than the DSBaseData
     * of the other shop updates.
     */
    @FormUrlEncoded
    @POST
    Observable<OrderInfo> updateGoodsNum(
            @Url String url,
            @Field("goodsId") String goodsId,
            @Field("goodsSpecId") String goodsSpecId,
            @Field("goodsNum") String goodsNum,
            @Field("IsAddNum") String IsAddNum);


    @POST
    Observable<ProductShareLink> goodsDetailsLink(
            @Url String url
    );

    @POST
    Observable<ProductDetailInfo> getProductDetailInfoList(
            @Url String url
    );

    /**
     * No leading slash, as with the other coupon calls below; pagesize is written in decimal.
     */
    @FormUrlEncoded
    @POST("rest/personalInfo/GetUnCoupon.ashx")
    Observable<BaseData> GetUnCoupon(@Field("userid") int userid, @Field("token") String token,
                                     @Field("starttime") String starttime, @Field("pagesize") int pagesize
   );

    @FormUrlEncoded
    @POST("rest/personalInfo/ReceiveCoupon.ashx")
    Observable<BaseData> ReceiveCoupon(@Field("userid") int userid, @Field("token") String token
    );

    /**
     * Same fields as GetUnCoupon, but the reply is a list of MyCouPon instead of plain BaseData.
     */
    @FormUrlEncoded
    @POST("rest/personalInfo/GetCouponList.ashx")
    Observable<BaseDataObject<ArrayList<MyCouPon>>> getCouponList(@Field("userid") int userid, @Field("token") String token,
                                                                  @Field("starttime") String starttime, @Field("pagesize") int pagesize
    );

    @FormUrlEncoded
    @POST("/rest/cardTypeQx/getTypeList.ashx")
    Observable<BaseDataObject<ArrayList<CardTypeList>>> getTypeList(@Field("userid") int userid, @Field("token") String token);

    /**
     * Sends one field literally named string.
     */
    @FormUrlEncoded
    @POST("/rest/userinfo/adverManage.ashx")
    Observable<BaseDataObject<Adver>> adverManage(@Field("string") String string);


    @FormUrlEncoded
    @POST("/rest/manageInfo/YouXuanCountInfo.ashx")
    Observable<BaseData> countYouXuan(@Field("userid") String userid);


    @FormUrlEncoded
    @POST("/rest/userinfo/getFundDetails.ashx")
    Observable<BaseDataObject<ArrayList<FundDetails>>> getFundDetails(@FieldMap Map<String, Object> fields);


    /**
     * The reply is declared as a list of RechargeAmountWX.
     */
    @FormUrlEncoded
    @POST("/rest/personalInfo/selectRealBalance.ashx")
    Observable<BaseDataObject<ArrayList<RechargeAmountWX>>> getRealBalance(@Field("userid") int userid, @Field("token") String token);

    @POST("/rest/userinfo/getCouponinfo.ashx")
    @FormUrlEncoded
    Observable<BaseDataObject<ArrayList<Couponinfo>>> getCouponinfo(@FieldMap Map<String, Object> fields);


    @FormUrlEncoded
    @POST("/rest/cardTypeQx/getCardTypeInfo.ashx")
    Observable<CardTypeInfo> getCardTypeInfo(@Field("userid") int userid, @Field("token") String token);

    /**
     * userid is a String here while cardPayment takes an int; both give the same text for the same
     * number.
     */
    @FormUrlEncoded
    @POST("/rest/cardTypeQx/getFreeCard.ashx")
    Observable<BaseDataObject<RechargeWXPrepayid>> getFreeCard(@Field("userid") String userid, @Field("token") String token);

    /**
     * typeId and style are Strings here, unlike the int style of the deposit calls.
     */
    @FormUrlEncoded
    @POST("/rest/cardTypeQx/cardPayment.ashx")
    Observable<BaseDataObject<RechargeWXPrepayid>> cardPayment(@Field("userid") int userid, @Field("token") String token, @Field("typeId") String typeId, @Field("style") String style);

    @FormUrlEncoded
    @POST("/rest/personalInfo/GetTheUserOfVehicles.ashx")
    Observable<BaseDataObject<ArrayList<MyClaim>>> getClaimAllBicycle(@FieldMap Map<String, Object> fields);

}
