package gov.calridor.fasp.gl.service.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.bo.ControlColumnBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.bo.GLControlBO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Service facade for control types, control accounts and control-table records. Every call is
 * delegated to controlBO or ctrlColumnBO, and both must be set through their setters before any
 * method is called.
 */
public class ControlBPO extends CommonBPO implements ICtrlService{

  private GLControlBO controlBO;
  private ControlColumnBO ctrlColumnBO;

	/**
	 * 获得有效的控制类型记录
	 */
	public List getEnabledCtrlTypes() {
		return controlBO.getCtrlTypeBO().getEnabledControlTypes();
	}

	/**
	 * 根据控制类标识获得一条控制类型记录
	 */
	public CtrlTypeDTO getCtrlType(int acctID) {
		return controlBO.getCtrlTypeBO().getCtrlType(acctID);
	}

	/**
	 * 描述：根据控制类型标识获得控制帐户
	 *
	 * @param ctrlTypeId -- 控制类型标识
	 * @return -- 返回查询的结果集
	 */
	public List getCtrlAccounts(int ctrlTypeId) {
		return controlBO.getCtrlAccountBO().getCtrlAccounts(ctrlTypeId);
	}

	/**
	 * 按ID查找控制帐户
	 */
	public CtrlAccountDTO findCtrlAccountById(int id) {
		return controlBO.getCtrlAccountBO().findCtrlAccountById(id);
	}
	/**
	 * 按帐户编码查找控制帐户
	 */
	public CtrlAccountDTO findCtrlAccountByAcctid(int acctid) {
		return controlBO.getCtrlAccountBO().findCtrlAccountByAcctid(acctid);
	}

	/**
	 * 描述：按控制帐户标识获得控制帐户记录
	 * @param ctrlId -- 控制帐户标识
	 * @param ctrlTypeID -- 控制类型标识
	 * @return 符合条件的记录
	 */
	public CtrlRecordDTO getCtrlRecord(int ctrlId, int ctrlTypeID, boolean lock) throws AppException {
	    CtrlRecordDTO oCtrlRecordDTO = null;
	    // Timing applies only when Debug_PerfTest is above zero. The elapsed milliseconds are
	    // added to the shared static exceGlTime, so the total grows across calls and threads with
	    // no reset here. Both branches make the same controlBO call, so results do not depend on
	    // the flag.
	    if(PerformanceTest.Debug_PerfTest > 0){
	        long start = System.currentTimeMillis();
	        oCtrlRecordDTO = controlBO.getCtrlRecord(ctrlId, ctrlTypeID, lock);
	        long exceTime = System.currentTimeMillis()-start;
	        PerformanceTest.exceGlTime = PerformanceTest.exceGlTime + exceTime;
	        // When Debug_PerfTest is 2, the printed figure is the running total exceGlTime, not
	        // the time of this call. For example, calls of 30 ms and then 20 ms print 30 and then
	        // 50.
	        if(PerformanceTest.Debug_PerfTest == 2){
	          System.out.println(">>>>>>总帐处理：ControlBPO.getCtrlRecord查询单条控制表记录="+PerformanceTest.exceGlTime+"(毫秒)");
	        }
	    }else{
	      oCtrlRecordDTO = controlBO.getCtrlRecord(ctrlId, ctrlTypeID, lock);
	    }
	    return oCtrlRecordDTO;
	}

	/**
	 * 描述：获得控制表记录，不指定排序
	 */
	public PaginationDTO getCtrlRecords(int ctrlTypeID, String sFilter, PaginationDTO page,
					  Collection sqlColl) throws AppException {
	  // An empty orderSQL means no ordering is given. It is passed straight through to the
	  // overload that takes an order clause.
	  return getCtrlRecords(ctrlTypeID, sFilter, page, sqlColl, "");
	}

