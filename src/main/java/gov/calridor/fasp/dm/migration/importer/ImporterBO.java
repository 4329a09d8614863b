/*
 * Copies exported configuration, held as a tree of TreeNode objects, into the local database:
 * doImportEx picks the voucher-type, workflow, balance-type or table import from the exact class
 * of the root's target. Each object is matched to a local row by code or name, then either updated
 * under the local id or inserted with its id set to zero. Child collections are mostly replaced
 * whole: old rows are deleted and flushed, then new ones are saved. References to dictionary
 * elements, rule sorts, scope rules, accounts and roles are resolved locally, and missing rows are
 * created. Every step shares one Hibernate session, so the order of flush and clear calls matters.
 */
package gov.calridor.fasp.dm.migration.importer;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.bc.bctype.bpo.BctypeBPO;
import gov.calridor.fasp.bc.bctype.dto.BcControlRuleDTO;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BcProcessDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.column.dao.ColumnDAO;
import gov.calridor.fasp.dic.column.dao.IColumnDAO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dao.ITableDAO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.uischeme.dao.IUischemeDAO;
import gov.calridor.fasp.dic.uischeme.dto.UischemeDTO;
import gov.calridor.fasp.dm.migration.engine.ModuleFactory;
import gov.calridor.fasp.dm.migration.engine.TreeNode;
import gov.calridor.fasp.dm.migration.model.RUScropeItemMapping;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.pa.setrule.dao.ISetRuleDAO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValItemDTO;
import gov.calridor.fasp.pa.vchfunction.dao.IVchFunctionDAO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vchserialrule.dao.IVchSerialRuleDAO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.pa.vouchertype.dao.VoucherTypeDAO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.ConditionDescDTO;
import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.fasp.wf.desc.IWfDescDAO;
import gov.calridor.fasp.wf.desc.WfDescDAO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.cache.CacheManagerDAO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends the Hibernate DAO support, so find, save, flush, clear, executeQuery and executeUpdate
 * on this object all act on the same session that the injected DAOs work alongside; the
 * collaborators below are wired in through the setters.
 */
public class ImporterBO extends CommonHibernateDAOSupport {
	/**
	 * Used only at the end of importAcctSeqTPLDTO, to save and flush each account-sequence
	 * template.
	 */
	private ImporterDAO importerDAO;
	private BctypeBPO bctypeBPO;
	private ModuleFactory moduleFactory;
	private VoucherTypeDAO voucherTypeDAO;
	private IVchFunctionDAO vchFunctionDAO;
	private IColumnDAO columnDAO;
	private IVchSerialRuleDAO vchSerialRuleDAO;
	private ISetRuleDAO setRuleDAO;
	private IWfDescDAO wfDescDAO;

	/**
	 * Used only by importRuScopeMainDTO, to persist each freshly built scope rule.
	 */
	private IScopeRuleCfgService theScopeRuleService;
	private ITableDAO tableDAO;
	private IUischemeDAO uischemeDAO;
	private CacheManagerDAO cacheManagerDAO;

	public ITableDAO getTableDAO() {
		return tableDAO;
	}

	public void setTableDAO(ITableDAO tableDAO) {
		this.tableDAO = tableDAO;
	}

	public IScopeRuleCfgService getTheScopeRuleService() {
		return theScopeRuleService;
	}

	public void setTheScopeRuleService(
			IScopeRuleCfgService theScopeRuleService) {
		this.theScopeRuleService = theScopeRuleService;
	}

	public void setImporterDAO(ImporterDAO impoerterDAO) {
		this.importerDAO = impoerterDAO;
	}

	/**
	 * Handles a root node whose target is a workflow description. The exported voucher type comes
	 * from the node's column mapping under "vouchertype" and is only used for its vchcode. The
	 * workflow is then imported against the local voucher type with that code. The return value is
	 * always null.
	 */
	public WfDescDTO importWfdesc(TreeNode node) throws AppException {
		VoucherTypeDTO vchtypedto = (VoucherTypeDTO) node.getColumnMapping()
				.get("vouchertype");
		// Without the exported voucher type there is no code to match a local one, so the import
		// stops with an AppException.
		if (vchtypedto == null) {
			throw new AppException("0", "导出数据中，找不到交易凭证类型信息，不能导入！");
		}
		StringBuffer query = new StringBuffer();
		query.append("from VoucherTypeDTO where vchcode = ?");
		// The HQL uses one positional parameter; when several local voucher types share the code,
		// the first row returned is used.
		List oldvchtype = this.find(query.toString(), vchtypedto.getVchcode());
		if (CollectionUtils.isEmpty(oldvchtype)) {
			throw new AppException("0", "找不到交易凭证类型编码为【"
					+ vchtypedto.getVchcode() + "】的数据");
		}
		// false tells importWfdescs that this node is itself the workflow node, not a parent whose
		// WfDescDTO children are the workflows.
		this.importWfdescs(node, (VoucherTypeDTO) oldvchtype.get(0), false);
		return null;
	}

	/**
	 * Imports a voucher type and everything hanging off it. The exported target object is itself
	 * what gets saved, after its id and references have been rewritten to local values. Its main
	 * table and balance type are resolved first, so the saved row points at local ones. Functions,
	 * serial rules, value-set rules and workflows follow the save, because they all key on the
	 * vchtypeid that the save settles.
	 */
	public VoucherTypeDTO importVoucherType(TreeNode node) throws AppException {
		VoucherTypeDTO voucherType = (VoucherTypeDTO) node.getTarget();
		VoucherTypeDTO locateobj = null;
		boolean isNew = true;
		try {
			// Any failure in the lookup is rethrown as an AppException that carries only the
			// original message.
			locateobj = (VoucherTypeDTO) moduleFactory.getLocalEntity(
					voucherType, node.getModeule());
		} catch (Exception e) {
			throw new AppException("", e.getMessage());
		}
		// Reusing the local id makes the later update overwrite the existing row; an id of 0 marks
		// the object for create.
		if (locateobj != null) {// existed
			voucherType.setVchtypeid(locateobj.getVchtypeid());
			isNew = false;
		} else {
			isNew = true;
			voucherType.setVchtypeid(0);
		}
		// The app type arrives as an element-code map and is turned into a local id by
		// importElement. A null map, a null result, "0" or "" all give 0. For example, a result of
		// "15" gives apptypeid 15.
		Map appmap = (HashMap) node.getColumnMapping().get("apptypeid");
		if (appmap == null) {
			voucherType.setApptypeid(0);
		} else {
			String valkey = this.importElement(appmap);
			if (valkey == null || valkey.equalsIgnoreCase("0")
					|| valkey.equalsIgnoreCase("")) {
				voucherType.setApptypeid(0);
			} else {
				voucherType.setApptypeid(Integer.valueOf(valkey));
			}
		}
		// 主表
		List tableRelat = node.childrenForClass(TableDTO.class);
		// Only the first exported TableDTO child is imported. Without one, the voucher type is
		// saved with no table.
		if (CollectionUtils.isNotEmpty(tableRelat)) {
			TableDTO table = this.importTable((TreeNode) tableRelat.get(0));
			voucherType.setTable(table);
		} else {
			voucherType.setTable(null);
		}

		List bctypeRelat = node.childrenForClass(BctypeDTO.class);
		// With an exported balance-type child, the full balance type is imported. Otherwise, if
		// the voucher type still references one, the reference is swapped for the local balance
		// type with the same code; that lookup may yield null.
		if (CollectionUtils.isNotEmpty(bctypeRelat)) {
			BctypeDTO bctype = this.importBctype((TreeNode) bctypeRelat.get(0),
					false);
			voucherType.setBctype(bctype);
		} else if (voucherType.getBctype() != null) {
			// 没有平衡规则明细，按编码取本地的平衡规则
			BctypeDTO tempbcdto = (BctypeDTO) moduleFactory.getEntity(
					BctypeDTO.class.getName(), "code", voucherType.getBctype()
							.getCode());
			voucherType.setBctype(tempbcdto);
		} else {
			voucherType.setBctype(null);
		}
		// Create for a voucher type with no local match. Otherwise the session is cleared first,
		// so updating this detached object does not clash with a copy of the same row already held
		// in the session.
		if (isNew) {
			voucherType = voucherTypeDAO.create(voucherType);
		} else {
			voucherTypeDAO.getHibernateTemplate().clear();
			voucherType = voucherTypeDAO.update(voucherType);
		}
		// 凭证功能
		this.importVchFunction(node, voucherType);
		// 凭证流水号
		this.importSerialRule(node, voucherType);
		// 凭证值集
		this.importSetValRule(node, voucherType);
		// true makes importWfdescs read the WfDescDTO children of this node as the workflows to
		// import.
		this.importWfdescs(node, voucherType, true);
		return voucherType;
	}

	/**
	 * Returns the targets of the given TreeNode list in the same order. The list must be non-null
	 * and hold only TreeNode elements.
	 */
	private List getTreetargets(List nodes) throws AppException {
		List list = new ArrayList();
		Iterator it = nodes.iterator();
		while (it.hasNext()) {
			list.add(((TreeNode) it.next()).getTarget());
		}
		return list;
	}

