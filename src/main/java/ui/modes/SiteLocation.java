/*
 * Declares no fields or methods and extends nothing; instances carry no data.
 */
package ui.modes;

public class SiteLocation {
}
