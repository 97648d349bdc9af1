/*
 * Stand-in for the app's two servers: the main server (http://app.example/, paths /rest/...) and the
 * shop server (http://203.0.113.10:5678, paths /UserInterface/... and /WeChatApps/...). One listener
 * on 127.0.0.1 serves both; requests are form-encoded POSTs, answers are JSON in the shapes the
 * ui.modes models read. The state lives in memory (State), seeded from /standin/seed.json.
 * Start: mvn -q test-compile exec:java -Dexec.args=8089, or ServerStandIn.start(port) in a test.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ServerStandIn {
    /** 主服务器和商城都有这个路径: 商城的请求只带 OrderKey */
    private static final String PAY = "/UserInterface/IPayment/WPaymentRequest.ashx";

    private final State state = new State();
    private final Map<String, Function<Map<String, String>, JsonObject>> main = new HashMap<>();
    private final Map<String, Function<Map<String, String>, JsonObject>> shop = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;

    private ServerStandIn(int port) throws IOException {
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** 启动一个新的替身, 状态来自种子; port 为 0 时用任一空闲端口 */
    public static ServerStandIn start(int port) throws IOException {
        return new ServerStandIn(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ServerStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("server stand-in on http://127.0.0.1:" + standIn.port());
    }

    private void routes() {
        State s = state;
        main.put("/rest/userlogin/setVerificationCode.ashx", s::verificationCode);
        main.put("/rest/userlogin/getUserLoginInfo.ashx", s::login);
        main.put("/rest/userlogin/LoginSelf.ashx", s::fastLogin);
        main.put("/rest/userinfo/adverManage.ashx", s::adver);
        main.put("/rest/userCid/addCid.ashx", s::sendCid);
        main.put("/rest/userinfo/getPersonalInfo.ashx", s::personalInfo);
        main.put("/rest/personalInfo/setRealName.ashx", s::realName);
        main.put("/rest/personalInfo/getUpdatePersonInfo.ashx", s::updatePersonInfo);
        main.put("/rest/personalInfo/setHeadImg.ashx", s::headImg);
        main.put("/rest/shareInfo/uploadShare.ashx", s::uploadShare);
        main.put("/rest/personalInfo/getInvitationcode.ashx", s::invitationCode);
        main.put("/rest/UserOperation/UserShareInfo.ashx", s::shareInfo);
        main.put("/rest/manageInfo/HomePageInfo.ashx", s::homeInfo);
        main.put("/rest/manageInfo/PageNewsInfo.ashx", s::pageNews);
        main.put("/rest/manageInfo/YouXuanCountInfo.ashx", s::countYouXuan);
        main.put("/rest/UserOperation/getWriting.ashx", s::writings);
        main.put("/UserInterface/GetElectronicFenceArea.ashx", s::fences);
        main.put("/rest/UserOperation/getBthSite.ashx", s::sites);
        main.put("/rest/userinfo/getVehicleMAC.ashx", s::vehicleMac);
        main.put("/rest/UserOperation/UnlockorLock.ashx", s::unlock);
        main.put("/rest/UserOperation/unlockAfter.ashx", s::unlockAfter);
        main.put("/rest/UserOperation/updateUnlockFailCount.ashx", s::unlockFailCount);
        main.put("/rest/UserOperation/VehicleLockLY.ashx", s::lock);
        main.put("/rest/UserOperation/lockInfo.ashx", s::lockInfo);
        main.put("/rest/userinfo/getmytrip.ashx", s::trips);
        main.put("/rest/userinfo/getTrajectory.ashx", s::trajectory);
        main.put("/rest/address/addCommonAddress.ashx", s::addCommonAddress);
        main.put("/rest/userinfo/getUserWallet.ashx", s::wallet);
        main.put("/rest/depositBalance/getDeposit.ashx", s::deposits);
        main.put("/rest/userInfoQx/getUserDepositState.ashx", s::depositState);
        main.put("/rest/depositWX/refundWX.ashx", s::depositRefund);
        main.put("/rest/userInfoQx/getUserRefundState.ashx", s::refundState);
        main.put("/rest/userInfoQx/cancelDepost.ashx", s::cancelDeposit);
        main.put("/rest/personalInfo/selectRealBalance.ashx", s::recharges);
        main.put("/rest/cardTypeQx/getTypeList.ashx", s::cardTypes);
        main.put("/rest/cardTypeQx/getCardTypeInfo.ashx", s::cardTypeInfo);
        main.put("/rest/personalInfo/GetCouponList.ashx", s::coupons);
        main.put("/rest/userinfo/getCouponinfo.ashx", s::couponInfo);
        main.put("/rest/personalInfo/GetTheUserOfVehicles.ashx", s::claims);
        main.put("/rest/personalInfo/CancelTheAdoptions.ashx", s::cancelClaim);
        main.put("/rest/personalInfo/GetStateOfTheVehicle.ashx", s::vehicleState);
        main.put("/rest/personalInfo/GetUserBenefits.ashx", s::benefits);
        main.put("/rest/personalInfo/GetReturnsDetailed.ashx", s::returns);
        main.put("/rest/personalInfo/GetWithdrawalRecord.ashx", s::withdrawals);
        main.put("/rest/personalInfo/Withdrawal.ashx", s::withdraw);
        // 支付: 只给出预支付参数
        main.put("/rest/depositWX/getPrepayid.ashx", s::prepay);
        main.put("/rest/rechargeWX/getPrepayid.ashx", s::prepay);
        main.put("/rest/cardTypeQx/cardPayment.ashx", s::prepay);
        main.put("/rest/cardTypeQx/getFreeCard.ashx", s::prepay);
        main.put("/rest/personalInfo/PayCost.ashx", s::prepay);
        main.put(PAY, s::pay);

        shop.put("/UserInterface/GetProductListLY.ashx", s::goodList);
        shop.put("/UserInterface/GetProductInfo.ashx", s::productInfo);
        shop.put("/UserInterface/GetProductDetailInfoList.ashx", s::productDetails);
        shop.put("/UserInterface/ProductDetailsLink.ashx", s::shareLink);
        shop.put("/UserInterface/cart/updateGoodsNum.ashx", s::updateGoodsNum);
        shop.put("/UserInterface/cart/orderPay.ashx", s::orderPay);
        shop.put(PAY, s::shopPay);
        shop.put("/UserInterface/GetBuyOrderList.ashx", s::orders);
        shop.put("/UserInterface/order/ConfirmOrder.ashx", s::confirmOrder);
        shop.put("/UserInterface/order/deleteOrder.ashx", s::deleteOrder);
        shop.put("/UserInterface/GetUserAddressList.ashx", s::addresses);
        shop.put("/UserInterface/AddUserAddressInfo.ashx", s::addAddress);
        shop.put("/UserInterface/UpdateUserAddressInfo.ashx", s::updateAddress);
        shop.put("/UserInterface/DeleteUserAddressInfo.ashx", s::deleteAddress);
        shop.put("/UserInterface/UpdateDefaultUserAddressInfo.ashx", s::defaultAddress);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        if (path.startsWith("/img/")) {
            type = "image/png";
            synchronized (state) {
                out = state.image(path.substring(5));
            }
        } else {
            // 商城请求的 UserKey, SessionId 在查询串里, 其余字段在表单里
            Map<String, String> fields = form(exchange.getRequestURI().getRawQuery());
            fields.putAll(form(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
            Function<Map<String, String>, JsonObject> route = shop.get(path);
            boolean isShop = route != null && (!path.equals(PAY) || fields.containsKey("OrderKey"));
            if (!isShop) {
                route = main.get(path);
            }
            JsonObject answer;
            if (route == null) {
                status = 404;
                answer = State.ret(404, "no such path: " + path);
            } else {
                synchronized (state) {
                    try {
                        answer = route.apply(fields);
                    } catch (State.Fail e) {
                        answer = isShop ? State.ds(e.code, e.getMessage()) : State.ret(e.code, e.getMessage());
                    } catch (RuntimeException e) {
                        status = 500;
                        answer = State.ret(500, e.toString());
                    }
                }
            }
            // 种子里的地址以 {server} 开头, 指向本替身
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            out = gson.toJson(answer).replace("{server}", base).getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
            }
        }
        return fields;
    }
}
