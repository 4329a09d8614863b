/*
 * Reads and writes voucher templates, template entry relations, automatic voucher rules, budget
 * rules, bill feedback links and bank data share rows. Templates and relations are cached per
 * account system type in the shared cache under two keys, a list of all rows and a map of the same
 * rows by id. Cache reads load on a miss, and template and relation writes save through Hibernate
 * before clearing both keys and reloading them. The other methods run HQL through the inherited
 * find, delete and save helpers, or raw JDBC inside a HibernateCallback on the session's
 * connection. Several of those queries join bill feedback rows to receipt import tables to link
 * business bills with vouchers.
 */
package gov.calridor.fasp.fm.vouchertemplate.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.DateUtil;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmAutoVoucherRuleDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmBankDataShareDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmvouchruleDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 会计凭证模板DAO
 */
public class FmVoucherTemplateDAO extends CommonHibernateDAOSupport implements
		IFmVoucherTemplateDAO {
	// 模板分类数据
	private String template_cache_list = "fm.cache.template.list.";
	/**
	 * Both template prefixes get the account system type id appended, so type 3 uses
	 * "fm.cache.template.list.3" for the full list and "fm.cache.template.map.3" for the same
	 * templates keyed by id.
	 */
	private String template_cache_map = "fm.cache.template.map.";

	/**
	 * 加载模板数据，即生成模板缓存<br>
	 * 
	 * @param acctsystypeid
	 */
	private synchronized void loadTemplateCache(int acctsystypeid) {
		// The list key is the only one tested here, so a missing map entry alone does not trigger
		// a reload.
		String tag = template_cache_list + acctsystypeid;
		List templates = (List) getCache().get(tag);
		// A non-empty cached list means another caller already loaded this type; because the
		// method is synchronized, a second caller waiting on a miss returns here instead of
		// querying again.
		if (!ValidateFmVoucherUtil.isNullOrEmpty(templates)) {
			return;
		}
		// Every template of the system type is queried, whatever its mouldtype; filtering by type
		// happens later in memory.
		templates = findVoucherTemplateByInfo(acctsystypeid);
		// An empty result leaves both keys unset, so each later read for this system type runs the
		// query again.
		if (ValidateFmVoucherUtil.isNullOrEmpty(templates)) {
			return;
		}

		/* 加入缓存 */
		Map hmCache = new HashMap();
		Iterator it = templates.iterator();
		while (it.hasNext()) {
			FmVoucherTemplateDTO template = (FmVoucherTemplateDTO) it.next();
			// Keys are the string form of vchmouldid, so findVoucherTemplate has to look up
			// String.valueOf(id), not an Integer.
			hmCache.put(String.valueOf(template.getVchmouldid()), template);
		}
		/* 加载到缓存中 */
		getCache().put(tag, templates);
		getCache().put(template_cache_map + acctsystypeid, hmCache);
	}

	/**
	 * 根据条件查询凭证分录模板
	 * 
	 * @param acctsystypeid
	 *            账套体系类型id
	 * @return 凭证凭证列表
	 */
	@SuppressWarnings("unchecked")
	private List findVoucherTemplateByInfo(int acctsystypeid) {
		// The system type is bound as a named parameter rather than joined into the HQL text.
		StringBuffer hsql = new StringBuffer(1000);
		hsql.append("from FmVoucherTemplateDTO vt");
		hsql.append(" where ");
		hsql.append(" acctsystypeid = :acctsystype");
		return findByNamedParam(hsql.toString(), "acctsystype",
				new Integer(acctsystypeid));
	}

	/**
	 * 更新模板缓存， 即拉去最新的数据并更新到缓存中
	 * 
	 * @param acctsystypeid
	 */
	private synchronized void updateTemplateCache(int acctsystypeid) {
		/* 清空缓存 */
		getCache().put(template_cache_map + acctsystypeid, null);
		// Both keys are set to null instead of holding stale data, so loadTemplateCache sees an
		// empty list and rebuilds list and map together from the database.
		getCache().put(template_cache_list + acctsystypeid, null);
		/* 重新加载 */
		loadTemplateCache(acctsystypeid);
	}

	/**
	 * 在集合中查询所有满足条件的凭证模板
	 * 
	 * @param acctsystypeid
	 * @param mouldType
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List findAllVoucherTemplateByInfo(int acctsystypeid, int mouldType) {
		// Reads the cached full list for the system type; a miss or empty list triggers one load
		// attempt.
		List templates = (List) getCache().get(template_cache_list + acctsystypeid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(templates)) {
			loadTemplateCache(acctsystypeid);
			templates = (List) getCache().get(template_cache_list + acctsystypeid);
		}
		// When the system type has no templates, whatever the cache holds (null or an empty list)
		// is returned as it is, not a new list.
		if (ValidateFmVoucherUtil.isNullOrEmpty(templates)) {
			return templates;
		}
		// A fresh list is built so the cached list shared by all callers is never altered by the
		// filter.
		List mTemplates = new ArrayList();
		Iterator it = templates.iterator();
		while (it.hasNext()) {
			FmVoucherTemplateDTO template = (FmVoucherTemplateDTO) it.next();
			// Only templates whose mouldtype equals the argument are kept, so an unknown type
			// gives an empty list.
			if (template.getMouldtype() == mouldType)
				mTemplates.add(template);
		}
		return mTemplates;
	}

	/**
	 * 创建模板
	 * 
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public List createVoucherTemplate(List list) throws AppException {
		// Null or empty input saves nothing and returns a new empty list rather than the argument.
		if (ValidateFmVoucherUtil.isNullOrEmpty(list))
			return new ArrayList();
		// The system type comes from the first element only, so just that type's cache is
		// refreshed after the save.
		int acctsystypeid = getAcctsystypeid(list);
		super.saveAll(list);
		// The cache refresh runs after saveAll so the reload query sees the newly saved rows.
		updateTemplateCache(acctsystypeid);
		return list;
	}

	/**
	 * 更新模板
	 * 
	 * @param list
	 * @throws AppException
	 */
	public void updateVoucherTemplate(List list) throws AppException {
		// Null or empty input returns at once with no session clear and no cache refresh.
		if (ValidateFmVoucherUtil.isNullOrEmpty(list))
			return;
		int acctsystypeid = getAcctsystypeid(list);
		// The base class clear runs before saving, then the whole list goes through
		// saveOrUpdateAll.
		super.clear();
		super.saveOrUpdateAll(list);
		// After the update, child rows whose parent link is null are deleted, and only then is the
		// cache rebuilt.
		clearNullRef();
		updateTemplateCache(acctsystypeid);
	}

	/**
	 * 删除模板
	 * 
	 * @param list
	 */
	public void deleteVoucherTemplate(List list) {
		// Null or empty input deletes nothing and leaves the cache untouched.
		if (ValidateFmVoucherUtil.isNullOrEmpty(list))
			return;
		int acctsystypeid = getAcctsystypeid(list);
		// Like the other batch writes, only the first element's system type cache is reloaded
		// after deleteAll.
		super.deleteAll(list);
		updateTemplateCache(acctsystypeid);
	}

	/**
	 * 获得体系类型id
	 * 
	 * @param templates
	 * @return
	 */
	private int getAcctsystypeid(List templates) {
		// Returns 0 for an empty list; callers reach here only with non-empty lists.
		int acctsystypeid = 0;
		Iterator it = templates.iterator();
		while (it.hasNext()) {
			FmVoucherTemplateDTO template = (FmVoucherTemplateDTO) it.next();
			// The break runs after the first element whatever its value, so only the first
			// template is ever read.
			if (acctsystypeid == 0)
				acctsystypeid = template.getAcctsystypeid();
			break;
		}
		return acctsystypeid;
	}

	/**
	 * 保存模版对象
	 * 
	 * @param template
	 */
	public void saveFmVchTemplate(FmVoucherTemplateDTO template) {
		/* 保存更新 */
		this.saveOrUpdate(template);
		/* 更新缓存 */
		updateTemplateCache(template.getAcctsystypeid());
		/* 清空缓存中无效引用 */
		clearNullRef();
	}

	/**
	 * 删除模版对象
	 * 
	 * @param template
	 */
	public void deleteFmVchTemplate(FmVoucherTemplateDTO template) {
		// The system type is read from the template after the delete call, so the argument must
		// still carry it.
		this.delete(template);
		updateTemplateCache(template.getAcctsystypeid());
	}

	/**
	 * 通过体系类型和模板id在缓存中查询模板
	 * 
	 * @param acctsystypeid
	 * @param tmpid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public FmVoucherTemplateDTO findVoucherTemplate(int acctsystypeid,
			int tmpid) {
		// Looks in the id-keyed map cache; a null or empty map triggers one load before giving up.
		Map hmCache = (Map) getCache()
				.get(template_cache_map + acctsystypeid);
		if (hmCache == null || hmCache.isEmpty()) {
			loadTemplateCache(acctsystypeid);
			hmCache = (Map) getCache().get(template_cache_map + acctsystypeid);
		}
		if (hmCache == null || hmCache.isEmpty())
			return null;
		// The key is built as a string to match the String.valueOf(vchmouldid) keys; an id that is
		// not cached gives null.
		return (FmVoucherTemplateDTO) hmCache.get(String.valueOf(tmpid));
	}

	/**
	 * 通过id来查询凭证模版
	 */
	public FmVoucherTemplateDTO findVoucherTemplateByVchTmpId(Integer vchTmpId) {

		// Reads straight from the database by primary key, bypassing the template cache.
		return (FmVoucherTemplateDTO) this.get(FmVoucherTemplateDTO.class,
				vchTmpId, null);
	}

	/**
	 * 通过体系类型查询凭证模版
	 * 
	 * @param acctSysTypeId
	 */
	@SuppressWarnings("unchecked")
	public List findVchTemplate(final Integer acctSysTypeId) {
		// A null id or one below 1 gives a new empty list without touching the cache.
		if (acctSysTypeId == null || acctSysTypeId.intValue() < 1)
			return new ArrayList();
		List templates = (List) getCache().get(
				template_cache_list + acctSysTypeId);
		if (ValidateFmVoucherUtil.isNullOrEmpty(templates)) {
			loadTemplateCache(acctSysTypeId);
			templates = (List) getCache().get(
					template_cache_list + acctSysTypeId);
		}
		// May be null when the system type has no templates, since loadTemplateCache stores
		// nothing in that case.
		return templates;
	}

	/**
	 * Queries the database directly for every template with the given apptype, across all system
	 * types, without the cache.
	 */
	@SuppressWarnings("unchecked")
	public List findVchTemplateByAppType(Integer appType) {
		String hsql = "from FmVoucherTemplateDTO WHERE apptype = :apptype";
		String paramName = "apptype";
		return findByNamedParam(hsql, paramName, appType);
	}

	/**
	 * 凭证模板关联数据
	 */
	private String tmp_cache_relation_list = "fm.template.relation.list";
	/**
	 * The relation prefixes have no trailing dot, so system type 3 uses
	 * "fm.template.relation.list3" and "fm.template.relation.map3".
	 */
	private String tmp_cache_relation_map = "fm.template.relation.map";

	/**
	 * 加载模版分录关联基础数据
	 * 
	 * @param acctsystypeid
	 */
	private synchronized void loadTemplationRelation(int acctsystypeid) {
		// Same load-on-miss pattern as the template cache, serialized by synchronized on this DAO.
		List relations = (List) getCache().get(
				tmp_cache_relation_list + acctsystypeid);
		if (!ValidateFmVoucherUtil.isNullOrEmpty(relations))
			return;

		// Unlike the template loader, an empty result is still stored as an empty list and empty
		// map, though later reads treat empty as a miss and reload.
		relations = findFmVchtmpRelation(acctsystypeid);
		Map hmCache = new HashMap();
		Iterator it = relations.iterator();
		while (it.hasNext()) {
			FmVchTemplateRelationDTO relation = (FmVchTemplateRelationDTO) it
					.next();
			// Entries are keyed by the relation id object itself, not its string, so
			// findTmpRelation must pass the same type.
			hmCache.put(relation.getRelationid(), relation);
		}
		/* 加载进缓存 */
		getCache().put(tmp_cache_relation_list + acctsystypeid, relations);
		getCache().put(tmp_cache_relation_map + acctsystypeid, hmCache);
	}

	/**
	 * 根据acctsystypeid更新凭证模版分录关联基础数据
	 * 
	 * @param acctsystypeid
	 */
	private synchronized void updateTemplationRelation(int acctsystypeid) {
		// Both relation keys are nulled so the load that follows cannot return early and refetches
		// them.
		getCache().put(tmp_cache_relation_list + acctsystypeid, null);
		getCache().put(tmp_cache_relation_map + acctsystypeid, null);
		loadTemplationRelation(acctsystypeid);
	}

	/**
	 * 查找凭证分录关联数据
	 * 
	 * @param acctsystypeid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List findFmVchtmpRelation(int acctsystypeid) {
		// The int system type id is concatenated into the HQL string.
		return this.find("from FmVchTemplateRelationDTO where acctsystypeid="
				+ acctsystypeid);
	}

	/**
	 * 保存/更新凭证模板分录关联
	 * 
	 * @param vchTempRelation
	 */
	public void saveOrUpdateFmVchTempRelation(
			FmVchTemplateRelationDTO vchTempRelation) {
		// The save runs before the cache reset so the reload sees the saved relation.
		this.saveOrUpdate(vchTempRelation);
		updateTemplationRelation(vchTempRelation.getAcctsystypeid());
	}

	/**
	 * 删除凭证模板分录关联
	 * 
	 * @param vchTempRelation
	 */
	public void deleteFmVchTempRelation(FmVchTemplateRelationDTO vchTempRelation) {
		// After the delete, the whole relation cache for that system type is rebuilt from the
		// database.
		this.delete(vchTempRelation);
		updateTemplationRelation(vchTempRelation.getAcctsystypeid());
	}

	/**
	 * 查询符合条件的单据
	 * 
	 * @param table
	 * @param pk
	 * @param pkValue
	 * @param sqlDTOs
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List findDataByTableAndPK(String table, String pk, int pkValue,
			List sqlDTOs, String specialFilter) {
		// Builds plain SQL of the form SELECT * FROM table WHERE 1=1 plus optional conditions,
		// each added with AND.
		StringBuffer sql = new StringBuffer(100);
		sql.append("SELECT * FROM ");
		sql.append(table);
		// The constant 1=1 lets every following condition start with AND whether or not earlier
		// ones were added.
		sql.append(" WHERE 1=1 ");
		// Without a pk column name the rid column is used; for table T, empty pk and pkValue 5 the
		// text becomes "SELECT * FROM T WHERE 1=1 AND rid=5".
		if (StringUtils.isEmpty(pk)) {
			if (pkValue > 0)
				sql.append("AND rid=" + pkValue);
		} else {
			// A pkValue of 0 or less adds no key condition, so only the filters limit the rows.
			if (pkValue > 0) {
				sql.append("AND ");
				sql.append(pk + "=" + pkValue);
			}
		}
		// The SQLDTO list is turned into one condition string; an empty string adds nothing.
		String filter = buildQuery(sqlDTOs);
		if (StringUtils.isNotEmpty(filter)) {
			sql.append(" AND ");
			sql.append(filter);
		}

		// The special filter is appended verbatim as an extra AND condition when it is not null or
		// empty.
		if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(specialFilter)) {
			sql.append(" AND ");
			sql.append(specialFilter);
		}

		// Runs the assembled SQL through the inherited executeQuery with no bound parameters.
		return this.executeQuery(sql.toString(), null);
	}

	/**
	 * 构造SQL
	 * 
	 * @param sqlDTOs
	 * @return
	 */
	private String buildQuery(List sqlDTOs) {
		// Null or empty lists give an empty string, which the caller treats as no filter.
		if (sqlDTOs == null || sqlDTOs.isEmpty())
			return "";
		Iterator itSql = sqlDTOs.iterator();
		while (itSql.hasNext()) {
			SQLDTO sqlDTO = (SQLDTO) itSql.next();
			String operate = sqlDTO.getOperator();
			// 全角等号换成半角等号
			if (StringUtils.isNotBlank(operate) && operate.equals("\uff1d")) {
				sqlDTO.setOperator("=");
			}
			// Date entries are rewritten in place: minvalue is replaced by DateUtil's parsed text
			// and the type set to "S", so the caller's DTOs change after this call.
			if (sqlDTO.getDatatype().equalsIgnoreCase("d")) {
				try {
					String dateTime = DateUtil.parseDate(sqlDTO.getMinvalue()
							.toString());
					sqlDTO.setMinvalue(dateTime);
				} catch (AppException e) {
					// A parse failure stops the whole query with an unchecked AppRuntimeException.
					throw new AppRuntimeException("字符串解析日期出错");
				}
				sqlDTO.setDatatype("S");
			}
		}

		// The normalized DTO list is handed to SQLUtil to produce the final condition text.
		return SQLUtil.Collction2SQL(sqlDTOs);
	}

	/**
	 * 根据账户id，查询账户核算要素（分录模版分类规则中，可选字段名称）
	 * 
	 * @param acctId
	 * @return
	 */
	public List findAcctElement4ScopeRule(final int acctId) {
		// Joins the account's element rows to t_glcolumn and t_dicelement and returns one
		// RuElementDTO per row with only elementcode set; the other selected columns are unused.
		return (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(150);
				sql.append("SELECT a.acctid,b.columncode,c.elementcode FROM ");
				sql.append(" t_fmacctelement a,t_glcolumn b,t_dicelement c");
				sql
						.append(" WHERE a.elementcode =b.columncode AND b.sourceelement =c.elementcode AND a.acctid=?");
				// The connection belongs to the Hibernate session, so only the statement and
				// result set are closed here.
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, acctId);
				ResultSet rs = pstmt.executeQuery();
				List list = new ArrayList();
				while (rs.next()) {
					RuElementDTO rElement = new RuElementDTO();
					rElement.setElementcode(rs.getString("elementcode"));
					list.add(rElement);
				}
				pstmt.close();
				rs.close();
				return list;
			}
		});
	}

	/**
	 * 根据账套体系id，查询账户管理要素（分录模版分类规则中，可选字段名称）
	 * 
	 * @param acctSysTypeId
	 * @return
	 */
	public List findAcctSysTypeElement4ScopeRule(final int acctSysTypeId) {
		// Same join as the account version, but starting from t_fmmanageelement filtered by
		// account system type id.
		return (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(150);
				sql
						.append("SELECT a.acctsystypeid,b.columncode,c.elementcode FROM ");
				sql.append(" t_fmmanageelement a,t_glcolumn b,t_dicelement c");
				sql
						.append(" WHERE a.elementcode =b.columncode AND b.sourceelement =c.elementcode AND a.acctsystypeid=?");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, acctSysTypeId);
				ResultSet rs = pstmt.executeQuery();
				List list = new ArrayList();
				while (rs.next()) {
					RuElementDTO rElement = new RuElementDTO();
					rElement.setElementcode(rs.getString("elementcode"));
					list.add(rElement);
				}
				pstmt.close();
				rs.close();
				return list;
			}
		});
	}

	/**
	 * 通过体系类型id，获得凭证模板关联集合
	 * 
	 * @param acctSysTypeId
	 * @return
	 */
	public List findVchTemplationRelations(Integer acctSysTypeId) {
		// A checkInteger result of -1 counts as an invalid id and gives a new empty list.
		if (FmUtil.checkInteger(acctSysTypeId) == -1)
			return new ArrayList();
		// 先从缓存中查找
		List relations = (List) getCache().get(
				tmp_cache_relation_list + acctSysTypeId);
		// Cached relation list is reused; an empty or missing list triggers one load.
		if (ValidateFmVoucherUtil.isNullOrEmpty(relations)) {
			loadTemplationRelation(acctSysTypeId);
			relations = (List) getCache().get(
					tmp_cache_relation_list + acctSysTypeId);
		}
		// Returns the shared cached list itself, so callers must not modify it.
		return relations;
	}

	/**
	 * 业务类型和信息类型
	 * 
	 * @param acctSysTypeId
	 * @param appType
	 * @return
	 */
	public List findVchTemplationRelations(Integer acctSysTypeId,
			Integer appType, Integer dataType, Integer acctId) {
		// Starts from the cached relations and narrows them by three independent filters in turn.
		List tempList = findVchTemplationRelations(acctSysTypeId);
		if (ValidateFmVoucherUtil.isNullOrEmpty(tempList))
			return new ArrayList();

		// Each filter returns its input unchanged when its argument checks as -1, so only the
		// supplied criteria apply; appType 2 and acctId 7 with dataType skipped keep relations
		// with apptype 2 and acctid 7.
		List siftList = siftTmpRelationByAppType(tempList, appType);
		siftList = siftTmpRelationByDataType(siftList, dataType);
		siftList = siftTmpRelationByAccount(siftList, acctId);
		return siftList;
	}

	/**
	 * Returns a new list when filtering, leaving the cached list untouched.
	 */
	private List siftTmpRelationByAppType(List relations, Integer appType) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(relations))
			return relations;
		if (FmUtil.checkInteger(appType) == -1)
			return relations;

		List tempList = new ArrayList();
		Iterator it = relations.iterator();
		while (it.hasNext()) {
			FmVchTemplateRelationDTO relation = (FmVchTemplateRelationDTO) it
					.next();
			Integer apptype2 = relation.getApptype();
			// When filtering applies, relations with no apptype or one of 0 or less are dropped,
			// even though they match nothing explicitly.
			if (apptype2 == null || apptype2.intValue() <= 0)
				continue;
			if (appType.intValue() == apptype2.intValue())
				tempList.add(relation);
		}
		return tempList;
	}

	/**
	 * Same pattern as the app type filter, applied to the relation's datatype.
	 */
	private List siftTmpRelationByDataType(List relations, Integer dataType) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(relations))
			return relations;
		if (FmUtil.checkInteger(dataType) == -1)
			return relations;

		List tempList = new ArrayList();
		Iterator it = relations.iterator();
		while (it.hasNext()) {
			FmVchTemplateRelationDTO relation = (FmVchTemplateRelationDTO) it
					.next();
			Integer datatype2 = relation.getDatatype();
			// A relation lacking a positive datatype is excluded whenever a data type filter is
			// active.
			if (datatype2 == null || datatype2.intValue() <= 0)
				continue;
			if (dataType.intValue() == datatype2.intValue())
				tempList.add(relation);
		}
		return tempList;
	}

	/**
	 * Same pattern again, applied to the relation's account id.
	 */
	private List siftTmpRelationByAccount(List relations, Integer acctId) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(relations))
			return relations;
		if (FmUtil.checkInteger(acctId) == -1)
			return relations;

		List tempList = new ArrayList();
		Iterator it = relations.iterator();
		while (it.hasNext()) {
			FmVchTemplateRelationDTO relation = (FmVchTemplateRelationDTO) it
					.next();
			Integer acctId2 = relation.getAcctid();
			// Relations without a positive account id are excluded when an account filter is
			// active.
			if (acctId2 == null || acctId2.intValue() <= 0)
				continue;
			if (acctId.intValue() == acctId2.intValue())
				tempList.add(relation);
		}
		return tempList;
	}

	/**
	 * 查询分录模板关联
	 * 
	 * @param acctsystypeid
	 * @param relationId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public FmVchTemplateRelationDTO findTmpRelation(int acctsystypeid,
			final Integer relationId) {
		// Looks up the relation map cache; a null or empty map triggers one load.
		Map hmCache = (Map) getCache().get(
				tmp_cache_relation_map + acctsystypeid);
		if (hmCache == null || hmCache.isEmpty()) {
			loadTemplationRelation(acctsystypeid);
			hmCache = (Map) getCache().get(
					tmp_cache_relation_map + acctsystypeid);
		}
		if (hmCache == null || hmCache.isEmpty())
			return null;
		// The lookup uses the Integer argument, matching the relation-id object keys; an unknown
		// id gives null.
		return (FmVchTemplateRelationDTO) hmCache.get(relationId);
	}

	/**
	 * 通过acctsystypeid查询出所有的分录关联
	 * 
	 * @param acctsystypeid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List findFmTmpRelations(int acctsystypeid) {
		// Same load-on-miss read of the relation list as findVchTemplationRelations.
		List fmRelations = (List) getCache().get(
				tmp_cache_relation_list + acctsystypeid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(fmRelations)) {
			loadTemplationRelation(acctsystypeid);
			fmRelations = (List) getCache().get(
					tmp_cache_relation_list + acctsystypeid);
		}
		// Unlike findVchTemplationRelations, an empty result becomes a new empty list, never null.
		if (ValidateFmVoucherUtil.isNullOrEmpty(fmRelations))
			return new ArrayList();
		return fmRelations;
	}

	/**
	 * 通过id查询实体
	 * 
	 * @param relationId
	 * @return
	 */
	public FmVchTemplateRelationDTO findTmpRelation(Integer relationId) {
		// Reads one relation from the database by primary key, bypassing the cache.
		return (FmVchTemplateRelationDTO) this.get(
				FmVchTemplateRelationDTO.class, relationId, null);
	}

	/**
	 * 保存凭证关联
	 * 
	 * @param feedBackInfo
	 * @return
	 */
	public BsBillFeedBackInfoDTO saveOrUpdateBsBillFeedBack(
			BsBillFeedBackInfoDTO feedBackInfo) {
		// Returns the same instance it was given, after saveOrUpdate.
		this.saveOrUpdate(feedBackInfo);
		return feedBackInfo;
	}

	/**
	 * 删除凭证关联
	 * 
	 * @param feedBackInfo
	 */
	public void deleteBsBillFeedBack(BsBillFeedBackInfoDTO feedBackInfo) {
		this.delete(feedBackInfo);
	}

	/**
	 * 通过单据类型ID查询反馈信息。
	 */
	@SuppressWarnings("unchecked")
	public List findBsBillFeedBackInfo(Integer bsTypeId) {
		// Returns every feedback row for the bill type, across all bills and system types.
		return findByNamedParam(
				"from BsBillFeedBackInfoDTO where BSTYPEID =:BSTYPEID",
				"BSTYPEID", bsTypeId);
	}

	/**
	 * 通过单据类型和具体单据id和账套体系查询该业务是否对应凭证
	 * 
	 * @param bsTypeId
	 * @param acctSysTypeId
	 * @param bsBillId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public BsBillFeedBackInfoDTO findBsBillFeedBack(Integer bsTypeId,
			Integer acctSysTypeId, Integer bsBillId) {
		// All three criteria are bound as named parameters.
		StringBuffer hsql = new StringBuffer(1000);
		hsql.append("from BsBillFeedBackInfoDTO where");
		hsql.append(" bstypeid =:bstypeid");
		hsql.append(" and  bsbillid =:bsbillid");
		hsql.append(" and acctsystypeid =:acctsystypeid");
		List feedBacks = findByNamedParam(hsql.toString(), new String[] {
				"bstypeid", "bsbillid", "acctsystypeid" }, new Object[] {
				bsTypeId, bsBillId, acctSysTypeId });
		// No matching row gives null.
		if (ValidateFmVoucherUtil.isNullOrEmpty(feedBacks))
			return null;

		// With several matches, only the first row the query returns is used.
		return (BsBillFeedBackInfoDTO) feedBacks.get(0);
	}

	/**
	 * 根据凭证id删除反馈信息
	 * 
	 * @param vchId
	 */
	public void deleteBSBillFeedBackByVchId(Integer vchId) {
		// Null or zero voucher ids delete nothing.
		if (vchId == null || vchId.intValue() == 0)
			return;
		// Deletes every feedback row with this voucher id through the inherited HQL delete.
		this.delete("from BsBillFeedBackInfoDTO where vchid=" + vchId);
	}

	/**
	 * 查询是否有凭证模板中的规则ID被使用过
	 * 
	 * @param relationid
	 * @return
	 */
	public boolean checkIsRef(Integer relationid) {
		// Null ids or ids below 1 count as unused without querying.
		if (relationid == null || relationid.intValue() < 1)
			return false;

		final int id = relationid.intValue();
		String isExist = (String) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(500);
				// An id counts as used when it appears in any of the three rule columns of a
				// template detail row.
				sql
						.append(" SELECT detailid FROM t_fmvouchertemplatedetail");
				sql
						.append(" WHERE singleruleid =? OR scoperuleid =?  OR templateuniteruleid =?");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, id);
				pstmt.setInt(2, id);
				pstmt.setInt(3, id);
				ResultSet rs = pstmt.executeQuery();
				// The callback returns "true" when at least one row exists and an empty string
				// otherwise; the outer code turns that into a boolean.
				String isExist = "";
				if (rs.next()) {
					isExist = "true";
				}
				pstmt.close();
				rs.close();
				return isExist;
			}
		});

		// The string flag from the callback is mapped back to a boolean.
		if (isExist.equalsIgnoreCase("true"))
			return true;
		return false;
	}
	
	/**
	 * 查询是否有快捷业务配置分录模板中存在的分类规则被使用
	 * @param relationid
	 * @return
	 */
	public boolean checkDegestRule(Integer relationid) {
		// Null ids or ids below 1 count as unused without querying.
		if (relationid == null || relationid.intValue() < 1)
			return false;

		final int id = relationid.intValue();
		String isExist = (String) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(200);
				// An id counts as used when any t_fmvchtmprecord row has it in digestrule.
				sql
						.append("SELECT vchtmprecordid FROM t_fmvchtmprecord ");
				sql
						.append(" WHERE digestrule=?");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, id);
				ResultSet rs = pstmt.executeQuery();
				String isExist = "";
				if (rs.next()) {
					isExist = "true";
				}
				pstmt.close();
				rs.close();
				return isExist;
			}
		});

		// Same string-flag-to-boolean mapping as checkIsRef.
		if (isExist.equalsIgnoreCase("true"))
			return true;
		return false;
	
	}

	/**
	 * 根据交易凭证类型编码查询交易凭证类型实体
	 * 
	 * @param vchcode
	 * @return
	 * @throws AppException 
	 */
	@SuppressWarnings("unchecked")
	public VoucherTypeDTO findVoucherType(String vchcode) throws AppException {
		// Looks up voucher types by code; no match throws AppException carrying the code in its
		// message.
		List vchTypes = findByNamedParam(
				"from VoucherTypeDTO where vchcode =:vchcode", "vchcode",
				vchcode);
		if (ValidateFmVoucherUtil.isNullOrEmpty(vchTypes)){
			throw new AppException("0", "交易凭证类型编码为" + vchcode + "不存在，请刷新缓存或与管理员联系！", "");			
		}
		// With several types sharing the code, the first returned is used.
		return (VoucherTypeDTO) vchTypes.get(0);
	}

	/**
	 * 通过单据类型和单据ID删除凭证关联
	 * 
	 * @param bsType
	 * @param bsBillId
	 */
	public void deleteBsBillFeedBack(Integer bsType, Integer bsBillId) {
		// Builds an HQL delete by bill id, optionally narrowed by bill type.
		StringBuffer hsql = new StringBuffer(2000);
		hsql.append("from BsBillFeedBackInfoDTO where ");
		// A null or zero bill type leaves out the type condition; bsType 4 and bill 10 give
		// "bstypeid = 4 and bsbillid=10", while bsType 0 deletes rows for bill 10 of every type.
		if (!ValidateFmVoucherUtil.isNullOrZero(bsType)) {
			hsql.append(" bstypeid = " + bsType);
			hsql.append(" and ");
		}
		hsql.append("  bsbillid=" + bsBillId);
		this.delete(hsql.toString());
	}

	/**
	 * 清除模板定义中，无效引用的记录
	 */
	private void clearNullRef() {
		// t_Fmvouchertemplatesub.vouchertempid=null
		this
				.delete("from FmVoucherTemplateSubDTO t where t.vouchertempid is null");
		// t_Fmvouchertemplatedetail.Vchmouldsubid=null
		this
				.delete("from FmVoucherTemplateDetailDTO t where t.vchmouldsubid is null");
		// t_Fmmouldsubacct.vchmouldid=null
		this
				.delete("from FmMouldsubacctDTO t where t.vchmouldid is null");
		// t_Fmmouldsubdetail.vchmouldsubid=null
		this
				.delete("from FmMouldsubdetailDTO t where t.vchmouldsubid is null");
		// t_Fmvchtmprecord.vchmouldsubid=null
		this
				.delete("from FmVchtmpRecordDTO t where t.vchmouldsubid is null");
	}

	/**
	 * 更新或保存预算规则
	 * 
	 * @param fmVoucherRules
	 * @return
	 * @throws AppException
	 */
	public FmvouchruleDTO saveOrUpdateFmVoucherRules(
			FmvouchruleDTO fmVoucherRules) throws AppException {
		// Returns the same instance it was given, after saveOrUpdate.
		this.saveOrUpdate(fmVoucherRules);
		return fmVoucherRules;
	}

	/**
	 * 删除预算规则
	 * 
	 * @param fmVoucherRules
	 * @throws AppException
	 */
	public void deleteFmVoucherRules(FmvouchruleDTO fmVoucherRules)
			throws AppException {
		this.delete(fmVoucherRules);
	}

	/**
	 * 根据模板ID删除预算规则
	 * 
	 * @param vchmouldid
	 */
	public void deleteFmVoucherRulesByvchmouldid(int vchmouldid) {
		// Deletes every budget rule attached to the template id.
		this
				.delete("from FmvouchruleDTO where vchmouldid=" + vchmouldid);
	}

	/**
	 * 查询所有的预算规则
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List findAllFmVoucherRule() {
		// An empty result is replaced by a new list so callers never get null.
		List tempRules = this.find("from FmvouchruleDTO");
		if (ValidateFmVoucherUtil.isNullOrEmpty(tempRules))
			tempRules = new ArrayList();
		return tempRules;
	}

	/**
	 * 根据模板ID查询预算规则
	 * 
	 * @param templateid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List findFmVoucherRule(int templateid) {
		// The template id is concatenated into the HQL; an empty result becomes a new list.
		List tempRules = this
				.find("from FmvouchruleDTO where vchmouldid=" + templateid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(tempRules))
			tempRules = new ArrayList();
		return tempRules;
	}

	/**
	 * 查询关联关系
	 * 
	 * @param bstype
	 * @param bsbillids
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List findFmBsFeedBack(final int bstype, final List bsbillids)
			throws AppException {
		// Loads the bill ids into a scratch table and joins it to the feedback table instead of
		// building an IN list.
		List arr = null;
		arr = executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				// 清空临时表
				Statement stmt = conn.createStatement();
				// The scratch table is emptied first so ids from an earlier call cannot join with
				// this one.
				stmt.execute("DELETE FROM t_tmpfmbsbillfeedback");
				stmt.close();
				// 导入临时数据
				String sInsert = "INSERT INTO t_tmpfmbsbillfeedback (bsbillid) VALUES (?)";
				PreparedStatement ps = conn.prepareStatement(sInsert);
				// Each id must be an Integer; all inserts go to the database as one batch.
				for (int i = 0; i < bsbillids.size(); i++) {
					ps.setInt(1, ((Integer) bsbillids.get(i)).intValue());
					ps.addBatch();
				}
				ps.executeBatch();
				ps.close();
				// 查询关联反馈信息
				StringBuffer sql = new StringBuffer(200);
				// Joins feedback to the scratch ids, then limits the result to the given bill
				// type.
				sql.append(" SELECT * FROM t_fmbsbillfeedback a, t_tmpfmbsbillfeedback b");
				sql.append(" WHERE a.bsbillid = b.bsbillid");
				sql.append(" AND bstypeid=?");
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, bstype);
				ResultSet rs = pstmt.executeQuery();
				List data = new ArrayList();
				BsBillFeedBackInfoDTO feedback = null;
				while (rs.next()) {
					// Each joined row is mapped to a new DTO; the scratch table's own columns are
					// ignored.
					feedback = newBsFeedBack(rs);
					data.add(feedback);
				}
				rs.close();
				pstmt.close();
				return data;
			}
		});
		return arr;
	}

	/**
	 * 产生BsBillFeedBackInfoDTO
	 * 
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	private BsBillFeedBackInfoDTO newBsFeedBack(ResultSet rs)
			throws SQLException {
		// getInt returns 0 for SQL NULL, so a missing vchid or recid becomes Integer 0 rather than
		// null.
		BsBillFeedBackInfoDTO feedback = new BsBillFeedBackInfoDTO();
		feedback.setFeedbackid(new Integer(rs.getInt("feedbackid")));
		feedback.setBstypeid(new Integer(rs.getInt("bstypeid")));
		feedback.setBsbillid(rs.getString("bsbillid"));
		feedback.setVchid(new Integer(rs.getInt("vchid")));
		feedback.setRecid(new Integer(rs.getInt("recid")));
		feedback.setAcctsystypeid(new Integer(rs.getInt("acctsystypeid")));
		return feedback;
	}

	/**
	 * 查询
	 */
	public FmBankDataShareDTO findFmBankDataShare(final String bstypecode,
			final int rid) {
		// Returns the first matching row, or null when none exists.
		return (FmBankDataShareDTO) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(200);
				sql.append(" SELECT * FROM t_fmbankdatashare ");
				sql.append(" WHERE bstypecode =? AND rid=?");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setString(1, bstypecode);
				pstmt.setInt(2, rid);
				ResultSet rs = pstmt.executeQuery();
				FmBankDataShareDTO data = null;
				if (rs.next()) {
					data = newFmBankDataShare(rs);
				}
				rs.close();
				pstmt.close();
				return data;
			}
		});
	}

	/**
	 * 根据单据类型查询
	 * 
	 * @param bstypecode
	 * @return
	 */
	public List findFmBankDataByType(final String bstypecode) {
		// Returns every share row for the bill type code as a new list, possibly empty.
		return (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(200);
				sql.append(" SELECT * FROM t_fmbankdatashare ");
				sql.append(" WHERE bstypecode =? ");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setString(1, bstypecode);
				ResultSet rs = pstmt.executeQuery();
				List datas = new ArrayList();
				while (rs.next()) {
					FmBankDataShareDTO data = newFmBankDataShare(rs);
					datas.add(data);
				}
				rs.close();
				pstmt.close();
				return datas;
			}
		});
	}

	/**
	 * 新增关联
	 * 
	 * @param datas
	 */
	public void createFmBankDataShare(List datas) {
		// Null or empty input inserts nothing.
		if (ValidateFmVoucherUtil.isNullOrEmpty(datas))
			return;

		// The SQL is built once and made final so each callback below can read it.
		final StringBuffer sql = new StringBuffer(100);
		sql.append("INSERT INTO t_fmbankdatashare( ");
		sql.append(" RID,BSTYPECODE,BILLTYPE,STATUS,");
		sql.append(" CREATEDATE,VIEWNAME)");
		// CREATEDATE is set by the database Sysdate function, not from the DTO; donedate is not
		// inserted.
		sql.append(" VALUES(?,?,?,?,Sysdate,?)");

		Iterator it = datas.iterator();
		while (it.hasNext()) {
			FmBankDataShareDTO data = (FmBankDataShareDTO) it.next();
			final FmBankDataShareDTO nData = data;
			// Each record runs in its own callback with its own statement, so rows are inserted
			// one by one rather than batched.
			execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					Connection conn = session.connection();
					PreparedStatement pstmt = conn.prepareStatement(sql
							.toString());
					pstmt.setInt(1, nData.getRid());
					pstmt.setString(2, nData.getBstypecode());
					pstmt.setString(3, nData.getBilltype());
					pstmt.setInt(4, nData.getStatus());
					pstmt.setString(5, nData.getViewname());
					pstmt.executeUpdate();
					pstmt.close();
					return null;
				}
			});
		}
	}

	/**
	 * 更新关联
	 * 
	 * @param bstypecode
	 * @param rid
	 * @param status
	 */
	public void updateFmBankDataShare(final String bstypecode, final int rid,
			final int status) {
		// An empty code or a rid of 0 or less returns without updating anything.
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(bstypecode))
			return;
		if (rid <= 0)
			return;
		// Only the STATUS column changes, for the row matching both code and rid.
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(100);
				sql.append("UPDATE t_fmbankdatashare");
				sql.append(" SET STATUS =?");
				sql.append(" WHERE bstypecode =? AND rid=?");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, status);
				pstmt.setString(2, bstypecode);
				pstmt.setInt(3, rid);
				pstmt.executeUpdate();
				pstmt.close();
				return null;
			}
		});
	}

	/**
	 * 删除关联
	 * 
	 * @param datas
	 */
	public void deleteFmBankDataShare(List datas) {
		// Null or empty input deletes nothing.
		if (ValidateFmVoucherUtil.isNullOrEmpty(datas))
			return;

		final StringBuffer sql = new StringBuffer(100);
		sql.append("DELETE FROM t_fmbankdatashare ");
		sql.append(" WHERE bstypecode =? AND rid=?");
		Iterator it = datas.iterator();
		while (it.hasNext()) {
			FmBankDataShareDTO oData = (FmBankDataShareDTO) it.next();
			final FmBankDataShareDTO data = oData;
			// One delete statement per record, matched on both bill type code and rid.
			execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					Connection conn = session.connection();
					PreparedStatement pstmt = conn.prepareStatement(sql
							.toString());
					pstmt.setString(1, data.getBstypecode());
					pstmt.setInt(2, data.getRid());
					pstmt.executeUpdate();
					pstmt.close();
					return null;
				}
			});
		}
	}

	/**
	 * newInstance FmBankDataShareDTO
	 * 
	 * @param rs
	 * @return
	 */
	private FmBankDataShareDTO newFmBankDataShare(ResultSet rs)
			throws SQLException {
		// Maps the current result set row; getInt gives 0 for NULL rid or status, while getDate
		// returns null for NULL dates.
		FmBankDataShareDTO data = new FmBankDataShareDTO();

		data.setRid(rs.getInt("rid"));
		data.setBstypecode(rs.getString("bstypecode"));
		data.setBilltype(rs.getString("billtype"));
		data.setStatus(rs.getInt("status"));
		data.setCreatedate(rs.getDate("createdate"));
		data.setDonedate(rs.getDate("donedate"));
		data.setViewname(rs.getString("viewname"));
		return data;
	}

	@SuppressWarnings("unchecked")
	public List findFmBsFeedbackBySQLs(List sqls) throws AppException {
		// With no conditions the filter is " 1=1 ", so every feedback row is returned.
		String filter = "";
		if (ValidateFmVoucherUtil.isNullOrEmpty(sqls)) {
			filter = " 1=1 ";
		} else {
			// The condition list is turned into SQL text by SQLUtil and appended after WHERE.
			filter = SQLUtil.Collction2SQL(sqls);
		}
		final String tmpSQL = filter;
		return (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(200);
				sql.append("SELECT * FROM t_fmbsbillfeedback");
				sql.append(" WHERE ");
				sql.append(tmpSQL);
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				ResultSet rs = pstmt.executeQuery();
				List list = new ArrayList();
				while (rs.next()) {
					BsBillFeedBackInfoDTO feedback = newBsFeedBack(rs);
					list.add(feedback);
				}
				rs.close();
				pstmt.close();
				return list;
			}
		});
	}

	/**
	 * Prefix for the automatic voucher rule cache keys.
	 */
	private static final String FM_AUTOVOUCHERRULE_MAP = "fm_autovoucherrule_";

	/**
	 * Cache key of the auto voucher rules: one entry per apptypeid above 0, and one for all rules
	 * otherwise.
	 */
	private static String autoRuleKey(int apptypeid) {
		// For example apptypeid 5 gives "fm_autovoucherrule_5", while 0 or a negative id gives the
		// bare prefix used for the all-rules entry.
		return apptypeid > 0 ? FM_AUTOVOUCHERRULE_MAP + apptypeid
				: FM_AUTOVOUCHERRULE_MAP;
	}

	/**
	 * 加载凭证自动规则
	 * 
	 * @param apptypeid
	 */
	private synchronized void loadFmAutoVoucherRule(int apptypeid) {
		// A positive app type loads only its own rules; other values load all rules into the
		// bare-prefix entry.
		if (apptypeid > 0) {
			Map hm = (Map) getCache().get(String.valueOf(apptypeid));
			if (hm != null)
				return;
			StringBuffer hsql = new StringBuffer(200);
			hsql.append("from FmAutoVoucherRuleDTO");
			hsql.append(" where apptypeid=:apptypeid");
			List list = findByNamedParam(hsql.toString(), "apptypeid",
					new Integer(apptypeid));
			// No rules for the type leaves the cache unset, so the next read queries again.
			if (ValidateFmVoucherUtil.isNullOrEmpty(list))
				return;
			hm = new HashMap();
			Iterator it = list.iterator();
			while (it.hasNext()) {
				FmAutoVoucherRuleDTO rule = (FmAutoVoucherRuleDTO) it.next();
				// Rules are keyed by the string form of vchruleid, so rows with the same id keep
				// only the last one.
				hm.put(String.valueOf(rule.getVchruleid()), rule);
			}
			getCache().put(autoRuleKey(apptypeid), hm);
			return;
		}

		// The all-rules branch returns early if the bare-prefix entry already holds a map.
		Map hm = (Map) getCache().get(FM_AUTOVOUCHERRULE_MAP);
		if (hm != null)
			return;
		StringBuffer hsql = new StringBuffer(200);
		hsql.append("from FmAutoVoucherRuleDTO");
		List list = find(hsql.toString());
		// An empty table stores nothing, as in the per-type branch.
		if (ValidateFmVoucherUtil.isNullOrEmpty(list))
			return;
		hm = new HashMap();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			FmAutoVoucherRuleDTO rule = (FmAutoVoucherRuleDTO) it.next();
			hm.put(String.valueOf(rule.getVchruleid()), rule);
		}
		getCache().put(autoRuleKey(apptypeid), hm);
	}

	/**
	 * 更新自动凭证规则缓存
	 * 
	 * @param apptypeid
	 */
	private synchronized void refreshFmAutoVoucherRule(int apptypeid) {
		// Only the key for this apptypeid is nulled, so refreshing a positive type leaves the
		// all-rules entry as it was.
		getCache().put(autoRuleKey(apptypeid), null);
		loadFmAutoVoucherRule(apptypeid);
	}

	/**
	 * 查询自动凭证规则
	 * 
	 * @param apptypeid
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List findFmAutoVoucherRules(int apptypeid) throws AppException {
		// Uses the same key function as the loader, so reads and stores meet on the same entry.
		String key = autoRuleKey(apptypeid);
		Map hm = (Map) getCache().get(key);
		// A null or empty map triggers one load attempt.
		if (ValidateFmVoucherUtil.isNullOrEmpty(hm)) {
			loadFmAutoVoucherRule(apptypeid);
			hm = (Map) getCache().get(key);
		}
		List rules = new ArrayList();
		if (ValidateFmVoucherUtil.isNullOrEmpty(hm))
			return rules;
		// The values are copied into a new list, so their order follows the HashMap and not the
		// database.
		rules = new ArrayList(hm.values());
		return rules;
	}

	/**
	 * 创建自动凭证规则
	 * 
	 * @param apptypeid
	 * @param rules
	 * @throws AppException
	 */
	public void createFmAutoVoucherRules(int apptypeid, List rules)
			throws AppException {
		// Saves all rules, then rebuilds only the cache entry for the given apptypeid.
		this.saveAll(rules);
		refreshFmAutoVoucherRule(apptypeid);
	}

	/**
	 * 更新自动凭证规则
	 * 
	 * @param apptypeid
	 * @param rules
	 * @throws AppException
	 */
	public void updateFmAutoVoucherRules(int apptypeid, List rules)
			throws AppException {
		// Null or empty input updates nothing and leaves the cache alone.
		if (ValidateFmVoucherUtil.isNullOrEmpty(rules))
			return;
		Iterator it = rules.iterator();
		while (it.hasNext()) {
			FmAutoVoucherRuleDTO rule = (FmAutoVoucherRuleDTO) it.next();
			// Each rule is updated separately before one cache refresh at the end.
			this.update(rule);
		}
		refreshFmAutoVoucherRule(apptypeid);
	}

	/**
	 * 删除自动凭证规则
	 * 
	 * @param apptypeid
	 * @param rules
	 * @throws AppException
	 */
	public void deleteFmAutoVoucherRules(int apptypeid, List rules)
			throws AppException {
		// Deletes all rules, then rebuilds the cache entry for the given apptypeid.
		this.deleteAll(rules);
		refreshFmAutoVoucherRule(apptypeid);
	}

	/**
	 * 通过选中的交易类型查询出对应的所有单据ID
	 * 
	 * @param vchtypeid
	 * @return
	 */
	public List findVchBillidByVchtype(final int vchtypeid) {
		// 调用下面的SQL语句来完成操作
		return (List) execute(new HibernateCallback() {
			// Joins feedback rows to receipt import tables by bill type and keeps bills whose
			// table has the given voucher type id.
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				StringBuffer sql = new StringBuffer();
				sql.append("SELECT a1.bsbillid FROM");
				sql.append("  t_fmbsbillfeedback a1,t_fmrceiptimporttable a2");
				sql
						.append(" WHERE a1.bstypeid =a2.ID AND a2.vchtypeid IN (");
				sql.append(vchtypeid);
				sql.append(")");

				PreparedStatement pstmt = session.connection().prepareStatement(
						sql.toString());
				ResultSet rs = pstmt.executeQuery();
				List bsbillids = new ArrayList();
				while (rs.next()) {

					// Bill ids are read and returned as strings.
					String billid = rs.getString("bsbillid");
					bsbillids.add(billid);
				}
				rs.close();
				pstmt.close();
				return bsbillids;
			}
		});
	}

	/**
	 * 根据选中的交易类型和单据id检查当前交易类型所对应的单据是否存在关联关系。
	 */
	public int checkFmVchRefByVchtypeAndBillid(final int vchtypeid,
			final int billid) {
		// 调用下面的SQL语句来完成操作
		Integer bsbillids = (Integer) execute(new HibernateCallback() {
			// Counts feedback rows that match the voucher type and the single bill id, both placed
			// in the IN lists.
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer();
				sql.append("SELECT COUNT(a1.bsbillid) cnt FROM");
				sql.append("  t_fmbsbillfeedback a1,t_fmrceiptimporttable a2");
				sql
						.append(" WHERE a1.bstypeid =a2.ID AND a2.vchtypeid IN (");
				sql.append(vchtypeid);
				sql.append(")");
				sql.append(" AND a1.bsbillid IN (");
				sql.append(billid);
				sql.append(")");
				PreparedStatement pstmt = session.connection().prepareStatement(
						sql.toString());
				ResultSet rs = pstmt.executeQuery();
				int cnt = 0;
				if (rs.next()) {
					cnt = rs.getInt("cnt");
				}
				rs.close();
				pstmt.close();

				return new Integer(cnt);
			}
		});
		// Any count above zero is reported as 1, otherwise 0.
		if (bsbillids.intValue() > 0)
			// 存在关联
			return 1;
		else
			// 不存在关联
			return 0;
	}

	/**
	 * 更新业务单据状态。
	 * 
	 * @param payID
	 * @param optType
	 * @throws AppException
	 */
	public void UpdateAccountStatus(final List payID, final int optType)
			throws AppException {
		// 调用下面的SQL语句来完成操作
		execute(new HibernateCallback() {
			// The dedupe, SQL building and binding all run inside the callback on the session's
			// connection.
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// A null id list updates nothing.
				if (payID == null) {
					return null;
				}

				List temp = new ArrayList();
				Iterator it = payID.iterator();
				// Duplicates are dropped while order is kept, so each rid gets exactly one
				// placeholder.
				while (it.hasNext()) {// 消除重复数据
					String detail = (String) it.next();
					if (temp.contains(detail)) {
						continue;
					}
					temp.add(detail);
				}
				// 每个单据ID一个绑定参数
				StringBuffer SpayID = new StringBuffer();
				int i = 0;
				it = temp.iterator();
				while (it.hasNext()) {
					it.next();
					if (i == 0) {
						SpayID.append("?");
					} else {
						SpayID.append(",");
						SpayID.append("?");
					}
					i++;
				}
				StringBuffer sql = new StringBuffer(
						"update t_fmpaybilldetail t set t.status = ? where t.rid in ("
								+ SpayID.toString() + ")");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				// optType 0 sets status 0 and optType 1 sets status 2.
				if (optType == 0) {
					pstmt.setInt(1, 0);
				} else if (optType == 1) {
					pstmt.setInt(1, 2);
				}
				// Placeholder 1 is the status, so the ids are bound from position 2 on.
				for (int j = 0; j < temp.size(); j++) {
					pstmt.setString(j + 2, (String) temp.get(j));
				}
				pstmt.executeUpdate();
				pstmt.close();
				return null;
			}
		});
	}

	/**
	 * 通过凭证ID查询凭证编号（包括历史凭证表）。
	 * 
	 * @param vchID
	 * @return
	 */
	public List findVchnoFromVchid(final List vchID) {
		// Returns voucher numbers for the given ids, checking the current voucher table first and
		// a history table for the rest.
		List list = (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				int t = 0;
				StringBuffer vchIdbf = new StringBuffer();
				StringBuffer sql = new StringBuffer();
				Iterator it = vchID.iterator();
				// The ids are joined into a comma list for the IN clause; e.g. ids 7 and 9 give
				// "7,9".
				while (it.hasNext()) {// 将所有需要过滤的vchid放入到一个string中
					if (t == 0) {
						vchIdbf.append(it.next());
					} else {
						vchIdbf.append(",");
						vchIdbf.append(it.next());
					}
					t++;
				}
				sql
						.append("select gv.vchid from t_glvoucher gv where gv.vchid in ("
								+ vchIdbf.toString() + ")");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				List inGlvch = new ArrayList();
				int result = 0;
				t = 0;
				StringBuffer vchInGLVch = new StringBuffer();
				ResultSet rs = pstmt.executeQuery();
				// Ids found in t_glvoucher are collected both as Integers and as a new comma list.
				while (rs.next()) {
					result = rs.getInt("vchid");
					inGlvch.add(new Integer(result));
					if (t == 0) {
						vchInGLVch.append(result);
					} else {
						vchInGLVch.append(",");
						vchInGLVch.append(result);
					}
					t++;
				}
				// Numbers for the ids found in the current table come from findVchnoFromGlvch;
				// when none are found the list starts empty.
				List list = vchInGLVch.length() > 0 ? findVchnoFromGlvch(vchInGLVch)
						: new ArrayList();
				rs.close();
				pstmt.close();
				// Compared against the distinct requested ids, so duplicates in the input do not
				// force a history lookup.
				if (inGlvch.size() < new HashSet(vchID).size()) {
					vchInGLVch.delete(0, vchInGLVch.length());
					List temp;
					int i = 0;
					// The ids missing from the current table are rebuilt into the comma list for
					// the history query.
					for (t = 0; t < vchID.size(); t++) {
						if (!inGlvch.contains(vchID.get(t))) {
							if (i == 0) {
								vchInGLVch.append(vchID.get(t));
							} else {
								vchInGLVch.append(",");
								vchInGLVch.append(vchID.get(t));
							}
							i++;
						}
					}
					temp = find("from GLVoucherDTO where vchid=" + result);
					int acctsysid = 0;
					Iterator it1 = temp.iterator();
					while (it1.hasNext()) {
						GLVoucherDTO detail = (GLVoucherDTO) it1.next();
						acctsysid = detail.getAcctsystype();
					}
					temp.clear();
					// History numbers are appended after the current ones; a null result, when no
					// history table is configured, adds nothing.
					temp = findVchnoFromGlvouHistory(vchInGLVch, acctsysid);
					if (temp != null)
						list.addAll(temp);
					return list;
				}
				return list;
			}
		});
		return list;
	}

	/**
	 * 根据凭证ID查询凭证编号。
	 * 
	 * @param vchid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List findVchnoFromGlvch(StringBuffer vchid) {
		// Voucher numbers come back in query order, not matched to the order of the given ids.
		List list = this.find("from GLVoucherDTO where vchid in ("
				+ vchid.toString() + ")");
		List vchno = new ArrayList();
		int t = 0;
		if (list.size() > 0) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				GLVoucherDTO detail = (GLVoucherDTO) it.next();
				vchno.add(t, new Integer(detail.getVchno()));
				t++;
			}
			return vchno;
		}
		return vchno;
	}

	/**
	 * 通过关联表vchid 到历史表中查找对应的单据编号。
	 * 
	 * @param vchid
	 * @param acctsysid
	 * @return
	 */
	private List findVchnoFromGlvouHistory(final StringBuffer vchid,
			final int acctsysid) {
		// Reads the history table name for the system type, then queries that table for the given
		// ids.
		return (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String histab = "";
				List list = new ArrayList();
				StringBuffer historyTab = new StringBuffer(
						"select historyvchtable from t_fmacctsystemtypetable where acctsystypeid=?");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(historyTab
						.toString());
				pstmt.setInt(1, acctsysid);
				ResultSet rs = pstmt.executeQuery();
				// With no configuration row for the system type, the method returns null instead
				// of a list.
				if (rs.next()) {
					histab = rs.getString("historyvchtable");
					rs.close();
					pstmt.close();
					historyTab.delete(0, historyTab.length());
					// The table name read from the configuration row is placed straight into the
					// SQL text.
					historyTab.append("select vchno from " + histab
							+ " where vchid in (" + vchid.toString() + ")");
					PreparedStatement pstmt1 = conn.prepareStatement(historyTab
							.toString());
					ResultSet rs1 = pstmt1.executeQuery();
					while (rs1.next()) {
						list.add(new Integer(rs1.getInt("vchno")));
					}
					rs1.close();
					pstmt1.close();
					return list;
				}
				return null;
			}
		});
	}

	/**
	 * 通过支付单查询关联表 返回凭证ID
	 * 
	 * @param acctSysId
	 * @param bsBillId
	 * @return
	 */
	public List ifIsRef(final int acctSysId, final StringBuffer bsBillId) {
		// Splits the comma-separated bill ids and binds each one as its own parameter.
		List vchIdList = null;
		vchIdList = (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String[] billIds = bsBillId.toString().split(",");
				StringBuffer sql = new StringBuffer(
						"SELECT fb.bsbillid,fb.vchid FROM t_fmbsbillfeedback fb,T_FMRCEIPTIMPORTTABLE t  where fb.bstypeid=t.id and t.attribute1='03' and t.acctsystypeid=? and fb.bsbillid in (");
				// For "12, 15" this builds "?,?" and binds the trimmed strings "12" and "15" at
				// positions 2 and 3.
				for (int i = 0; i < billIds.length; i++) {
					sql.append(i == 0 ? "?" : ",?");
				}
				sql.append(")");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, acctSysId);
				for (int i = 0; i < billIds.length; i++) {
					pstmt.setString(i + 2, billIds[i].trim());
				}
				ResultSet rs = pstmt.executeQuery();
				List vchIdList = new ArrayList();
				// Only vchid is collected, even though bsbillid is also selected.
				while (rs.next()) {
					vchIdList.add(new Integer(rs.getInt("vchid")));
				}
				rs.close();
				pstmt.close();
				return vchIdList;
			}
		});
		return vchIdList;
	}

	/**
	 * 通过凭证查询相应支付单ID。
	 * 
	 * @param vchIdList
	 * @return
	 */
	public List findPayid(final List vchIdList) {
		// Maps voucher ids to the rids of the pay bill details linked through feedback.
		List list = (List) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				List list = new ArrayList();
				int t = 0;
				StringBuffer vchIdBF = new StringBuffer();
				Iterator it = vchIdList.iterator();
				// The voucher ids are joined into a comma list for the IN clause.
				while (it.hasNext()) {// 将所有需要过滤的vchid放入到一个string中
					if (t == 0) {
						vchIdBF.append(it.next());
					} else {
						vchIdBF.append(",");
						vchIdBF.append(it.next());
					}
					t++;
				}
				StringBuffer sql = new StringBuffer(
						"select p.rid from t_fmpaybilldetail p,t_fmbsbillfeedback b,t_fmrceiptimporttable r ");
				// Joins pay details to feedback by rid and bill id and requires import tables with
				// attribute1 '03'.
				sql.append(" where b.vchid in ("+vchIdBF.toString()+") and p.rid=b.bsbillid and b.bstypeid=r.id and r.attribute1='03'"); 
				// The feedback's system type must also match the import table's.
				sql.append("\tand r.acctsystypeid= b.acctsystypeid");
				
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				ResultSet rs = pstmt.executeQuery();
				while (rs.next()) {
					list.add(new Integer(rs.getInt("rid")));
				}
				rs.close();
				pstmt.close();
				return list;
			}
		});
		return list;
	}

	/**
	 * 通过凭证查询到的关联集合去找寻对应关联表中的单据ID。
	 * 
	 * @param feedBacks
	 * @return
	 */
	public List findPayidFromFeedBacks(List feedBacks) {
		// Works in memory on already loaded feedback rows and returns their bill ids in the same
		// order.
		List list = new ArrayList();
		Iterator it = feedBacks.iterator();
		while (it.hasNext()) {
			BsBillFeedBackInfoDTO detail = (BsBillFeedBackInfoDTO) it.next();
			list.add(detail.getBsbillid());
		}
		return list;
	}

	/**
	 * 首先判断当前的生成凭证操作是否属于拨付业务 并且判断当前的操作是否属于当前的账套。
	 * 
	 * @param bstypeid
	 * @param acctSysId
	 * @return
	 */
	public boolean ifIsPayBill(int bstypeid, int acctSysId) {
		// True when at least one receipt table with this id, attribute1 '03' and the given system
		// type exists.
		List rectable = find("from ReceiptTableDTO tg where tg.id = "
				+ bstypeid + " "
				+ "AND tg.attribute1='03' AND tg.fmaccountsystemtype.acctsystypeid = "
				+ acctSysId);
		if (ValidateFmVoucherUtil.isNullOrEmpty(rectable)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the vchtypeid of the last matching receipt table row, or null when there is none.
	 */
	public String ifVchTypeIdExist(Integer bsTypeId) {
		String vchTypeId = null;
		List ReceiptTable = find("from ReceiptTableDTO rt where rt.id = "
				+ bsTypeId + "");
		if (ReceiptTable != null) {
			Iterator it = ReceiptTable.iterator();
			while (it.hasNext()) {
				ReceiptTableDTO detail = (ReceiptTableDTO) it.next();
				vchTypeId = detail.getVchtypeid();
			}
			return vchTypeId;
		} else {
			return vchTypeId;
		}
	}

	/**
	 * Takes GLVoucherDTO objects, not ids, and builds the comma list from each one's vchid.
	 */
	public List findFeedBackByVchid(List vchid) {
		StringBuffer sql = new StringBuffer();
		int i = 0;
		Iterator it = vchid.iterator();
		while (it.hasNext()) {
			GLVoucherDTO detail = (GLVoucherDTO) it.next();
			if (i == 0) {
				sql.append(detail.getVchid());
			} else {
				sql.append(",");
				sql.append(detail.getVchid());
			}
			i++;
		}
		// Returns every feedback row pointing at any of those vouchers.
		return find("from BsBillFeedBackInfoDTO t where t.vchid in ("
				+ sql.toString() + ")");
	}

}
