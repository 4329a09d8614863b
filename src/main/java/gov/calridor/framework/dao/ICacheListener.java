package gov.calridor.framework.dao;

/**
 * <p>Description: Dao封装层上处理数据变化</p>
 *
 */

public interface ICacheListener {
  /**
   * Codes passed as operateFlag to updateCache; each operation has its own value.
   */
  public static final int INSERT = 1;
  public static final int UPDATE = 2;
  public static final int DELETE = 3;
  public static final int REFRESH = 4;

  /**
   * updateCache
   *
   * @param pojoClass Class
   * @param operateFlag int
   */
  public void updateCache(Class pojoClass, int operateFlag);
}
