/*
 * Stores and reads serial-number rules for voucher types: rule links, rules, serial rule headers
 * and ordered rule items, plus the Oracle sequences behind auto-increment items. saveRule first
 * creates a sequence for each item with serialtype 5, then deletes the old header and items for
 * the voucher type and column, then saves the new ones. Column codes are uppercased before they
 * are matched. Sequence names come from createSquenceName, and saveSeqDtl records them in
 * FASP_T_PARULESEQDTL.
 */
package gov.calridor.fasp2.buspa.serialrule;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SerialRuleDAO extends Fasp2DaoSupport {

	/**
	 * 根据单据类型和字段获取审核规则
	 * @param vchtypeid
	 * @param columncode
	 * @return
	 */
	public List getPaserialRule(String vchtypeid, String columncode) {
		// The inner join on t4 returns only rules that have items, ordered by serialno. The where
		// test on t3 also drops rows whose serial rule is missing.
		String sql = "select t4.*  from  FASP_T_PARULELINK t1 " +
				" left join fasp_t_parule t2 on t2.guid=t1.ruleid" +
				" left join fasp_t_paserialrule t3 on t3.guid = t2.SERIALRULEID" +
				" inner join fasp_t_paserialruleitem t4 on t4.serialruleid=t3.guid " +
				" where t1.vchtypeid= ? and t3.COLUMNCODE=?"+
				" order by t4.serialno";
		// columncode is uppercased here, so a null columncode throws NullPointerException.
		return query(sql, new String[] { vchtypeid,columncode.toUpperCase() }, new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	/**
	 * 根据单据类型和字段获取审核规则(得到审核规则和隶属关系)
	 * @param vchtypeid
	 * @param columncode
	 * @return
	 */
	public List getMainRule(String vchtypeid, String columncode) {
		// Returns rule-level fields, such as accounting system type, organisation guid, isgui and
		// iselseq, instead of rule items.
		String sql = "select t2.guid,t2.acctsystype,t1.ruleid,t2.serialruleid,t2.finintorgguid,t2.isgui,t2.iselseq from  FASP_T_PARULELINK t1 " +
				" inner join  fasp_t_parule t2 on t2.guid=t1.ruleid" +
				" inner join fasp_t_paserialrule t3 on t3.guid = t2.SERIALRULEID" +
				" where t1.vchtypeid= ? and t3.COLUMNCODE=?";
		return query(sql, new String[] { vchtypeid,columncode.toUpperCase() }, new FaspDTORowMapper(FaspDTO.class, null));
	}
	/**
	 * 获得主体信息
	 * @param finintorgguid
	 * @return
	 */
	public Map getPubDepartMent(String finintorgguid){
		String sql="select t.GUID,t.CODE,t.NAME,t.ALIAS,t.YEAR,t.PROVINCE from FASP_T_PUBDEPARTMENT t where t.GUID=?";
		List<Map> pubDepartMentList = query(sql, new String[] { finintorgguid }, new FaspDTORowMapper(FaspDTO.class, null));
		// Returns the first matching row, or null when no department has that GUID.
		if(pubDepartMentList.size()>0){
			return  pubDepartMentList.get(0);
		}
		return null;
	}
	
	/**
	 * 获得序列名称
	 */
	public  String getSeqName(String finintorgguid,String colcode,String acctsystype){
		String squenceName="";
    	String seqSql="select t.SQUENCENAME from FASP_T_PARULESEQDTL t where t.COLCODE =? and t.FININTORGGUID=? and t.ACCTSYSTYPE=?";
    	List<Map> seqList = query(seqSql, new String[] { colcode,finintorgguid,acctsystype }, new FaspDTORowMapper(FaspDTO.class, null));
    	if(seqList.size()>0){
    		// Takes the first row's name; a null column value becomes the text "null", which is
    		// not empty, so no new name is generated for it.
    		squenceName=seqList.get(0).get("squencename")+"";
		}
    	if("".equals(squenceName)){
    		// When no row matches, a fresh name is generated. This method neither creates that
    		// sequence nor stores the name.
    		squenceName=createSquenceName();
    	}
    	
    	return squenceName;
	}
	// 插入关系表
	public void saveSeqDtl(List seqList,String squencename) throws AppException {
		// 删除关系表
		String delSeqSql = "squencename=?";
		// Removes every row for this sequence name before the insert, so each call replaces the
		// set instead of adding to it.
		evictBySql(delSeqSql, new String[] { squencename }, "FASP_T_PARULESEQDTL");
		// 插入关系表
		saveAll(seqList, "FASP_T_PARULESEQDTL");

	}
	/**
	 * 获取所有字段方案列
	 * @return
	 */
	public List getPaserialRuleColumn() {
		String sql = "select columncode from FASP_T_PASERIALRULECOLUMN";
		return this.queryForList(sql);
	}
	
	/**
	 * 判断序列是否存在
	 * @param squenceName
	 * @return
	 */
	public int squenceIsExit(String squenceName){
		// Uppercased because Oracle stores unquoted sequence names in upper case. The search
		// covers All_Sequences, not only the current schema.
		String sql = "SELECT count(*) FROM All_Sequences where Sequence_name=?";
		return queryForInt(sql, squenceName.toUpperCase());
	}
	
	/**
	 * 获取当前序列的当前值或下一个值
	 * @param isCurValue true-当前值  false-下一个值
	 * @return
	 */
	public int getSquence(String squenceName,boolean isCurValue){
		String sql = "";
		if(isCurValue) {
			// Reads LAST_NUMBER from user_sequences, so only sequences in the current schema are
			// found.
			sql = "select t.LAST_NUMBER from user_sequences  t where t.SEQUENCE_NAME = ?";
			return queryForInt(sql, squenceName.toUpperCase());
		}
		else
			sql = new StringBuilder().append("select ").append(squenceName).append(".nextval from dual").toString();
			
		return queryForInt(sql);
	}
	
	public void deleteSquence(String squenceName){
		String sql = new StringBuilder().append("drop SEQUENCE ").append(squenceName).toString();
		super.update(sql);
	}
	//创建序列
	public void createSquence(String squenceName,int initial){
		// The range is 1 to 999999999 with step 1; initial must fall within that range or the
		// database rejects the statement.
		String sql =new StringBuilder().append("create sequence ").append(squenceName).append( " minvalue 1 maxvalue 999999999 start with ").append(initial).append( " increment by 1 nocache order").toString();
		super.update(sql);
	}
	
	//创建序列
		public void createSquence(String squenceName){
			// Same definition as the overload above, starting at 1.
			String sql =new StringBuilder().append("create sequence ").append(squenceName).append( " minvalue 1 maxvalue 999999999 start with 1 increment by 1 nocache order").toString();
			super.update(sql);
		}
	
	/**
	 * 获取业务模板字段
	 * @param mouldid 业务模板
	 * @return
	 */
	public List getRule(String mouldid){
		// Joins rule columns to their business template and to dictionary columns to get each
		// column's display name.
		String sql = "SELECT t3.name columnname, t1.columncode FROM FASP_T_PASERIALRULECOLUMN t1 join FASP_T_PABUSINESSMOULD t2 on t1.mouldid = t2.guid join FASP_T_DICCOLUMN t3 on t1.columncode = t3.columncode and t2.tablecode = t3.tablecode where t1.mouldid = ?";
		return query(sql, mouldid, new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	/**
	 * 返回指定位数的数字
	 * 补0
	 * n数值
	 * length长度
	 */
	public String getLpad(int n,int length){
		
		// Padding is done by the database, so n=7 with length=4 gives "0007". Oracle lpad cuts
		// longer values down to length, so lpad(12345, 3, 0) gives "123".
		String sql = new StringBuilder().append("select lpad(").append(n).append(", ").append(length).append(", 0) num from dual").toString();
		return new StringBuilder().append(queryForMap(sql).get("num")).toString();
		
	}
	/**
	 * Items are deleted before headers because the item filter's subquery reads
	 * FASP_T_PASERIALRULE; reversing the order would leave that subquery empty.
	 */
	public void delSerialNo(String vchtypeid) throws AppException {

		String vchtypeidWhere = "vchtypeid=?";
		String sql = "serialruleid in (select guid from FASP_T_PASERIALRULE where vchtypeid=?)";
		// 删除原来的所有规则项
		this.evictBySql(sql, new String[] { vchtypeid }, "FASP_T_PASERIALRULEITEM");
		// 删除原来的所有规则
		this.evictBySql(vchtypeidWhere, new String[] { vchtypeid }, "FASP_T_PASERIALRULE");
	}

	public void saveRule(String appid, String vchtypeid, String columncode,	Map createMap, List createList) throws AppException {

		int size = createList.size();
		// 自增的字段方案先创建序列，并获取序列
		for (int i = 0; i < size; i++) {
			Map temp = (Map) createList.get(i);
			// serialtype must be present and numeric, or this throws.
			int serialType = Integer.parseInt(temp.get("serialtype").toString());

			if (serialType == 5) {

				// Each type-5 item gets a new name; the existence check keeps an existing sequence
				// from being created again.
				String squenceName = createSquenceName();
				int initial = Integer.parseInt(((Map) createList.get(i)).get(
						"serialinitial").toString());

				if (this.squenceIsExit(squenceName) == 0)
					this.createSquence(squenceName, initial);

				// serialvalue is overwritten with the sequence name, so the saved item points at
				// its sequence.
				temp.put("serialvalue", squenceName);
			}
		}
		String columnWhere = "vchtypeid=? and columncode=?";
		String sql = "serialruleid=(select guid from FASP_T_PASERIALRULE where vchtypeid=? and columncode=?)";
		// Deletes items before their header, for the same reason as in delSerialNo.
		this.evictBySql(sql, new String[] { vchtypeid, columncode },	"FASP_T_PASERIALRULEITEM");
		this.evictBySql(columnWhere, new String[] { vchtypeid, columncode },"FASP_T_PASERIALRULE");
		// 保存主表和子表
		if (!createMap.isEmpty())
			this.save(createMap, "FASP_T_PASERIALRULE");
		if (!createList.isEmpty())
			this.saveAll(createList, "FASP_T_PASERIALRULEITEM");

	}

	public int isPaserialRule(String serialvalue) {
		// Counts the rule items that use this value, for example a sequence name.
		String sql = "SELECT count(1) from FASP_T_PASERIALRULEITEM t where t.serialvalue = ?";
		return queryForInt(sql, new String[] { serialvalue });
	}
	
	public List isPaserialRuleByWheresql(String wheresql) {
		// An empty string returns an empty list without querying. Otherwise wheresql goes verbatim
		// into the IN list, so it must already be quoted, comma-separated values.
		if(wheresql.equals("")) return  new ArrayList();
		String sql = "SELECT count(1) as count, t.serialvalue from FASP_T_PASERIALRULEITEM t where t.serialvalue in ("+wheresql+") group by t.serialvalue";
		return queryForList(sql);
	}

/**
 * 通过单据类型  获取 所有规则项
 * @param vchtypeid
 * @return
 */
	public List querySerialListByVchtypeid(String vchtypeid) {
		// Gets every item whose header belongs to the voucher type, across all columns.
		String sql = "select * from FASP_T_PASERIALRULEITEM a where exists " +
				"(select 1 from FASP_T_PASERIALRULE b where a.SERIALRULEID = b.guid and b.vchtypeid = ? "+")";

		return this.queryForList(sql, new String[]{vchtypeid});
	}
	
	public String createSquenceName(){
		// The name is seq_ followed by the yyyymmdd date and the next s_serialrule value padded to
		// 9 digits, so value 42 ends in 000000042.
		String sql ="select 'seq_'||to_char(sysdate,'yyyymmdd')||lpad(s_serialrule.Nextval,9,'0') as squencename from dual";
		Map squenceMap = (Map)this.queryForList(sql).get(0);
		return (String)squenceMap.get("squencename");
	}
	
	/**
	 * 判断字段是否是流水号
	 * @param vchtypeid
	 * @param columncode
	 * @return
	 * @throws AppException 
	 */
	public boolean isGUI(String vchtypeid, String columncode) throws AppException{
		List list = this.getMainRule(vchtypeid, columncode);
		// A missing rule throws only for billcode or bgtdocno; other columns go on and return
		// false.
		if(list == null || list.size() == 0){
			if("billcode".equals(columncode.toLowerCase())){
				throw new AppException("03","指标单号没有进行设置，请到单据定义进行设置！");
			}else if("bgtdocno".equals(columncode.toLowerCase())){
				throw new AppException("03","指标文号没有进行设置，请到单据定义进行设置！");
			}
		}
		String gui = "";
		String guiSql = "select t1.ISGUI from FASP_T_PARULE t1 inner join FASP_T_PARULELINK t2 on t2.RULEID=t1.GUID inner join FASP_T_PASERIALRULE t3 on t3.GUID=t1.SERIALRULEID where t2.VCHTYPEID=? and t3.COLUMNCODE=?";
		List<Map> guiList = query(guiSql, new String[] { vchtypeid,columncode.toUpperCase() }, new FaspDTORowMapper(FaspDTO.class, null));
		if(guiList.size()>0){
			gui=guiList.get(0).get("isgui")+"";
		}
		// Only isgui "1" returns true; any other value, including no matching row, returns false.
		if("1".equals(gui)){
			return true;
		}else{
			return false;
		}
	}
}
