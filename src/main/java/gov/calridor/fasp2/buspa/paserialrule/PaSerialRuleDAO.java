/*
 * Reads and writes serial-number rule definitions kept in FASP_T_PARULE, FASP_T_PASERIALRULE and
 * FASP_T_PASERIALRULEITEM, and also looks up departments, table codes and account-system tables.
 * Plain reads go through a lazily fetched "fasp2.dao" bean, while deletes, saves, counts and DDL
 * run through methods this class inherits. Items of serial type 5 are backed by Oracle sequences.
 * savePaSerialRule creates sequences for new items, drops the sequences of removed rules, wipes
 * the stored rule set for the appid and column, then inserts the new rows.
 */
package gov.calridor.fasp2.buspa.paserialrule;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.buspa.register.RegisterDAO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.acctsysset.IAcctSysSetService;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PaSerialRuleDAO extends Fasp2DaoSupport {
	/**
	 * Stays null until getFasp2DaoSupport first runs, then caches the bean.
	 */
	private Fasp2DaoSupport fasp2Dao = null;
	protected static final Logger logger = Logger.getLogger(RegisterDAO.class);

	@SuppressWarnings("unchecked")
	private Fasp2DaoSupport getFasp2DaoSupport() {
		if (fasp2Dao == null) {
			// Fetched once from the service factory and reused afterwards; nothing synchronizes
			// this, so two threads may each fetch it the first time.
			fasp2Dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		}
		return fasp2Dao;
	}
	
	/**
	 * 获取序号定义
	 */
	@SuppressWarnings("unchecked")
	public List getPaRule(String appid,String columncode) {
		// The inner join keeps only rules whose serial rule row exists and has the given column
		// code.
		String sql = "select t1.GUID, t1.SERIALRULEID,t1.RULENAME, t1.FININTORGGUID,t1.ISGUI,t1.ISELSEQ from FASP_T_PARULE t1 inner join FASP_T_PASERIALRULE t2 on t2.GUID=t1.SERIALRULEID where t1.APPID=? and t2.COLUMNCODE=?";
		return this.getFasp2DaoSupport().query(sql, new String[]{appid,columncode},new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	/**
	 * 获取序号规则明细
	 */
	@SuppressWarnings("unchecked")
	public List getSubRule(String serialruleid) {
		String sql = "select t.GUID,t.SERIALRULEID,t.SERIALNO,t.SERIALTYPE,t.SERIALVALUE,t.SERIALINITIAL,t.SERIALLENGTH,t.PROVINCE,t.YEAR,t.ACCTSYSTYPE from FASP_T_PASERIALRULEITEM t  where t.SERIALRULEID=?";
		return this.getFasp2DaoSupport().query(sql, new String[]{serialruleid}, new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	/**
	 * 获取部门
	 */
	@SuppressWarnings("unchecked")
	public List getDePartment() {
		String sql = "select t.GUID,t.CODE,t.NAME,t.SUPERGUID,t.ISLEAF,t.LEVELNO,t.PINYIN from FASP_T_PUBDEPARTMENT t";
		return this.getFasp2DaoSupport().query(sql, new FaspDTORowMapper(FaspDTO.class, null));
	}
	/**
	 * 根据GUID获取tablecode
	 */
	@SuppressWarnings("unchecked")
	public String getTablecode(String guid) {
		String sql = "select tablecode from fasp_t_pabusinessmould where guid = ?";
		List list=this.getFasp2DaoSupport().query(sql, new String[]{guid}, new FaspDTORowMapper(FaspDTO.class, null));
		// Only the first row is used, and no match returns null; the key is read in lowercase, as
		// throughout this class.
		if(list.size()>0){
			Map map=(Map) list.get(0);
			return (String) map.get("tablecode");
		}
		return null;
	}
	
	/**
	 * 根据APPID获取系统表
	 */
	@SuppressWarnings("unchecked")
	public List getTablecodeListByAppId(String appid,String acctsystype) throws AppException {
		// The service bean is fetched on every call and its list is returned unchanged.
		IAcctSysSetService service =(IAcctSysSetService) ServiceFactory.getBean("fasp2.gl.acctsysset.AcctSysSetService");
		return service.getGlSysTablesByType(appid, acctsystype, 1);
	}
	
	/**
	 * 根据GUID获取部门
	 */
	public String getDivisionName(String guid) {
		String sql = "select t.name from p#fasp_t_pubdepartment t where t.guid= ?";
		List list=this.getFasp2DaoSupport().query(sql, new String[]{guid}, new FaspDTORowMapper(FaspDTO.class, null));
		if(list.size()>0){
			Map map=(Map) list.get(0);
			return (String) map.get("name");
		}
		return null;
	}
	
	
	/**
	 * 获取序号定义带GUID
	 */
	@SuppressWarnings("unchecked")
	public List getPaRuleGuid(String appid,String columncode) {
		String sql = "select t1.GUID, t1.SERIALRULEID from FASP_T_PARULE t1 left join FASP_T_PASERIALRULE t2 on t2.GUID=t1.SERIALRULEID where t1.APPID = ? and t2.COLUMNCODE=?";
		return this.getFasp2DaoSupport().query(sql, new String[]{appid,columncode},new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	/**
	 * 删除序号定义
	 */
	public void deletePaRule(String guid,String serialruleid) throws AppException {
		// Children go first: the serial rule's items, then the serial rule (both keyed by
		// serialruleid), then the rule definition keyed by guid.
		String subDelSql="serialruleid=?";
		this.evictBySql(subDelSql, new String[]{serialruleid}, "FASP_T_PASERIALRULEITEM");
		String mainDelSql="guid=?";
		this.evictBySql(mainDelSql, new String[]{serialruleid}, "FASP_T_PASERIALRULE");
		String defineDelSql="guid=?";
		this.evictBySql(defineDelSql, new String[]{guid}, "FASP_T_PARULE");
	}
	
	
	/**
	 * 序号定义保存
	 */
	public void savePaSerialRule(String appid, String columncode,List defineMapList, List mainMapList, List subMapList, List delRuleGuids, List delSEQRuleGuids) throws AppException
	{
		// For each type-5 item whose serialvalue names no existing sequence, a new sequence is
		// created starting at serialinitial, and its name is written back into the item map so the
		// saved row points at it. For example, serialinitial "100" with an unknown serialvalue
		// yields a sequence whose first value is 100. A missing serialtype throws
		// NullPointerException and a non-numeric one throws NumberFormatException, both before
		// anything is deleted.
		int j=subMapList.size();
		for(int i=0;i<j;i++){
		    Map temp = (Map)subMapList.get(i);
			int n=Integer.parseInt(temp.get("serialtype").toString());
			if(n == 5){
				int initial=Integer.parseInt(((Map) subMapList.get(i)).get("serialinitial").toString());
				if(squenceIsExit(((Map) subMapList.get(i)).get("serialvalue").toString()) == 0){
					String squenceName=createSquenceName();
					createSquence(squenceName,initial);
				    temp.put("serialvalue" , squenceName);
				}
			}
		}
		delPaRuleSEQ(delRuleGuids);
		delSeqDtl(delSEQRuleGuids);
		// All stored rules for this appid and column are deleted before the inserts, so the three
		// lists replace the stored set instead of adding to it.
		List<Map> guidDatas =this.getPaRuleGuid(appid,columncode);
		for (Map map : guidDatas) {
			this.deletePaRule((String) map.get("guid"), (String) map.get("serialruleid"));
		}
		if (!defineMapList.isEmpty())
		{
			this.saveAll(defineMapList, "FASP_T_PARULE");
		}
		if (!mainMapList.isEmpty())
		{
			this.saveAll(mainMapList, "FASP_T_PASERIALRULE");
		}
		if (!subMapList.isEmpty())
		{
			this.saveAll(subMapList, "FASP_T_PASERIALRULEITEM");
		}
	}
	
	
	/**
	 * 删除Sequence
	 * 
	 * @param delGuids 要删除的数据的GUID列表
	 */
	public void delPaRuleSEQ(List delGuids) throws AppException
	{
		if (delGuids.size() == 0)
		{
			return;
		}
		
		// The IN condition on rule GUIDs is appended to the join's ON clause. Only type-5 item
		// values are read, and each is dropped only if a sequence by that name exists.
		String inPaRuleSql = this.createInSql("t1.GUID", delGuids);
		String selectDelSeqSql = new StringBuilder(
				"select t3.SERIALVALUE from FASP_T_PARULE t1 inner join FASP_T_PASERIALRULE t2 on t2.GUID=t1.SERIALRULEID inner join FASP_T_PASERIALRULEITEM t3 on t3.SERIALRULEID=t2.GUID and t3.SERIALTYPE='5' and ")
				.append(inPaRuleSql).toString();
		List<Map> listSeq = this.getFasp2DaoSupport().query(selectDelSeqSql, new FaspDTORowMapper(FaspDTO.class, null));
		for (Map SeqMap : listSeq)
		{
			String squenceName=SeqMap.get("serialvalue").toString();
			if( squenceIsExit(squenceName) != 0){
				String delSeq = new StringBuilder("DROP SEQUENCE ").append(squenceName).toString();
				this.execute(delSeq);
			}
		}
	}
	/**
	 * 删除序号明细中登记的Sequence
	 * 
	 * @param delGuids 要删除的数据的GUID列表
	 */
	public void delSeqDtl(List delGuids) throws AppException
	{
		if (delGuids.size() == 0)
		{
			return;
		}
		String inPaRuleSql = this.createInSql("t1.GUID", delGuids);
		// Reads the sequence names registered in FASP_T_PARULESEQDTL for the given rules and drops
		// each one that still exists.
		String selectSeqDtl = new StringBuilder(" select t4.SQUENCENAME from  FASP_T_PARULE t1 inner join FASP_T_PARULESEQDTL t4 on t4.RULEID=t1.GUID and ").append(inPaRuleSql).toString();
		List<Map> listSeq = this.getFasp2DaoSupport().query(selectSeqDtl, new FaspDTORowMapper(FaspDTO.class, null));
		for (Map SeqMap : listSeq)
		{
			String squenceName=SeqMap.get("squencename").toString();
			if( squenceIsExit(squenceName) != 0){
				String delSeq = new StringBuilder("DROP SEQUENCE ").append(squenceName).toString();
				this.execute(delSeq);
			}
		}
	}
	/**
	 * 生成SEQUENCE名称
	 */
	public String  createSquenceName() {
		// The name is 'seq_', then the date as yyyymmdd, then the next s_serialrule value padded
		// to nine digits. For example, value 42 gives seq_ plus eight date digits plus 000000042,
		// 21 characters in all.
		String sql = "select 'seq_'||to_char(sysdate,'yyyymmdd')||lpad(s_serialrule.Nextval,9,'0') as squencename from dual";
		Map squenceMap =(Map) this.queryForList(sql).get(0);
		return (String) squenceMap.get("squencename");
	}
	
	public int squenceIsExit(String squenceName){
		String sql = "SELECT count(*) FROM All_Sequences where Sequence_name=?";
		// Oracle stores unquoted names in upper case, hence toUpperCase; the count covers every
		// schema visible in All_Sequences, so it can exceed 1.
		return this.queryForInt(sql,squenceName.toUpperCase() );
	}
	
	public void createSquence(String squenceName,int initial){
		String sql = "create sequence "+squenceName+" minvalue 1 maxvalue 999999999 start with "+initial+" increment by 1 nocache order";
		super.update(sql);
	}
	
	/**
	 * 根据序号定义GUID查询该定义被关联的次数
	 */
	public int getRuleLinkRows(String defRuleGuid) {
		String sql = "select count(*) from FASP_T_PARULELINK t where t.RULEID=?";
		// Returns 0 when no link row references the definition.
		return this.queryForInt(sql, new String[]{defRuleGuid});
	}
}
