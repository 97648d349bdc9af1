/*
 * Adds nothing to BaseData; it only gives the reply its own type.
 */
package ui.modes;

public class Vehiclereservation extends BaseData {
}
