/*
 * Keeps voucher type definitions from t_pavouchertype in three shared cache entries (by id, by
 * code, and as a list ordered by vchcode). A synchronized loader fills all three together and
 * links each DTO to its parent, target, table and bctype. Lookups read the cache and reload when
 * an entry is missing, and the write methods drop all three entries. Reference checks run raw JDBC
 * on the session connection against workflow, serial rule, set-value, function and ledger voucher
 * tables, and throw AppException codes when a voucher type is in use. tableDAO and bctypeDAO must
 * be set before the first load.
 */
package gov.calridor.fasp.pa.vouchertype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dao.IBctypeDAO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.table.dao.ITableDAO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class VoucherTypeDAO extends CommonHibernateDAOSupport implements
		IVoucherTypeDAO {
	/**
	 * Keys in the shared cache; loadVchType writes all three and clearCachedVoucherTypes removes
	 * all three, so they are rebuilt as a set.
	 */
	private static final String CACHE_VCHTYPE_BY_ID = "pa.CACHE_VCHTYPE_BY_ID";
	
	private static final String CACHE_VCHTYPE_BY_CODE = "pa.CACHE_VCHTYPE_BY_CODE";
	
	private static final String CACHE_VCHTYPE_LIST = "pa.CACHE_VCHTYPE_LIST";
	
	/**
	 * Collaborators used only by loadVchType to resolve table codes and bctype ids in one batch
	 * each.
	 */
	private ITableDAO tableDAO;
	private IBctypeDAO bctypeDAO;
					
    /**
     * Warms the cache by forcing the first load.
     */
    public void initCache() throws AppException{
    	findAllCachedVoucherTypes();
    }

	/**
	 * Unlocked fast path; only a miss on the by-id entry enters the synchronized loader.
	 */
	private Map findAllCachedVoucherTypes() {
		Map result = (Map) CommonHibernateDAOSupport.getCache().get(CACHE_VCHTYPE_BY_ID);
    	if (result == null) {
    		result = loadVchType();
    	}
		return result;
	}

	/**
	 * Re-checks under the lock because another thread may have loaded while this one waited; if
	 * any one of the three entries is missing, all three are rebuilt.
	 */
	private synchronized Map loadVchType() {
		ICache osCache = CommonHibernateDAOSupport.getCache();
		Map cacheById = (Map)osCache.get(CACHE_VCHTYPE_BY_ID);
		if (cacheById != null && 
				osCache.get(CACHE_VCHTYPE_BY_CODE) != null && 
				osCache.get(CACHE_VCHTYPE_LIST) != null) {
			return cacheById;
		}
		// The ordering here is the order later returned by findAllVchType and by findList with a
		// blank filter.
		List list = executeQuery("select * from t_pavouchertype order by vchcode", null, new VoucherTypeDTO());
		
		cacheById = new HashMap();
		Map cacheByCode = new HashMap();
		Set tableCodes = new HashSet();
		Set bctypeIds = new HashSet();

		Iterator ir = list.iterator();
		while( ir.hasNext()) {
			VoucherTypeDTO dto = (VoucherTypeDTO)ir.next();
			// Ids are stored as decimal strings, so id 12 is found under "12" and findById must be
			// given that form; if two rows share a vchcode, the later row replaces the earlier one
			// in the by-code map.
			cacheById.put(Integer.toString(dto.getVchtypeid()), dto);
			cacheByCode.put(dto.getVchcode(), dto);
			// Only non-null table codes and positive bctype ids are collected, so rows without
			// them add nothing to the batch lookups.
			if (dto.getTablecode() != null){
				tableCodes.add(dto.getTablecode());
			}
			if (dto.getBctypeid() > 0){
				bctypeIds.add(String.valueOf(dto.getBctypeid()));
			}
		}
		Map hmTable = tableDAO.findTableMap(tableCodes);
		Map hmBctype = bctypeDAO.findBcTypeMap(bctypeIds);
		
		// The second pass runs after every row is indexed, so a parent or target can be linked
		// whatever its position in the ordering; an id with no matching row links null.
		Iterator iter = cacheById.keySet().iterator();
		while (iter.hasNext()) {
			String vchtypeid = (String)iter.next();
			VoucherTypeDTO vchtype = (VoucherTypeDTO)cacheById.get(vchtypeid);
			vchtype.setParent((VoucherTypeDTO)cacheById.get(String.valueOf(vchtype.getParentvchtypeid())));
			vchtype.setTarget((VoucherTypeDTO)cacheById.get(String.valueOf(vchtype.getTargetvchtypeid())));
			vchtype.setTable((TableDTO)hmTable.get(vchtype.getTablecode()));
			vchtype.setBctype((BctypeDTO)hmBctype.get(String.valueOf(vchtype.getBctypeid())));
		}
		// The maps are published only after all linking is done, so readers get fully linked DTOs.
		osCache.put(CACHE_VCHTYPE_BY_ID, cacheById);
		osCache.put(CACHE_VCHTYPE_BY_CODE, cacheByCode);
		osCache.put(CACHE_VCHTYPE_LIST, list);
		return cacheById;
	}
	
	/**
	 * The next cache read finds the entries missing and reloads everything from the database.
	 */
	public void clearCachedVoucherTypes() {
		getCache().remove(CACHE_VCHTYPE_BY_CODE);
		getCache().remove(CACHE_VCHTYPE_BY_ID);
		getCache().remove(CACHE_VCHTYPE_LIST);
	}

	/**
	 * 查询凭证定义
	 * 
	 * @param plusSQL
	 * @return
	 */
	public List findList(String plusSQL) {
		// A null or blank filter is answered from the cached list instead of a query.
		if (plusSQL == null || "".equals(plusSQL.trim())) {
			return findAllVchType();
		}
		String filter = (plusSQL == null) ? "" : plusSQL;
		// The filter is appended verbatim after the alias c, so it must be an HQL clause such as a
		// where clause on c; this result is not cached.
		return getHibernateTemplate().find(
				new StringBuilder("from VoucherTypeDTO c ").append(filter)
						.append(" order by c.vchcode").toString());
	}

	/**
	 * Saves or updates, then drops the cache so the new row appears on the next read.
	 */
	public VoucherTypeDTO create(VoucherTypeDTO voucherDTO) {
		super.saveOrUpdate(voucherDTO);
		clearCachedVoucherTypes();
		return voucherDTO;
	}

	/**
	 * Counts rows in the voucher's data table; a null table makes the exception handler swallow
	 * the error and return 0, while any other failure is rethrown as 101003.
	 */
	public int voucherEntityNumber(VoucherTypeDTO voucherDTO)
			throws AppException {
		int num = 0;
		TableDTO table = voucherDTO.getTable();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			Connection conn = getSession().connection();
			String sql = new StringBuilder("select count(*) from ").append(table
					.getTablecode()).toString();
			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();

			if (rs.next()) {
				num = rs.getInt(1);
			}
			rs.close();
			ps.close();
		} catch (Exception e) {
			if (table != null) {
				throw new AppException("101003", e, null);//执行SQL时出错
			}
		}

		return num;
	}

	/**
	 * The id is trimmed and parsed, so a non-numeric id throws NumberFormatException before any
	 * delete; every matching row is deleted, then the cache is cleared.
	 */
	public void deleteVoucher(String id) {
		List list = getHibernateTemplate().find(
				"from VoucherTypeDTO c where c.vchtypeid = ?",
				Integer.valueOf(id.trim()));
		getHibernateTemplate().deleteAll(list);
		clearCachedVoucherTypes();
	}

	/**
	 * Returns the shared cached instance, so changes made to it are seen by every reader; an
	 * unknown id gives null.
	 */
	public VoucherTypeDTO findById(String id) {
		Map voucherTypeMap = findAllCachedVoucherTypes();
		return (VoucherTypeDTO)voucherTypeMap.get(id);
	}

	/**
	 * Fills the given object in place from the session by its own id, bypassing the cache.
	 */
	public VoucherTypeDTO findVchType(VoucherTypeDTO vchType) {
		super.load(vchType, new Integer(vchType.getVchtypeid()));
		if (vchType == null) {
			return vchType;
		}
		return vchType;
	}

	/**
	 * Clears the cache first, then updates through Hibernate.
	 */
	public VoucherTypeDTO update(VoucherTypeDTO voucherDTO) {
		clearCachedVoucherTypes();
		getHibernateTemplate().update(voucherDTO);
		return voucherDTO;
	}

	/**
	 * An unknown code gives null; a missing by-code map triggers a full reload first.
	 */
	public VoucherTypeDTO findVchTypeByVchCode(String vchCode) {
		VoucherTypeDTO dto = null;
		Map cacheByCode = (Map)getCache().get(CACHE_VCHTYPE_BY_CODE);
		if (cacheByCode == null) {
			loadVchType();
			cacheByCode = (Map)getCache().get(CACHE_VCHTYPE_BY_CODE);
		}
		dto = (VoucherTypeDTO)cacheByCode.get(vchCode);
		return dto;
	}

	/**
	 * Returns the shared cached list in vchcode order.
	 */
	public List findAllVchType() {
		List result = (List)getCache().get(CACHE_VCHTYPE_LIST);
    	if (result == null) {
    		loadVchType();
    		result = (List)getCache().get(CACHE_VCHTYPE_LIST);
    	}
		return result;
	} 

	/**
	 * 检查是否有同一父凭证并且不是自身的凭证
	 * 
	 * @param voucherType
	 * @return
	 */
	public String checkVoucherTypeIsExitParent(final VoucherTypeDTO voucherType) {
		// Returns "true" when another row has the same parent id; callers compare against "true"
		// ignoring case. getParent() must be non-null.
		return (String) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String sql = "SELECT * FROM t_pavouchertype WHERE ParentVchTypeId=? AND vchtypeid !=?";
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, voucherType.getParent().getVchtypeid());
				pstmt.setInt(2, voucherType.getVchtypeid());
				ResultSet rs = pstmt.executeQuery();
				String isExit = "";
				if (rs.next()) {
					isExit = "true";
				}
				rs.close();
				pstmt.close();
				return isExit;
			}
		});
	}

	/**
	 * 获得凭证定义对应的数据表
	 * 
	 * @param vchTypeId
	 * @return
	 */
	public String findVoucherType(final int vchTypeId) {

		// Reads the stored tablecode from the database rather than the cache, so it reflects the
		// row as saved, not pending in-memory changes.
		return (String) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String tableCode = "";
				StringBuffer sql = new StringBuffer(100);
				sql.append("SELECT tablecode FROM t_pavouchertype  WHERE vchtypeid=?");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, vchTypeId);
				ResultSet rs = pstmt.executeQuery();
				if (rs.next()) {
					tableCode = rs.getString("tablecode");
				}
				rs.close();
				pstmt.close();
				return tableCode;
			}
		});
	}

	/**
	 * 按编号查询BctypeDTO
	 * 
	 * @param bcTypeId
	 * @return
	 */
	public BctypeDTO findBcType(final int bcTypeId) {
		// Queries t_bctype directly and fills a new DTO with getObjByReS; gives null when no row
		// matches.
		return (BctypeDTO) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String sql = "SELECT * FROM t_bctype WHERE bctypeid=?";
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, bcTypeId);
				ResultSet rs = pstmt.executeQuery();
				BctypeDTO bcTypeDTO = null;
				if (rs.next()) {
					bcTypeDTO = new BctypeDTO();
					getObjByReS(rs, bcTypeDTO);
				}
				rs.close();
				pstmt.close();
				return bcTypeDTO;
			}
		});
	}

	/**
	 * 数据表变更时判断凭证是否被流程|单号|赋值公式所使用
	 */
	public void updateTableCodeCheckIsRef(VoucherTypeDTO voucherType)
			throws AppException {
		// A null stored code is treated as blank, so any non-blank new code counts as a change;
		// the comparison ignores case, so "T_A" and "t_a" are equal. getTable() must be non-null.
		String oldTableCode = findVoucherType(voucherType.getVchtypeid());
		if (oldTableCode == null) {
			oldTableCode = "";
		}
		if (!oldTableCode.equalsIgnoreCase(voucherType.getTable().getTablecode())) {
			// Checks run in order workflow, serial rule, set-value, and the first match throws;
			// for workflow, status 0 with flowtag 1 gives 80014, any other combination gives
			// 80019.
			String isRef = checkWorkFlowIsRef(voucherType);
			if (isRef.equalsIgnoreCase("true")) {
				if (voucherType.getStatus() == 0 && voucherType.getFlowtag()==1) {
					throw new AppException("80014");
				} else {
					throw new AppException("80019"); // 已设置工作流
				}
			}
			isRef = checkSingleNoIsRef(voucherType);
			if (isRef.equalsIgnoreCase("true")) {
				// 已被单号规则引用
				throw new AppException("80021");
			}
			isRef = checkSetValueIsRef(voucherType);
			if (isRef.equalsIgnoreCase("true")) {
				// 已设置赋值公式
				throw new AppException("80018");
			}

		}
	}

	/**
	 * Checks run in order serial rule (80020), workflow (80035), set-value (80018), then functions
	 * and ledger vouchers (80030); the first two put the voucher name into the error map under
	 * "<name>".
	 */
	public void deleteCheckVoucherTypeIsRef(VoucherTypeDTO voucherType)
			throws AppException {
		String isRef = checkSingleNoIsRef(voucherType);
		if (isRef.equalsIgnoreCase("true")) {
			HashMap hmErr= new HashMap();
			hmErr.put("<name>",voucherType.getName()+"已被单号规则引用");
			throw new AppException("80020",hmErr,""); // 已被单号规则引用
		}
		isRef = checkWorkFlowIsRef(voucherType);
		if (isRef.equalsIgnoreCase("true")) {
			HashMap hmErr= new HashMap();
			hmErr.put("<name>",voucherType.getName()+"已设置工作流");
			throw new AppException("80035",hmErr,""); // 已设置工作流
		}
		isRef = checkSetValueIsRef(voucherType);
		if (isRef.equalsIgnoreCase("true")) {
			throw new AppException("80018"); // 已设置赋值公式
		}
		
		checkVchFunctionIsRef(voucherType);
	}
	
	/**
	 * Returns "true" when any t_wfdesc row uses this voucher type id.
	 */
	private String checkWorkFlowIsRef(final VoucherTypeDTO voucherTypeDTO) {
		return (String) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String sql = "SELECT * FROM t_wfdesc WHERE vouchertype=?";
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, voucherTypeDTO.getVchtypeid());
				ResultSet rs = pstmt.executeQuery();
				String isRef = "";
				if (rs.next()) {
					isRef = "true";
				}
				rs.close();
				pstmt.close();
				return isRef;
			}

		});
	}

	/**
	 * Only serial rules of type TYPE_PA_SERIALRULE count as references.
	 */
	private String checkSingleNoIsRef(final VoucherTypeDTO voucherType) {
		return (String) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String sql = "SELECT * FROM t_paserialrule WHERE type=? AND vchtypeid=?";
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, SerialRuleDTO.TYPE_PA_SERIALRULE);
				pstmt.setInt(2, voucherType.getVchtypeid());
				ResultSet rs = pstmt.executeQuery();
				String isRef = "";
				if (rs.next()) {
					isRef = "true";
				}

				rs.close();
				pstmt.close();
				return isRef;
			}
		});
	}
	
	/**
	 * Returns "true" when any set-value formula row has this voucher type id.
	 */
	private String checkSetValueIsRef(final VoucherTypeDTO voucherType) {
		return (String) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String sql = "SELECT * FROM t_pasetval WHERE vchtypeid=?";
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, voucherType.getVchtypeid());
				ResultSet rs = pstmt.executeQuery();
				String isRef = "";
				if (rs.next()) {
					isRef = "true";
				}
				rs.close();
				pstmt.close();
				return isRef;
			}
		});
	}
	
	private void checkVchFunctionIsRef(final VoucherTypeDTO voucherType) throws AppException{
		// Runs all three queries before deciding, so each table is read even when an earlier one
		// already matched.
		String isRef  = (String) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String sql = "SELECT * FROM t_pafunction WHERE vchtypeid=?";
				String sql2= "select * from t_glvoucher t where t.vchtypeid=?";
				String sql3= "select * from t_glvoucherbdg t where t.vchtypeid=?";
				
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, voucherType.getVchtypeid());
				ResultSet rs = pstmt.executeQuery();
				
				PreparedStatement pstmt2 = conn.prepareStatement(sql2);
				pstmt2.setInt(1, voucherType.getVchtypeid());
				ResultSet rs2 = pstmt2.executeQuery();
				
				PreparedStatement pstmt3 = conn.prepareStatement(sql3);
				pstmt3.setInt(1, voucherType.getVchtypeid());
				ResultSet rs3 = pstmt3.executeQuery();
				
				String isRef  = "";
				if (rs.next()) {
					isRef =  "true";
				}
				
				String isRef2 = "";
				if (rs2.next()) {
					isRef2 =  "true";
				}
				
				String isRef3  = "";
				if (rs3.next()) {
					isRef3 =  "true";
				}

				rs.close();
				pstmt.close();
				
				rs2.close();
				pstmt2.close();
				
				rs3.close();
				pstmt3.close();
				
				// Whichever query matched, the value returned is "true"; this order only chooses
				// which variable carries it, and no match returns the non-"true" default.
				if (isRef3.equalsIgnoreCase("true")){
					return isRef3;
				}
				if (isRef2.equalsIgnoreCase("true")){
					return isRef2;
				}
				if (isRef.equalsIgnoreCase("true")){
					return isRef;
				}
				return isRef;
			}
		});
		// A match in any of the three tables gives one error code, 80030.
		if (isRef.equalsIgnoreCase("true")) {
			throw new AppException("80030");
		}		
	}

	public ITableDAO getTableDAO() {
		return tableDAO;
	}

	/**
	 * Setters supply the collaborators that loadVchType dereferences without a null check.
	 */
	public void setTableDAO(ITableDAO tableDAO) {
		this.tableDAO = tableDAO;
	}

	public IBctypeDAO getBctypeDAO() {
		return bctypeDAO;
	}

	public void setBctypeDAO(IBctypeDAO bctypeDAO) {
		this.bctypeDAO = bctypeDAO;
	}

}
