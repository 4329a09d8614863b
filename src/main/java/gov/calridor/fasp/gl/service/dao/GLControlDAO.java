/*
 * Reads, creates, updates, deletes and locks ctrl records and their relation rows. Most methods
 * take a CtrlTypeDTO, whose ctrl table, relation table and DTO class names decide which tables and
 * classes a query uses. Raw SQL and stored-procedure calls run inside Hibernate callbacks on the
 * session's own JDBC connection, so they share a transaction with the Hibernate save, update and
 * delete calls; several methods flush first so pending Hibernate changes are visible to that SQL.
 * Procedure cursors from PKG_GL_CTRLQUERY and PKG_STATFORPLAN are mapped row by row through
 * getCtrlRecordByRS, which picks the DTO class from a numeric code. Row locks (FOR UPDATE, a no-op
 * UPDATE), table locks and a locking procedure all last until the surrounding transaction ends,
 * and the batch lookups stage IDs in the shared table t_tmpglr1, emptying it before each use.
 */
package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.TempRelationDTO;
import gov.calridor.fasp.gl.service.dto.sub.GLBdgCtrlDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLParser;
import gov.calridor.framework.util.StringUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * <p>Title: 总账控制数数据库操作层</p>
 */

public class GLControlDAO extends CommonHibernateDAOSupport implements IGLControlDAO {

