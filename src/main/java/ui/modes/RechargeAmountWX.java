package ui.modes;

public class RechargeAmountWX {
}
