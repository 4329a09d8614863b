package gov.calridor.fasp.fm.fmbusiness.settleaccount.dao;

import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.framework.dao.DAOSupport;

import java.util.List;

import org.hibernate.HibernateException;

/**
 * <p>Description: 结账</p>
 */

public class SettleAccountDAO extends DAOSupport implements ISettleAccountDAO {
	
	/**
	 * 查询账户余额不为0的账户列表
	 */
	public List findAccountIsNotBalance(int baltype, int acctterm, int acctsystypeid) {
		List result;
		// The {a.*} and {a} placeholders let addEntity("a", ...) map the t_fmaccount columns onto
		// FmAccountDTO.
		StringBuilder sql = new StringBuilder("select {a.*} from t_fmaccount {a} ")
				.append(" join (select sum(endbal) endbal,account from t_fmcoamonth where acctterm=")
				.append(acctterm);
		// The inner query sums endbal per account over every t_fmcoamonth row for this term and
		// system. An account with rows of 100 and -100 sums to 0 and is left out.
		sql.append(" and acctsystypeid=").append(acctsystypeid)
			.append(" group by account) b on a.acctid =b.account")
			.append(" and a.conbal=").append(baltype)
			.append(" and b.endbal<>0");

		// A HibernateException is printed and rethrown, so callers can tell a failed query
		// from an empty result.
		try {
			result = super.getSession().createSQLQuery(sql.toString())
					.addEntity("a", FmAccountDTO.class).list();

		} catch (HibernateException e) {
			e.printStackTrace();
			throw e;
		}

		return result;
	}

	/**
	 * 删除指定条件的数据。
	 * @param queryStr String 删除的条件
	 * @return void
	 */

	public void delete(String queryStr) {
		// The whole string is handed to getHibernateTemplate().delete unchanged, so callers must
		// pass a complete query.
		getHibernateTemplate().delete(queryStr);
	}
	
}