	/**
	 * 描述：获得控制表记录，可指定排序
	 * @param sqlColl -- 列过滤ID集合
	 */
	public PaginationDTO getCtrlRecords(int ctrlTypeID, String sFilter, PaginationDTO page,
										 Collection sqlColl, String orderSQL) throws AppException {
        PaginationDTO oPaginationDTO = null;
	    // This is the same timing pattern as getCtrlRecord and adds to the same exceGlTime total,
	    // so the printed value mixes the time spent on single-record and batch queries.
	    if(PerformanceTest.Debug_PerfTest > 0){
	        long start = System.currentTimeMillis();
	        oPaginationDTO = controlBO.getCtrlRecords(ctrlTypeID, sFilter, page, sqlColl, orderSQL);
	        long exceTime = System.currentTimeMillis()-start;
	        PerformanceTest.exceGlTime = PerformanceTest.exceGlTime + exceTime;
	        if(PerformanceTest.Debug_PerfTest == 2){
	          System.out.println(">>>>>>总帐处理：ControlBPO.getCtrlRecords查询批量控制表记录="+PerformanceTest.exceGlTime+"(毫秒)");
	        }
	    }else{
	      oPaginationDTO = controlBO.getCtrlRecords(ctrlTypeID, sFilter, page, sqlColl, orderSQL);
	    }
	    return oPaginationDTO;
	}

	/**
	 * 描述：找到以account为对方科目的source控制表记录，同时过滤
	 * @param account -- 科目标识
	 * @param plusSQL -- 过滤语句
	 * @throws AppException
	 * @return List -- 查询到记录集
	 */
	public List findTargetCtrlRecordsByAccount(int ctrlId, int account, String plusSQL)
		throws AppException{
		// plusSQL is handed to controlBO unchanged as a filter fragment, so callers are
		// responsible for its text.
		return controlBO.findTargetCtrlRecordsByAccount(ctrlId, account, plusSQL);
	}

	/**
	 * 描述：找到以account为source科目的目标控制表记录
	 * @param account -- 科目标识
	 * @param plusSQL -- 过滤语句
	 * @throws AppException
	 * @return List -- 查询到记录集
	 */
	public List findSourceCtrlRecordsByAccount(int ctrlId, int account, String plusSQL)
		throws AppException{
		return controlBO.findSourceCtrlRecordsByAccount(ctrlId, account, plusSQL);
	}

	/**
	 * 描述：找到以source账户的为source控制帐户
	 * @param ctrlId -- 目标控制账户标识
	 * @return List -- 查询得到的结果集
	 * @throws AppException
	 */
	public List findSourceCtrlRecordsBySourceCtrl(int ctrlId, String plusSQL)
		throws AppException{
		return controlBO.findSourceCtrlRecordsBySourceCtrl(ctrlId, plusSQL);
	}

	/**
	 * 描述：获取以vchType为会计科目的目标凭证表记录，同时完成过滤
	 * @param ctrlId -- 源控制表记录
	 * @param vchtypeid -- 凭证类型标识
	 * @param plusSQL -- 过滤语句
	 * @throws AppException
	 * @return List -- 查询的结果集
	 */
	public List findTargetGlRecordsByVchType(int ctrlId, int vchtypeid, String plusSQL) throws AppException{
		return controlBO.findTargetGlRecordsByVchType(ctrlId, vchtypeid, plusSQL);
	}

	/**
	 * 描述：获取以vchType为会计科目的源凭证表记录，同时完成过滤
	 * @param ctrlId -- 源控制表记录
	 * @param vchtypeid -- 凭证类型标识
	 * @param plusSQL -- 过滤语句
	 * @throws AppException
	 * @return List -- 查询的结果集
	 */
	public List findSourceGlRecordsByVchType(int ctrlId, int vchtypeid, String plusSQL) throws AppException{
		return controlBO.findSourceGlRecordsByVchType(ctrlId, vchtypeid, plusSQL);
	}

	/**
	 * 描述：查询与该控制记录同一账户元素集的自身，
	 * 找到源，目标控制记录集
	 * @param ctrlId -- 当前的控制表记录
	 * @return List -- [0]--源控制表记录集，[1]--目标控制表记录集
	 * @throws AppException
	 */
    public List findSourceAndTargetCtrlRecord(int ctrlId) throws AppException {
    	// Per the Javadoc, the result is a list whose index 0 holds source records and index 1
    	// holds target records. Callers rely on that positional order.
    	return controlBO.findSourceAndTargetCtrlRecord(ctrlId);
    }

    /**
     * 描述：查找与该控制记录同一账户元素的源控制表记录，目标控制表记录
     * @param ctrlId -- 当前的控制表记录
     * @return Map -- [source]--源控制表记录集，[target]--目标控制表记录集
     * @throws AppException
     */
    public Map findSourceAndTargetCtrlRecord(int ctrlId, int ctrlTypeId) throws
        AppException {
    	// This overload returns a Map keyed "source" and "target" rather than a positional list.
    	return controlBO.findSourceAndTargetCtrlRecord(ctrlId, ctrlTypeId);
    }


