/*
 * Manages payment types and their per-type running job numbers. HQL and entity calls handle
 * lookup, save, update and deletion, while two JDBC callbacks read and increment the jobno column
 * of T_FMPAYTYPE. findMaxJobNo only reports the next number and updateMaxJobNo advances it, so
 * consuming a number takes both calls in that order, and nothing here locks the row between them.
 */
package gov.calridor.fasp.fm.pay.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dto.FmPayTypeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * <p>
 * Title:  The Data Aess Object Class of FmPayTypeDTO 
 * </p>
 * <p>
 * Description: The Data Aess Object Class of FmPayTypeDTO 
 * </p>
 * 
 */
public class FmPayTypeDAO extends CommonHibernateDAOSupport implements IFmPayTypeDAO {
	public List findPayTypesByAcctSysID(int acctsysid) throws AppException{
		return find("From FmPayTypeDTO t where t.acctsysid="+acctsysid);
	}
	/**
	 * 保存付款类型
	 */
	public void saveFmPayType(FmPayTypeDTO paytype) throws AppException {
		
		// Only a type whose paytypeid is 0 is inserted; any other id makes this call do nothing.
		if(paytype.getPaytypeid() == 0){
			save(paytype);
		}
		
	}
	/**
	 * 删除一个付款类型
	 */
	public void removeFmPayType(FmPayTypeDTO paytype) throws AppException {
		delete(paytype);
	}
	/**
	 * 更新付款类型
	 */
	public void updateFmPayType(FmPayTypeDTO paytype) throws AppException {
		saveOrUpdate(paytype);
		// 清除未关联付款类型的付款账号设置
		delete("from FmPayTypeAcctDTO where paytypeid is null");
	}
	
	/**
	 * 浏览付款类型
	 */
	public FmPayTypeDTO findFmPayType(int paytypeid) {
		// Loads by primary key and yields null when no payment type has that id.
		return (FmPayTypeDTO)get(FmPayTypeDTO.class,new Integer(paytypeid));
	}
	public void deleteAllFmPaytypeAcct(Collection paytypeAccts){
		// A null or empty collection returns early, so deleteAll is only called with something to
		// delete.
		if(paytypeAccts==null || paytypeAccts.isEmpty()){
			return;
		}
		super.deleteAll(paytypeAccts);
	}
	/**
	 * 查询某付款类型的下一个流水号
	 * 
	 * @param payTypeId
	 * @return
	 */
	public int findMaxJobNo(final int payTypeId) {
		Object result = execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				int jobno = 0;
				Connection conn = session.connection();
				String sql = "SELECT jobno FROM T_FMPAYTYPE WHERE payTypeId=?";
				PreparedStatement ps = conn.prepareStatement(sql);
				ps.setInt(1, payTypeId);
				ResultSet rs = ps.executeQuery();
				// If no payment type row matches, jobno stays 0 and the method returns 1.
				if (rs.next()) {
					jobno = rs.getInt("jobno");
				}
				ps.close();
				rs.close();
				return new Integer(jobno);
			}

		});

		int maxJobNo = ((Integer) result).intValue();

		// Example: a stored jobno of 41 returns 42; the stored value itself is not changed here.
		return maxJobNo + 1; // 新增最大流水号
	}
	
	
	/**
	 * 更新某付款类型的最大流水号
	 * 
	 * @param payTypeId
	 */
	public void updateMaxJobNo(final int payTypeId) {

		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				// The increment happens inside the database, so the new value is the current jobno
				// plus 1 regardless of what was read earlier; with no matching row nothing
				// changes.
				String sql = "update T_FMPAYTYPE  set jobno=jobno+1  WHERE payTypeId=?";
				PreparedStatement ps = conn.prepareStatement(sql);
				ps.setInt(1, payTypeId);
				ps.executeUpdate();
				ps.close();
				return null;
			}

		});
	}

}
