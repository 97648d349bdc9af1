/*
 * Holds a user profile as plain fields, each with a getter and setter: identity and session token,
 * deposit, card and balance state, verification and use state, employer details, and riding
 * totals. Setters store values unchanged. Most String getters turn null into "", so a field the
 * server left out reads as empty.
 */
package ui.modes;

public class PersonalInfo {
    private int userid;
    private String token;
    private String phonenumber;
    private String username;
    private String nickname;
    private String headportrait;
    private int credit;
    private int cash; // 押金状态, 0 和 3 为未交
    private String cashCardState; // "1" 已购卡
    private double balance;
    private int authentication;
    private int usetype;
    private String trade;
    private String company;
    private String distance; // 公里
    private String totaltime; // 小时
    private String circletheequator;
    private String savingcarbon;
    private String oxygenmade;
    private String caloriesconsume;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    /**
     * Like every String getter here except nickname and headportrait, this maps null to "", so
     * callers can compare or display it without a null check; a missing value and an empty one
     * look the same.
     */
    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhonenumber() {
        return phonenumber == null ? "" : phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returned as stored, so this can be null, unlike the neighbouring String getters.
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Also returned as stored and possibly null.
     */
    public String getHeadportrait() {
        return headportrait;
    }

    public void setHeadportrait(String headportrait) {
        this.headportrait = headportrait;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    /**
     * Raw deposit state. Per the field note both 0 and 3 mean unpaid, so a paid check must exclude
     * both: 3 is still unpaid.
     */
    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public String getCashCardState() {
        return cashCardState == null ? "" : cashCardState;
    }

    public void setCashCardState(String cashCardState) {
        this.cashCardState = cashCardState;
    }

    /**
     * Kept as a double here, while UserWallet keeps its balance as a String, so moving between the
     * two needs a parse or a format.
     */
    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getAuthentication() {
        return authentication;
    }

    public void setAuthentication(int authentication) {
        this.authentication = authentication;
    }

    public int getUsetype() {
        return usetype;
    }

    public void setUsetype(int usetype) {
        this.usetype = usetype;
    }

    public String getTrade() {
        return trade == null ? "" : trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public String getCompany() {
        return company == null ? "" : company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Kilometres, as text. VehicleLock's distance is in metres, so 1500 there is 1.5 here.
     */
    public String getDistance() {
        return distance == null ? "" : distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Hours here, against minutes in VehicleLock's totaltime: 90 minutes there is 1.5 here.
     */
    public String getTotaltime() {
        return totaltime == null ? "" : totaltime;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }

    public String getCircletheequator() {
        return circletheequator == null ? "" : circletheequator;
    }

    public void setCircletheequator(String circletheequator) {
        this.circletheequator = circletheequator;
    }

    public String getSavingcarbon() {
        return savingcarbon == null ? "" : savingcarbon;
    }

    public void setSavingcarbon(String savingcarbon) {
        this.savingcarbon = savingcarbon;
    }

    public String getOxygenmade() {
        return oxygenmade == null ? "" : oxygenmade;
    }

    public void setOxygenmade(String oxygenmade) {
        this.oxygenmade = oxygenmade;
    }

    public String getCaloriesconsume() {
        return caloriesconsume == null ? "" : caloriesconsume;
    }

    public void setCaloriesconsume(String caloriesconsume) {
        this.caloriesconsume = caloriesconsume;
    }
}