    /**
     * 描述：更新该控制表记录的每一个账户元素，包括与该账户元素相联的所有数据（总账记录表）
     * @param ctrlRecord -- 当前的控制表记录
     * @return CtrlRecordDTO -- 更新之后的控制表记录
     * @throws AppException
     */
    public CtrlRecordDTO updateCtrlRecordElement(CtrlRecordDTO ctrlRecord) throws AppException{
    	// Returns the DTO given back by controlBO, so callers should use the returned object
    	// rather than assume the argument was updated.
    	return controlBO.updateCtrlRecordElement(ctrlRecord);
    }

    /**
     * 描述：更新一条控制记录的所有数据
     * @param ctrlRecord 要更新的控制记录
     * @throws AppException
     */
    public void updateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException{
    	controlBO.updateCtrlRecord(ctrlRecord);
    }

    /**
     * 描述：获得启用的总账列
     * @return List -- 查询得到的结果集
     */
	public List getGLColumns() {
		// Column queries go through ctrlColumnBO, not controlBO, so that setter must also be
		// wired.
		return ctrlColumnBO.findEnabledGLColumns();
	}
	/**
	 * 描述：获取所有总账动态列，以元素为key
	 */
	public Map findGLColumnsMapElementKey() {
		return ctrlColumnBO.findGLColumnsMapElementKey();
	}

	/**
	 * Same column set as findGLColumnsMapElementKey, keyed by column instead of by element.
	 */
	public Map findGLColumnsMapColumnKey() throws AppException {
		return ctrlColumnBO.findGLColumnsMapColumnKey();
	}

	/**
	 * 描述：通过总账控制表记录ID查询其下面的总账控制子表记录
	 * @param ctrlId -- 总账控制表记录ID
	 * @throws AppException
	 * @return List -- 查询到的结果集
	 */
	public List findSubRecords(int ctrlId, int subAcctId) throws AppException {
		return controlBO.findSubRecords(ctrlId, subAcctId);
	}


	/**
	 * 描述：根据别人的过滤条件和ctrlTypeID查你控制记录
	 * 
	 * 
	 * @param ctrlTypeID   -- 控制类型
	 * @param plusSQL   -- 自己的额外过滤条件格式：'and a=b and c!=d'
	 * @param page PaginationDTO -- 批量查询分页信息
	 * @param matchColl Collection -- 限制查询条件id集合
	 * @param sqlColl Collection -- 列过滤条件id集合
	 * @throws AppException
	 * @return PaginationDTO -- 查询出来的结果集
	 */
	public PaginationDTO findCtrlRecords(int ctrlTypeID, String plusSQL, PaginationDTO page,
									   Collection matchColl, Collection sqlColl) throws AppException{
		// Delegates with an empty orderSQL, which means no ordering is given.
		return findCtrlRecords(ctrlTypeID, plusSQL, page, matchColl, sqlColl, "");
	}
	
	/**
	 * 描述：根据别人的过滤条件和ctrlTypeID查你控制记录
	 * 
	 * 
	 * @param ctrlTypeID   -- 控制类型
	 * @param plusSQL   -- 自己的额外过滤条件格式：'and a=b and c!=d'
	 * @param page PaginationDTO -- 批量查询分页信息
	 * @param matchColl Collection -- 限制查询条件id集合
	 * @param sqlColl Collection -- 列过滤条件id集合
	 * @throws AppException
	 * @return PaginationDTO -- 查询出来的结果集
	 */
	public PaginationDTO findCtrlRecords(int ctrlTypeID, String plusSQL, PaginationDTO page,
									   Collection matchColl, Collection sqlColl, String orderSQL) throws AppException{
		// Per the Javadoc, plusSQL is expected to start with "and", for example "and a=b and
		// c!=d", because it is appended to an existing condition.
		return controlBO.findCtrlRecords(ctrlTypeID, plusSQL, page, matchColl, sqlColl, orderSQL);
	}

	/**
	 * 描述：根据别人的过滤条件和ctrlTypeID查你控制记录ID
	 * 
	 * 
	 * @param ctrlTypeID   -- 控制类型
	 * @param plusSQL   -- 自己的额外过滤条件格式：'and a=b and c!=d'
	 * @param matchColl Collection -- 限制查询条件id集合
	 * @throws AppException
	 * @return List -- 查询出来的结果集
	 */
	public List findCtrlRecordIDs(int ctrlTypeID, String plusSQL,
									   Collection matchColl) throws AppException{
		return controlBO.findCtrlRecordIDs(ctrlTypeID, plusSQL, matchColl);
	}
	 
