package ui.modes;

public class MyCouPon {
}