	/**
	 * Loads one ctrl record by HQL over the type's DTO class, optionally with an upgrade lock on
	 * alias t, and then attaches its relation rows through findCtrlRelationRecord. Data-access,
	 * Hibernate and illegal-state exceptions are printed and not rethrown, which leaves arr null,
	 * so a failed query returns null just like an id with no row. If several rows match, only the
	 * first is used.
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	public CtrlRecordDTO findCtrlRecord2(final int ctrlID, final CtrlTypeDTO ctrlType, boolean lock) {
		CtrlRecordDTO ctrlRecord = null;
		final String sQuery = "from " + ctrlType.getDtoclass()
				+ " t WHERE t.ctrlid=:ctrlID";

		List arr = null;
		try {
			Query query = this.getSession().createQuery(sQuery);
			query.setInteger("ctrlID", ctrlID);
			// LockMode.UPGRADE asks Hibernate for a pessimistic row lock on the queried record,
			// held until the transaction commits or rolls back.
			if (lock)
				query.setLockMode("t", LockMode.UPGRADE);

			arr = query.list();
		} catch (DataAccessResourceFailureException e) {
			e.printStackTrace();
		} catch (HibernateException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if (arr == null || arr.isEmpty())
			return null;

		ctrlRecord = (CtrlRecordDTO) arr.get(0);
		// The ctrl type id is not read from the row; it is copied from ctrlType so later code
		// knows which type the record belongs to.
		ctrlRecord.setCtrltypeid(ctrlType.getCtrltypeid());

		this.findCtrlRelationRecord(ctrlRecord, ctrlType);
		return ctrlRecord;
	}

	/**
	 * Replaces the record's relations with every row of the type's relation table whose ctrlid
	 * equals the record's id. Each row is built as an instance of the class named by
	 * getRelationclass in the gov.calridor.fasp.gl.service.dto.sub package. The id is written into
	 * the SQL text rather than bound as a parameter.
	 */
	public void findCtrlRelationRecord(CtrlRecordDTO ctrlRecordDTO, final CtrlTypeDTO ctrlType) {
		final String sql = "select * from " + ctrlType.getRelationtable()
				+ " where ctrlid = " + ctrlRecordDTO.getCtrlid();
		List relations = executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;

				ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
				rs = ps.executeQuery();

				List result = new ArrayList();
				while (rs.next()) {
					CtrlRelationDTO ctrlRelation = null;
					try {
						// The relation class is looked up reflectively for each row, so it must be
						// a CtrlRelationDTO subclass with a public no-argument constructor;
						// reflection errors are only printed, not rethrown.
						ctrlRelation = (CtrlRelationDTO) Class
								.forName(
										"gov.calridor.fasp.gl.service.dto.sub."
												+ ctrlType.getRelationclass())
								.newInstance();
					} catch (InstantiationException e1) {
						e1.printStackTrace();
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					} catch (ClassNotFoundException e1) {
						e1.printStackTrace();
					}
					// Only the four shared relation columns are copied; any type-specific columns
					// of the relation table are not read here.
					ctrlRelation.setRelationid(rs.getInt("relationid"));
					ctrlRelation.setCtrlid(rs.getInt("ctrlid"));
					ctrlRelation.setSuperid(rs.getInt("superid"));
					ctrlRelation.setCtrltypeid(rs.getInt("ctrltypeid"));

					result.add(ctrlRelation);
				}
				rs.close();
				ps.close();
				return result;
			}
		});
		// The list is set even when no rows match, so the record ends with an empty relation list
		// instead of keeping earlier relations.
		ctrlRecordDTO.setRelations(relations);
	}

	/**
	 * Reads a ctrl record under a row lock. A no-op UPDATE that sets TIMESTAMP to itself takes the
	 * lock, then Hibernate loads the record and the relation rows are fetched with ctrlid bound.
	 * The lock flag is not consulted, so the row is locked on every call. For example, ctrlID 42
	 * on a type whose ctrl table is T_X runs "UPDATE T_X a SET a.TIMESTAMP=a.TIMESTAMP WHERE
	 * ctrlid = ?" with 42 and holds row 42 until commit.
	 */
	@SuppressWarnings("unchecked")
	public CtrlRecordDTO findCtrlRecord(final int ctrlID, final CtrlTypeDTO ctrlType, boolean lock) {
		CtrlRecordDTO ctrlRecord = null;

		List params = new ArrayList();
		params.add(new Integer(ctrlID));
		StringBuffer buffer = new StringBuffer();
		buffer.append("UPDATE ");
		buffer.append(ctrlType.getCtrltable());
		buffer.append(" a SET a.TIMESTAMP=a.TIMESTAMP WHERE ctrlid = ?");
		// The update must run before load so the read happens after the lock is held; if no row
		// has this ctrlid, the update changes nothing and takes no lock.
		super.executeUpdate(buffer.toString(), params);
		ctrlRecord = (CtrlRecordDTO) super.load(ctrlType.getCtrlTypeClass(), new Integer(ctrlID));

		final List arrCtrlRelation = this.executeFind(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						Connection con = session.connection();
						PreparedStatement ps = null;
						ResultSet rs = null;

						String sQuery = "SELECT * FROM " + ctrlType.getRelationtable() + " t WHERE t.ctrlid =?";

						ps = con.prepareStatement(SQLParser.appendUserPrefix(sQuery));
						ps.setInt(1, ctrlID);
						rs = ps.executeQuery();

						List result = new ArrayList();
						while (rs.next()) {
							// Starting from a base CtrlRelationDTO means that if the reflective
							// lookup fails, the row is still mapped into the base class instead of
							// leaving the variable null.
							CtrlRelationDTO ctrlRelation = new CtrlRelationDTO();
							try {
								ctrlRelation = (CtrlRelationDTO) Class.forName(
										"gov.calridor.fasp.gl.service.dto.sub."
										+ ctrlType.getRelationclass())
										.newInstance();
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
							ctrlRelation.setRelationid(rs.getInt("relationid"));
							ctrlRelation.setCtrlid(rs.getInt("ctrlid"));
							ctrlRelation.setSuperid(rs.getInt("superid"));
							ctrlRelation.setCtrltypeid(rs.getInt("ctrltypeid"));

							result.add(ctrlRelation);
						}
						rs.close();
						ps.close();
						return result;
					}
				});

		ctrlRecord.setCtrltypeid(ctrlType.getCtrltypeid());
		ctrlRecord.setRelations(arrCtrlRelation);

		return ctrlRecord;
	}

	/**
	 * Returns the ctrl rows that have at least one relation row with superid equal to superId,
	 * mapped as entities of genDtoClass and each stamped with the type's id. EXISTS keeps
	 * duplicates out: ctrl 7 with two relation rows (ctrlid 7, superid 3) comes back once for
	 * superId 3.
	 */
	public List findSubRecords(int superId, CtrlTypeDTO ctrlType) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT {a.*} FROM ");
		buffer.append(ctrlType.getCtrltable());
		buffer.append(" {a}");

		buffer.append(" WHERE EXISTS (");
		buffer.append("       SELECT * FROM ");
		buffer.append(ctrlType.getRelationtable());
		buffer.append(" b");
		buffer.append("       WHERE b.ctrlid=a.ctrlid");
		buffer.append("       AND b.superid=");
		buffer.append(superId);
		buffer.append(")");

		String sql = buffer.toString();

		// {a.*} and {a} are Hibernate native-SQL placeholders that addEntity("a", ...) expands
		// into the alias and mapped columns of the DTO class.
		Query query = getSession().createSQLQuery(sql).addEntity("a", ctrlType.genDtoClass());
		List arr = null;
		try {
			arr = query.list();
		} catch (HibernateException e) {
			e.printStackTrace();
			// Query failures are converted by DBUtil.convertException and rethrown, so an error
			// here is not turned into an empty or null result.
			throw DBUtil.convertException(e);
		}

		Iterator it = arr.iterator();
		while (it.hasNext()) {
			CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) it.next();
			ctrlRecord.setCtrltypeid(ctrlType.getCtrltypeid());
		}

		return arr;
	}


	/**
	 * Works like the overload above, but only keeps rows whose account column equals acctId; here
	 * the first int is the parent id matched against superid. The returned records are not stamped
	 * with a ctrl type id.
	 */
	public List findSubRecords(int ctrlId, CtrlTypeDTO ctrlType, int acctId) throws AppException {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT {a.*} FROM ");
		buffer.append(ctrlType.getCtrltable());
		buffer.append(" {a}");

		buffer.append(" WHERE account=");
		buffer.append(acctId);

		buffer.append(" AND EXISTS (");
		buffer.append("       SELECT * FROM ");
		buffer.append(ctrlType.getRelationtable());
		buffer.append(" b");
		buffer.append("       WHERE b.ctrlid=a.ctrlid");
		buffer.append("       AND b.superid=");
		buffer.append(ctrlId);
		buffer.append(")");

		String sql = buffer.toString();

		Query query = getSession().createSQLQuery(sql).addEntity("a",
				ctrlType.genDtoClass());
		List arr = null;
		try {
			arr = query.list();
		} catch (HibernateException e) {
			e.printStackTrace();
			throw DBUtil.convertException(e);
		}


		return arr;
	}

	/**
	 * ctrlType is unused; the record's mapped class alone decides the table. Relation rows are
	 * stored separately through createCtrlRelation.
	 */
	public void createCtrlRecord(CtrlRecordDTO ctrlRecord, CtrlTypeDTO ctrlType)
			throws AppException {
		this.getHibernateTemplate().save(ctrlRecord);
	}

	/**
	 * The flush after saving sends the INSERTs now, so raw SQL later in the same transaction, such
	 * as findCtrlRelationBySuperId or deleteRelation, sees the new relation rows.
	 */
	public void createCtrlRelation(List ctrlRelations, CtrlTypeDTO ctrlType)
			throws AppException {
		super.saveAll(ctrlRelations);
		super.flush();
	}

	/**
	 * No flush follows, so the UPDATE may only reach the database at the next flush or commit.
	 */
	public void updateCtrlRecord(CtrlRecordDTO ctrlRecord, CtrlTypeDTO ctrlType)
			throws AppException {
		this.getHibernateTemplate().update(ctrlRecord);
	}

	/**
	 * Deletes the record through Hibernate, flushes so the DELETE is sent, and then removes every
	 * relation row whose ctrlid is this record's id. Relation rows in which this record is the
	 * superid are left in place.
	 */
	public void deleteCtrlRecord(CtrlRecordDTO ctrlRecord, CtrlTypeDTO ctrlType)
			throws AppException {
		this.getHibernateTemplate().delete(ctrlRecord);
		super.flush();
		

		List params = new ArrayList();
		params.add(Integer.valueOf(ctrlRecord.getCtrlid()));

		// The ctrl id is bound as a parameter; ctrlType only supplies the relation table name.
		String sql = "delete from " + ctrlType.getRelationtable()
				+ " where ctrlid=?";
		super.executeUpdate(sql, params);
	}

	/**
	 * Pages through the type's ctrl table with findPageBySql, using sFilter as the condition (a
	 * blank filter becomes null), and stamps each result with the type id. Empty results and
	 * results with more than one row are both logged through DTOLogger together with the filter,
	 * and the page is returned either way.
	 */
	@SuppressWarnings("unchecked")
	public PaginationDTO findCtrlRecords(CtrlTypeDTO ctrltype, String sFilter, PaginationDTO page, Collection sqlColl, String orderSQL) throws AppException {

		// Flushing first lets the SQL page query see Hibernate changes not yet written.
		flush();
		Class dtoClass = ctrltype.genDtoClass();

		if (StringUtils.isEmptyTrim(sFilter))
			sFilter = null;

		String tableName = ctrltype.getCtrltable() + " t ";
		
		PaginationDTO result = findPageBySql(sqlColl, sFilter, page, tableName, orderSQL, false, dtoClass);
		for (Object o: result.getResult()) {
			CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) o;
			ctrlRecord.setCtrltypeid(ctrltype.getCtrltypeid());
		}
		if (CollectionUtils.isEmpty(result.getResult())) {
			DTOLogger.log("GL", "GLControlDAO.findCtrlRecords() 查询结果为空。[ctrltype=" + ctrltype.getCtrltypeid() + ",sql=" + sFilter + "]", this);
		}
		if (CollectionUtils.isNotEmpty(result.getResult()) && result.getResult().size() > 1) {
			DTOLogger.log("GL", "GLControlDAO.findCtrlRecords() 查询结果多于一条。[ctrltype=" + ctrltype.getCtrltypeid() + ",sql=" + sFilter + "]", this);
		}
		return result;
	}

	/**
	 * 通过SQL的位置条件来查询满足条件的控制数（只查IDs）
	 * @param ctrltype
	 * @param sFilter 查询DTO的SQL条件语句, 例如："account=1 and objectids ='002'"
	 * @return List<CtrlRecordDTO> 控制数列表
	 */
	@SuppressWarnings("unchecked")
	public List findCtrlRecordIDs(CtrlTypeDTO ctrltype, String sFilter) throws AppException {

		// Flushing here lets the raw SELECT see records saved or changed earlier in the session.
		flush();

		List ctrls = new ArrayList();

		if (StringUtils.isEmptyTrim(sFilter))
			sFilter = null;

		String tableName = ctrltype.getCtrltable() + " t ";

		// The filter is pasted into the SQL after WHERE; a blank filter was set to null, and Java
		// string concatenation then writes the word null there. Example: "account=1 and objectids
		// ='002'" produces "SELECT ctrlid FROM T_X t  WHERE account=1 and objectids ='002'".
		List rsList = this.executeQuery("SELECT ctrlid FROM " + tableName + " WHERE " + sFilter, null);

		// 将查询出来的ID封装为控制数
		Iterator it = rsList.iterator();
		while (it.hasNext()) {
			CtrlRecordDTO ctrlRecord = new CtrlRecordDTO();
			HashMap hm = (HashMap) it.next();
			// Each row is expected as a HashMap whose "ctrlid" entry is a String; Integer.parseInt
			// turns it into the id. The DTO carries only the id and type id, with every other
			// field left at its default.
			ctrlRecord.setCtrlid(Integer.parseInt((String) hm.get("ctrlid")));
			ctrlRecord.setCtrltypeid(ctrltype.getCtrltypeid());
			ctrls.add(ctrlRecord);
		}

		// 查询结果日志
		if (CollectionUtils.isEmpty(rsList)) {
			DTOLogger.log("GL", "GLControlDAO.findCtrlRecordIDs() 查询结果为空。[ctrltype=" + ctrltype.getCtrltypeid() + ",sql=" + sFilter + "]", this);
		}

		return ctrls;
	}

	/**
	 * 通过SQL的位置条件来查询满足条件的分类控制数ID（for update）
	 * @param ctrlType CtrlTypeDTO的数据类型
	 * @param sFilter 控制数的WHERE条件SQL
	 */
	public int findCtrlRecordId(final CtrlTypeDTO ctrlType, final String sFilter) throws AppException {

		// Locks every row matching sFilter with SELECT ... FOR UPDATE and returns the ctrlid of
		// the first row read. If nothing matches, it returns 0, so 0 means not found. The filter
		// is pasted into the SQL text as given.
		Integer objCtrlId = (Integer) execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException
			{
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				StringBuffer buffer = new StringBuffer();
				buffer.append("SELECT ctrlid FROM ");
				buffer.append(ctrlType.getCtrltable());
				buffer.append(" t WHERE ");
				buffer.append(sFilter);
				buffer.append(" FOR UPDATE");
				ps = con.prepareStatement(SQLParser.appendUserPrefix(buffer.toString()));

				rs = ps.executeQuery();

				int ctrlId = 0;
				// Only the first row's id is kept, although all matching rows stay locked.
				if (rs.next()) {
					ctrlId = rs.getInt(1);
				}
				rs.close();
				ps.close();
				return new Integer(ctrlId);
			}
		});
		return objCtrlId.intValue();
	}

	/**
	 * Calls P_FindTargetByAccount with ctrlId, account and plusSQL, and maps each cursor row into
	 * a CtrlRecordDTO (code 1).
	 */
	public List findTargetCtrlRecordsByAccount(int ctrlId, int account, String plusSQL) {
		int[] params = new int[] { ctrlId, account };
		List ctrlList = new ArrayList();
		findCtrlByProcedure(1, ctrlList,
				"PKG_GL_CTRLQUERY.P_FindTargetByAccount", params, plusSQL);
		return ctrlList;
	}

	/**
	 * Same call pattern as findTargetCtrlRecordsByAccount, but uses P_FindSourceByAccount; rows
	 * map to CtrlRecordDTO.
	 */
	public List findSourceCtrlRecordsByAccount(int ctrlId, int account,
			String plusSQL) {
		int[] params = new int[] { ctrlId, account };
		List ctrlList = new ArrayList();
		findCtrlByProcedure(1, ctrlList,
				"PKG_GL_CTRLQUERY.P_FindSourceByAccount", params, plusSQL);
		return ctrlList;
	}

	/**
	 * Passes only the ctrl id and plusSQL, so the built call has three placeholders: id, plusSQL
	 * and the cursor.
	 */
	public List findSourceCtrlRecordsBySourceCtrl(int ctrlId, String plusSQL) {
		int params[] = new int[] { ctrlId };
		List ctrlList = new ArrayList();

		this.findCtrlByProcedure(1, ctrlList,
				"PKG_GL_CTRLQUERY.P_FindSourceByCtrlId", params, plusSQL);

		return ctrlList;
	}

	/**
	 * Code 2 maps each cursor row into a GLRecordDTO rather than a ctrl record.
	 */
	public List findTargetGlRecordsByVchType(int ctrlId, int vchtypeid,
			String plusSQL) {
		int[] params = new int[] { ctrlId, vchtypeid };
		List recordList = new ArrayList();

		this.findCtrlByProcedure(2, recordList,
				"PKG_GL_CTRLQUERY.P_FindTargetRecordsByCtrlId", params, plusSQL);
		return recordList;
	}

	/**
	 * Same as findTargetGlRecordsByVchType, but calls P_FindSourceRecordsByCtrlId; rows also map
	 * to GLRecordDTO.
	 */
	public List findSourceGlRecordsByVchType(int ctrlId, int vchtypeid,
			String plusSQL) {
		int[] params = new int[] { ctrlId, vchtypeid };
		List recordList = new ArrayList();

		this.findCtrlByProcedure(2, recordList,
				"PKG_GL_CTRLQUERY.P_FindSourceRecordsByCtrlId", params, plusSQL);
		return recordList;
	}

	/**
	 * Calls P_FindSourceAndTargetByCtrlId and maps each cursor row as code 3, a GLStatDataDTO.
	 * Rows are collected into rList, which the callback captures; the callback returns null and
	 * the value from executeFind is ignored.
	 */
	public List findSourceAndTargetCtrlRecord(final int ctrlId)
			throws AppException {
		final List rList = new ArrayList();
		this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				ResultSet rs = null;

				String s = "{call PKG_GL_CTRLQUERY.P_FindSourceAndTargetByCtrlId(?,?)}";

				CallableStatement cs = con.prepareCall(s);
				cs.setInt(1, ctrlId);
				// -10 is the same cursor out-parameter type used in findCtrlByProcedure.
				cs.registerOutParameter(2, -10);
				cs.execute();
				rs = (ResultSet) cs.getObject(2);

				while (rs.next()) {
					rList.add(GLControlDAO.this
							.getCtrlRecordByRS(3, rs));
				}

				rs.close();
				cs.close();
				return null;
			}
		});

		return rList;
	}

	/**
	 * Calls a procedure that returns two cursors. The first is mapped with code 5 into
	 * GLStatDataDTO objects. The second uses code 6, which falls to the final branch of
	 * getCtrlRecordByRS and yields TempRelationDTO objects.
	 */
	public Map findSourceAndTargetCtrlRecord(final int ctrlId, final int ctrlTypeId)
	 throws AppException {
		Map ret = new HashMap();
		final List rList = new ArrayList();
		final List rListEx = new ArrayList();

		this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException
			{
				Connection con = session.connection();
				ResultSet rs = null;
				ResultSet rsEx = null;

				String s = "{call PKG_GL_CTRLQUERY.P_FindSrcAndTargetByCtrlIdEx(?,?,?,?)}";
				CallableStatement cs = con.prepareCall(s);
				cs.setInt(1, ctrlId);
				cs.setInt(2, ctrlTypeId);
				cs.registerOutParameter(3, -10);
				cs.registerOutParameter(4, -10);
				cs.execute();
				rs = (ResultSet) cs.getObject(3);
				rsEx = (ResultSet) cs.getObject(4);

				while (rs.next()) {
					rList.add(GLControlDAO.this.getCtrlRecordByRS(5, rs));
				}
				while (rsEx.next()) {
					rListEx.add(GLControlDAO.this.getCtrlRecordByRS(6, rsEx));
				}

				rs.close();
				rsEx.close();
				cs.close();
				return null;
			}
		});

		// The first cursor's list is stored under "E" and the second's under "R"; both keys are
		// present even when the lists are empty.
		ret.put("E", rList);
		ret.put("R", rListEx);
		return ret;
	}

	/**
	 * Builds a call string with one placeholder per int parameter, plus two more for plusSQL and
	 * the output cursor, then appends each mapped row to the caller's rList. Example: params {5,
	 * 10} give "{call P(?,?,?,?)}", with 5 at position 1, 10 at 2, plusSQL at 3 and the cursor
	 * read from 4.
	 */
	private void findCtrlByProcedure(final int type, final List rList,
			final String procedureName, final int[] params, final String plusSQL) {

		this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				ResultSet rs = null;
				StringBuffer sb = new StringBuffer(80);
				sb.append("{call ");
				sb.append(procedureName);
				sb.append("(");
				// The positions of plusSQL and the cursor depend on this count, so the parameter
				// array length must match the procedure's signature.
				int paramLength = params.length;
				for (int i = 0; i < paramLength; i++) {
					sb.append("?,");
				}
				sb.append("?,?)}");// plusSQL 与输出游标
				CallableStatement cs = con.prepareCall(sb.toString());

				for (int i = 0; i < paramLength; i++) {
					cs.setInt(i + 1, params[i]);
				}
				cs.setString(paramLength + 1, plusSQL);
				// -10 为 Oracle 游标类型
				cs.registerOutParameter(paramLength + 2, -10);

				cs.execute();
				// The cursor can only be read after execute and is read from the same index that
				// was registered as the out parameter.
				rs = (ResultSet) cs.getObject(paramLength + 2);

				while (rs.next()) {
					rList.add(GLControlDAO.this.getCtrlRecordByRS(type, rs));
				}

				rs.close();
				cs.close();
				return null;
			}
		});
	}

	/**
	 * Calls PKG_STATFORPLAN.findStatForPlan with three table names, the month range, plusSQL and
	 * paging values, and writes the rows, total pages and total rows back into page. The totals
	 * are read from columns 7 and 8 of every row, so the last row's values are kept; with no rows,
	 * both become 0 and the result is an empty list.
	 */
	@SuppressWarnings("deprecation")
	public void findStatDataOfCurMonth(final String tableName,
			final String hisVchTable, final String hisRecTable,
			final int currentMonth, final int toMonth, final String plusSQL,
			final PaginationDTO page) {
		this.executeFind(new HibernateCallback() {
			@SuppressWarnings("unchecked")
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				ResultSet rs = null;

				String s = "{call PKG_STATFORPLAN.findStatForPlan(?,?,?,?,?,?,?,?,?)}";

				CallableStatement cs = con.prepareCall(s);
				cs.setString(1, tableName);
				cs.setString(2, hisVchTable);
				cs.setString(3, hisRecTable);
				cs.setInt(4, currentMonth);
				cs.setInt(5, toMonth);
				cs.setString(6, plusSQL);
				// 查询全部时不分页
				cs.setInt(7, page.getAllflag() == 1 ? 0 : page.getRows());
				// The current page is passed unchanged whether or not paging is turned off.
				cs.setInt(8, page.getCurrpage());
				cs.registerOutParameter(9, -10);
				cs.execute();
				rs = (ResultSet) cs.getObject(9);

				List rList = new ArrayList();
				int totalPages = 0;
				int totalRows = 0;
				while (rs.next()) {
					GLStatDataDTO dto = new GLStatDataDTO();
					dto.setCurbal(rs.getBigDecimal(1));
					dto.setAmt01(rs.getBigDecimal(2));
					dto.setAmt02(rs.getBigDecimal(3));
					dto.setAmt03(rs.getBigDecimal(4));
					dto.setAmt04(rs.getBigDecimal(5));
					dto.setAmt05(rs.getBigDecimal(6));
					// Columns 7 and 8 carry page totals rather than amounts, and are repeated on
					// each row.
					totalPages = rs.getInt(7);
					totalRows = rs.getInt(8);
					rList.add(dto);
				}
				page.setTotalpages(totalPages);
				page.setTotalrows(totalRows);

				page.setResult(rList);

				rs.close();
				cs.close();

				return null;
			}
		});
	}

	/**
	 * Per-ctrl variant of the stat query: it fills the caller's rList with the balance and five
	 * amount columns and has no paging or totals.
	 */
	public void findStatDataOfCurMonth(final int ctrlId,
			final String tableName, final String hisVchTable,
			final String hisRecTable, final int currentMonth, final int toMonth,
			final List rList) {
		this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				ResultSet rs = null;

				String s = "{call PKG_STATFORPLAN.findStatForPlanByCtrlId(?,?,?,?,?,?,?)}";

				CallableStatement cs = con.prepareCall(s);
				cs.setInt(1, ctrlId);
				cs.setString(2, tableName);
				cs.setString(3, hisVchTable);
				cs.setString(4, hisRecTable);
				cs.setInt(5, currentMonth);
				cs.setInt(6, toMonth);
				cs.registerOutParameter(7, -10);
				cs.execute();
				rs = (ResultSet) cs.getObject(7);

				while (rs.next()) {
					GLStatDataDTO statDTO = new GLStatDataDTO();
					statDTO.setCurbal(rs.getBigDecimal(1));
					statDTO.setAmt01(rs.getBigDecimal(2));
					statDTO.setAmt02(rs.getBigDecimal(3));
					statDTO.setAmt03(rs.getBigDecimal(4));
					statDTO.setAmt04(rs.getBigDecimal(5));
					statDTO.setAmt05(rs.getBigDecimal(6));
					rList.add(statDTO);
				}

				rs.close();
				cs.close();
				return null;
			}
		});
	}

	/**
	 * Picks the DTO class from the code: 1 gives CtrlRecordDTO, 2 gives GLRecordDTO, 3 to 5 give
	 * GLStatDataDTO, and any other value, such as 6, gives TempRelationDTO. getObjByReS then fills
	 * the new object from the current cursor row.
	 */
	private Object getCtrlRecordByRS(int type, ResultSet rs) {
		if (type == 1) {
			CtrlRecordDTO dto = new CtrlRecordDTO();
			super.getObjByReS(rs, dto);
			return dto;
		} else if (type == 2) {
			GLRecordDTO dto = new GLRecordDTO();
			super.getObjByReS(rs, dto);
			return dto;
		} else if (type == 3) {
			GLStatDataDTO dto = new GLStatDataDTO();
			super.getObjByReS(rs, dto);
			return dto;
		} else if (type == 4) {
			GLStatDataDTO dto = new GLStatDataDTO();
			super.getObjByReS(rs, dto);
			return dto;
		} else if (type == 5) {
			GLStatDataDTO dto = new GLStatDataDTO();
			super.getObjByReS(rs, dto);
			return dto;
		} else {
			TempRelationDTO dto = new TempRelationDTO();
			super.getObjByReS(rs, dto);
			return dto;
		}
	}

	/**
	 * The tables T_GLBDGCTRL and T_GLBDGRELATION are fixed in the SQL, rows map to GLBdgCtrlDTO,
	 * and every record is stamped with type id 1. Because this uses a join rather than EXISTS,
	 * ctrl 7 with two relation rows (7, superid 3) appears twice for superId 3.
	 */
	@SuppressWarnings("unchecked")
	public List findSubCtrlRecordBySuperId(int superId) throws AppException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT {t.*} FROM T_GLBDGCTRL {t},T_GLBDGRELATION t2");
		buffer.append(" WHERE t.CTRLID = t2.ctrlid ");
		// superId is appended into the SQL text instead of being bound.
		buffer.append(" AND t2.SUPERID = ").append(superId);

		Query query = this.getSession().createSQLQuery(buffer.toString())
				.addEntity("t", GLBdgCtrlDTO.class);
		List arr = null;
		try {
			arr = query.list();
			for (int i = 0; i < arr.size(); i++) {
				CtrlRecordDTO ctrl = (CtrlRecordDTO) arr.get(i);
				ctrl.setCtrltypeid(1);
			}
		} catch (HibernateException e) {
			e.printStackTrace();
			throw DBUtil.convertException(e);
		}
		return arr;
	}

	/**
	 * The exclusive table lock is released only when the transaction ends; tableName is inserted
	 * into the statement as given.
	 */
	public void lockTable(String tableName) throws AppException {
		String sql = "lock TABLE " + tableName + " IN EXCLUSIVE MODE";
		super.executeUpdate(sql, null);
	}

	/**
	 * The selected row is discarded; the call exists to hold the FOR UPDATE lock on the
	 * t_glctrlaccount row for this account until the transaction ends.
	 */
	public void lockCtrlAccount(int accountId) {
		String sql = "select * from t_glctrlaccount where acctid="
				+ accountId + " for update";
		this.executeQuery(sql, null);
	}

	/**
	 * The locking itself is done by pkg_glservice.lockctrlbybdgversion; no result is read back.
	 */
	public void lockControlBdg(final int acctid, final int bdgversion) throws AppException {
		this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				String sql = "{call pkg_glservice.lockctrlbybdgversion(?,?)}";
				CallableStatement cs = con.prepareCall(sql);
				cs.setInt(1, acctid);
				cs.setInt(2, bdgversion);
				cs.execute();
				cs.close();
				return null;
			}
		});
	}
	/**
	 * Returns the relation rows whose superid equals the given id, with superid bound. Rows are
	 * mapped by CtrlRelationDTO.getListByRs, not by the type-specific relation class that
	 * findCtrlRelationRecord creates.
	 */
	public List findCtrlRelationBySuperId( final int superid,final CtrlTypeDTO ctrlType ) {
	    final String sql = "select * from " + ctrlType.getRelationtable()
        + " where superid = ?";
		return this.executeFind(new HibernateCallback() {
        public Object doInHibernate(Session session)
                throws HibernateException, SQLException {
            Connection con = session.connection();
            PreparedStatement ps = null;
            ResultSet rs = null;
            
            ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
            ps.setInt(1, superid);
            rs = ps.executeQuery();
            
            // This instance is used only to call getListByRs on the result set.
            CtrlRelationDTO ctrlRelation = new CtrlRelationDTO();
            List result = ctrlRelation.getListByRs(rs);

            rs.close();
            ps.close();
            return result;
        }
    });
	}
	/**
	 * Flushes so pending Hibernate relation changes are in the database, then deletes the relation
	 * rows of ctrlid that meet the NOT EXISTS test below. The detail table t_glrecordbdg is fixed
	 * and does not depend on ctrlType. Example: a relation with ctrlid 7 and superid 3 is kept if
	 * some t_glrecordbdg row for ctrl 7 and some row for ctrl 3 share both vchid and objectids;
	 * otherwise it is deleted.
	 */
	public void deleteRelation(final int ctrlid,final CtrlTypeDTO ctrlType) {    
        super.flush();
        this.execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException,SQLException{
                StringBuffer buffer = new StringBuffer();
                buffer.append(" DELETE FROM ").append(ctrlType.getRelationtable()).append(" a");
                buffer.append(" WHERE ctrlid = ?");
                //直接看下级的明细 是否有编码在上级是不存在的 如果不存在 说明 该明细没有上级了  删除掉
                buffer.append(" AND NOT EXISTS ( SELECT 1 FROM t_glrecordbdg b, t_glrecordbdg c");
                // b holds the child's detail rows and c the parent's, joined through the relation
                // row's own ctrlid and superid.
                buffer.append("    WHERE b.ctrlid = a.ctrlid AND c.ctrlid = a.superid");
                buffer.append("    AND b.vchid = c.vchid AND b.objectids = c.objectids)");
                Connection conn = session.connection();
                PreparedStatement ps = null;
                try {
                    ps = null;
                    ps = conn.prepareStatement(buffer.toString());
                    ps.setInt(1,ctrlid);
                    ps.executeUpdate(); 
                } finally {
                    if (ps != null)
                        ps.close();
                }
                return null;
            }
        });
    }
	/**
	 * Stages the ids in t_tmpglr1, then selects and locks the matching ctrl rows with FOR UPDATE,
	 * and returns them keyed by Integer ctrlid. The lock flag is unused. Ids without a ctrl row
	 * are missing from the map, and each element of the set must be an Integer.
	 */
	public Map findCtrlRecords( final Set ctrlIDs  ,final CtrlTypeDTO ctrlType,boolean lock) {
        super.flush(); 
        final Map ctrlRecords = new HashMap();
        this.execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException,SQLException{               
                StringBuffer str = new StringBuffer();
                str.append("INSERT INTO t_tmpglr1 (CTRLID) values (?)");
                Connection conn = session.connection();
                PreparedStatement ps = null;
                PreparedStatement ps2 = null;
                PreparedStatement ps3 = null;
                ResultSet rs = null;                
                try {
                	// Autocommit is switched off so the staged ids and the row locks stay in one
                	// open transaction on this connection.
                	conn.setAutoCommit(false); 
                    //在插入临时表前 先将临时表的数据删除
                    ps3 = conn.prepareStatement("DELETE FROM t_tmpglr1");
                    ps3.execute();
                    ps = conn.prepareStatement(str.toString());
                    Iterator it = ctrlIDs.iterator();
                    while (it.hasNext()){
                    	ps.setInt(1, ((Integer)it.next()).intValue());
                    	ps.addBatch();                                 	
                    }     
                    // All ids go in one batch; for an empty set, nothing is staged, the SELECT
                    // matches nothing and an empty map is returned.
                    ps.executeBatch(); 
                    StringBuffer sql = new StringBuffer();
                    sql.append("SELECT ctrlid,account,Status,Curbal,endbal,timestamp FROM ");
                    sql.append(ctrlType.getCtrltable());
                    sql.append(" A WHERE EXISTS (SELECT 1 FROM t_tmpglr1 B ");
                    sql.append(" WHERE A.CTRLID = B.CTRLID) FOR UPDATE");
                    ps2 = conn.prepareStatement(sql.toString());
                    rs = ps2.executeQuery();
                    while (rs.next()) {                    
                        // createCtrlRecord gives the type-specific DTO, but only these six columns
                        // are filled and other fields keep their defaults.
                        CtrlRecordDTO dto = ctrlType.createCtrlRecord();
                        dto.setCtrlid(rs.getInt(1));
                        dto.setAccount(rs.getInt(2));
                        dto.setStatus(rs.getInt(3));
                        dto.setCurbal(rs.getBigDecimal(4));
                        dto.setEndbal(rs.getBigDecimal(5));
                        dto.setTimestamp(rs.getLong(6));
                        ctrlRecords.put(new Integer(dto.getCtrlid()),dto);
                    }    
                } finally {
                    if (ps != null)
                        ps.close();
                    if (ps2 != null)
                        ps2.close();
                    if (ps3 != null)
                        ps3.close();
                    if (rs != null)
                        rs.close();
                }
                return null;
            }
        });
        return ctrlRecords;
    }
	
	/**
	 * Writes curbal, endbal and an incremented timestamp for each record in one batch, after a
	 * flush so Hibernate's pending writes come first. The WHERE clause matches on ctrlid only and
	 * does not compare the old timestamp.
	 */
	public void updateBal(final List ctrlRecords, final CtrlTypeDTO ctrlType) {
        super.flush();
        this.execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException,SQLException{
                StringBuffer buffer = new StringBuffer();
                buffer.append(" UPDATE ").append(ctrlType.getCtrltable());  
                buffer.append(" SET Curbal = ?, endbal = ?,Timestamp =?");
                buffer.append(" WHERE ctrlid = ?");         
                Connection conn = session.connection();
                PreparedStatement ps = null;
                try {
                    ps = null;                
                    ps = conn.prepareStatement(buffer.toString());
                    int size = ctrlRecords.size();
                    CtrlRecordDTO ctrlRecord = null;
                    for (int i=0 ; i<size ; i++) {
                    	ctrlRecord = ((CtrlRecordDTO)ctrlRecords.get(i));
                        // The DTO's timestamp is raised before binding, so the object and the row
                        // hold the same new value; for example, 5 becomes 6 in both.
                        ctrlRecord.setTimestamp(ctrlRecord.getTimestamp()+1);
                        ps.setBigDecimal(1, ctrlRecord.getCurbal());
                        ps.setBigDecimal(2, ctrlRecord.getEndbal()); 
                        ps.setLong(3, ctrlRecord.getTimestamp());  
                        ps.setInt(4, ctrlRecord.getCtrlid());
                        ps.addBatch();
                    }
                    ps.executeBatch();                
                } finally {
                    if (ps != null)
                        ps.close();
                }
                return null;
            }
        });
    }
	
	/**
	 * Uses the same t_tmpglr1 staging as findCtrlRecords, but reads without FOR UPDATE and with
	 * SELECT *, so no rows are locked and every column is available for mapping. Results are keyed
	 * by Integer ctrlid.
	 */
	public Map findCtrlRecordMap(final Collection ctrlIds, final CtrlTypeDTO ctrlType) {
        super.flush(); 
        final Map ctrlRecMap = new HashMap();
        this.execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException,SQLException{               
                StringBuffer str = new StringBuffer();
                str.append("INSERT INTO t_tmpglr1 (CTRLID) values (?)");
                Connection conn = session.connection();
                PreparedStatement ps = null;
                PreparedStatement ps2 = null;
                PreparedStatement ps3 = null;
                ResultSet rs = null;                
                try {
                	conn.setAutoCommit(false); 
                    //在插入临时表前 先将临时表的数据删除
                    ps3 = conn.prepareStatement("DELETE FROM t_tmpglr1");
                    ps3.execute();
                    ps = conn.prepareStatement(str.toString());
                    Iterator it = ctrlIds.iterator();
                    while (it.hasNext()){
                        ps.setInt(1, ((Integer)it.next()).intValue());
                        ps.addBatch();                                     
                    }     
                    ps.executeBatch(); 
                    StringBuffer sql = new StringBuffer();
                    sql.append(" SELECT * FROM ").append(ctrlType.getCtrltable()).append(" a ");
                    sql.append(" WHERE exists (select * from t_tmpglr1 b where a.ctrlid = b.ctrlid)");
                    ps2 = conn.prepareStatement(sql.toString());
                    rs = ps2.executeQuery();
                    while (rs.next()) {                    
                        CtrlRecordDTO dto = ctrlType.createCtrlRecord();                        
                        // getDtoByRs fills the new DTO from the full row, unlike the six-column
                        // mapping in findCtrlRecords.
                        dto.getDtoByRs(dto, rs); 
                        ctrlRecMap.put(new Integer(dto.getCtrlid()),dto);
                    }    
                } finally {
                    if (ps != null)
                        ps.close();
                    if (ps2 != null)
                        ps2.close();
                    if (ps3 != null)
                        ps3.close();
                    if (rs != null)
                        rs.close();
                }
                return null;
            }
        });
        return ctrlRecMap;
    }
	
}
