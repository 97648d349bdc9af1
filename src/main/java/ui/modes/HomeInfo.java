/*
 * Carries home screen settings as seven String fields with plain accessors. Unlike most beans in
 * this package, none of its getters replaces null with "", so every caller must check for null
 * itself.
 */
package ui.modes;

public class HomeInfo extends BaseData {

	private String SweepImg; // 界面背景图片
	private String MarketingImg; // 轮播图片
	private String MarketingUrl; // 轮播跳转链接
	/**
	 * Held as a String, so any meaning of its values is left to the code that reads it.
	 */
	private String JumpType; // 是否跳转
	/**
	 * This and the two contact fields below are stored and returned unchanged, null included.
	 */
	private String CustomerServicePhone;
	private String ComplaintPhone;
	private String WeChatCustomerService;

	public String getSweepImg() {
		return SweepImg;
	}

	public void setSweepImg(String sweepImg) {
		SweepImg = sweepImg;
	}

	public String getMarketingImg() {
		return MarketingImg;
	}

	public void setMarketingImg(String marketingImg) {
		MarketingImg = marketingImg;
	}

	public String getMarketingUrl() {
		return MarketingUrl;
	}

	public void setMarketingUrl(String marketingUrl) {
		MarketingUrl = marketingUrl;
	}

	public String getJumpType() {
		return JumpType;
	}

	public void setJumpType(String jumpType) {
		JumpType = jumpType;
	}

	public String getCustomerServicePhone() {
		return CustomerServicePhone;
	}

	public void setCustomerServicePhone(String customerServicePhone) {
		CustomerServicePhone = customerServicePhone;
	}

	public String getComplaintPhone() {
		return ComplaintPhone;
	}

	public void setComplaintPhone(String complaintPhone) {
		ComplaintPhone = complaintPhone;
	}

	public String getWeChatCustomerService() {
		return WeChatCustomerService;
	}

	public void setWeChatCustomerService(String weChatCustomerService) {
		WeChatCustomerService = weChatCustomerService;
	}

}
