package ui.modes;

public class Couponinfo {
}
