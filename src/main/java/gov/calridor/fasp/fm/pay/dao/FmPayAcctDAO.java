package gov.calridor.fasp.fm.pay.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dto.FmPayAcctDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

/**
* 收付款凭证账务核算数据访问类。
*
* 这个类提供了收付款凭证账务核算数据库的持久性方法。 
*/

public class FmPayAcctDAO  extends CommonHibernateDAOSupport  implements IFmPayAcctDAO {
	/**
	 *删除收付款凭证账务核算 
	 * @param paytypeid int 收付款凭证类型
	 * @throws AppException
	 */
	@Override
	public void deleteAllFmPayAcct(int paytypeid)throws AppException{
		// Removes every row for the given type in one HQL delete. The int id is appended to the
		// query text.
		super.delete(" from FmPayAcctDTO where paytypeid=" + paytypeid);	
	}
	
	/**
	 * 删除收付款凭证账务核算数据
	 * @param fmPayAcctDto FmPayAcctDTO
	 * @throws AppException
	 */
	@Override
	public void deleteFmPayAcct(FmPayAcctDTO fmPayAcctDto) throws AppException{
		super.delete(fmPayAcctDto);	
	}

	/**
	 * 查询某账务系统下的全部收付款凭证账务核算
	 * @param acctsysid int 账务系统ID
	 * @throws AppException 
	 * @return List
	 */
	@Override
	public List findAllFmPayAcct(int acctsysid)throws AppException{
		// The join through FmPayTypeDTO limits results to types belonging to the given account
		// system.
		return super.findByNamedParam(" select a from FmPayAcctDTO a,FmPayTypeDTO b where a.paytypeid=b.paytypeid and b.acctsysid=:acctsysid",
				"acctsysid", new Integer(acctsysid));
	}
	/**
	 *  查询收付款凭证账务核算
	 * @param paytypeid int 收付款凭证类型
	 * @return List
	 */
	@Override
	public List findFmPayAcct (int paytypeid) throws AppException {
		return super.findByNamedParam("from FmPayAcctDTO " + " where paytypeid=:paytypeid", "paytypeid", new Integer(
				paytypeid));
	}
	/**
	 * 保存或更新收付款凭证账务核算数据
	 * @param payacct List
	 */
	@Override
	public void saveFmPayAcct(List payacct) throws AppException{
		
		// New objects are inserted and persistent ones updated in the same call.
		super.saveOrUpdateAll(payacct);
	}
	/**
	 * 更新收付款凭证账务核算数据
	 * @param fmpayacct List
	 * @return List
	 */
	@Override
	public List updateAllFmPayAcct(java.util.List fmpayacct) throws AppException{
		super.saveOrUpdateAll(fmpayacct);
		// The same list object passed in is returned.
		return fmpayacct;
	}
	/**
	 *更新单个收付款凭证账务核算数据
	 * @param fmPayAcctDTO FmPayAcctDTO
	 * @return FmPayAcctDTO
	 */
	@Override
	public FmPayAcctDTO updateFmPayAcct(FmPayAcctDTO fmPayAcctDTO)throws AppException  {
		super.update(fmPayAcctDTO);
		return fmPayAcctDTO;
	}
}
