/*
 * Read-only state and repair cost as text; each getter gives "" when its value is missing.
 */
package ui.modes;

public class StateOfTheVehicle extends BaseData {
    private String state;
    private String repaircost;

    public String getState() {
        return state == null ? "" : state;
    }

    public String getRepaircost() {
        return repaircost == null ? "" : repaircost;
    }
}
