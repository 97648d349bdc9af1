package ui.modes;

public class StateOfTheVehicle extends BaseData {
}
