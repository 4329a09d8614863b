package gov.calridor.fasp.fm.pregive;

import java.util.List;

/**
 * This DAO contract for the define table has both a single-record lookup and a list lookup for the
 * same key pair.
 */
public interface IFmPreGiveDAO {


	/**
	 * 根据传入的List，批量插入预拨经费类型定义表
     * @param pregivedefines:List  list of PregiveDefineDTO
     * @return List List of PregiveDefineDTO
	 */
	public List createFmPreGiveDefine(List pregivedefines);
	/**
	 * 根据传入的List，批量更新预拨经费类型定义表
	 * @param pregivedefines:List  list of PregiveDefineDTO
     * @return List List of PregiveDefineDTO
	 */
	public List updateFmPreGiveDefine( List pregivedefines);
	/**
	 * 根据传入的List，批量删除预拨经费类型定义表
     * @param pregivedefines:List  list of PregiveDefineDTO
	 */
	public void deleteFmPreGiveDefine(List pregivedefines);
	/**
	 * 根据账套类别ID，查找预拨经费类型定义表的所有记录
	 * @param acctsystypeid 账套类别id
	 * @return List  list of PregiveDefineDTO
	 */
    public List findFmPreGiveDefines(int acctsystypeid);
    
    /**
     * 根据账套类别ID、外部预算单位ID，查找预拨经费类型定义表的第一条记录
     * @param acctsystypeid 账套类别id
     * @param bstypeid 预算单位id
     * @return FmPreGiveDefineDTO
     */
    public FmPreGiveDefineDTO findFmPreGiveDefine(int acctsystypeid, int bstypeid);
    
    /**
     * 根据账套类别ID、外部预算单位ID，查找预拨经费类型定义表的所有记录
     * @param acctsystypeid 账套类别id
     * @param bstypeid 预算单位id
     * @return List  list of PregiveDefineDTO
     */
    public List findFmPreGiveDefines(int acctsystypeid, int bstypeid);

}
