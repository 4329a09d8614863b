/*
 * Generates serial numbers for a voucher type's column by joining that column's rule items in
 * order: literal text, slices of the database date, padded database-sequence values, and the code,
 * name or alias of a dictionary entry the data row points to. Rule rows and sequences are read and
 * changed through SerialRuleDAO. The column-based getSerialNo overloads all end in the
 * five-argument version, which also writes the result back into the row map. Delete methods drop a
 * sequence only when the database reports it exists. sendData exports one accounting system type's
 * rule tables, and receiveData imports rules for voucher types not yet present, giving them fresh
 * sequences.
 */
package gov.calridor.fasp2.buspa.serialrule;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.sendreceive.service.ISendReceive;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

/**
 * Serves both as the serial-rule service and as a send/receive endpoint, so the same DAO backs
 * number generation and rule import/export.
 */
public class SerialRuleImpl implements ISerialRule, ISendReceive {

	/**
	 * Reads and writes the rule, rule-item and sequence-detail tables and manages the database
	 * sequences that the counters use.
	 */
	@Resource(name = "buspa.serialrule.serialRuleDAO")
	private SerialRuleDAO serialRuleDAO;
	 /**
	  * Used only to turn a vchtypeid into the table code whose column definitions hold dictionary
	  * links.
	  */
	 @Resource(name="pa.businessvoucher.businessVoucherBO")
     private IBusinessVoucher businessVoucher; 
	// 标准树表操作API
	@Resource(name = "fasp2.dictable.queryService")
	private DicTableQueryService dicQueryService;
	/**
	 * Resolves a dataset guid to its element code so dictionary ranges can be queried.
	 */
	@Resource(name = "fasp2.dic.dataset.service")
	private IDataSetService dataSetService;
	
	public SerialRuleImpl() {

	}

	public SerialRuleDAO getSerialRuleDAO() {
		return serialRuleDAO;
	}

	public void setSerialRuleDAO(SerialRuleDAO serialRuleDAO) {
		this.serialRuleDAO = serialRuleDAO;
	}

	public void setBusinessVoucher(IBusinessVoucher businessVoucher) {
		this.businessVoucher = businessVoucher;
	}
	public IBusinessVoucher getBusinessVoucher() {
		return businessVoucher;
	}
	
	 public DicTableQueryService getDicQueryService() {
			return dicQueryService;
		}

		public void setDicQueryService(DicTableQueryService dicQueryService) {
			this.dicQueryService = dicQueryService;
		}

		public IDataSetService getDataSetService() {
			return dataSetService;
		}

		public void setDataSetService(IDataSetService dataSetService) {
			this.dataSetService = dataSetService;
		}
	
	/**
	 * Takes the division of the current user as finintorgguid and always asks for a new sequence
	 * value rather than the current one (isCurValue false).
	 */
	public String getSerialNo(String vchtypeid, String colcode, Map dataMap )
			throws AppException {
		String finintorgguid = SecureUtil.getCurrentUser().getDivision();
		// todo 取得用户uap的处室guid
		return getSerialNo(vchtypeid, colcode, dataMap, false, finintorgguid);
	
	}
	
	public String getSerialNo(String vchtypeid, String colcode, Map dataMap,String finintorgguid )
			throws AppException {
	
		return getSerialNo(vchtypeid, colcode, dataMap, false, finintorgguid);
	
	}
	
	/**
	 * Returns one single-entry map (colcode to number) per input row, in the same order as
	 * datalist; each row map also receives the number under colcode.
	 */
	public List getSerialNo(String vchtypeid, String colcode, List<Map> datalist ,String finintorgguid) throws AppException {
		List<Map> list=new ArrayList();
		Map map =null;
		for ( Map data: datalist ) {
			map = new HashMap();
			String str = getSerialNo(vchtypeid,colcode,data,finintorgguid);
			map.put(colcode, str);
			list.add(map);
		}
		return list;
		
	}
	
	/**
	 * Builds a number for every column listed by getPaserialRuleColumn against the same datamap;
	 * each result is put into datamap before the next column runs, so later rules can read it.
	 */
	public Map getSerialNo(String vchtypeid, Map datamap,String finintorgguid) throws AppException {
		List<Map> columns=serialRuleDAO.getPaserialRuleColumn();
		Map map=new HashMap();
		for (Map code: columns) {
			String columncode = code.get("columncode").toString();
			String str = getSerialNo(vchtypeid,columncode,datamap,finintorgguid);
			map.put(columncode, str);
		}
		return map;
	}
	