	// 凭证功能
	private List importVchFunction(TreeNode node, VoucherTypeDTO voucherType)
			throws AppException {
		// Runs only when functions were exported. In that case every local function of the voucher
		// type is deleted, and the exported ones are relinked, given id 0 and created as new rows.
		// With no exported functions, the local ones stay and null is returned.
		List functionlist = node.childrenForClass(VchFunctionDTO.class);
		List newList = null;
		if (CollectionUtils.isNotEmpty(functionlist)) {
			newList = this.getTreetargets(functionlist);
			vchFunctionDAO.deleteFuntionsByVid(voucherType.getVchtypeid());
			Iterator it = newList.iterator();
			while (it.hasNext()) {
				VchFunctionDTO vchFunctionDTO = (VchFunctionDTO) it.next();
				vchFunctionDTO.setVouchertype(voucherType);
				vchFunctionDTO.setFunctionid(0);
			}
			vchFunctionDAO.createFunctions(newList);
			return newList;
		}
		return newList;
	}

	// 凭证字段
	private List importColumn(TreeNode node, TableDTO table) throws AppException {
		// With no table, or a table whose code is empty, there is nothing to attach columns to, so
		// columns are skipped and null is returned.
		if (table == null || "".equalsIgnoreCase(table.getTablecode())) {
			return null;
		}
		List columnlist = node.childrenForClass(ColumnDTO.class);
		List newList = null;
		// Only when columns were exported is the table's whole local column set replaced. The
		// flush after the delete pushes the deletes to the database before the new columns are
		// inserted, and the final flush writes the inserts at once.
		if (CollectionUtils.isNotEmpty(columnlist)) {
			newList = this.getTreetargets(columnlist);
			List oldcolumns = columnDAO.findColumnByTableCode(table
					.getTablecode());
			// 1. delete all old columns
			columnDAO.deleteColumn(oldcolumns);
			// 2. flush session
			((ColumnDAO) columnDAO).flush();
			Iterator it = newList.iterator();
			// 3. set table obj for column and set columnid=0
			while (it.hasNext()) {
				ColumnDTO coumndto = (ColumnDTO) it.next();
				coumndto.setTable(table);
				coumndto.setColumnid(0);
			}
			// 4. create columns
			columnDAO.createColumn(newList);
			// 5.flush
			((ColumnDAO) columnDAO).flush();
			return newList;
		}
		return newList;
	}

	/**
	 * Replaces every UI scheme stored under the table's code with the exported ones, flushing
	 * between the delete and the create. The table must be non-null. The return value is always
	 * null.
	 */
	private List importuischeme(TreeNode node, TableDTO table)
			throws AppException {
		List uilist = node.childrenForClass(UischemeDTO.class);
		List newList = null;
		if (CollectionUtils.isNotEmpty(uilist)) {
			newList = this.getTreetargets(uilist);
			List templist = uischemeDAO.findUischemeByTableCode(table
					.getTablecode());
			uischemeDAO.deleteUischeme(templist);
			this.flush();
			uischemeDAO.createUischeme(newList);
		}
		return null;
	}

	/**
	 * Imports a table by code. A new table gets its table class through importElement, with the
	 * same 0 fallbacks as the voucher type's app type, and is created. An existing local table is
	 * kept as it is: the exported table's own fields are discarded. Columns and UI schemes are
	 * replaced in both cases.
	 */
	private TableDTO importTable(TreeNode node) throws AppException {
		TableDTO table = (TableDTO) node.getTarget();
		// The DAO cache is refreshed before the code lookup, so the lookup does not answer from an
		// older cached state.
		tableDAO.refreshCache();
		TableDTO oldtable = tableDAO.findTableByCode(table.getTablecode());
		if (oldtable == null) {
			Map appmap = (HashMap) node.getColumnMapping().get("tableclass");
			if (appmap == null) {
				table.setTableclass(0);
			} else {
				String valkey = this.importElement(appmap);
				if (valkey == null || valkey.equalsIgnoreCase("0")
						|| valkey.equalsIgnoreCase("")) {
					table.setTableclass(0);
				} else {
					table.setTableclass(Integer.valueOf(valkey));
				}
			}
			List list = new ArrayList();
			list.add(table);
			tableDAO.createTable(list);
		} else {
			table = oldtable;
		}
		// Both calls receive the table actually in use, either the new one or the local one, so
		// the replaced columns and schemes attach to the local row.
		this.importColumn(node, table);
		this.importuischeme(node, table);
		return table;
	}

	// 凭证流水号
	private List importSerialRule(TreeNode node, VoucherTypeDTO voucherType)
			throws AppException {
		// A voucher type with a non-zero id whose checkSerialNo call returns true keeps its serial
		// rules untouched, and nothing is imported. Otherwise, when rules were exported, the local
		// rules found for the voucher type are deleted, and each exported rule is created as a new
		// row under this voucher type.
		if (voucherType.getVchtypeid() != 0) {
			boolean hisval = vchSerialRuleDAO.checkSerialNo(String
					.valueOf(voucherType.getVchtypeid()));
			if (hisval) {
				return null;
			}
		}
		List serialRuleList = node.childrenForClass(SerialRuleDTO.class);

		List newList = null;
		if (CollectionUtils.isNotEmpty(serialRuleList)) {
			newList = this.getTreetargets(serialRuleList);
			List oldlist = vchSerialRuleDAO.findSerialRule(
					voucherType.getVchtypeid(), 0);
			if (CollectionUtils.isNotEmpty(oldlist)) {
				vchSerialRuleDAO.deleteAll(oldlist);
			}
			Iterator it = newList.iterator();
			while (it.hasNext()) {
				// Zeroing the ids of the rule and of its items makes each of them an insert. The
				// items' parent id is also zeroed, so none of them keeps the exported rule's id.
				SerialRuleDTO sdto = (SerialRuleDTO) it.next();
				sdto.setSerialruleid(0);
				if (CollectionUtils.isNotEmpty(sdto.getSerialitemlist())) {
					Iterator itsub = sdto.getSerialitemlist().iterator();
					while (itsub.hasNext()) {
						SerialRuleItemDTO itemdto = (SerialRuleItemDTO) itsub
								.next();
						itemdto.setSerialruleitemid(0);
						itemdto.setSerialruleid(new Integer(0));
					}
				}
				sdto.setVchtypeid(voucherType.getVchtypeid());
				vchSerialRuleDAO.createSerialRule(sdto);
			}
			return newList;
		}
		return newList;
	}

	// 值集设置规则
	private List importSetValRule(TreeNode node, VoucherTypeDTO voucherType)
			throws AppException {
		// Runs only when value-set rules were exported. Each local value-set rule of the voucher
		// type is deleted one by one. Then each exported rule gets the voucher type id and id 0,
		// along with its items. Its suggested value is resolved through importElement, and its
		// scope rule is imported from its own RuScopeMainDTO child with no rule sort. The return
		// value is always null.
		List setValRuleList = node.childrenForClass(SetValDTO.class);
		if (CollectionUtils.isNotEmpty(setValRuleList)) {
			List oldlist = setRuleDAO.findSetValByVchTypeID(voucherType
					.getVchtypeid());
			if (CollectionUtils.isNotEmpty(oldlist)) {
				Iterator it = oldlist.iterator();
				while (it.hasNext()) {
					setRuleDAO.deleteSetVal((SetValDTO) it.next());
				}
			}
			Iterator it = setValRuleList.iterator();
			while (it.hasNext()) {
				TreeNode setNode = (TreeNode) it.next();
				SetValDTO setValDTO = (SetValDTO) setNode.getTarget();
				setValDTO.setVchtypeid(voucherType.getVchtypeid());
				setValDTO.setSetvalid(0);
				if (CollectionUtils.isNotEmpty(setValDTO.getItemlist())) {
					Iterator itItem = setValDTO.getItemlist().iterator();
					while (itItem.hasNext()) {
						SetValItemDTO setValItemDTO = (SetValItemDTO) itItem
								.next();
						setValItemDTO.setItemid(0);
						setValItemDTO.setSetvalid(new Integer(0));
					}
				}
				Map appmap = (HashMap) setNode.getColumnMapping().get(
						"suggestvalue");
				if (appmap == null) {
					setValDTO.setSuggestvalue(0);
				} else {
					String valkey = this.importElement(appmap);
					if (valkey == null || valkey.equalsIgnoreCase("0")
							|| valkey.equalsIgnoreCase("")) {
						setValDTO.setSuggestvalue(0);
					} else {
						setValDTO.setSuggestvalue(Integer.valueOf(valkey));
					}
				}

				// A fresh scope rule is always created here; there is no lookup by name, unlike
				// the balance-type rules. A missing rule child leaves scoperuleid null.
				RuScopeMainDTO rmdto = this.importRuScopeMainDTO(setNode,
						true, null);
				if (rmdto != null) {
					setValDTO.setScoperuleid(new Integer(rmdto
							.getScoperuleid()));
				} else {
					setValDTO.setScoperuleid(null);
				}
				setRuleDAO.createSetVal(setValDTO);
				// The flush after each rule sends that rule's insert before the next rule's scope
				// rule is created.
				this.flush();

			}
			return null;
		}
		return null;
	}

