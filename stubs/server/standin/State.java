/*
 * State of the server stand-in (see ServerStandIn): the seed from /standin/seed.json, the users made at
 * sign-in, the bikes, rides, trips, orders and addresses, all in memory. Each endpoint method takes the
 * request's fields and returns the JSON body, or throws Fail with the server's code and message.
 * Keys are the field names of the ui.modes model the app reads the answer into.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class State {
    private static final long DAY = 86400000L;
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    /** 每个用户自己的列表 */
    private static final String[] LISTS = {"trips", "addresses", "orders", "claims", "returns", "withdrawals", "coupons", "refund", "commonAddresses"};
    /** 订单分类 OrderType 0..3 对应的订单状态; 其余 (默认 "4") 为全部 */
    private static final String[] ORDER_TYPES = {"-1", "0", "3", "4"};

    public final JsonObject seed;
    /** 手机号 → 已发出的验证码 */
    public final Map<String, String> codes = new HashMap<>();
    /** userid → 用户 (PersonalInfo 的字段, 以及 ride, cart 和 LISTS 里的列表) */
    public final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    /** 车号 → 车 (rider 为正在骑的用户) */
    public final Map<String, JsonObject> bikes = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Random random = new Random();
    private int nextUserId = 10001;
    private int seq = 1000;

    State() {
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("/standin/seed.json"), UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement bike : seed.getAsJsonArray("bikes")) {
            bikes.put(str(bike.getAsJsonObject(), "bikenumber"), bike.getAsJsonObject());
        }
    }

    public JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) {
            if (str(u, "phonenumber").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    byte[] image(String name) {
        return images.getOrDefault(name, PNG);
    }

    //==================账号==================//

    JsonObject verificationCode(Map<String, String> f) {
        String phone = s(f, "phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(0, "请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        // 短信: 验证码不在应答里
        System.out.println("SMS to " + phone + ": " + code);
        return ret(1, "验证码已发送");
    }

    JsonObject login(Map<String, String> f) {
        String phone = s(f, "phone");
        if (!s(f, "code").equals(codes.get(phone))) {
            throw new Fail(0, "验证码错误");
        }
        codes.remove(phone);
        JsonObject u = userByPhone(phone);
        if (u == null) {
            u = newUser(phone);
        }
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return loginAnswer(u);
    }

    JsonObject fastLogin(Map<String, String> f) {
        return loginAnswer(user(f));
    }

    JsonObject sendCid(Map<String, String> f) {
        known(f).addProperty("cid", s(f, "cid"));
        return ret(1, "");
    }

    JsonObject adver(Map<String, String> f) {
        return ok("", seed.get("adver"));
    }

    private JsonObject newUser(String phone) {
        int id = nextUserId++;
        // 新用户没有 nickname: 个人信息页把 null 显示为「设置昵称」
        JsonObject u = obj("userid", id, "phonenumber", phone, "username", "", "id_number", "",
                "credit", 100, "cash", 0, "deposit", "0", "balance", 0.0, "authentication", 0, "usetype", 0,
                "cashCardState", "0", "trade", "", "company", "", "invitationCode", "LY" + id);
        for (String list : LISTS) {
            u.add(list, new JsonArray());
        }
        // 种子里预设的手机号: 首次登录时带上预设的状态
        for (JsonElement preset : seed.getAsJsonArray("presets")) {
            if (phone.equals(str(preset.getAsJsonObject(), "phonenumber"))) {
                merge(u, dated(preset.deepCopy()).getAsJsonObject());
            }
        }
        users.put(id, u);
        return u;
    }

    /** 预设里键名以 date 或 time 结尾的数字是相对首次登录的天数, 换成毫秒时间的文本 */
    private static JsonElement dated(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                dated(item);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> p : e.getAsJsonObject().entrySet()) {
                JsonElement v = p.getValue();
                if ((p.getKey().endsWith("date") || p.getKey().endsWith("time")) && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                    p.setValue(new JsonPrimitive(String.valueOf(System.currentTimeMillis() + (long) (v.getAsDouble() * DAY))));
                } else {
                    dated(v);
                }
            }
        }
        return e;
    }

    /** 登录应答; 有未结束的行程时带上 bikeInfo */
    private JsonObject loginAnswer(JsonObject u) {
        JsonObject answer = ok("登录成功", pick(u, "userid", "token", "phonenumber", "usetype", "authentication"));
        JsonObject ride = u.getAsJsonObject("ride");
        if (ride != null) {
            JsonObject bike = bikes.get(str(ride, "bikenumber"));
            answer.add("bikeInfo", with(pick(bike, "mac", "bikenumber", "password", "secretKey"),
                    "starttime", ride.get("starttime"), "lat", ride.get("lat"), "lon", ride.get("lon")));
        }
        return answer;
    }

    //==================个人信息==================//

    JsonObject personalInfo(Map<String, String> f) {
        JsonObject u = user(f);
        JsonObject info = pick(u, "userid", "token", "phonenumber", "username", "id_number", "nickname", "headportrait", "credit",
                "cash", "cashCardState", "balance", "authentication", "usetype", "trade", "company");
        double metres = 0;
        double minutes = 0;
        for (JsonElement t : u.getAsJsonArray("trips")) {
            metres += num(t.getAsJsonObject(), "distance");
            minutes += (num(t.getAsJsonObject(), "endtime") - num(t.getAsJsonObject(), "starttime")) / 60000;
        }
        double km = metres / 1000;
        // 累计里程换算成绕赤道圈数, 减碳(kg), 产氧(升), 消耗(千焦); 系数是替身自己的取值
        return ok("", with(info, "distance", fmt(km), "totaltime", fmt(minutes / 60), "circletheequator", String.format(Locale.ROOT, "%.4f", km / 40075),
                "savingcarbon", fmt(km * 0.12), "oxygenmade", fmt(km * 0.5), "caloriesconsume", fmt(km * 120)));
    }

    JsonObject realName(Map<String, String> f) {
        JsonObject u = user(f);
        String name = s(f, "username").trim();
        String number = s(f, "id_number").trim();
        if (name.isEmpty() || !number.matches("\\d{17}[\\dXx]")) {
            throw new Fail(0, "请输入正确的姓名和身份证号");
        }
        with(u, "username", name, "id_number", number, "authentication", 1);
        return ret(1, "认证成功");
    }

    /** 每次只改一项: 昵称, 手机号(要验证码), 行业或公司 */
    JsonObject updatePersonInfo(Map<String, String> f) {
        JsonObject u = user(f);
        String phone = s(f, "phoneNumber");
        if (!s(f, "nickname").isEmpty()) {
            u.addProperty("nickname", s(f, "nickname"));
        } else if (!phone.isEmpty()) {
            if (!s(f, "code").equals(codes.get(phone))) {
                throw new Fail(0, "验证码错误");
            }
            JsonObject other = userByPhone(phone);
            if (other != null && other != u) {
                throw new Fail(0, "该手机号已被使用");
            }
            codes.remove(phone);
            u.addProperty("phonenumber", phone);
        } else if (!s(f, "trade").isEmpty()) {
            u.addProperty("trade", s(f, "trade"));
        } else if (!s(f, "company").isEmpty()) {
            u.addProperty("company", s(f, "company"));
        } else {
            throw new Fail(0, "没有要修改的内容");
        }
        return ret(1, "修改成功");
    }

    JsonObject headImg(Map<String, String> f) {
        JsonObject u = user(f);
        String name = "head" + str(u, "userid") + "-" + (++seq) + ".png";
        images.put(name, Base64.getMimeDecoder().decode(s(f, "headimg")));
        u.addProperty("headportrait", "{server}/img/" + name);
        return ok("上传成功", pick(u, "headportrait"));
    }

    JsonObject uploadShare(Map<String, String> f) {
        user(f);
        String skey = String.valueOf(++seq);
        images.put("share" + skey + ".png", Base64.getMimeDecoder().decode(s(f, "image")));
        return with(ret(1, "上传成功"), "skey", skey);
    }

    JsonObject invitationCode(Map<String, String> f) {
        return with(ret(1, ""), "invitationCode", str(user(f), "invitationCode"));
    }

    JsonObject shareInfo(Map<String, String> f) {
        JsonObject share = seed.getAsJsonObject("share").deepCopy();
        share.addProperty("urlRedirect", str(share, "urlRedirect") + s(f, "userid"));
        return merge(ret(1, ""), share);
    }

    JsonObject addCommonAddress(Map<String, String> f) {
        user(f).getAsJsonArray("commonAddresses").add(obj("addressid", String.valueOf(++seq), "addresstitle", s(f, "addresstitle"),
                "addresstype", s(f, "addresstype"), "address", s(f, "address"), "lon", s(f, "lon"), "lat", s(f, "lat")));
        return ret(1, "添加成功");
    }

    //==================首页==================//

    JsonObject homeInfo(Map<String, String> f) {
        return merge(ret(1, ""), seed.getAsJsonObject("homeInfo"));
    }

    JsonObject pageNews(Map<String, String> f) {
        return merge(ret(1, ""), seed.getAsJsonObject("pageNews"));
    }

    JsonObject countYouXuan(Map<String, String> f) {
        return ret(1, "");
    }

    JsonObject writings(Map<String, String> f) {
        return ok("", seed.get("writings"));
    }

    JsonObject fences(Map<String, String> f) {
        return ok("", seed.get("fences"));
    }

    /** 附近 5 公里内的车桩 */
    JsonObject sites(Map<String, String> f) {
        JsonArray near = new JsonArray();
        for (JsonElement site : seed.getAsJsonArray("sites")) {
            if (metres(dbl(f, "lat"), dbl(f, "lon"), num(site.getAsJsonObject(), "lat"), num(site.getAsJsonObject(), "lon")) <= 5000) {
                near.add(site);
            }
        }
        return ok("", near);
    }

    //==================开锁, 还车, 行程==================//

    JsonObject vehicleMac(Map<String, String> f) {
        user(f);
        return merge(ret(1, ""), pick(bike(s(f, "bikenumber")), "mac", "password", "secretKey"));
    }

    JsonObject unlock(Map<String, String> f) {
        JsonObject u = user(f);
        JsonObject bike = bike(s(f, "bikenumber"));
        int cash = u.get("cash").getAsInt();
        if (cash == 0 || cash == 3) {
            throw new Fail(0, "请先缴纳押金");
        }
        JsonObject ride = u.getAsJsonObject("ride");
        String number = str(bike, "bikenumber");
        if (ride != null && !number.equals(str(ride, "bikenumber"))) {
            throw new Fail(0, "您还有未结束的行程");
        }
        if (bike.has("rider") && !bike.get("rider").equals(u.get("userid"))) {
            throw new Fail(0, "该车辆正在使用中");
        }
        if (ride == null) {
            double lat = dbl(f, "lat");
            double lon = dbl(f, "lon");
            if (lat == 0 && lon == 0) {
                lat = num(bike, "lat");
                lon = num(bike, "lon");
            }
            u.add("ride", obj("bikenumber", number, "starttime", System.currentTimeMillis(), "lat", lat, "lon", lon));
        }
        bike.add("rider", u.get("userid"));
        u.addProperty("usetype", 2);
        return ret(1, "开锁成功");
    }

    /** 开锁成功后的上报: 行程以手机记下的开锁时间为准 */
    JsonObject unlockAfter(Map<String, String> f) {
        JsonObject ride = user(f).getAsJsonObject("ride");
        long start = (long) dbl(f, "startTime");
        if (ride != null && str(ride, "bikenumber").equals(s(f, "bikenumber")) && start > 0) {
            ride.addProperty("starttime", start);
        }
        return ret(1, "");
    }

    /** 开锁失败: 此车上未结束的行程作废, 不计费, 不记行程 */
    JsonObject unlockFailCount(Map<String, String> f) {
        JsonObject u = user(f);
        JsonObject bike = bike(s(f, "bikeNumber"));
        bike.addProperty("failcount", (int) num(bike, "failcount") + 1);
        JsonObject ride = u.getAsJsonObject("ride");
        if (ride != null && str(ride, "bikenumber").equals(str(bike, "bikenumber"))) {
            u.remove("ride");
            u.addProperty("usetype", 0);
            bike.remove("rider");
        }
        return ret(1, "");
    }

    JsonObject lockInfo(Map<String, String> f) {
        user(f);
        bike(s(f, "bikenumber")).addProperty("electric", s(f, "electric"));
        return ret(1, "");
    }

    /** 还车: 须在车桩 100 米内, 或给出车桩的蓝牙编号; 否则 -789 */
    JsonObject lock(Map<String, String> f) {
        JsonObject u = user(f);
        JsonObject ride = u.getAsJsonObject("ride");
        if (ride == null || !str(ride, "bikenumber").equals(s(f, "bikenumber"))) {
            throw new Fail(0, "没有进行中的行程");
        }
        double lat = dbl(f, "lat");
        double lon = dbl(f, "lon");
        JsonObject site = null;
        for (JsonElement e : seed.getAsJsonArray("sites")) {
            JsonObject pile = e.getAsJsonObject();
            if (!s(f, "blueToothNumber").isEmpty() && s(f, "blueToothNumber").equals(str(pile, "blueNumber"))) {
                lat = num(pile, "lat");
                lon = num(pile, "lon");
            }
            if (metres(lat, lon, num(pile, "lat"), num(pile, "lon")) <= 100) {
                site = pile;
                break;
            }
        }
        if (site == null) {
            throw new Fail(-789, "请在停车点附近结算");
        }
        long start = ride.get("starttime").getAsLong();
        long end = System.currentTimeMillis();
        double minutes = (end - start) / 60000.0;
        // 按小时计费, 不足一小时按一小时; 半年卡有效期内免费
        double fee = cardActive(u) ? 0 : Math.max(1, Math.ceil(minutes / 60)) * seed.get("ridePrice").getAsDouble();
        // 还到红包桩(blueDesc "2")得红包
        String redbag = "2".equals(str(site, "blueDesc")) ? str(seed, "redbag") : "0";
        u.addProperty("balance", Math.round((num(u, "balance") - fee + Double.parseDouble(redbag)) * 100) / 100.0);
        double startLat = num(ride, "lat");
        double startLon = num(ride, "lon");
        JsonArray points = new JsonArray();
        for (int i = 0; i <= 4; i++) {
            points.add(obj("latitude", String.format(Locale.ROOT, "%.6f", startLat + (lat - startLat) * i / 4),
                    "longitude", String.format(Locale.ROOT, "%.6f", startLon + (lon - startLon) * i / 4)));
        }
        JsonObject trip = obj("id", String.valueOf(++seq), "bikenumber", str(ride, "bikenumber"), "fee", fmt(fee), "starttime", String.valueOf(start),
                "endtime", String.valueOf(end), "distance", String.valueOf(Math.round(metres(startLat, startLon, lat, lon))), "points", points);
        u.getAsJsonArray("trips").add(trip);
        u.remove("ride");
        u.addProperty("usetype", 0);
        JsonObject bike = bikes.get(str(trip, "bikenumber"));
        bike.remove("rider");
        with(bike, "lat", lat, "lon", lon);
        return ok("还车成功", with(pick(trip, "id", "bikenumber", "starttime", "endtime", "distance"),
                "price", fmt(fee), "totaltime", fmt(minutes), "redbag", redbag));
    }

    /** 我的行程, 新的在前; page 从 1 起 */
    JsonObject trips(Map<String, String> f) {
        JsonArray list = new JsonArray();
        for (JsonObject t : page(user(f).getAsJsonArray("trips"), (int) dbl(f, "page"), (int) dbl(f, "rows"))) {
            list.add(pick(t, "id", "bikenumber", "fee", "starttime", "endtime", "distance"));
        }
        return ok("", list);
    }

    JsonObject trajectory(Map<String, String> f) {
        return ok("", need(find(user(f).getAsJsonArray("trips"), "id", s(f, "useid")), "行程不存在").get("points"));
    }

    //==================钱包, 押金, 卡==================//

    JsonObject wallet(Map<String, String> f) {
        JsonObject u = user(f);
        int cash = u.get("cash").getAsInt();
        return ok("", obj("balance", fmt(num(u, "balance")), "cash", cash == 1 || cash == 2 ? str(u, "deposit") : "0",
                "caseCardPrice", str(seed, "cashCardPrice"), "cashCardState", str(u, "cashCardState"), "cardPrice", str(seed, "cardPrice")));
    }

    JsonObject deposits(Map<String, String> f) {
        return with(ok("", seed.get("deposits")), "cashCardPrice", str(seed, "cashCardPrice"));
    }

    /** 押金状态: 0 未交, 1 已交, 2 退款中, 3 已退 */
    JsonObject depositState(Map<String, String> f) {
        return with(ret(1, ""), "dispostState", str(user(f), "cash"));
    }

    JsonObject depositRefund(Map<String, String> f) {
        JsonObject u = user(f);
        if (u.get("cash").getAsInt() != 1) {
            throw new Fail(0, "没有可退的押金");
        }
        if (u.has("ride")) {
            throw new Fail(0, "骑行中不能退押金");
        }
        if (cardActive(u)) {
            throw new Fail(0, "半年卡到期后可退押金");
        }
        long now = System.currentTimeMillis();
        u.addProperty("cash", 2);
        u.add("refund", arr(obj("planDate", date(now), "remark", "提交退款申请", "state", "1"),
                obj("planDate", date(now), "remark", "退款处理中", "state", "2"),
                obj("planDate", date(now + 3 * DAY), "remark", "预计退款到账", "state", "0")));
        return ret(1, "退款申请已提交");
    }

    JsonObject refundState(Map<String, String> f) {
        return ok("", user(f).get("refund"));
    }

    JsonObject cancelDeposit(Map<String, String> f) {
        JsonObject u = user(f);
        if (u.get("cash").getAsInt() != 2) {
            throw new Fail(0, "没有进行中的退款");
        }
        u.addProperty("cash", 1);
        u.add("refund", new JsonArray());
        return ret(1, "取消退款成功");
    }

    JsonObject recharges(Map<String, String> f) {
        user(f);
        return ok("", seed.get("recharges"));
    }

    /** 已办卡的用户, cardTimeLength 答剩余天数 */
    JsonObject cardTypes(Map<String, String> f) {
        JsonObject u = known(f);
        JsonArray types = seed.getAsJsonArray("cardTypes").deepCopy();
        if (cardActive(u)) {
            for (JsonElement type : types) {
                type.getAsJsonObject().addProperty("cardTimeLength", daysLeft(u));
            }
        }
        return ok("", types);
    }

    JsonObject cardTypeInfo(Map<String, String> f) {
        JsonObject u = user(f);
        if (!cardActive(u)) {
            return with(ret(1, ""), "name", "", "state", "0", "remainingTime", "0");
        }
        return with(ret(1, ""), "name", str(u, "cardname"), "state", "1", "remainingTime", daysLeft(u));
    }

    private static String daysLeft(JsonObject u) {
        long left = Long.parseLong(str(u, "cardenddate")) - System.currentTimeMillis();
        return String.valueOf((left + DAY - 1) / DAY);
    }

    private static boolean cardActive(JsonObject u) {
        return u.has("cardenddate") && Long.parseLong(str(u, "cardenddate")) > System.currentTimeMillis();
    }

    JsonObject coupons(Map<String, String> f) {
        return ok("", arr(page(user(f).getAsJsonArray("coupons"), 1, pagesize(f))));
    }

    JsonObject couponInfo(Map<String, String> f) {
        return ok("", known(f).get("coupons"));
    }

    //==================支付: 只给出预支付参数, 不会变成已支付==================//

    JsonObject prepay(Map<String, String> f) {
        user(f);
        return ok("", prepayParams());
    }

    /** 主服务器上的 WPaymentRequest */
    JsonObject pay(Map<String, String> f) {
        user(f);
        JsonObject p = prepayParams();
        return with(ret(1, ""), "data", obj("w_orderkey", s(f, "businesskey"), "w_appid", str(p, "appid"), "w_partnerid", str(p, "partnerid"),
                "w_prepayid", str(p, "prepayid"), "w_package", "Sign=WXPay", "w_noncestr", str(p, "noncestr"),
                "w_timestamp", str(p, "timestamp"), "w_sign", str(p, "sign")));
    }

    /** 商城的 WPaymentRequest */
    JsonObject shopPay(Map<String, String> f) {
        JsonObject order = order(user(f), s(f, "OrderKey"));
        if ("1".equals(str(order, "IsPayment"))) {
            throw new Fail(0, "订单已支付");
        }
        JsonObject p = prepayParams();
        return with(ds(1, ""), "Payment", obj("appId", str(p, "appid"), "MchId", str(p, "partnerid"),
                "Package", "prepay_id=" + str(p, "prepayid"), "Sign", str(p, "sign")));
    }

    private JsonObject prepayParams() {
        JsonObject pay = seed.getAsJsonObject("pay");
        JsonObject p = obj("appid", str(pay, "appid"), "partnerid", str(pay, "partnerid"), "prepayid", "wx" + System.currentTimeMillis() + (++seq),
                "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The six fields are listed in ASCII key order, as in WeChat Pay's MD5 signature, but
        // without the '&key=' merchant key that WeChat Pay appends before hashing; %032X keeps
        // leading zeros, so the sign has WeChat's form of 32 uppercase hex digits.
        String text = "appid=" + str(p, "appid") + "&noncestr=" + str(p, "noncestr") + "&package=Sign=WXPay&partnerid=" + str(p, "partnerid")
                + "&prepayid=" + str(p, "prepayid") + "&timestamp=" + str(p, "timestamp");
        try {
            p.addProperty("sign", String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8)))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return p;
    }

    //==================认领, 收益, 提现==================//

    JsonObject claims(Map<String, String> f) {
        JsonObject u = user(f);
        JsonArray list = new JsonArray();
        for (JsonObject claim : page(u.getAsJsonArray("claims"), 1, pagesize(f))) {
            JsonObject bike = bikes.get(str(claim, "bikenumber"));
            double revenue = 0;
            for (JsonElement r : u.getAsJsonArray("returns")) {
                if (str(r.getAsJsonObject(), "bikenumber").equals(str(claim, "bikenumber"))) {
                    revenue += num(r.getAsJsonObject(), "earning");
                }
            }
            list.add(with(pick(claim, "bikenumber", "adoptdate"), "totalrevenue", fmt(revenue), "lat", str(bike, "lat"), "lon", str(bike, "lon")));
        }
        return ok("", list);
    }

    JsonObject cancelClaim(Map<String, String> f) {
        JsonArray claims = user(f).getAsJsonArray("claims");
        claims.remove(need(find(claims, "bikenumber", s(f, "bikenumber")), "您没有认领该车辆"));
        return ret(1, "取消认领成功");
    }

    /** 车辆是否有故障: 有维修费用的车为故障 */
    JsonObject vehicleState(Map<String, String> f) {
        user(f);
        JsonObject bike = bike(s(f, "bikenumber"));
        boolean fault = num(bike, "repaircost") > 0;
        return with(ret(1, fault ? "车辆有故障，需支付维修费用" : "车辆状态正常"), "state", fault ? "1" : "0", "repaircost", fmt(num(bike, "repaircost")));
    }

    JsonObject benefits(Map<String, String> f) {
        JsonObject u = user(f);
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        double todayEarnings = 0;
        double sum = 0;
        for (JsonElement r : u.getAsJsonArray("returns")) {
            sum += num(r.getAsJsonObject(), "earning");
            if (num(r.getAsJsonObject(), "earningsdate") >= today) {
                todayEarnings += num(r.getAsJsonObject(), "earning");
            }
        }
        return ok("", obj("todayearnings", round(todayEarnings), "sumrevenue", round(sum), "balance", round(earningBalance(u))));
    }

    JsonObject returns(Map<String, String> f) {
        return ok("", arr(page(user(f).getAsJsonArray("returns"), 1, pagesize(f))));
    }

    JsonObject withdrawals(Map<String, String> f) {
        return ok("", arr(page(user(f).getAsJsonArray("withdrawals"), 1, pagesize(f))));
    }

    JsonObject withdraw(Map<String, String> f) {
        JsonObject u = user(f);
        double money = dbl(f, "money");
        if (s(f, "bankcard").isEmpty() || s(f, "bankname").isEmpty() || s(f, "accountname").isEmpty()) {
            throw new Fail(0, "请填写完整的银行卡信息");
        }
        if (money <= 0 || money > earningBalance(u) + 1e-9) {
            throw new Fail(0, "提现金额不正确");
        }
        u.getAsJsonArray("withdrawals").add(obj("money", money, "bankname", s(f, "bankname"), "bankcard", s(f, "bankcard"),
                "accountname", s(f, "accountname"), "withdrawaldate", String.valueOf(System.currentTimeMillis())));
        return ret(1, "提现申请已提交");
    }

    /** 可提现的收益: 收益合计减去已提现 */
    private static double earningBalance(JsonObject u) {
        double balance = 0;
        for (JsonElement r : u.getAsJsonArray("returns")) {
            balance += num(r.getAsJsonObject(), "earning");
        }
        for (JsonElement w : u.getAsJsonArray("withdrawals")) {
            balance -= num(w.getAsJsonObject(), "money");
        }
        return balance;
    }

    //==================商城==================//

    /** 商品列表: 商城这里页码在 pageSize, 每页条数在 pageCount */
    JsonObject goodList(Map<String, String> f) {
        JsonArray goods = new JsonArray();
        for (JsonObject p : page(seed.getAsJsonArray("products"), (int) dbl(f, "pageSize"), (int) dbl(f, "pageCount"))) {
            goods.add(with(pick(p, "GoodsId", "GoodsPrice", "GoodsImage", "GoodsName", "GoodsSales"),
                    "GoodsSpecId", str(p.getAsJsonArray("specs").get(0).getAsJsonObject(), "ProductDetailKey")));
        }
        return with(ds(1, ""), "GoodsList", goods);
    }

    JsonObject productInfo(Map<String, String> f) {
        JsonObject p = product(s(f, "ProductKey"));
        return with(ds(1, ""), "ProductInfo", obj("sKey", str(p, "GoodsId"), "ProductName", str(p, "GoodsName"), "ProductImg", str(p, "GoodsImage"),
                "ShopProductList", "", "ProductMemo", str(p, "ProductMemo")));
    }

    JsonObject productDetails(Map<String, String> f) {
        JsonObject p = product(s(f, "ProductKey"));
        JsonArray specs = new JsonArray();
        for (JsonElement spec : p.getAsJsonArray("specs")) {
            specs.add(with(spec.getAsJsonObject().deepCopy(), "ProductKey", str(p, "GoodsId"), "ShopQuantity", "0"));
        }
        return with(ds(1, ""), "total", String.valueOf(specs.size()), "ProductDetailInfo", specs);
    }

    JsonObject shareLink(Map<String, String> f) {
        return with(ds(1, ""), "LinkURL", str(product(s(f, "ProductKey")), "LinkURL"));
    }

    /** 选好商品和数量: 记作用户的待下单商品, 答出订单信息 */
    JsonObject updateGoodsNum(Map<String, String> f) {
        JsonObject u = user(f);
        JsonObject p = product(s(f, "goodsId"));
        JsonObject spec = spec(p, s(f, "goodsSpecId"));
        int n = (int) dbl(f, "goodsNum");
        if (n < 1) {
            throw new Fail(0, "商品数量不正确");
        }
        if (n > num(spec, "Inventory")) {
            throw new Fail(0, "库存不足");
        }
        u.add("cart", obj("goodsId", str(p, "GoodsId"), "goodsSpecId", str(spec, "ProductDetailKey"), "goodsNum", n));
        JsonObject good = obj("GoodsId", str(p, "GoodsId"), "GoodsSpecId", str(spec, "ProductDetailKey"), "GoodsImage", str(p, "GoodsImage"),
                "GoodsName", str(p, "GoodsName"), "GoodsSpecName", str(spec, "Title"), "GoodsPrice", str(spec, "Price"), "GoodsNum", String.valueOf(n));
        return with(ds(1, ""), "OrderInfo", obj("ShopsList", arr(obj("GoodsList", arr(good))), "OrderAmount", fmt(num(spec, "Price") * n)));
    }

    /** 下单: 待下单商品 + 收货地址 → 待付款的订单 */
    JsonObject orderPay(Map<String, String> f) {
        JsonObject u = user(f);
        JsonObject address = need(find(u.getAsJsonArray("addresses"), "sKey", s(f, "addressId")), "请选择收货地址");
        JsonObject cart = need(u.getAsJsonObject("cart"), "请先选择商品");
        JsonObject p = product(str(cart, "goodsId"));
        JsonObject spec = spec(p, str(cart, "goodsSpecId"));
        int n = cart.get("goodsNum").getAsInt();
        String key = "O" + (++seq);
        u.getAsJsonArray("orders").add(obj("OrdersKey", key, "OrderID", "LY" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + seq,
                "IsPayment", "0", "OrderStatus", "-1", "OrderStatusDesc", "待付款", "OrderTotal", fmt(num(spec, "Price") * n), "LogisticsNumber", "",
                "addressKey", str(address, "sKey"), "ProductList", arr(obj("ProductsKey", str(p, "GoodsId"), "ProductImgSrc", str(p, "GoodsImage"),
                        "ProductTitle", str(p, "GoodsName"), "ProductDescribe", str(spec, "Title"), "ProductPrice", str(spec, "Price"), "Quantity", String.valueOf(n)))));
        u.remove("cart");
        return with(ds(1, "下单成功"), "OrderInfo", obj("OrderId", key));
    }

    /** 订单列表: 这里 PageSize 是每页条数, PageCount 是页码 */
    JsonObject orders(Map<String, String> f) {
        String type = s(f, "OrderType");
        String status = type.matches("[0-3]") ? ORDER_TYPES[Integer.parseInt(type)] : null;
        JsonArray matching = new JsonArray();
        for (JsonElement order : user(f).getAsJsonArray("orders")) {
            if (status == null || status.equals(str(order.getAsJsonObject(), "OrderStatus"))) {
                matching.add(order);
            }
        }
        return with(ds(1, ""), "OrderList", arr(page(matching, (int) dbl(f, "PageCount"), (int) dbl(f, "PageSize"))));
    }

    JsonObject confirmOrder(Map<String, String> f) {
        JsonObject order = order(user(f), s(f, "sKey"));
        if (!"3".equals(str(order, "OrderStatus"))) {
            throw new Fail(0, "该订单不能确认收货");
        }
        with(order, "OrderStatus", "4", "OrderStatusDesc", "已完成");
        return ds(1, "确认收货成功");
    }

    JsonObject deleteOrder(Map<String, String> f) {
        JsonObject u = user(f);
        JsonObject order = order(u, s(f, "sKey"));
        if (!"-1".equals(str(order, "OrderStatus")) && !"4".equals(str(order, "OrderStatus"))) {
            throw new Fail(0, "该订单不能删除");
        }
        u.getAsJsonArray("orders").remove(order);
        return ds(1, "删除成功");
    }

    JsonObject addresses(Map<String, String> f) {
        return with(ds(1, ""), "VUserAddressInfo", user(f).get("addresses"));
    }

    /** 新地址; 第一个地址为默认地址 */
    JsonObject addAddress(Map<String, String> f) {
        JsonArray addresses = user(f).getAsJsonArray("addresses");
        JsonObject address = obj("sKey", "A" + (++seq), "isDefault", addresses.size() == 0 ? "1" : "0", "Sex", s(f, "Sex"));
        addresses.add(fillAddress(address, f));
        return ds(1, "添加成功");
    }

    JsonObject updateAddress(Map<String, String> f) {
        fillAddress(address(user(f), s(f, "sKey")), f);
        return ds(1, "修改成功");
    }

    JsonObject deleteAddress(Map<String, String> f) {
        JsonObject u = user(f);
        u.getAsJsonArray("addresses").remove(address(u, s(f, "sKey")));
        return ds(1, "删除成功");
    }

    JsonObject defaultAddress(Map<String, String> f) {
        JsonObject u = user(f);
        address(u, s(f, "sKey"));
        for (JsonElement a : u.getAsJsonArray("addresses")) {
            a.getAsJsonObject().addProperty("isDefault", str(a.getAsJsonObject(), "sKey").equals(s(f, "sKey")) ? "1" : "0");
        }
        return ds(1, "设置成功");
    }

    private static JsonObject fillAddress(JsonObject address, Map<String, String> f) {
        for (String key : new String[]{"UserName", "UserPhone", "UserAddress", "UserDetailsAddress"}) {
            if (s(f, key).isEmpty()) {
                throw new Fail(0, "请填写完整的收货信息");
            }
        }
        for (String key : new String[]{"UserName", "UserPhone", "UserAddress", "UserDetailsAddress", "VLatitude", "VLongitude"}) {
            address.addProperty(key, s(f, key));
        }
        return address;
    }

    //==================查找==================//

    /** 按 userid (或商城的 UserKey) 和 token (SessionId) 找到登录的用户 */
    private JsonObject user(Map<String, String> f) {
        JsonObject u = known(f);
        if (!str(u, "token").equals(f.containsKey("token") ? f.get("token") : f.get("SessionId"))) {
            throw new Fail(-1, "登录已失效，请重新登录");
        }
        return u;
    }

    /** 只按 userid 找用户 (不带 token 的接口) */
    private JsonObject known(Map<String, String> f) {
        JsonObject u = null;
        try {
            u = users.get(Integer.parseInt(f.containsKey("userid") ? f.get("userid") : f.get("UserKey")));
        } catch (NumberFormatException e) {
            // 未登录时 userid 为空或 "null"
        }
        if (u == null) {
            throw new Fail(-1, "登录已失效，请重新登录");
        }
        return u;
    }

    private JsonObject bike(String number) {
        return need(bikes.get(number), "车辆不存在");
    }

    private JsonObject product(String key) {
        return need(find(seed.getAsJsonArray("products"), "GoodsId", key), "商品不存在");
    }

    private static JsonObject spec(JsonObject product, String key) {
        return need(find(product.getAsJsonArray("specs"), "ProductDetailKey", key), "商品规格不存在");
    }

    private static JsonObject order(JsonObject u, String key) {
        return need(find(u.getAsJsonArray("orders"), "OrdersKey", key), "订单不存在");
    }

    private static JsonObject address(JsonObject u, String key) {
        return need(find(u.getAsJsonArray("addresses"), "sKey", key), "收货地址不存在");
    }

    private static JsonObject need(JsonObject found, String message) {
        if (found == null) {
            throw new Fail(0, message);
        }
        return found;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 一页, 新的在前; page 从 1 起 */
    private static List<JsonObject> page(JsonArray all, int page, int rows) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            list.add(all.get(i).getAsJsonObject());
        }
        int from = Math.min(list.size(), Math.max(0, (page - 1) * rows));
        return list.subList(from, Math.min(list.size(), from + Math.max(0, rows)));
    }

    private static int pagesize(Map<String, String> f) {
        return f.containsKey("pagesize") ? (int) dbl(f, "pagesize") : Integer.MAX_VALUE;
    }

    //==================应答与 JSON==================//

    /** 失败: 主服务器答 retCode/retDesc, 商城答 rspcode/rspdesc */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static JsonObject ret(int code, String desc) {
        return obj("retCode", code, "retDesc", desc);
    }

    static JsonObject ds(int code, String desc) {
        return obj("rspcode", code, "rspdesc", desc);
    }

    private static JsonObject ok(String desc, JsonElement info) {
        return with(ret(1, desc), "info", info);
    }

    private static JsonObject obj(Object... keysAndValues) {
        return with(new JsonObject(), keysAndValues);
    }

    private static JsonObject with(JsonObject o, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof JsonElement) {
                o.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                o.addProperty(key, (Number) value);
            } else if (value != null) {
                o.addProperty(key, value.toString());
            }
        }
        return o;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            into.add(e.getKey(), e.getValue());
        }
        return into;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                o.add(key, from.get(key));
            }
        }
        return o;
    }

    private static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            if (item instanceof List) {
                ((List<?>) item).forEach(e -> a.add((JsonElement) e));
            } else {
                a.add((JsonElement) item);
            }
        }
        return a;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        String text = str(o, key);
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    private static String s(Map<String, String> f, String key) {
        return f.getOrDefault(key, "");
    }

    private static double dbl(Map<String, String> f, String key) {
        try {
            return Double.parseDouble(s(f, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /** 两点间的距离(米) */
    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
