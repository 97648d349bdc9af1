/*
 * Adds no members; its whole shape comes from BaseData.
 */
package ui.modes;

public class RealName extends BaseData {
}
