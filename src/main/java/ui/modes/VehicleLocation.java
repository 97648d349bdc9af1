/*
 * Declares no fields or methods and extends nothing, so it holds no location data.
 */
package ui.modes;

public class VehicleLocation {
}
