/*
 * A user's coupon with id, name, amount and end date as strings. It has no setters, and each
 * getter returns "" for null.
 */
package ui.modes;

public class MyCouPon {
    private String couponid;
    private String name;
    private String money;
    private String enddate;

    public String getCouponid() {
        return couponid == null ? "" : couponid;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getMoney() {
        return money == null ? "" : money;
    }

    public String getEnddate() {
        return enddate == null ? "" : enddate;
    }
}
