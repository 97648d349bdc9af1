/*
 * Callback interface invoked when a payment completes successfully.
 */
package baseframe.myListener;

public interface IOnPaySuccess {
    void paySuccess();
}
