package baseframe.core.custom.shopTag;

/**
 *商品尺码与颜色标签工厂
 */
public abstract class TagFactory<T> {

	/**
	 * @return 可提供对象
	 */
	public abstract T getClickObject();
	/**
	 * 颜色点击事件
	 * @param position
	 */
	public abstract ClickStatus onColorTagClick(int position);
	/**
	 * 尺码点击事件
	 * @param position
	 */
	public abstract ClickStatus onSizeTagClick(int position);
	/**
	 * 状态
	 *禁用 ban
	 *点击 click
	 * 解除点击 unclick
	 */
	public enum ClickStatus{
		BAN,CLICK,UNCLICK;
	}
}