	  /**
	   * 描述：根据预算表查询所对应的控制表记录
	   * @param bcTypeDTO BctypeDTO --预算表
	   * @param plusSQL   -- 自己的额外过滤条件格式：'and a=b and c!=d'
	   * @param page PaginationDTO -- 批量查询分页信息
	   * @param matchColl Collection -- 限制查询条件id集合
	   * @param sqlColl Collection -- 列过滤条件id集合
	   * @return PaginationDTO -- 查询的结果集
	   */
	  public PaginationDTO findCtrlRecordsByBctype(BctypeDTO bcTypeDTO, String plusSQL, 
                                                   PaginationDTO page, Collection matchColl, Collection sqlColl) throws AppException{
	    return controlBO.findCtrlRecordsByBctype(bcTypeDTO, plusSQL, page, matchColl, sqlColl);
	  }
	  
	  /**
	   * Returns nothing, so any result can only come back through page or through side effects in
	   * controlBO.
	   */
	  public void findStatDataOfCurMonth(String tableName, String hisVchTable, String hisRecTable,
	                                   int currentMonth, int toMonth, String plusSQL, PaginationDTO page) throws AppException{
	    controlBO.findStatDataOfCurMonth(tableName, hisVchTable,  hisRecTable, currentMonth, toMonth, plusSQL, page);
	  }

	  /**
	   * 按条件查询本期统计数据
	   * @param ctrlId   -- 控制表记录ID
	   * @param tableName
	   * @param hisVchTable
	   * @param hisRecTable
	   * @param currentMonth
	   * @param toMonth
	 * @throws AppException
	   */
	  public List findStatDataOfCurMonth(int ctrlId, String tableName, String hisVchTable, String hisRecTable,
			   	int currentMonth, int toMonth) throws AppException{
		  return controlBO.findStatDataOfCurMonth(ctrlId, tableName, hisVchTable, hisRecTable, currentMonth, toMonth);
	  }
	  
    /**
     * No return value; results are left for controlBO to place on the passed ctrlRecordDTO or
     * ctrlType.
     */
    public void findCtrlRelationRecord(CtrlRecordDTO ctrlRecordDTO,CtrlTypeDTO ctrlType){
      controlBO.findCtrlRelationRecord(ctrlRecordDTO,ctrlType);
    }
    

    /**
     * 描述：根据帐户编码和baseObj值查询找到唯一的控制表记录
     * @param acctid int --帐户编码
     * @param baseObj BaseDTO
     * @return CtrlRecordDTO
     */
    public CtrlRecordDTO findMatchCtrlRecord(int acctid, BaseDTO baseObj) throws
        AppException {
			return controlBO.findMatchCtrlRecord(acctid,baseObj);
    }


	//========================以下是设置函数===================================
	public void setCtrlColumnBO(ControlColumnBO ctrlColumnBO) {
		this.ctrlColumnBO = ctrlColumnBO;
	}

	public void setControlBO(GLControlBO controlBO) {
		this.controlBO = controlBO;
	}

	public CtrlTypeDTO findCtrltypeByID(int ctrltypeid) throws AppException {
		return controlBO.getCtrlTypeBO().findCtrlTypeByCtrlTypeID(ctrltypeid);
	}
	/**
	 *
	 * 描述：根据控制帐户编码查询出满足条件的子级控制帐户记录
	 * @param iSuperId int 控制帐户编码
	 * @return List 查询得到的记录集合
	 * @throws AppException
	 */
	public List findSubCtrlRecordBySuperId(int iSuperId) throws AppException{
		return controlBO.findSubCtrlRecordBySuperId(iSuperId);
	}

    /**
     * 描述：根据控制帐户编码查询根据'控制关系表'关联查询出来的记录集合
     *
     * @param superid int 控制帐户编码
     * @param ctrlType CtrlTypeDTO 控制类型
     * @return List
     */
	public List findCtrlRelationBySuperId(int superid,
			CtrlTypeDTO ctrlType) {
		
		return controlBO.findCtrlRelationBySuperId(superid,ctrlType);
	}
	
	/**
	 * Returns controlBO's map for the given ids. Behaviour on an empty or null ctrlIds is whatever
	 * controlBO does.
	 */
	public Map findCtrlRecordMap(Collection ctrlIds,int ctrlTypeId){
		return controlBO.findCtrlRecordMap(ctrlIds,ctrlTypeId);
	}
    
}
