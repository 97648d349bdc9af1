/*
 * An empty class with nothing declared in its body.
 */
package ui.modes;

public class HeadPortrait {
}
