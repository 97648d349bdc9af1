/*
 * An empty class; it declares no fields, constructors or methods.
 */
package ui.modes;

public class FundDetails {
}
