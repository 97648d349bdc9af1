/*
 * Declares no fields or methods and extends nothing, so instances carry no data.
 */
package ui.modes;

public class SelectCommonAddress {
}
