/*
 * Keeps test-data bill records: Hibernate queries load them, then each one gets account-node and
 * control-level dictionary items attached, and they are saved back through Hibernate or a JDBC
 * batch update. The two dictionary lists are built once into maps keyed by item id as a string and
 * held in the shared cache, so later loads reuse them. loadEnumItem always calls
 * loadAcctNodeAndCtrlLevel first, which needs dicService to be set.
 */
package gov.calridor.fasp.bctest.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.dto.ParamDTO;
import gov.calridor.fasp.bctest.dto.TestDataDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

/**
 * <p>DAO类，【费用业务级测试】相关数据操作</p>
 */
public class BusinessDAO extends CommonHibernateDAOSupport implements
		IBusinessDAO {

	/**
	 * Set through setDicService and used only to fetch the ACCOUNTNODE and CTRLLEVEL item lists.
	 */
	private IDictionaryService dicService;

	/**
	 * Cache keys for the id-to-item maps, shared by all callers of this DAO.
	 */
	private final static String CACHE_KEY_ACCTNODE = "bctest.bc.acctnode";
	private final static String CACHE_KEY_CTRLLEVEL = "bctest.bc.ctrllevel";

	/**
	 * Synchronized so that two callers never build and store the same map at once; each map is
	 * fetched from the dictionary only while its cache key holds nothing.
	 */
	synchronized void loadAcctNodeAndCtrlLevel() throws AppException {
		// load acctnode
		HashMap acctNodeMap = (HashMap) this.getCache().get(CACHE_KEY_ACCTNODE);
		if (acctNodeMap == null) {
			List acctNodeList = this.dicService.findElementCodeByElement(
					"ACCOUNTNODE", EnumItemDTO.class, "");
			// A null list returns without caching anything, so the key stays empty and is retried
			// on the next call; the control-level map is then not loaded either.
			if (acctNodeList == null) {
				return;
			}
			acctNodeMap = new HashMap();
			EnumItemDTO edto = null;
			for (Iterator it = acctNodeList.iterator(); it.hasNext();) {
				edto = (EnumItemDTO) it.next();
				// The id is concatenated with "" into a string key, so every lookup must build its
				// key the same way, as loadEnumItem does.
				acctNodeMap.put(edto.getItemid() + "", edto);
			}
			this.getCache().put(CACHE_KEY_ACCTNODE, acctNodeMap);
		}

		// load ctrlLevel
		HashMap ctrlLevelMap = (HashMap) this.getCache().get(CACHE_KEY_CTRLLEVEL);
		if (ctrlLevelMap == null) {
			List ctrlLevelList = this.dicService.findElementCodeByElement(
					"CTRLLEVEL", EnumItemDTO.class, "");
			if (ctrlLevelList == null) {
				return;
			}
			ctrlLevelMap = new HashMap();
			EnumItemDTO cdto = null;
			for (Iterator it = ctrlLevelList.iterator(); it.hasNext();) {
				cdto = (EnumItemDTO) it.next();
				ctrlLevelMap.put(cdto.getItemid() + "", cdto);
			}		
			this.getCache().put(CACHE_KEY_CTRLLEVEL, ctrlLevelMap);
		}
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bctest.dao.IBusinessDAO#findBdgList(java.lang.String)
	 */
	@Override
	public List findBdgList(String sql) throws AppException {
		// The condition is pasted in as raw HQL text, so it must already be a valid where clause.
		if (sql == null) {
			return null;
		}
		
		String s = "from TestDataDTO where " + sql + " order by billid";

		List list = find(s);
		// 加载事项、层级
		this.loadEnumItem(list, false, null);

		return list;
	}

	/**
	 * 加载事项、层级
	 * @param list      
	 * @param flag      false：直接查询调入  true:自动生成使用
	 * @param paramDto  查询参数信息
	 * @throws AppException
	 */
	void loadEnumItem(List list, boolean flag, ParamDTO paramDto) throws AppException{
		if (list == null) {
			return;
		}
		
		// This must run before the cache reads below so the maps exist.
		this.loadAcctNodeAndCtrlLevel();
		
		HashMap acctNodeMap = (HashMap) this.getCache().get(CACHE_KEY_ACCTNODE);
		HashMap ctrlLevelMap = (HashMap) this.getCache().get(CACHE_KEY_CTRLLEVEL);
		
		TestDataDTO testData = null;
		// With flag true, every record takes the same node, level and bctype from paramDto;
		// otherwise each record keeps its own stored ids.
		if (flag) {
			// 生成测试数据
			for (Iterator it = list.iterator(); it.hasNext();) {
				testData = (TestDataDTO)it.next();
				testData.setAccountnode((EnumItemDTO)acctNodeMap.get(paramDto.getAccountnode() + ""));
				testData.setCtrlLevel((EnumItemDTO)ctrlLevelMap.get(paramDto.getCtrllevelid() + ""));
				testData.setBctypeid(paramDto.getBctypeid());
				// A nonzero isto gives true, so 0 means false and any other value, such as 2,
				// means true.
				testData.setTo(testData.getIsto() != 0);// 使用定义的isto
				testData.setFrom(testData.getIsfrom() != 0);						
				testData.setFromctrlid(testData.getFromctrlid());// 默认相同，可以修改
			}
		} else {
			// 从数据库查询
			for (Iterator it = list.iterator(); it.hasNext();) {
				testData = (TestDataDTO)it.next();
				// An id with no matching dictionary item sets the field to null.
				testData.setAccountnode((EnumItemDTO)acctNodeMap.get(testData.getAcctnodeid() + ""));
				testData.setCtrlLevel((EnumItemDTO)ctrlLevelMap.get(testData.getCtrllevelid() + ""));				
			}			
		}
	}


	/**
	 * 按条件加载生成历史数据
	 */
	@Override
	public List loadTestData(ParamDTO paramDto) throws AppException {
		// With null params nothing is queried.
		if (paramDto == null) {
			return null;
		}

		// 加载 billid范围
		String[] paraNames = {"pBillId", "fBillId"};
		// billid is a number: the bounds are bound as numbers
		Object[] paraValues = new Object[]{new Integer(paramDto.getStartnum()), new Integer(paramDto.getEndnum())};

		// The between bounds include both ends, so startnum 10 and endnum 12 return bills 10, 11
		// and 12.
		String s = "from TestDataDTO a where a.billid between  :pBillId and :fBillId order by a.billid";
		
		List list = this.findByNamedParam(s, paraNames, paraValues);

		// 加载事项、层级
		loadEnumItem(list, true, paramDto);
		
		return list;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bctest.dao.IBusinessDAO#saveOrUpdateBdgList(java.util.List)
	 */
	@Override
	public List saveOrUpdateBdgList(List bdgList) throws AppException {
		// The same list object is returned so callers can chain on it.
		super.saveOrUpdateAll(bdgList);

		return bdgList;
	}


	@Override
	public List updateTestDataAuto(List bdgList) throws AppException {
		// Uses the Hibernate session's own JDBC connection, so the update joins that session's
		// transaction.
		Session session = this.getSession();
		try {
			Connection conn = session.connection();
			PreparedStatement ps = conn
					.prepareStatement("update t_testtable set TOCTRLID=?,ACCTSYSTYPE=? where  BILLID=? ");
			TestDataDTO testData = null;
			Iterator ite = bdgList.iterator();
			while (ite.hasNext()) {
				testData = (TestDataDTO) ite.next();

				ps.setInt(1, testData.getToctrlid());
				ps.setInt(2, testData.getAcctsystype());
				ps.setInt(3, testData.getBillid());
				// Rows are queued and sent in a single executeBatch, one update per record matched
				// by BILLID.
				ps.addBatch();
			}
			ps.executeBatch();
			ps.close();

		} catch (HibernateException e) {
			throw e;

		} catch (Exception e) {
			// Checked JDBC errors are wrapped as unchecked, while Hibernate errors pass through
			// unchanged.
			throw new RuntimeException(e);
		}
		return bdgList;
	}

	// 按业务编号查询已有记录
	@Override
	public List findOldTestData(int billid) {
		// Returns a list, which is empty when no record has this billid.
		return this.findByNamedParam("From TestDataDTO where billid=:id","id", new Integer(billid));
	}

	public void setDicService(IDictionaryService dictionaryService) {
		dicService = dictionaryService;
	}


	@Override
	public List findTableData(String tableName) throws AppException {
		// The table name is joined straight into the SQL text and no parameters are passed.
		return executeQuery(" select * from "+tableName,null);
	}
	
}
