package gov.calridor.fasp.fm.acctterm.dao;

import java.util.List;

/**
 * Term DAO contract, with reads served from a cache that must be refreshed through
 * updateCacheFmTerm after any change to the stored terms.
 */
public abstract interface IFmTermDAO {
	/**
	 * 功能：更新会计期间缓存
	 * @param 无
	 * @return void
	 * @conditon 无
	 * @note 无
	 */
	@SuppressWarnings("unchecked")
	public abstract void updateCacheFmTerm();


	/**
     * 从静态内存读取会计期间
     * @param 无
     * @return List
     * @conditon 无
     * @note 无
     */
	@SuppressWarnings("unchecked")
	public abstract List findAllFmTerm();
	/**
	 * 查询最大的会计期间
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	public abstract List findMaxTermNo();

}
