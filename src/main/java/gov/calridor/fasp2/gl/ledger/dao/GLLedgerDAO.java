/*
 * Reads and writes ledger rows for the gl module through the Fasp2DaoSupport helpers, picking the
 * table for each account system type with GLUtil.getLedgerTable. Queries map rows into FaspDTO or
 * GLLedgerDTO, while writes go through saveAll, updateAllByPK and the evict helpers. Auditing and
 * conditional bill deletion first fetch a bill's rows with queryGLLedgersByBillGuids, then pass
 * them to addGLLedgers, editGLLedgers or deleteGLLedgers. The overspend check combines an account
 * fetched through IAccountService with per-program balances from getProgramBalance.
 */
package gov.calridor.fasp2.gl.ledger.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.account.dto.AccountDTO;
import gov.calridor.fasp2.gl.account.service.IAccountService;
import gov.calridor.fasp2.gl.dto.IGLLedgerDTO;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.dto.impl.GLLedgerDTO;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GLLedgerDAO extends Fasp2DaoSupport {


	/**
	 * 通过凭证种类主键获取级次选择账簿
	 * @param vchtypeid 凭证种类主键
	 * 
	 */
	public int isExistBooksByVchtypeid(String vchtypeid) {
		// Counts ledger factor rows whose account belongs to a bill type linked to the voucher
		// type through fasp_t_pavoucherbctype; zero means no ledger is set up for it.
		String sql = "select count(1) from Fasp_t_Publedgerfactor " +
				"where account in (select account from Fasp_t_Bctypesub t where t.BCTYPEID in " +
				"(select t.bctypeid from fasp_t_pavoucherbctype t where t.vchtypeid = ?))";
		return this.queryForInt(sql, vchtypeid);
	}		
	
	/**
	 * 判断单据号是否存在于顺序帐里面
	 * @param list 单据号
	 * 
	 */
	public Map<String,String> isExistLedgerData(String acctsystype,ArrayList<String> list) {
		// Starting from the literal '-1' keeps the IN list valid when list is empty; each bill
		// guid adds one placeholder, so two guids give in('-1',?,?).
		String billguids = "'-1'";
		for (String billguid : list) {
			billguids += ",?";
		}
		// count(1)||'' returns the count as text so it fits the String map.
		String sql = "select billguid,count(1)||'' num from "+GLUtil.getLedgerTable(acctsystype)+" where billguid in("+billguids+") group by billguid";
		List<Map> reslist = this.queryForList(sql, list.toArray(new String[list.size()]));
		Map<String,String> resMap = new HashMap<String,String>();
		for (Map<String,String> map : reslist) {
			// Bills with no ledger rows are absent from the result rather than mapped to 0.
			resMap.put(""+map.get("billguid"), ""+map.get("num"));
		}
		return resMap;
	}
	
	/**
	 * 
	 * @param debitaccount 借方科目ID
	 * @param creditaccount 贷方科目ID
	 * @return 该科目所属账簿ＩＤ
	 */
	public List<Map<String,String>> getGLLedgerBooks(String acctsystype,String debitaccount,String creditaccount) throws AppException{
		// Ledgers of the given account system type that have either account as a factor, each
		// listed once and ordered by code.
		String sql = "select guid,name from fasp_t_publedger where acctsystype=? and guid in(select ledger  from fasp_t_publedgerfactor where (account = ? or account = ?)) order by code";
		return this.query(sql,new String[]{acctsystype,debitaccount,creditaccount},new FaspDTORowMapper(FaspDTO.class));
	}
	/**
	 * 
	 * @param account 科目ID
	 * @return 该科目所属账簿ＩＤ
	 */
	public List<Map<String,String>> getBooksByAccount(String account){
		// Aliased as booksid; an account set up in several ledgers gives one row per ledger.
		String sql = "select ledger booksid from fasp_t_publedgerfactor where account = ?";
		return queryForList(sql,new String[]{account});
	}
	/**
	 * 按照条件查询顺序帐
	 * 
	 * @param booksid 账簿ID
	 * @param billGuid 单据ID
	 * @param account 科目ID
	 * @param dc 借贷方向
	 * @param writeoff 正负记录
	 * @return 指定条件的Ledger排序后的List
	 */
	public List<Map> getGLLedgersData(String acctsystype,String booksid,
			String billGuid,String account,String dc,String writeoff) {
		// Subquery a lists the items of ledger booksid, b gives each budget program's balance as
		// sum(amt*dc) times the account's own dc, and c sums this bill's amounts per program and
		// row guid for the given dc and writeoff.
		StringBuffer str = new StringBuffer();
		
		str.append(" \tselect c.guid, ");
		str.append("       a.guid bgtprogram, ");
		str.append("       a.code || '-' || a.name name, ");
		str.append("       nvl(b.sumamt, 0) curbal, ");
		str.append("       nvl(c.sumamt, 0) amt ");
		str.append(" from (select guid, code, name ");
		str.append("        from fasp_t_publedgeritem ");
		str.append("       where ledger = ?) a, ");
		str.append("\t(select sumamt*b2.dc sumamt,bgtprogram from ");
		str.append("     (select sum(amt * dc) sumamt, bgtprogram,account ");
		str.append("        from "+GLUtil.getLedgerTable(acctsystype)+" ");
		str.append("       where account = ? ");
		str.append("        and booksid = ? ");
		str.append("       group by bgtprogram,account) b1 ");
		str.append(" left join fasp_t_pubaccount b2 on b1.account = b2.guid");
		str.append(" ) b, ");
		str.append("     (select sum(amt) sumamt, bgtprogram, guid ");
		str.append("        from "+GLUtil.getLedgerTable(acctsystype)+" ");
		str.append("       where account = ? ");
		str.append("          and billguid = ? and dc = ? and writeoff = ?");
		str.append("        group by bgtprogram, guid) c ");
		// The (+) outer joins keep every item even without balance or bill rows, and nvl turns
		// missing sums into 0; an item with rows 100 at dc 1 and 30 at dc -1 under an account of
		// dc 1 gets curbal 70.
		str.append(" where a.guid = b.bgtprogram(+) ");
		str.append("  and a.guid = c.bgtprogram(+) order by a.code");
		// Bind order follows the placeholders: booksid for ledger, account and booksid for b, then
		// account, billGuid, dc and writeoff for c.
		return this.query(str.toString(), new String[] {
				 booksid, account,booksid, account,
				billGuid, dc,writeoff }, new FaspDTORowMapper(FaspDTO.class));
	}

	/**
	 * 按照账簿ID查询顺序帐
	 * 
	 * @param booksid
	 *            账簿ID
	 * @return 指定条件的Ledger组成的List
	 */
	public List<IGLLedgerDTO> getGLLedgersByBooksid(String acctsystype,String booksid)
			throws AppException {
		String sql = "select * from "+GLUtil.getLedgerTable(acctsystype)+" where booksid = ?";
		List<IGLLedgerDTO> list = this.query(sql, booksid,
				new FaspDTORowMapper(GLLedgerDTO.class));
		return list;
	}

	/**
	 * 按照单据ID查询顺序帐
	 * 
	 * @param billGuid
	 *            单据ID
	 * @return 指定条件的Ledger组成的List
	 */
	public List<IGLLedgerDTO> getGLLedgersByBillGuid(String acctsystype,String billGuid)
			throws AppException {
		String sql = "select * from "+GLUtil.getLedgerTable(acctsystype)+" where billguid = ?";
		List<IGLLedgerDTO> list = this.query(sql, billGuid,
				new FaspDTORowMapper(GLLedgerDTO.class));
		return list;
	}

	/**
	 * 按照条件查询顺序帐
	 * 
	 * @param whereSql
	 *            where条件
	 * @return 指定条件的Ledger组成的List
	 */
	public List<IGLLedgerDTO> getGLLedgersByWhereSql(String acctsystype,String whereSql)
			throws AppException {
		String sql = "select * from "+GLUtil.getLedgerTable(acctsystype)+"";
		// A null or empty whereSql returns every row of the table; otherwise the text is appended
		// as given.
		if (whereSql != null && !"".equals(whereSql)) {
			sql += " where " + whereSql;
		}
		List<IGLLedgerDTO> list = this.query(sql,
				new FaspDTORowMapper(GLLedgerDTO.class));
		return list;
	}

	/**
	 * 添加顺序帐List
	 * 
	 * @param list
	 *            需要添加的顺序帐List
	 */
	public void addGLLedgers(String acctsystype,List<IGLLedgerDTO> list) throws AppException {
		// Null or empty input returns without touching the database, as in the other write
		// methods.
		if (list == null || list.size() == 0)
			return;
		this.saveAll(list,
				GLUtil.getLedgerTable(acctsystype));
	}

	/**
	 * 修改顺序帐List
	 * 
	 * @param list
	 *            需要修改的顺序帐List
	 */
	public void editGLLedgers(String acctsystype,List<IGLLedgerDTO> list) throws AppException {
		if (list == null || list.size() == 0)
			return;
		List<String> guid = new ArrayList<String>();
		for(IGLLedgerDTO dto : list){
			// Rows without writeoff get "0" before the update writes amt and writeoff.
			if(dto.getWriteoff() == null){
				dto.setWriteoff("0");
			}//如果金额为0，要去掉缓存
			// new BigDecimal throws NumberFormatException on a non-numeric amt; compareTo ignores
			// scale, so "0.00" also counts as zero.
			java.math.BigDecimal bd = new java.math.BigDecimal(dto.getAmt());  
			if(bd.compareTo(java.math.BigDecimal.ZERO) == 0){
				guid.add(dto.getGuid());
			}
		}
		// Only amt and writeoff are updated, matched on guid; the zero-amount guids are then
		// passed to evictAllGUID.
		this.updateAllByPK((Collection) Arrays.asList(new String[]{"amt","writeoff"}),
				list, "guid",GLUtil.getLedgerTable(acctsystype));
		if(guid.size() > 0){
			this.evictAllGUID(guid,GLUtil.getLedgerTable(acctsystype));
		}
	}

	/**
	 * 删除顺序帐List
	 * 
	 * @param list
	 *            需要删除的顺序帐List
	 */
	public void deleteGLLedgers(String acctsystype,List<IGLLedgerDTO> list) throws AppException {
		if (list == null || list.size() == 0)
			return;
		// Rows are removed by guid alone; no other DTO field is read.
		List<String> guid = new ArrayList<String>();
		for (IGLLedgerDTO dto : list) {
			guid.add(dto.getGuid());
		}
		this.evictAllGUID(guid,GLUtil.getLedgerTable(acctsystype));
	}

	/**
	 * 按照单据ID删除顺序帐List
	 * 
	 * @param list
	 *            需要删除的顺序帐List
	 */
	public void deleteGLLedgersByBillGuid(String acctsystype,List<IVoucherDTO> list)
			throws AppException {
		if (list == null || list.size() == 0)
			return;
		List<String> guid = new ArrayList<String>();
		for (IVoucherDTO dto : list) {
			guid.add(dto.getGuid());
		}
		// Voucher guids are matched against the ledger's billguid column, so every ledger row of
		// those vouchers is removed.
		this.evictAllByColumn("billguid", guid, GLUtil.getLedgerTable(acctsystype));
	}

	/**
	 * 按照条件删除顺序帐List
	 * @param acctsystype 账套类型
	 * @param list
	 *            需要删除的数据
	 * @param whereSql
	 *            删除条件,null表示删除这些单据的全部顺序帐
	 */
	public void deleteGLLedgersByBillGuid(String acctsystype,List<IVoucherDTO> list,
			String whereSql) throws AppException {
		// A null whereSql removes all ledger rows of the listed bills; otherwise only rows that
		// also match it.
		List<IGLLedgerDTO> glList = queryGLLedgersByBillGuids(acctsystype, list, whereSql);
		deleteGLLedgers(acctsystype, glList);
	}

	private List<IGLLedgerDTO> queryGLLedgersByBillGuids(String acctsystype, List<IVoucherDTO> list, String whereSql) {
		StringBuffer marks = new StringBuffer();
		// list must be non-empty: with no items marks stays empty and substring(0, -1) throws.
		// Three vouchers give in(?,?,?) bound to their guids in order.
		String[] params = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			marks.append("?,");
			params[i] = list.get(i).getGuid();
		}
		String sql = "select * from " + GLUtil.getLedgerTable(acctsystype)
				+ " where billguid in(" + marks.toString().substring(0, marks.length() - 1) + ")";
		if (whereSql != null && !"".equals(whereSql)) {
			// Parentheses around whereSql keep an OR inside it from widening past the billguid
			// filter.
			sql += " and (" + whereSql + ")";
		}
		return this.query(sql, params, new FaspDTORowMapper(GLLedgerDTO.class));
	}

	/**
	 * 按照凭证号直接审核顺序帐List
	 * @param acctsystype 账套类型
	 * @param list
	 *            需要审核的凭证
	 */
	public void directAuditGLLedgers(String acctsystype,List<IVoucherDTO> list) throws AppException{
		List<IGLLedgerDTO> glList = queryGLLedgersByBillGuids(acctsystype, list, null);
		String writeoff = "";//是否核销标志
		java.math.BigDecimal fs = new java.math.BigDecimal("-1");
		java.math.BigDecimal fx = null;
		List<IGLLedgerDTO> addList = new ArrayList<IGLLedgerDTO>();
		List<IGLLedgerDTO> modList = new ArrayList<IGLLedgerDTO>();
		for(IGLLedgerDTO dto : glList){
			writeoff = dto.getWriteoff();
			// Rows not marked "1" are reversed: the fetched DTO gets its amount negated, e.g.
			// "150.00" becomes "-150.00", and a new guid, so it is inserted as an extra row beside
			// the original. Rows marked "1" are reset to "0" and updated in place.
			if(!"1".equals(writeoff)){
				fx = new java.math.BigDecimal(dto.getAmt());
				fx = fx.multiply(fs);
				dto.setAmt(fx.toString());
				dto.setGuid(GLUtil.createGUID());
				addList.add(dto);
			}else{
				dto.setWriteoff("0");
				modList.add(dto);
			}
		}
		// Inserts run before edits; either call returns at once on an empty list.
		addGLLedgers(acctsystype,addList);
		editGLLedgers(acctsystype, modList);
	}

	/**
	 * 校验支出预算项目余额是否足够
	 * @param acctsystype 账套类型
	 * @param list
	 *            需要校验的顺序帐
	 */
	public Map<String,String> checkProgramIsOverspend(String acctsystype, List<IGLLedgerDTO> list) throws AppException{
		Map<String,String> map = new HashMap<String,String>();
		AccountDTO acctDTO = null;
		int num = 0;
		for(IGLLedgerDTO dto : list){
			// Only the first row's account is looked up, and its direction is applied to every
			// row, so all rows are expected to share one account; doubling quotes keeps the guid a
			// single literal in the where text. An empty list returns an empty map.
			if(num == 0){//查询科目
				String account = dto.getAccount();
				String wheresql = "guid='"+(account == null ? null : account.replace("'", "''"))+"'";
				IAccountService service = (IAccountService) ServiceFactory.getBean("fasp2.gl.service.AccountServices");
				List<AccountDTO> acctList = service.getAccountsByWhereSql(wheresql);
				acctDTO = acctList.get(0);
				num = 1;
			}
			//判断预算项目余额是否充足
			java.math.BigDecimal fx = new java.math.BigDecimal(Integer.parseInt(acctDTO.getDc()) * Integer.parseInt(dto.getDc()));
			if("1".equals(fx.toString())){//方向为正时不判断余额
				continue;
			}
			FaspDTO faspDTO = getProgramBalance(acctsystype,dto.getBooksid(),dto.getAccount(),dto.getBgtprogram());
			// The balance already holds the rows just added (GLLedgerService.addGLLedgers).
			java.math.BigDecimal balance = faspDTO.getBigDecimal("amt");
			// Only strictly negative balances are reported, keyed by budget program with the
			// balance as text; a later row of the same program overwrites the value.
			if(balance.compareTo(java.math.BigDecimal.ZERO) == -1){
				//设置指定预算项目余额不足
				map.put(dto.getBgtprogram(), balance.toString());
			}
		}
		return map;
	}
	
	private FaspDTO getProgramBalance(String acctsystype,String booksid,String account,String bgtprogram){
		StringBuffer str = new StringBuffer();
		
		// Sums amt*dc for one account, book and program, then multiplies by the account's dc; rows
		// 50 at dc 1 and 80 at dc -1 under an account of dc -1 give (-30)*(-1)=30.
		str.append("select a.sumamt * b.dc amt");
		str.append(" from (select sum(amt * dc) sumamt,bgtprogram,account");
		str.append(" from "+GLUtil.getLedgerTable(acctsystype)+" where account = ? and booksid = ? and bgtprogram = ?");
		str.append(" group by bgtprogram, account, booksid) a");
		str.append(" left join fasp_t_pubaccount b on a.account = b.guid");
		
		List<FaspDTO> list = this.query(str.toString(), new String[]{account, booksid, bgtprogram},
				new FaspDTORowMapper(FaspDTO.class));
		// With no matching rows an empty FaspDTO is returned instead of null.
		FaspDTO dto = new FaspDTO();
		if(list.size() > 0){
			dto = list.get(0);
		}
		return dto;
	}

}