	public List getSerialNo(String vchtypeid, List<Map> datalist) throws AppException {
		List<Map> list=new ArrayList();
		for ( Map data: datalist ) {
			Map map = getSerialNo(vchtypeid,data);
			list.add(map);
		}
		return list;
		
	}
	
	
	/**
	 * The delete comes before the create so the sequence name is free and the counter starts again
	 * from its default.
	 */
	public void initSerialNo(String squenceName) throws AppException {
		serialRuleDAO.deleteSquence(squenceName);
		serialRuleDAO.createSquence(squenceName);
	}



	/**
	 * Drops the sequences used by a voucher type's counter items, then its rule rows; rows are
	 * deleted last because the sequence names are read from them.
	 */
	public void delSerialNo(String vchtypeid) throws AppException {
		List seriallist=serialRuleDAO.querySerialListByVchtypeid(vchtypeid);
		String wheresql="";
		for(int i=0;i<seriallist.size();i++){
			Map temp=(Map)seriallist.get(i);
			String serialtype=(String)temp.get("serialtype");
			String serialvalue=(String)temp.get("serialvalue");
			if("5".equals(serialtype)){//判断是否为序列号
				// Builds a quoted, comma-joined list; sequence names A and B give 'A','B', after
				// the trailing comma is cut below.
				wheresql+=toSqlLiteral(serialvalue)+",";
			}
		}
		if(wheresql.length()>0){
			wheresql=wheresql.substring(0,wheresql.lastIndexOf(','));
		}
		List list=serialRuleDAO.isPaserialRuleByWheresql(wheresql);
		for(int k=0;k<list.size();k++){
			Map temp=(Map)list.get(k);
			// A sequence is dropped only when its returned count is exactly 1, and only if it
			// still exists.
			if(Integer.parseInt(temp.get("count").toString())==1){
				String squenceName=(String)temp.get("serialvalue");
				if(squenceIsExit(squenceName)!=0) {
					serialRuleDAO.deleteSquence(squenceName);
				}
			}
		}
		serialRuleDAO.delSerialNo(vchtypeid);
		
	}
	
	

	public List getRule(String mouldid) {
		return serialRuleDAO.getRule( mouldid ) ;
	}
	


	public List getPaserialRule(String vchtypeid,String colcode){
		return serialRuleDAO.getPaserialRule( vchtypeid,colcode) ;
	}
	
	public void saveRule(String appid,String vchtypeid,String colcode,Map createMap,List createList) throws AppException{
		serialRuleDAO.saveRule(appid,vchtypeid,colcode,createMap,createList);
	}

	

	
	
	/**
	 * For a counter item (type 5) the sequence name comes from the stored row with the matching
	 * guid, not from the serialvalue argument; the item row is evicted whatever the type.
	 */
	public void deleteSerialRule(String vchtypeid,String guid,String serialtype,String serialvalue) throws AppException{
		if("5".equals(serialtype)){
			List list=serialRuleDAO.querySerialListByVchtypeid(vchtypeid);
			for(int i=0;i<list.size();i++){
				Map temp=(Map)list.get(i);
				if(Objects.equals(guid, temp.get("guid"))){
					String squenceName=(String)temp.get("serialvalue");
					if(squenceIsExit(squenceName)!=0) {
						serialRuleDAO.deleteSquence(squenceName);
					}
				}
			}
		}
		serialRuleDAO.evictByColumn("guid", guid, "FASP_T_PASERIALRULEITEM");

	}


	/**
	 * Returns the DAO's existence check; callers treat 0 as missing and any other value as
	 * present.
	 */
	private int squenceIsExit(String squenceName) {
		return serialRuleDAO.squenceIsExit(squenceName);

	}

	/**
	 * Wraps a value in single quotes and doubles any quote inside, so O'Brien becomes 'O''Brien';
	 * a null becomes the text null in quotes.
	 */
	private static String toSqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	
	/**
	 * Calls getSquence with isCurValue false once for each counter item of the column and discards
	 * the value.
	 */
	public void addSquenceValue(String vchtypeid,String colcode){
		List<Map> paserialRule = serialRuleDAO.getPaserialRule(vchtypeid,colcode);
		for ( Map rule: paserialRule ) {
			//serialtype,serialvalue,serialinitial,seriallength
			int n =Integer.parseInt(rule.get("serialtype").toString());
			if ( n==5 ) {//序列值
				String s = (String)rule.get("serialvalue");
				String squenceName = s;
				serialRuleDAO.getSquence(squenceName,false);
				
			}
		}
	}
	
	
	
