/*
 * Declares an empty class with no fields or methods.
 */
package ui.modes;

public class CreditRecordService {
}
