/*
 * Returns a new, empty, mutable order list for any status, null included.
 */
package baseframe.manager;

import java.util.ArrayList;
import java.util.List;

import ui.modes.OrderBean;

/**  返回空的订单列表
 */

public class DataServer {

	public static List<OrderBean> getOrder(String status) {
		return new ArrayList<>();
	}
}