	/**
	 * Looks up a local scope rule id by rule sort and rule name through native SQL, and returns
	 * null when no row matches. The id column is cast to String and parsed, so the query result
	 * must hold it as text: for example, "42" gives 42.
	 */
	private Integer findScoperuleidbyName(Integer rusortid, String scoperulename)
			throws AppException {
		String sql = "select a.scoperuleid as id from t_ruscopemain a where a.rusortid = ? and a.scoperulename =?";
		List params = new ArrayList();
		params.add(rusortid);
		params.add(scoperulename);
		List data = this.executeQuery(sql, params);
		if (CollectionUtils.isNotEmpty(data)) {
			return Integer.valueOf((String) ((Map) data.get(0)).get("id"));
		}
		return null;
	}

	// 规则
	@SuppressWarnings("unchecked")
	private RuScopeMainDTO importRuScopeMainDTO(TreeNode node,
			boolean isinChild, Integer rusortid) throws AppException {
		// Builds a new local scope rule from an exported one and creates it. With isinChild true,
		// the rule is the node's first RuScopeMainDTO child; otherwise the node itself is the
		// rule. The copy from cloneRuScopeMainDTO is edited rather than the exported target, and
		// every id in it is zeroed. Each base value is remapped from the exported element id to
		// the local id that has the same element code. The rule is stored under the given rusortid
		// and returned, so callers can read its new scoperuleid. Null is returned when no rule
		// node exists.
		List rulist = new ArrayList();
		if (isinChild) {
			rulist = node.childrenForClass(RuScopeMainDTO.class);
		} else {
			rulist.add(node);
		}
		if (CollectionUtils.isNotEmpty(rulist)) {
			TreeNode ruNode = (TreeNode) rulist.get(0);
			Map map = ruNode.getColumnMapping();// scopeitemid -> RUScropeItemMapping
			RuScopeMainDTO ruScopeMainDTO = (RuScopeMainDTO) ruNode.getTarget();
			ruScopeMainDTO = ruScopeMainDTO.cloneRuScopeMainDTO();
			if (ruScopeMainDTO != null) {
				ruScopeMainDTO.setScoperuleid(0);
				if (!CollectionUtils.isEmpty(ruScopeMainDTO
						.getScopesubruleset())) {
					Iterator itsub = ruScopeMainDTO.getScopesubruleset()
							.iterator();
					while (itsub.hasNext()) {
						RuScopeSubDTO subdto = (RuScopeSubDTO) itsub.next();
						subdto.setScoperuleid(0);
						subdto.setScopesubid(0);
						if (subdto != null
								&& !CollectionUtils
										.isEmpty(subdto.getScopeitemset())) {
							Iterator ititem = subdto.getScopeitemset()
									.iterator();
							while (ititem.hasNext()) {
								RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO) ititem
										.next();
								ruScopeItemDTO.setScopesubid(0);
								// The item's exported id is kept before it is cleared, because it
								// is the key into the node's column mapping for this item's
								// RUScropeItemMapping.
								Integer scopeitemid = new Integer(
										ruScopeItemDTO.getScopeitemid());
								// clear the current item id
								ruScopeItemDTO.setScopeitemid(0);
								if (ruScopeItemDTO != null
										&& !CollectionUtils
												.isEmpty(ruScopeItemDTO
														.getBasevalueset())) {
									RUScropeItemMapping rumapping = (RUScropeItemMapping) map
											.get(scopeitemid);

									// The mapping names the element's table. Its key and code
									// column names are lowercased to match the keys of the
									// exported row maps.
									TableDTO tabledto = rumapping == null ? null : moduleFactory.getDicservice().findTableByCode(rumapping.getTableCode());
									String codecolumn = rumapping == null ? null : tabledto
											.getCodecolumn().toLowerCase();
									String keycolumn = rumapping == null ? null : tabledto.getKeycolumn()
											.toLowerCase();
									Iterator itbasevalue = ruScopeItemDTO
											.getBasevalueset().iterator();

									while (itbasevalue.hasNext()) {
										RuBaseValueDTO ruBaseValueDTO = (RuBaseValueDTO) itbasevalue
												.next();
										ruBaseValueDTO.setBasevalueid(0);
										int itemid = ruBaseValueDTO
												.getBasevalue();
										// 从导出数据查到旧的基准值(code)
										String oldCodeValue = "";
										Map objmap = null;

										// Without a mapping, or without exported base-value rows,
										// the loop stops. This base value and the rest of this
										// item keep their exported values.
										if (rumapping == null
												|| !CollectionUtils
														.isNotEmpty(rumapping.getBasevaluelist())) {
											break;
										}
										// A linear search for the exported row whose key column
										// equals the base value as a string. objmap and
										// oldCodeValue are reset after each miss, so after the
										// loop they only hold a match. For example, base value 7
										// matches the row whose key is "7", and its code, say
										// "A01", is kept.
										for (int i = 0; i < rumapping
												.getBasevaluelist().size(); i++) {
											Map vmap = (HashMap) rumapping
													.getBasevaluelist().get(
															i);
											if (vmap.get(
													keycolumn.toLowerCase())
													.equals(String
															.valueOf(itemid))) {
												oldCodeValue = (String) vmap
														.get(codecolumn);
												objmap = vmap;
												break;
											}
											objmap = null;
											oldCodeValue = "";
										}

										int id = 0;
										// 根据编码在本地查找基准值，找不到就新建，不能更新
										ElementDTO el = moduleFactory
												.getDicservice()
												.findElementByCode(
														rumapping.getElementcode());
										// The element must exist locally before its values can be
										// resolved, so a missing element aborts the import with an
										// AppException.
										if (el == null) {
											throw new AppException(
													"0",
													("数据项【"
															+ rumapping
																	.getElementcode() + "】不存在，请先配置！"));
										}
										// An empty code (no exported row matched) maps to 0
										// without a lookup. Otherwise getIDByCode gives the local
										// id for the same code, and that call throws when the code
										// is unknown locally.
										try {
											if (oldCodeValue
													.equalsIgnoreCase("")) {
												id = 0;
											} else {
												id = moduleFactory
														.getDicservice()
														.getIDByCode(
																rumapping.getElementcode(),
																oldCodeValue);
											}
										} catch (AppException e) {
											// 数据项无本地编码的数据
											List elementlist = new ArrayList();
											elementlist.add(objmap);
											try {
												elementlist = moduleFactory
														.getDicservice()
														.createElementCode(
																rumapping.getElementcode(),
																elementlist);
												id = ((Integer) ((Map) elementlist
														.get(0)).get(keycolumn))
														.intValue();
											} catch (AppException e1) {
												String strerr = "导入规则失败，由于数据项【"
														+ rumapping
																.getElementcode()
														+ "】的值集中，不存在"
														+ "编码为【"
														+ oldCodeValue
														+ "】的记录，请先增加该记录，再导入！";
												throw new AppException("0",
														strerr);
											}
										}
										ruBaseValueDTO.setBasevalue(id);
									}
								}
							}
						}
					}
				}
			}
			// The sort id is set just before creating; it is null when the caller is a value-set
			// rule or a workflow condition. The flush makes the insert happen now, so the
			// generated scoperuleid can be read from the returned object.
			ruScopeMainDTO.setScoperuleid(0);
			ruScopeMainDTO.setRusortid(rusortid);
			theScopeRuleService.createScopeRule(ruScopeMainDTO);
			this.flush();
			return ruScopeMainDTO;
		}
		return null;
	}

	/**
	 * Imports workflows for a voucher type, either the node itself or its WfDescDTO children. Any
	 * listed workflow of that voucher type whose state equals 2 blocks the whole import with an
	 * AppException. Each exported workflow is matched to a local one by name and by start and end
	 * date, then updated under the local id or created. Its steps and actions are reimported only
	 * when no t_wfstep row yet refers to its step or action descriptions. The return value is
	 * always null.
	 */
	private List importWfdescs(TreeNode node, VoucherTypeDTO voucherType,
			boolean isfromOtherImp) throws AppException {
		List wfdesclist = new ArrayList();
		if (isfromOtherImp) {
			wfdesclist = node.childrenForClass(WfDescDTO.class);
		} else {
			wfdesclist.add(node);
		}
		if (CollectionUtils.isNotEmpty(wfdesclist)) {
			// 若已经存在运行的工作流，不允许修改
			List runwflist = wfDescDAO.findValidDesc(
					voucherType.getVchtypeid(), new WfDescDTO());
			if (CollectionUtils.isNotEmpty(runwflist)) {
				Iterator it = runwflist.iterator();
				while (it.hasNext()) {
					WfDescDTO wfdescdto = (WfDescDTO) it.next();
					if (wfdescdto.getState() == 2) {
						throw new AppException("0", "工作流导入出错，原因-交易凭证编码为【"
								+ voucherType.getVchcode()
								+ "】已经存在运行的工作流，不能再导入工作流！");
					}
				}
			}
			StringBuffer query = new StringBuffer();
			query.append("from WfDescDTO wf where wf.vouchertype = ?");
			List oldlist = wfDescDAO.find(query.toString(), new Integer(
					voucherType.getVchtypeid()));
			if (CollectionUtils.isNotEmpty(wfdesclist)) {
				Iterator it = wfdesclist.iterator();
				while (it.hasNext()) {
					TreeNode wfnode = (TreeNode) it.next();
					// 名称和时间有效性=判断根据三个条件确定是修改原有的还是创建新的
					WfDescDTO newwfdescdto = (WfDescDTO) wfnode.getTarget();
					// The session is cleared after the match and before create or update, so
					// saving the exported object does not collide with the local instance that
					// find loaded.
					WfDescDTO oldwfdescdto = this.findwfdescbyName(oldlist,
							newwfdescdto);
					((WfDescDAO) wfDescDAO).clear();

					if (oldwfdescdto == null) {
						newwfdescdto.setWfdescid(0);
						newwfdescdto.setVouchertype(voucherType.getVchtypeid());
						wfDescDAO.create(newwfdescdto);
					} else {
						newwfdescdto.setWfdescid(oldwfdescdto.getWfdescid());
						newwfdescdto.setVouchertype(voucherType.getVchtypeid());
						wfDescDAO.update(newwfdescdto);
					}
					((WfDescDAO) wfDescDAO).flush();
					// 判断原工作流节点是否有数据，如果有数据就不做修改了
					boolean isExistolddata = false;
					// The count covers t_wfstep rows tied to this workflow through either a step
					// description or an action description. For example, an icount of 3 keeps the
					// existing steps and actions unchanged.
					if (newwfdescdto.getWfdescid() > 0) {
						StringBuffer sql = new StringBuffer();
						sql.append("select count(*) as icount ")
								.append("  from t_wfstep a")
								.append(" where exists (select *")
								.append(" from t_wfstepdesc b   where b.stepdescid = a.stepdescid")
								.append(" and b.wfdescid =?)")
								.append(" or exists (select * from t_wfactiondesc c ")
								.append("  where c.actiondescid = a.actiondescid and c.wfdescid =?)");
						List params = new ArrayList();
						params.add(new Integer(newwfdescdto.getWfdescid()));
						params.add(new Integer(newwfdescdto.getWfdescid()));
						List list = this.executeQuery(sql.toString(), params);
						if (list != null && !list.isEmpty()) {
							Map map = (Map) list.get(0);
							// The count is read through toString, so it parses whatever numeric or
							// text type the query returns.
							int icount = Integer.valueOf(map.get("icount")
									.toString()).intValue();
							if (icount > 0)
								isExistolddata = true;
						}
					}
					if (!isExistolddata) {
						// Steps are saved and flushed first, because importActionDescs links each
						// action to these saved step objects by step code.
						List steplist = this.importStepDescs(wfnode,
								newwfdescdto);
						this.flush();
						this.importActionDescs(wfnode, newwfdescdto, steplist);
						this.flush();
					}
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * Runs only when steps were exported, and replaces all step and action descriptions of the
	 * workflow. Permissions and conditions are deleted first, because their delete statements find
	 * them through t_wfactiondesc and would match nothing once the actions were gone. Actions are
	 * deleted before the steps they use as source and destination. The saved steps are returned
	 * for action linking; null is returned when no steps were exported.
	 */
	private List importStepDescs(TreeNode node, WfDescDTO wfDescDTO)
			throws AppException {
		List stepDesclist = node.childrenForClass(StepDescDTO.class);
		List newList = null;
		if (CollectionUtils.isNotEmpty(stepDesclist)) {
			newList = this.getTreetargets(stepDesclist);
			// 删除关联的权限设置
			String sql = "delete from t_wfpermissiondesc a  where exists "
					+ "(select *  from t_wfdesc b, t_wfactiondesc c where a.actiondescid = c.actiondescid and b.wfdescid=c.wfdescid and b.wfdescid ="
					+ String.valueOf(wfDescDTO.getWfdescid()) + ")";
			// With a null parameter list, the workflow id is concatenated directly into each
			// statement.
			this.executeUpdate(sql, null);
			// 删除关联的条件设置
			sql = "delete from t_wfconditiondesc a  where exists "
					+ "(select *  from t_wfdesc b, t_wfactiondesc c where a.actiondescid = c.actiondescid and b.wfdescid=c.wfdescid and b.wfdescid ="
					+ String.valueOf(wfDescDTO.getWfdescid()) + ")";
			this.executeUpdate(sql, null);

			this.executeUpdate("delete from t_wfactiondesc where wfdescid="
					+ String.valueOf(wfDescDTO.getWfdescid()), null);
			this.executeUpdate("delete from t_wfstepdesc where wfdescid="
					+ String.valueOf(wfDescDTO.getWfdescid()), null);
			Iterator it = newList.iterator();
			while (it.hasNext()) {
				StepDescDTO stepdescdto = (StepDescDTO) it.next();
				stepdescdto.setWfdescid(wfDescDTO.getWfdescid());
				stepdescdto.setStepdescid(0);
			}
			this.saveAll(newList);
			this.flush();
			return newList;
		}
		return newList;
	}

	/**
	 * Runs only when actions were exported. It deletes the workflow's remaining actions, then
	 * saves each exported action as a new row with its steps relinked and its permissions and
	 * conditions rebuilt. The flush and clear after each save empty the session before the next
	 * action. The return value is always null.
	 */
	private List importActionDescs(TreeNode node, WfDescDTO wfDescDTO,
			List stepdesclist) throws AppException {
		List actionDesclist = node.childrenForClass(ActionDescDTO.class);
		List newList = null;
		if (CollectionUtils.isNotEmpty(actionDesclist)) {
			this.executeUpdate("delete from t_wfactiondesc where wfdescid="
					+ String.valueOf(wfDescDTO.getWfdescid()), null);
			this.flush();
			Iterator it = actionDesclist.iterator();
			while (it.hasNext()) {
				TreeNode actionNode = (TreeNode) it.next();
				ActionDescDTO actionDescdto = (ActionDescDTO) actionNode
						.getTarget();
				actionDescdto.setWfdescid(wfDescDTO.getWfdescid());
				actionDescdto.setActiondescid(0);
				// Swaps the exported source and destination steps for the steps just saved under
				// the same code.
				this.refreshStep(actionDescdto, stepdesclist);
				actionDescdto
						.setPermissions(this.importPermissdesc(actionNode,
								actionDescdto));
				actionDescdto
						.setConditions(this.importConditionDesc(actionNode,
								actionDescdto));
				this.save(actionDescdto);
				this.flush();
				this.clear();
			}
			return newList;
		}
		return newList;
	}

	/**
	 * Builds the permission set for one action from the action node's PermissionDescDTO children.
	 * Each permission gets id 0 and no action id, and its role is resolved through importRole.
	 * When the node has no column mapping, the exported roleid is kept. Returns an empty set,
	 * never null, when nothing was exported.
	 */
	private Set importPermissdesc(TreeNode node, ActionDescDTO actionDescdto)
			throws AppException {
		List permisslist = node.childrenForClass(PermissionDescDTO.class);
		Set plist = new HashSet();
		if (CollectionUtils.isNotEmpty(permisslist)) {
			this.executeUpdate("delete from t_wfpermissiondesc where actiondescid ="
					+ String.valueOf(actionDescdto.getActiondescid()), null);
			this.flush();
			Iterator it = permisslist.iterator();
			while (it.hasNext()) {
				TreeNode permissNode = (TreeNode) it.next();
				PermissionDescDTO permissdto = (PermissionDescDTO) permissNode
						.getTarget();
				permissdto.setActiondescid(null);
				permissdto.setId(0);

				if (permissNode.getColumnMapping() != null) {
					RoleDTO roledto = importRole(permissNode);
					if (roledto == null) {
						permissdto.setRoleid(null);
					} else {
						permissdto.setRoleid(roledto.getRoleid());
					}
				}
				plist.add(permissdto);
			}
			return plist;
		}
		return plist;
	}

	/**
	 * Returns the local role with the same code. Otherwise the exported role is saved as new with
	 * its ruleid cleared and flushed, then returned.
	 */
	private RoleDTO importRole(RoleDTO roledto) throws AppException {
		RoleDTO tempdto = (RoleDTO) moduleFactory.getEntity(
				RoleDTO.class.getName(), "code", roledto.getCode());
		if (tempdto != null) {
			return tempdto;
		}

		roledto.setRuleid(null);
		this.save(roledto);
		this.flush();
		return roledto;
	}

	/**
	 * Resolves the first RoleDTO child to a local role by code. When no local role exists, the
	 * exported role is saved after remapping two references. Its user class is matched by name and
	 * created when missing. Its manager is matched by user code and becomes 0 when not found.
	 * Returns null when there is no role child.
	 */
	private RoleDTO importRole(TreeNode node) throws AppException {
		List rolenodes = node.childrenForClass(RoleDTO.class);
		if (CollectionUtils.isNotEmpty(rolenodes)) {
			TreeNode rnode = (TreeNode) rolenodes.get(0);
			RoleDTO roledto = (RoleDTO) rnode.getTarget();

			RoleDTO tempdto = (RoleDTO) moduleFactory.getEntity(
					RoleDTO.class.getName(), "code", roledto.getCode());
			if (tempdto != null) {
				return tempdto;
			}

			// The role node's column mapping is expected to hold both a "userclsid" and a
			// "managerid" entry; both are dereferenced without a check.
			UserClsDTO userclsdto = (UserClsDTO) rnode.getColumnMapping().get(
					"userclsid");
			UserClsDTO tempusercls = (UserClsDTO) moduleFactory.getEntity(
					UserClsDTO.class.getName(), "name", userclsdto.getName());
			if (tempusercls == null) {
				// A created user class gets id 0 and no parent, and is flushed so its generated id
				// can be read on the next line.
				userclsdto.setUserclsid(0);
				userclsdto.setSupperid(null);
				this.save(userclsdto);
				this.flush();
				tempusercls = userclsdto;
			}
			roledto.setUserclsid(new Integer(tempusercls.getUserclsid()));

			UserDTO user = (UserDTO) rnode.getColumnMapping().get("managerid");
			UserDTO tempuser = (UserDTO) moduleFactory.getEntity(
					UserDTO.class.getName(), "code", user.getCode());
			if (tempuser == null) {
				roledto.setManagerid(new Integer(0));
			} else {
				roledto.setManagerid(new Integer(tempuser.getUserid()));
			}

			roledto.setRuleid(null);
			this.save(roledto);
			this.flush();
			return roledto;
		}
		return null;
	}

	/**
	 * Builds the condition set for one action. Each condition gets id 0 and no action id, and its
	 * scope rule is always created anew from its RuScopeMainDTO child with no rule sort; no child
	 * leaves ruleid null. Returns an empty set, never null, when nothing was exported.
	 */
	private Set importConditionDesc(TreeNode node, ActionDescDTO actionDescdto)
			throws AppException {
		List conditionlist = node.childrenForClass(ConditionDescDTO.class);
		Set cset = new HashSet();
		if (CollectionUtils.isNotEmpty(conditionlist)) {
			this.executeUpdate("delete from t_wfconditiondesc where actiondescid ="
					+ String.valueOf(actionDescdto.getActiondescid()), null);
			Iterator it = conditionlist.iterator();
			while (it.hasNext()) {
				TreeNode conditionNode = (TreeNode) it.next();
				ConditionDescDTO conditiondto = (ConditionDescDTO) conditionNode
						.getTarget();
				conditiondto.setActiondescid(null);
				conditiondto.setId(0);
				cset.add(conditiondto);

				RuScopeMainDTO rmdto = this.importRuScopeMainDTO(conditionNode,
						true, null);
				if (rmdto != null) {
					conditiondto.setRuleid(new Integer(rmdto.getScoperuleid()));
				} else {
					conditiondto.setRuleid(null);
				}
			}
			return cset;
		}
		return cset;
	}

	// 为动作指定步骤
	private void refreshStep(ActionDescDTO actionDescdto, List stepdesclist) {
		// Replaces an action's source and destination steps with the saved step that has the same
		// code, ignoring case. A step with no such code becomes null. With an empty or null step
		// list, the exported references are left as they are.
		if (actionDescdto == null)
			return;
		if (actionDescdto.getSrcstep() != null
				&& CollectionUtils.isNotEmpty(stepdesclist)) {
			actionDescdto.setSrcstep(this.findStepbyCode(stepdesclist,
					actionDescdto.getSrcstep().getStepcode()));
		}
		if (actionDescdto.getDeststep() != null
				&& CollectionUtils.isNotEmpty(stepdesclist)) {
			actionDescdto.setDeststep(this.findStepbyCode(stepdesclist,
					actionDescdto.getDeststep().getStepcode()));
		}
	}

	/**
	 * Returns the first step whose non-null code equals stepCode ignoring case, or null when none
	 * matches or the list is empty.
	 */
	private StepDescDTO findStepbyCode(List stepdesclist, String stepCode) {
		if (CollectionUtils.isNotEmpty(stepdesclist)) {
			Iterator it = stepdesclist.iterator();
			while (it.hasNext()) {
				StepDescDTO tempstepdto = (StepDescDTO) it.next();
				if (tempstepdto.getStepcode() != null
						&& tempstepdto.getStepcode()
								.equalsIgnoreCase(stepCode)) {
					return tempstepdto;
				}
			}
		}
		return null;
	}

	/**
	 * A local workflow matches only when its name is equal ignoring case and its start and end
	 * dates are both equal; the first match wins. The local workflow's name and dates must be
	 * non-null.
	 */
	private WfDescDTO findwfdescbyName(List sourcelist, WfDescDTO newwfdto) {
		if (CollectionUtils.isNotEmpty(sourcelist)) {
			Iterator it = sourcelist.iterator();
			while (it.hasNext()) {
				WfDescDTO tempwfdescdto = (WfDescDTO) it.next();
				if (tempwfdescdto.getName().equalsIgnoreCase(
						newwfdto.getName())
						&& tempwfdescdto.getStartdate().equals(
								newwfdto.getStartdate())
						&& tempwfdescdto.getEnddate().equals(
								newwfdto.getEnddate())) {
					return tempwfdescdto;
				}
			}
		}
		return null;
	}

	// 数据项或其表在本地不存在时返回空；基准值编码不存在时新建
	@SuppressWarnings("deprecation")
	private String importElement(Map elementcodeMap) throws AppException {
		// Turns an exported element-value map into a local id string. The "elementcode" entry
		// names the element, the element names its table, and the map's entry under the table's
		// lowercased code column gives the value code. An empty code yields "0". An unknown code
		// makes this create the value from the map itself, after setting its key entry to null,
		// and return the new key: for example, a new key of 31 returns "31". Returns null when the
		// element, its table code or its table is missing. The passed map is modified in the
		// create case.
		String elementcode = (String) elementcodeMap.get("elementcode");
		ElementDTO elementdto = moduleFactory.getDicservice()
				.findElementByCode(elementcode);
		if (elementdto != null
				&& (elementdto.getTablecode() != null && !elementdto
						.getTablecode().equals(""))) {
			TableDTO tabledto = moduleFactory.getDicservice()
					.findTableByCode(elementdto.getTablecode());
			if (tabledto == null) {
				return null;
			}
			String keycolumn = tabledto.getKeycolumn().toLowerCase();
			String oldCodeValue = (String) elementcodeMap.get(tabledto
					.getCodecolumn().toLowerCase());
			int id = 0;
			try {
				if (oldCodeValue.equalsIgnoreCase("")) {
					id = 0;
				} else {
					id = moduleFactory.getDicservice().getIDByCode(
							elementdto.getElementcode(), oldCodeValue);
				}
			} catch (AppException e) {
				elementcodeMap.put(keycolumn, null);
				List elementlist = new ArrayList();
				elementlist.add(elementcodeMap);
				elementlist = moduleFactory.getDicservice().createElementCode(
						elementdto.getElementcode(), elementlist);
				id = ((Integer) ((Map) elementlist.get(0)).get(keycolumn))
						.intValue();
			}
			return String.valueOf(id);
		}
		return null;
	}

	// 账务平衡规则
	public BctypeDTO importBctype(TreeNode node, boolean isLinkbctype)
			throws AppException {
		// Imports a balance type matched by code, keeping the local id or using 0 for a new one.
		// Linked types, the app type, control type, rule sort and target rule are resolved first.
		// Then the session is cleared, and the control rules, data sources and process are rebuilt
		// before bctypeBPO creates or updates the row. Its account-sequence templates are then
		// deleted and reimported under the saved id. The exported target object is the one saved
		// and returned.
		BctypeDTO bctype = (BctypeDTO) node.getTarget();
		StringBuffer query = new StringBuffer();
		query.append("from BctypeDTO where code = ?");
		List oldlist = this.find(query.toString(), bctype.getCode());
		BctypeDTO oldbctype = null;
		if (CollectionUtils.isNotEmpty(oldlist)) {
			oldbctype = (BctypeDTO) oldlist.get(0);
			bctype.setBctypeid(oldbctype.getBctypeid());
		} else {
			bctype.setBctypeid(0);
		}
		// A positive link is replaced by the id of the linked balance type, imported recursively
		// from the first BctypeDTO child. When there is no such child, the exported link id stays.
		if (bctype.getLinkbctype() != null && bctype.getLinkbctype() > 0) {
			// 引用其他的规则，递归导入被引用的规则
			List bclist = node.childrenForClass(BctypeDTO.class);
			if (CollectionUtils.isNotEmpty(bclist)) {
				TreeNode bcnode = (TreeNode) bclist.get(0);
				BctypeDTO bctypetemp = this.importBctype(bcnode, true);
				if (bctypetemp != null) {
					bctype.setLinkbctype(new Integer(bctypetemp.getBctypeid()));
				}
			}
		}
		Map appmap = (HashMap) node.getColumnMapping().get("apptypeid");
		if (appmap == null) {
			bctype.setApptypeid(0);
		} else {
			String valkey = this.importElement(appmap);
			if (valkey == null || valkey.equalsIgnoreCase("0")
					|| valkey.equalsIgnoreCase("")) {
				bctype.setApptypeid(0);
			} else {
				bctype.setApptypeid(Integer.valueOf(valkey));
			}
		}

		// The control type is swapped for the local one with the same code, or saved as new when
		// none exists.
		if (bctype.getCtrl() != null) {
			bctype.setCtrl(this.importCtrlTypeDTO(bctype.getCtrl()));// 按编码查找本地数据，不存在则新建
		} else {
			bctype.setCtrl(null);
		}

		RuSortDTO rutypetemp = importRuSort(node, "toruletype");// 查找同名的，本地没有新建，不需要设置id
		if (rutypetemp != null) {
			bctype.setToruletype(new Integer(rutypetemp.getRusortid()));
		} else {
			bctype.setToruletype(null);
		}

		// The target rule is first sought by name within the resolved rule sort. A positive id
		// found there is used; otherwise the exported rule node is imported as a new rule under
		// that sort. For example, sort 5 with a local rule of that name at id 12 gives toruleid
		// 12.
		TreeNode ruNode = (TreeNode) node.getColumnMapping().get("toruleid");
		bctype.setToruleid(null);// 初始化
		if (ruNode != null) {
			if (bctype.getToruletype() != null && ruNode.getTarget() != null) {
				Integer ruleid = findScoperuleidbyName(bctype.getToruletype(),
						((RuScopeMainDTO) ruNode.getTarget()).getScoperulename());
				// 按规则名称在本地查找规则id
				if (ruleid != null && ruleid.intValue() != 0) {
					bctype.setToruleid(ruleid);
				}
			}
			if (bctype.getToruleid() == null) {
				RuScopeMainDTO ruScopeMainDTO = importRuScopeMainDTO(ruNode,
						false, bctype.getToruletype());
				if (ruScopeMainDTO != null) {
					bctype.setToruleid(new Integer(ruScopeMainDTO
							.getScoperuleid()));
				} else {
					bctype.setToruleid(null);
				}
			}
		} else {
			bctype.setToruleid(null);
		}
		// Clearing here drops the entities that the lookups above loaded. The control rules and
		// data sources are then built on a fresh session, ahead of the create or update.
		this.clear();

		// 1.b bctypecontrorules
		this.importBcControlRule(node, bctype);
		// 2.b datasourcelist
		this.importbcdatasourcelist(node, bctype);
		// 3.b bctypeprocess
		bctype.setBcprocess(this.importBcProcessDTO(bctype.getBcprocess()));
		// Create or update depends only on whether a local balance type with the same code was
		// found at the start.
		if (oldbctype == null) {
			bctype = bctypeBPO.creatBcType(bctype);
		} else {
			bctype = bctypeBPO.updateBcType(bctype);
		}
		this.flush();

		// 删除原有的科目序列模板后重新导入
		this.executeUpdate("delete from T_BcAcctSeqTPL where bctypeid ="
				+ String.valueOf(bctype.getBctypeid()), null);
		this.flush();

		// The templates were deleted by the saved balance type's id, which is why the delete
		// follows create or update. Each exported template node is then imported afresh against
		// the saved balance type.
		List acctSeq = node.childrenForClass(AcctSeqTPLDTO.class);
		for (Iterator iter = acctSeq.iterator(); iter.hasNext();) {
			TreeNode acctSeqlTPLNode = (TreeNode) iter.next();
			importAcctSeqTPLDTO(acctSeqlTPLNode, bctype);
		}

		return bctype;
	}

	/**
	 * Returns the local control type with the same code; otherwise the exported one is saved with
	 * id 0, flushed and returned.
	 */
	private CtrlTypeDTO importCtrlTypeDTO( CtrlTypeDTO oldCtrlTypeDTO) throws AppException {
		CtrlTypeDTO ctrlRuleDTO =  (CtrlTypeDTO) moduleFactory.getEntity(
				CtrlTypeDTO.class.getName(), "code", oldCtrlTypeDTO.getCode());
		if (ctrlRuleDTO == null) {
			oldCtrlTypeDTO.setCtrltypeid(0);
			this.save(oldCtrlTypeDTO);
			this.flush();
			return oldCtrlTypeDTO;
		} else {
			return ctrlRuleDTO;
		}
	}

	/**
	 * A null process stays null. Otherwise the process is matched by beanid, or saved as new with
	 * id 0.
	 */
	private BcProcessDTO importBcProcessDTO(BcProcessDTO oldBcProcessDTO)
			throws AppException {
		if (oldBcProcessDTO == null) {
			return null;
		}
		BcProcessDTO newdto = (BcProcessDTO) moduleFactory.getEntity(
				BcProcessDTO.class.getName(), "beanid",
				oldBcProcessDTO.getBeanid());
		if (newdto != null) {
			return newdto;
		} else {
			oldBcProcessDTO.setId(0);
			this.save(oldBcProcessDTO);
			this.flush();
			return oldBcProcessDTO;
		}
	}

	/**
	 * Reads a rule sort from the node's column mapping under the given column name and matches it
	 * by rusortname. When no local match exists, it is saved as new with its rusort reference
	 * cleared. Returns null when the mapping or the entry is absent.
	 */
	private RuSortDTO importRuSort(TreeNode node, String column)
			throws AppException {
		if (node.getColumnMapping() != null) {
			RuSortDTO ruSortDTO = (RuSortDTO) node.getColumnMapping()
					.get(column);
			if (ruSortDTO != null) {
				RuSortDTO tempruSortdto = (RuSortDTO) moduleFactory.getEntity(
						RuSortDTO.class.getName(), "rusortname",
						ruSortDTO.getRusortname());
				if (tempruSortdto != null) {
					return tempruSortdto;
				} else {
					ruSortDTO.setRusort(null);
					this.save(ruSortDTO);
					this.flush();
					return ruSortDTO;
				}
			}
		}
		return null;
	}

	/**
	 * Rebuilds the balance type's data sources as new objects. Only exported data sources that
	 * have both a control account and an account are kept. The account is matched locally, or
	 * created with its class resolved, and the control account is then found or created for that
	 * account. The balance type always receives a new set, empty when nothing qualifies. The
	 * return value is always null.
	 */
	private List importbcdatasourcelist(TreeNode node, BctypeDTO bctype)
			throws AppException {
		List datasourcelist = node.childrenForClass(BcDatasourceDTO.class);
		Set datasourcelistset = new HashSet();
		if (CollectionUtils.isNotEmpty(datasourcelist)) {
			Iterator it = datasourcelist.iterator();
			while (it.hasNext()) {
				TreeNode datanode = (TreeNode) it.next();
				BcDatasourceDTO bcDatasourceDTO = (BcDatasourceDTO) datanode
						.getTarget();
				if (bcDatasourceDTO != null) {
					CtrlAccountDTO ctrlAccountDTO = bcDatasourceDTO
							.getCtrlaccount();
					if (ctrlAccountDTO != null) {// 查同名，若有则不新建，直接引用，设置为null，然后setcontrolaccount
						// 查找原有科目编码是否有记录，需要把target关联的fmaccountdto.accsystype找到，然后和账务系统类型code一起查
						FmAccountDTO fmAccountDTO = ctrlAccountDTO.getAccount();
						if (fmAccountDTO != null) {
							FmAccountDTO locateAcctdto = findfmAccountDTOByfmAccountDTO(fmAccountDTO); // 科目编码相同则视为同一个科目
							if (locateAcctdto == null) {
								fmAccountDTO.setAcctid(0);// 新增账务科目
								FmAccountClsDTO fmAccountClsDTO = importFmAccountClsDTO(
										fmAccountDTO.getFmaccountcls(),
										fmAccountDTO);// 按编码查找本地科目分类，不存在则新建
								fmAccountDTO.setFmaccountcls(fmAccountClsDTO);
								this.save(fmAccountDTO);
								this.flush();
								locateAcctdto = fmAccountDTO;
							}
							CtrlAccountDTO locateCtrlAcctdto = this
									.findCtrlAccountDTObyfm(locateAcctdto,
											ctrlAccountDTO);
							if (locateCtrlAcctdto == null) {
								CtrlAccountDTO tempdto = new CtrlAccountDTO();
								tempdto.setCtrlaccountid(0);
								tempdto.setAccount(fmAccountDTO);
								this.save(tempdto);
								locateCtrlAcctdto = tempdto;
							}
							BcDatasourceDTO newbcDatasourceDTO = new BcDatasourceDTO();
							// The exported control account is cleared before copying, so the copy
							// does not carry it over; the local control account is set right
							// after.
							bcDatasourceDTO.setCtrlaccount(null);
							DTOUtil.copyObject(bcDatasourceDTO,
									newbcDatasourceDTO);
							newbcDatasourceDTO
									.setCtrlaccount(locateCtrlAcctdto); // 设置本地的控制科目
							newbcDatasourceDTO.setBctype(bctype);
							newbcDatasourceDTO.setId(0);
							datasourcelistset.add(newbcDatasourceDTO);
						}
					}
				}
			}
		}
		bctype.setDatasourcelist(null);
		bctype.setDatasourcelist(datasourcelistset);
		return null;
	}

	/**
	 * Finds a local account with the same account code under the local account system type that
	 * has the exported type's code, and returns the first match or null. The exported account must
	 * carry a system type.
	 */
	private FmAccountDTO findfmAccountDTOByfmAccountDTO(
			FmAccountDTO fmAccountDTO) throws AppException {
		FmAccountSystemTypeDTO fmAccountSystemTypeDTO = (FmAccountSystemTypeDTO) moduleFactory
				.getEntity(FmAccountSystemTypeDTO.class.getName(),
						"accsystypecode",
						fmAccountDTO.getFmacctsystype().getAccsystypecode());
		StringBuffer sqlbuf = new StringBuffer();
		sqlbuf.append("select a from ");
		sqlbuf.append(FmAccountDTO.class.getName()).append(" a ");
		sqlbuf.append(" where a.acctcode=? and a.fmacctsystype = ? ");
		String query = sqlbuf.toString();
		Object[] value = new Object[] { fmAccountDTO.getAcctcode(),
				fmAccountSystemTypeDTO };
		List list = this.find(query, value);
		if (CollectionUtils.isNotEmpty(list)) {
			return (FmAccountDTO) list.get(0);
		}
		return null;
	}

	/**
	 * Resolves an account class by class code within the account system type. When the exported
	 * type has no local match, the type id falls back to 2. When no class matches, the exported
	 * one is saved with id 0 under that type id. A null class stays null.
	 */
	private FmAccountClsDTO importFmAccountClsDTO(
			FmAccountClsDTO oldFmAccountClsDTO, FmAccountDTO fmAccountDTO)
			throws AppException {
		if (oldFmAccountClsDTO == null) {
			return null;
		}
		FmAccountSystemTypeDTO fmAccountSystemTypeDTO = (FmAccountSystemTypeDTO) moduleFactory
				.getEntity(FmAccountSystemTypeDTO.class.getName(),
						"accsystypecode",
						fmAccountDTO.getFmacctsystype().getAccsystypecode());
		StringBuffer sqlbuf = new StringBuffer();
		sqlbuf.append("select a from ");
		sqlbuf.append(FmAccountClsDTO.class.getName()).append(" a ");
		sqlbuf.append(" where a.acctclscode=? and a.acctsystypeid = ? ");
		String query = sqlbuf.toString();
		Integer accsystypeid = new Integer(2); // 默认
		if (fmAccountSystemTypeDTO != null) {
			accsystypeid = new Integer(fmAccountSystemTypeDTO.getAcctsystypeid());
		}
		Object[] value = new Object[] { oldFmAccountClsDTO.getAcctclscode(),
				accsystypeid };
		List list = this.find(query, value);
		if (CollectionUtils.isNotEmpty(list)) {
			return (FmAccountClsDTO) list.get(0);
		}
		oldFmAccountClsDTO.setAcctclsid(0);// 新增账务科目分类
		oldFmAccountClsDTO.setAcctsystypeid(accsystypeid);
		this.save(oldFmAccountClsDTO);
		this.flush();
		return oldFmAccountClsDTO;
	}

	/**
	 * Returns the first local control account on the given account. Otherwise a new control
	 * account is saved for it, with its control type resolved by code.
	 */
	private CtrlAccountDTO findCtrlAccountDTObyfm(FmAccountDTO rmAccountDTO,
			CtrlAccountDTO oldctrlAccountDTO) throws AppException {
		StringBuffer sqlbuf = new StringBuffer();
		sqlbuf.append("select a from ");
		sqlbuf.append(CtrlAccountDTO.class.getName()).append(" a ,");
		sqlbuf.append(FmAccountDTO.class.getName()).append(" b ");
		sqlbuf.append(" where a.account=b and b = ? ");
		String query = sqlbuf.toString();
		List list = this.find(query, rmAccountDTO);
		if (CollectionUtils.isNotEmpty(list)) {
			return (CtrlAccountDTO) list.get(0);
		}
		// 本地不存在时新建控制科目
		CtrlAccountDTO ctrlAccountDTO = new CtrlAccountDTO();
		ctrlAccountDTO.setAccount(rmAccountDTO);
		ctrlAccountDTO.setCtrltype(importCtrlTypeDTO(oldctrlAccountDTO.getCtrltype()));
		this.save(ctrlAccountDTO);
		this.flush();
		return ctrlAccountDTO;
	}

	/**
	 * Deletes every stored control rule of the balance type through SQL, then rebuilds the set
	 * from the exported controlrulelist. Each entry is paired with the child node whose target has
	 * the same id, and that node supplies the control rule, rule sort and scope rule. Entries are
	 * copied into new objects with id 0 and linked to the balance type. The return value is always
	 * null.
	 */
	private List importBcControlRule(TreeNode node, BctypeDTO bctype)
			throws AppException {
		List controlRulelist = node.childrenForClass(BcControlRuleDTO.class);
		executeUpdate( "delete from t_bccontrolrule where bctypeid ="
				+ String.valueOf(bctype.getBctypeid()), null);
		this.flush();
		Collection list = bctype.getControlrulelist();
		Set newlist = new HashSet();
		if (CollectionUtils.isNotEmpty(list)) {
			for (Iterator it = list.iterator(); it.hasNext();) {
				BcControlRuleDTO olddto = (BcControlRuleDTO) it.next();
				BcControlRuleDTO bcControlRuleDTO = new BcControlRuleDTO();
				CtrlRuleDTO ctrlruledto = null;
				TreeNode tempnode = null;
				// 按id找到该控制规则对应的树节点
				if (CollectionUtils.isNotEmpty(controlRulelist)) {
					for (Iterator itnode = controlRulelist.iterator(); itnode
							.hasNext();) {
						TreeNode ctrnode = (TreeNode) itnode.next();
						BcControlRuleDTO bcctrdto = (BcControlRuleDTO) ctrnode
								.getTarget();
						if (bcctrdto.getId() == olddto.getId()) {
							tempnode = ctrnode;
							ctrlruledto = (CtrlRuleDTO) ctrnode
									.getColumnMapping().get("ruleid");
							break;
						}
						// Resetting after each miss means an entry with no node of the same id
						// ends with no node and no control rule.
						tempnode = null;
						ctrlruledto = null;
					}
				}
				DTOUtil.copyObject(olddto, bcControlRuleDTO);
				if (ctrlruledto != null) {
					bcControlRuleDTO.setRuleid(importCtrlRuleDTO(ctrlruledto)
							.getCtrlruleid());
				}
				if (tempnode != null) {
					// When the node has no rule sort, or importRuSort returns null, the ruletype
					// copied from the exported entry is kept.
					RuSortDTO rutypetemp = importRuSort(tempnode, "ruletype");// 查找同名的，本地没有新建，不需要设置id
					if (rutypetemp != null) {
						bcControlRuleDTO.setRuletype(new Integer(rutypetemp
								.getRusortid()));
					}
				} else {
					bcControlRuleDTO.setRuletype(null);
				}
				bcControlRuleDTO.setScoperuleid(null);
				if (tempnode != null) {
					TreeNode ruNode = (TreeNode) tempnode.getColumnMapping()
							.get("scoperuleid"); // 注意此处是单个子节点
					if (ruNode != null) {
						// The scope rule is first sought by name under the rule sort. When no
						// positive id turns up, the rule node is imported as a new rule under that
						// sort.
						if (bcControlRuleDTO.getRuletype() != null
								&& ruNode.getTarget() != null) {
							Integer ruleid = findScoperuleidbyName(
									bcControlRuleDTO.getRuletype(),
									((RuScopeMainDTO) ruNode.getTarget())
											.getScoperulename());
							if (ruleid != null && ruleid.intValue() != 0) { // 按规则名称在本地查找规则id
								bcControlRuleDTO.setScoperuleid(ruleid);
							}
						}
						if (bcControlRuleDTO.getScoperuleid() == null) {
							RuScopeMainDTO ruScopeMainDTO = importRuScopeMainDTO(
									ruNode, false, bcControlRuleDTO
											.getRuletype());
							if (ruScopeMainDTO != null) {
								bcControlRuleDTO.setScoperuleid(new Integer(
										ruScopeMainDTO.getScoperuleid()));
							} else {
								bcControlRuleDTO.setScoperuleid(null);
							}
						}
					} else {
						bcControlRuleDTO.setScoperuleid(null);
					}
				}
				bcControlRuleDTO.setId(0);
				bcControlRuleDTO.setBctype(bctype);
				newlist.add(bcControlRuleDTO);
			}
		}

		bctype.setControlrulelist(null);
		bctype.setControlrulelist(newlist);
		return null;
	}

	/**
	 * Returns the local control rule with the same code; otherwise the exported one is saved with
	 * id 0, flushed and returned.
	 */
	private CtrlRuleDTO importCtrlRuleDTO(CtrlRuleDTO oldctrlRuleDTO)
			throws AppException {
		CtrlRuleDTO ctrlRuleDTO = (CtrlRuleDTO) moduleFactory.getEntity(
				CtrlRuleDTO.class.getName(), "code", oldctrlRuleDTO.getCode());
		if (ctrlRuleDTO == null) {
			oldctrlRuleDTO.setCtrlruleid(0);
			this.save(oldctrlRuleDTO);
			this.flush();
			return oldctrlRuleDTO;
		} else {
			return ctrlRuleDTO;
		}
	}

	@SuppressWarnings("unused")
	private FmVoucherClsDTO importFmVoucherClsDTO(
			FmVoucherClsDTO fmVoucherClsDTO) throws AppException {
		// Voucher classes are looked up by class code. When none matches, the first row of the
		// "from FmVoucherClsDTO" query is returned.
		FmVoucherClsDTO newdto = (FmVoucherClsDTO) moduleFactory.getEntity(
				FmVoucherClsDTO.class.getName(), "vchclscode",
				fmVoucherClsDTO.getVchclscode());
		// Returns null only when neither the class code nor any row exists locally.
		if (newdto == null) {
			// 本地不存在时取第一条记录
			List list = find("from FmVoucherClsDTO");
			if (CollectionUtils.isNotEmpty(list)) {
				return (FmVoucherClsDTO) list.get(0);
			}
		}
		return newdto;
	}

	/**
	 * Imports one account-sequence template as a new row under the balance type. Its source and
	 * target rule sorts and rules are resolved the same way as the balance type's target rule,
	 * except that 0 stands for none where that code uses null. Each detail gets id 0 and a link to
	 * this template, and its account is matched locally or created. The template is saved through
	 * importerDAO and flushed.
	 */
	private AcctSeqTPLDTO importAcctSeqTPLDTO(TreeNode node, BctypeDTO bctype)
			throws AppException {
		AcctSeqTPLDTO acctSeqTPL = (AcctSeqTPLDTO) node.getTarget();
		acctSeqTPL.setVouchercls(importFmVoucherClsDTO(acctSeqTPL
				.getVouchercls()));
		acctSeqTPL.setAcctseqtplid(0);
		acctSeqTPL.setBctype(bctype);
		RuSortDTO rutypetemp = importRuSort(node, "fromruletype");// 查找同名的，本地没有新建，不需要设置id
		if (rutypetemp != null) {
			acctSeqTPL.setFromruletype(rutypetemp.getRusortid());
		} else {
			acctSeqTPL.setFromruletype(0);
		}
		acctSeqTPL.setFromruleid(0);
		TreeNode ruNode = (TreeNode) node.getColumnMapping().get("fromruleid"); // 注意此处是单个子节点
		if (ruNode != null) {
			// The name lookup runs only for a positive sort id. Without a resolved sort, a new
			// rule is still imported with 0 as its sort id.
			if (acctSeqTPL.getFromruletype() > 0 && ruNode.getTarget() != null) {
				Integer ruleid = findScoperuleidbyName(new Integer(acctSeqTPL
						.getFromruletype()), ((RuScopeMainDTO) ruNode
						.getTarget()).getScoperulename());
				// 按规则名称在本地查找规则id
				if (ruleid != null && ruleid.intValue() != 0) {
					acctSeqTPL.setFromruleid(ruleid);
				}
			}
			if (acctSeqTPL.getFromruleid() == 0) {
				RuScopeMainDTO ruScopeMainDTO = importRuScopeMainDTO(ruNode,
						false, new Integer(acctSeqTPL.getFromruletype()));
				if (ruScopeMainDTO != null) {
					acctSeqTPL.setFromruleid((ruScopeMainDTO.getScoperuleid()));
				} else {
					acctSeqTPL.setFromruleid(0);
				}
			}
		} else {
			acctSeqTPL.setFromruleid(0);
		}

		RuSortDTO torutypetemp = importRuSort(node, "toruletype");// 查找同名的，本地没有新建，不需要设置id
		if (torutypetemp != null) {
			acctSeqTPL.setToruletype(torutypetemp.getRusortid());
		} else {
			acctSeqTPL.setToruletype(0);
		}

		TreeNode toruNode = (TreeNode) node.getColumnMapping().get("toruleid");
		acctSeqTPL.setToruleid(0);
		if (toruNode != null) {
			if (acctSeqTPL.getToruletype() > 0 && toruNode.getTarget() != null) {
				Integer ruleid = findScoperuleidbyName(new Integer(acctSeqTPL
						.getToruletype()), ((RuScopeMainDTO) toruNode
						.getTarget()).getScoperulename());
				if (ruleid != null && ruleid.intValue() != 0) { // 按规则名称在本地查找规则id
					acctSeqTPL.setToruleid(ruleid);
				}
			}
			if (acctSeqTPL.getToruleid() == 0) {
				RuScopeMainDTO ruScopeMainDTO = importRuScopeMainDTO(toruNode,
						false, new Integer(acctSeqTPL.getToruletype()));
				if (ruScopeMainDTO != null) {
					acctSeqTPL.setToruleid((ruScopeMainDTO.getScoperuleid()));
				} else {
					acctSeqTPL.setToruleid(0);
				}
			}
		} else {
			acctSeqTPL.setToruleid(0);
		}

		Set acctseqdetaillist = acctSeqTPL.getDetailcoll();
		if (CollectionUtils.isNotEmpty(acctseqdetaillist)) {
			for (Iterator it = acctseqdetaillist.iterator(); it.hasNext();) {
				AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) it.next();
				detail.setId(0);
				detail.setAcctseqtpl(acctSeqTPL);
				// Accounts are matched by code within the account system type. A missing one is
				// saved with id 0 and its class resolved, and the detail then points at it.
				if( detail.getAccount() != null ){
					FmAccountDTO tempFmAccountDTO = findfmAccountDTOByfmAccountDTO(detail.getAccount());
					if( tempFmAccountDTO == null ){
						FmAccountDTO fmAccountDTO = detail.getAccount();
						fmAccountDTO.setAcctid(0);//新增账务科目
						FmAccountClsDTO fmAccountClsDTO = importFmAccountClsDTO(fmAccountDTO.getFmaccountcls(),fmAccountDTO);//按编码查找本地科目分类，不存在则新建
						fmAccountDTO.setFmaccountcls(fmAccountClsDTO);
						this.save(fmAccountDTO);
						this.flush();
						tempFmAccountDTO = fmAccountDTO;
					}
					detail.setAccount(tempFmAccountDTO);
				}
			}
		}
		importerDAO.save(acctSeqTPL);
		importerDAO.flush();
		return acctSeqTPL;
	}

	// 目前未使用
	@SuppressWarnings("unused")
	private AcctSeqTPLDetailDTO importAcctSeqTPLDTODetail(TreeNode node,
			AcctSeqTPLDTO acctSeqTPL) {
		// Only resets the detail's id and links it to the template; nothing is saved.
		AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) node.getTarget();
		detail.setId(0);
		detail.setAcctseqtpl(acctSeqTPL);
		return detail;
	}

	public void setBctypeBPO(BctypeBPO bctypeBPO) {
		this.bctypeBPO = bctypeBPO;
	}

	/**
	 * 导入业务节点方法，其传入的实际对象有可能是各种类型的业务对象
	 * VoucherTypeDTO、WfDescDTO、BctypeDTO、TableDTO
	 * 
	 * @param node
	 *            包含实际业务对象的树形节点
	 * @throws AppException
	 */
	public void doImportEx(TreeNode node) throws AppException {
		// Exact class equality decides the branch, so a subclass instance such as a proxy matches
		// none of them. A target of any other class is ignored without error.
		if (node.getTarget().getClass().equals(VoucherTypeDTO.class)) {
			this.importVoucherType(node);
		} else if (node.getTarget().getClass().equals(WfDescDTO.class)) {
			this.importWfdesc(node);
		} else if (node.getTarget().getClass().equals(BctypeDTO.class)) {
			this.importBctype(node, false);
		} else if (node.getTarget().getClass().equals(TableDTO.class)) {
			this.importTable(node);
		}
	}

	public IColumnDAO getColumnDAO() {
		return columnDAO;
	}

	public void setColumnDAO(IColumnDAO columnDAO) {
		this.columnDAO = columnDAO;
	}

	public ModuleFactory getModuleFactory() {
		return moduleFactory;
	}

	public void setModuleFactory(ModuleFactory moduleFactory) {
		this.moduleFactory = moduleFactory;
	}

	public ISetRuleDAO getSetRuleDAO() {
		return setRuleDAO;
	}

	public void setSetRuleDAO(ISetRuleDAO setRuleDAO) {
		this.setRuleDAO = setRuleDAO;
	}

	public IVchFunctionDAO getVchFunctionDAO() {
		return vchFunctionDAO;
	}

	public void setVchFunctionDAO(IVchFunctionDAO vchFunctionDAO) {
		this.vchFunctionDAO = vchFunctionDAO;
	}

	public IVchSerialRuleDAO getVchSerialRuleDAO() {
		return vchSerialRuleDAO;
	}

	public void setVchSerialRuleDAO(IVchSerialRuleDAO vchSerialRuleDAO) {
		this.vchSerialRuleDAO = vchSerialRuleDAO;
	}

	public VoucherTypeDAO getVoucherTypeDAO() {
		return voucherTypeDAO;
	}

	public void setVoucherTypeDAO(VoucherTypeDAO voucherTypeDAO) {
		this.voucherTypeDAO = voucherTypeDAO;
	}

	public BctypeBPO getBctypeBPO() {
		return bctypeBPO;
	}

	public ImporterDAO getImporterDAO() {
		return importerDAO;
	}

	public IWfDescDAO getWfDescDAO() {
		return wfDescDAO;
	}

	public void setWfDescDAO(IWfDescDAO wfDescDAO) {
		this.wfDescDAO = wfDescDAO;
	}

	public IUischemeDAO getUischemeDAO() {
		return uischemeDAO;
	}

	public void setUischemeDAO(IUischemeDAO uischemeDAO) {
		this.uischemeDAO = uischemeDAO;
	}

	public CacheManagerDAO getCacheManagerDAO() {
		return cacheManagerDAO;
	}

	public void setCacheManagerDAO(CacheManagerDAO cacheManagerDAO) {
		this.cacheManagerDAO = cacheManagerDAO;
	}
}