		/**
		 * Reads the four rule tables filtered by acctsystype and returns them as one map inside a
		 * one-element list.
		 */
		public List sendData(String acctsystype) {
		String defSql="select t.* from FASP_T_PARULE t where t.ACCTSYSTYPE=?";
		List defRuleList=serialRuleDAO.query(defSql,new Object[]{acctsystype}, new FaspDTORowMapper(FaspDTO.class,null));
		String linkUseSql="select t.* from FASP_T_PARULELINK t where t.ACCTSYSTYPE=?";
		List linkUseRuleList=serialRuleDAO.query(linkUseSql,new Object[]{acctsystype}, new FaspDTORowMapper(FaspDTO.class,null));
		
		
        String mainSql=" select * from FASP_T_PASERIALRULE where acctsystype = ? ";
        List mainRuleList=serialRuleDAO.query(mainSql,new Object[]{acctsystype}, new FaspDTORowMapper(FaspDTO.class,null));
		String subSql=" select * from FASP_T_PASERIALRULEITEM where acctsystype = ? ";
        List subRuleitemList=serialRuleDAO.query(subSql,new Object[]{acctsystype}, new FaspDTORowMapper(FaspDTO.class,null));
	
        List relist=new ArrayList();
        Map m=new HashMap();
        m.put("serialruleList", mainRuleList);
        m.put("serialruleitemList", subRuleitemList);
        m.put("defRuleList", defRuleList);
        m.put("linkUseRuleList", linkUseRuleList);
        relist.add(m);
		return relist;
	}
	@SuppressWarnings("unchecked")
	public String receiveData(List<?> datalist,String province) throws AppException {
		// The service is looked up from the factory here rather than taken from the injected
		// field.
		IDataSetService dataSetService = (DataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
		DicRangeDTO dicRange = dataSetService.getRangeByElementcode("PROVINCE", province);
		dicRange.getGuid();
		
		List vchtypeids = new ArrayList();
		
		List serialruleList = new ArrayList();
		List serialruleitemList = new ArrayList();
		
		
		serialruleList=(List)datalist.get(0);
		serialruleitemList=(List)datalist.get(1);
		
		if ( serialruleList==null ) return null;
		
		for (int m=0;m<serialruleList.size();m++) {
			Map serialRule =(Map)serialruleList.get(m);
			
			vchtypeids.add((String)serialRule.get("vchtypeid"));
		}
		
		// Finds the voucher types among the incoming rules that already have rules locally.
		List rulelist=serialRuleDAO.query(null, serialRuleDAO.createInSql("vchtypeid", vchtypeids), "FASP_T_PASERIALRULE", null);
		if ( rulelist != null && !rulelist.isEmpty() ) {
			for ( int m=0;m<rulelist.size();m++) {
				Map existingRule =(Map)rulelist.get(m);
				List mguids = new ArrayList();
				// Walks backwards because remove(i) shifts later elements; incoming rules for an
				// existing voucher type are discarded and their guids kept.
				for ( int i=serialruleList.size()-1;i>=0;i--) {
					Map rulemap = (Map)serialruleList.get(i);
					if ( rulemap.get("vchtypeid").toString().equals(existingRule.get("vchtypeid").toString()) ) {
						mguids.add(rulemap.get("guid").toString());
						serialruleList.remove(i);
					}
				}
				if ( !mguids.isEmpty() ) {
					// Drops the items belonging to the discarded rules, matched by serialruleid.
					for (int j=serialruleitemList.size()-1;j>=0;j-- ) {
						Map itemmap = (Map) serialruleitemList.get(j);
						if ( mguids.contains(itemmap.get("serialruleid").toString()) ) {
							serialruleitemList.remove(j);
						}
					}
				}
			}
		}
		// Counter items get newly generated sequence names so the import does not reuse the
		// sender's sequence names.
		for (int m=0;m<serialruleitemList.size();m++) {
			Map ruleItem =(Map)serialruleitemList.get(m);
			if(Integer.parseInt(ruleItem.get("serialtype").toString())==5){
				String squenceName=serialRuleDAO.createSquenceName();
				ruleItem.put("serialvalue", squenceName);
			}
		}
		
		serialRuleDAO.saveAll(serialruleList, "FASP_T_PASERIALRULE");
		serialRuleDAO.saveAll(serialruleitemList, "FASP_T_PASERIALRULEITEM");
		// Sequences are created after the rows are saved, each starting at its item's
		// serialinitial.
		for(int k=0;k<serialruleitemList.size();k++){
			Map map=(Map)serialruleitemList.get(k);
			if(Integer.parseInt(map.get("serialtype").toString())==5){
				String squenceName=(String) map.get("serialvalue");
				int initial=Integer.parseInt(map.get("serialinitial").toString());
				serialRuleDAO.createSquence(squenceName, initial);
			}
		}
		return null;
	}

	/**
	 * Both arguments must be non-empty; the column code is upper-cased before the DAO lookup.
	 */
	public boolean isGUI(String vchtypeid, String columncode) throws AppException {
		if(columncode==null||columncode.equals("")){
			throw new AppException("columncode 不能为空！");
		}
		if(vchtypeid==null||vchtypeid.equals("")){
			throw new AppException("vchtypeid 不能为空！");
		}
		return serialRuleDAO.isGUI(vchtypeid.toString(),columncode.toUpperCase());
	}

	@Override
	public List getSerialNo(String vchtypeid, String colcode, List<Map> datalist)
			throws AppException {
		return null;
	}

	@Override
	public Map getSerialNo(String vchtypeid, Map datamap) throws AppException {
		return null;
	}

	/**
	 * Loads the column's rule items and its main rule, checks the division, then appends one piece
	 * per item according to serialtype.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String getSerialNo(String vchtypeid, String colcode, Map dataMap,
			boolean isCurValue,String finintorgguid) throws AppException {
		List<Map> paserialRule = serialRuleDAO.getPaserialRule(vchtypeid,
				colcode);
		StringBuffer str = new StringBuffer();
		String code = "";
		String name = "";
		String alias = "";
		List mainRuleList = serialRuleDAO.getMainRule(vchtypeid,colcode); 
		Map mainRuleMap = new HashMap(); 
		// Without a main rule, billcode fails with code 01 and bgtdocno with code 02.
		if ( mainRuleList.size() ==0 ) {
			if ( "billcode".equals(colcode.toLowerCase()) ) {
				 throw new AppException("01","指标单号没有进行设置，请到单据定义进行设置！");
			}
			if ( "bgtdocno".equals(colcode.toLowerCase()) ) {
				 throw new AppException("02","指标文号没有进行设置，请到单据定义进行设置！");
			} 
		} else {
			mainRuleMap = (Map)mainRuleList.get(0);
		}
		String iselseq=mainRuleMap.get("iselseq")+"";
		String m_finintorgguid = mainRuleMap.get("finintorgguid").toString();
		String acctsystype = mainRuleMap.get("acctsystype").toString();
		// The rule's division must equal the caller's unless the rule is marked common; otherwise
		// code 03 is thrown.
		if ( !m_finintorgguid.equals(finintorgguid) && !m_finintorgguid.equals("common")) {
			throw new AppException("03","规则定义时设定的处室与使用的处室不同！");
		}
		for (Map rule : paserialRule) {
			// serialtype,serialvalue,serialinitial,seriallength
			int n = Integer.parseInt(rule.get("serialtype").toString());
			String s = "";
			int initial = 1;
			int length = 1;
			// Counter items default to initial 1 and length 1; non-empty serialinitial and
			// seriallength override these.
			if (n == 5) {
				if ( rule.get("serialinitial") !=null && !"".equals(rule.get("serialinitial")+"" )) {
					initial = Integer.parseInt(rule.get("serialinitial").toString());// 序列初值
				}
				if ( rule.get("seriallength")!=null && !"".equals(rule.get("seriallength")+"")) {
					length = Integer.parseInt(rule.get("seriallength").toString());// 序列长度
				}
			}
			// With iselseq 1 each division gets its own sequence, named by division, column and
			// acctsystype; on first use it is created at initial and a detail row recording it is
			// saved, and its name then replaces serialvalue.
			if (iselseq.equals("1") && n == 5) {
				String seqName = serialRuleDAO.getSeqName(finintorgguid,colcode.toUpperCase(),acctsystype);
				if (squenceIsExit(seqName) == 0) {
					serialRuleDAO.createSquence(seqName, initial);
					List seqList = new ArrayList();
					Map addSeqMap = new HashMap();
					addSeqMap.put("guid", StringUtil.createUUID());
					addSeqMap.put("ruleid", mainRuleMap.get("guid").toString());
					addSeqMap.put("squencename", seqName);
					addSeqMap.put("colcode", colcode.toUpperCase());
					addSeqMap.put("province", BusPAUtils.getProvince());
					addSeqMap.put("year", BusPAUtils.getYear());
					addSeqMap.put("acctsystype", acctsystype);
					addSeqMap.put("finintorgguid", finintorgguid);
					seqList.add(addSeqMap);
					serialRuleDAO.saveSeqDtl(seqList, seqName);
				} 
				s = seqName;				
			} else {
				s = (String) rule.get("serialvalue");
			}
			// For types 6 to 8 serialvalue names a column; the row value under that lower-cased
			// name is a dictionary guid, resolved through the voucher table's column dataset to
			// the first range row's code, name and alias.
			if (n == 6 || n == 7 || n == 8) {
		
				String id = (String) dataMap.get(s.toLowerCase());
				if (id != null&& !"".equals(id)) {
					// 根据字段取得维度code值
					// 根据vchtypeid,columncode,取得表字段定义的值
					String tablecode = getBusinessVoucher().getBusinessVoucherTablecodeByGuid(vchtypeid);
					DicColumnDTO elementcolumn = dicQueryService.getDicColumnDTO(tablecode, s);
					// 取得数据集
					String csid = elementcolumn.getCsid();
					if(csid ==null||"".equals(csid)){
						// A column with no dataset ends the whole method with null, so no number
						// is built or stored.
						return null ;
					}
					DataSetDTO dto1=getDataSetService().getDataSetByGuid(csid);
					List dicRange = getDataSetService().getRangesByWhereSql(dto1.getElementcode(), "guid="+toSqlLiteral(id));
					code = ((Map)dicRange.get(0)).get("code")+"";
					name = ((Map)dicRange.get(0)).get("name")+"";
					alias = ((Map)dicRange.get(0)).get("alias")+"";
				} else if ("finintorgguid".equalsIgnoreCase(s.toLowerCase())) {
					// 当前登录用户所在处室code值
					String currentDepartment = SecureUtil.getCurrentUser().getDivision();
					// 根据vchtypeid,columncode,取得表字段定义的值
					String tablecode = getBusinessVoucher().getBusinessVoucherTablecodeByGuid(vchtypeid);
					DicColumnDTO elementcolumn = dicQueryService.getDicColumnDTO(tablecode, s);
					// 取得数据集
					String csid = elementcolumn.getCsid();
					if(csid ==null||"".equals(csid)){
						return null ;
					}
					DataSetDTO dto1=getDataSetService().getDataSetByGuid(csid);
					List dicRange = getDataSetService().getRangesByWhereSql(dto1.getElementcode(), "guid="+toSqlLiteral(currentDepartment));
					code = ((Map)dicRange.get(0)).get("code")==null?"":((Map)dicRange.get(0)).get("code")+"";
					name = ((Map)dicRange.get(0)).get("name")==null?"":((Map)dicRange.get(0)).get("name")+"";
					alias = ((Map)dicRange.get(0)).get("alias")==null?"":((Map)dicRange.get(0)).get("alias")+"";
				} else {
					code = "";
					name = "";
					alias = "";
				}
			}
			switch (n) {
			case 1:
				str.append(s);
				break;
			case 2:
				// Types 2, 3 and 4 append characters 0–4, 4–6 and 6–8 of the database date string.
				str.append(StringUtil.getSysDBDate().substring(0, 4));
				break;
			case 3:
				str.append(StringUtil.getSysDBDate().substring(4, 6));
				break;
			case 4:
				str.append(StringUtil.getSysDBDate().substring(6, 8));
				break;
			case 5:
				String squenceName = s;
				// A value with more digits than length is appended as is; otherwise getLpad
				// formats it to length, so with length 4 the value 37 goes through getLpad while
				// 12345 stays 12345.
				int sl = serialRuleDAO.getSquence(squenceName,isCurValue);
				int l = String.valueOf(sl).length();
				if (l > length) {
					str.append(sl);
				} else {
					str.append(serialRuleDAO.getLpad(sl, length));
				}
				break;
			case 6:
				str.append(code);
				break;
			case 7:
				str.append(name);
				break;
			case 8:
				str.append(alias);
				break;
			default:
				break;
			}
		}
		// A billcode column with no rule items fails with code 01 even when a main rule exists.
		if (( paserialRule==null || paserialRule.size()<=0)  && "billcode".equalsIgnoreCase(colcode) ) {
			throw new AppException("01","指标单号没有进行设置，请到单据定义进行设置！");
		}
		
		// Stores the result in dataMap under colcode so callers and later columns can see it.
		dataMap.put(colcode, str.toString());
		return str.toString();
	}



}
