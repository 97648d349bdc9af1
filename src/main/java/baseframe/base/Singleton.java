package baseframe.base;

/**
 * 单例的基类; 子类自己提供 get_instance().
 */
public abstract class Singleton {
}
