/*
 * Declares an empty class that shares no members with GetReturnsDetailed.
 */
package ui.modes;

public class GetReyurnsDetailed {
}
