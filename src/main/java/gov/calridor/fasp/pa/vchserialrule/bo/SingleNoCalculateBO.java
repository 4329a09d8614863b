/*
 * Builds bill numbers and remark text for vouchers from configured serial rules. getSingleNo finds
 * the rule id through the voucher type and loads the rule through the DAO. It checks the rule,
 * sorts its parts, builds the counter key from the flagged parts, takes the next sequence value
 * and joins each part's text, then hands the rule back to the DAO cache. makeBillID runs this for
 * a batch, and getVchRemark builds remarks from serial rule items with lenient lookups that yield
 * empty text instead of errors. The collaborators are injected through the setters and must be set
 * before any public method is called.
 */
package gov.calridor.fasp.pa.vchserialrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.fasp.pa.vchserialrule.dao.IVchSerialRuleDAO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SingleNoBaseDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SingleNoRuleDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;

public class SingleNoCalculateBO {
	/**
	 * Collaborators injected by the setters below; nothing here creates them, so a missing
	 * injection surfaces as a NullPointerException on first use.
	 */
	private IVchSerialRuleDAO serialRuleDAO = null;
	private IElementService elementBPO = null;
	private ISystemSetService systemBPO = null;
	private IVoucherTypeBPO vchtypeBPO = null;
	private IDictionaryService dictionaryService = null;
	
	public void setSerialRuleDAO(IVchSerialRuleDAO serialRuleDAO) {
		this.serialRuleDAO = serialRuleDAO;
	}
	
	public void setElementBPO(IElementService elementBPO) {
		this.elementBPO = elementBPO;
	}
	
	public void setSystemBPO(ISystemSetService systemBPO) {
		this.systemBPO = systemBPO;
	}
	
	public void setVchtypeBPO(IVoucherTypeBPO vchtypeBPO) {
		this.vchtypeBPO = vchtypeBPO;
	}
	
	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	/**
	 * Shared date helper used to split the account date strings into year, month and day.
	 */
	private DateUtil dateUtil = DateUtil.getInstance();
	
	/**
	 * Rule parts of types 2 to 5 have their computed text written back into the loaded rule while
	 * it is calculated, so the cache update afterwards receives the rule with those values filled
	 * in.
	 */
	public String getSingleNo(VoucherDTO voucher) throws AppException{
		String billCode = "";			
		// 取得取号规则ID
		int serialruleid = this.getSerialruleid(voucher);
		
		SingleNoRuleDTO singleNoRule = serialRuleDAO.findSingleNo(serialruleid);
		// 根据取号规则取号
		billCode = this.calculateSingleNo(singleNoRule, voucher);

		// 重置缓存中取号规则
		serialRuleDAO.updateSingleNoRuleCache(singleNoRule);

		return billCode;
	}

	/**
	 * Synchronized so that calls on the same instance take sequence numbers one batch at a time.
	 * Each voucher is changed in place and returned in a new list, and an empty or null input
	 * gives an empty list.
	 */
	public synchronized Collection makeBillID(Collection vouchers) throws AppException {  
		if (vouchers == null || vouchers.isEmpty()) {
			return new ArrayList(0);
		}
		List rtVouchers = new ArrayList();
		for (Iterator it = vouchers.iterator(); it.hasNext();) {
			VoucherDTO voucher = (VoucherDTO) it.next();
			String billid = getSingleNo(voucher);
			
			// The bill number must be all digits and fit in an int. Any fixed text, date
			// characters such as "月", or a value above Integer.MAX_VALUE makes parseInt throw
			// NumberFormatException.
			voucher.setBillid(Integer.parseInt(billid));
			rtVouchers.add(voucher);
		}
		return rtVouchers;
	}
	
	/**
	 * 检查取号规则的正确性
	 * @param singleNoRule
	 * @throws AppException
	 */
	private void checkSingleNoRule(SingleNoRuleDTO singleNoRule) throws AppException {
		// A rule that the DAO cannot find arrives here as null.
		if (singleNoRule == null) {
			throw new AppException("80026");//系统取号失败－取号规则未设定
		}	
		// Only rules with status 1 are checked. They need at least two parts of type 5 (date) or
		// type 6 (sequence) counted together, for example one date and one sequence. Rules with
		// any other status pass without checks.
		if (singleNoRule.getStatus() == 1){
			//检查取号规则的注意事项
			int cnt = 0;
			List arrSingleNoBase = singleNoRule.getSinglenorules();
			for (int i=0; i<arrSingleNoBase.size(); i++){
				SingleNoBaseDTO singleNoBase = (SingleNoBaseDTO)arrSingleNoBase.get(i);
				int type = singleNoBase.getType();
				if (type == 5 || type == 6) 
					cnt ++;
			}
			if (cnt < 2) {
				throw new AppException("80027");//系统取号失败－取号规则出错
			}
			return ;
		}
	}

	/**
	 * The part list is sorted in place, so the rule object keeps the new order after this call.
	 */
	private String calculateSingleNo(SingleNoRuleDTO singleNoRule, VoucherDTO voucher) throws AppException {
		checkSingleNoRule(singleNoRule);

		List singleNoBases = singleNoRule.getSinglenorules();
		//先按照取号规则中的序号排序
		this.compositorSingleNoBaseNo(singleNoBases);
		
		// The counter key is built before the number is assembled. The element and date parts are
		// therefore computed twice: once here for the key and again in the loop below.
		String forCalcSerial = this.findForCalcSerial(singleNoBases, voucher);
		int seq = this.getNextSequence(singleNoRule, forCalcSerial);
		String sSeq = String.valueOf(seq);
		
		StringBuffer billid = new StringBuffer(200);
		for (int i=0; i<singleNoBases.size(); i++){
			SingleNoBaseDTO singleNoBase = (SingleNoBaseDTO)singleNoBases.get(i);
			if (singleNoBase.getType() == 6){
				int currSequenceLength = sSeq.length();
				// The sequence part's value holds the field width. With width "5" and sequence 42,
				// three zeros are added to give "00042". If the sequence has more digits than the
				// width, len is zero or negative and the number is written in full without being
				// cut.
				int len = Integer.parseInt(singleNoBase.getSinglenovalue()) - currSequenceLength;
				for (int j=0; j<len; j++){
					billid.append("0");
				}
				billid.append(sSeq);
			}else
				billid.append(this.getRuleCalculateValue(singleNoBase, voucher));
		}
		
		return billid.toString();
	}
	
	/**
	 * Joins, in sorted order, the text of every non-sequence part flagged with forcalcserial 1.
	 * The result separates the counters, so different element or date values each keep their own
	 * running sequence.
	 */
	private String findForCalcSerial(List singleNoBases, VoucherDTO voucher) throws AppException{
		String forCalcSerial = "";
		for (int i=0; i<singleNoBases.size(); i++){
			SingleNoBaseDTO singleNoBase = (SingleNoBaseDTO)singleNoBases.get(i);
			if (singleNoBase.getType() != 6 && singleNoBase.getForcalcserial() == 1){
				forCalcSerial += this.getRuleCalculateValue(singleNoBase, voucher);
			}
		}
		return forCalcSerial;
	}
	
	private void compositorSingleNoBaseNo(List singleNoBases){
		// Orders parts by ascending sequence field. Collections.sort is stable, so parts with
		// equal sequence keep their list order.
		Collections.sort(singleNoBases,new Comparator(){				
			public int compare(Object o1,Object o2){				
				SingleNoBaseDTO singleNoBase1 = (SingleNoBaseDTO)o1;
				SingleNoBaseDTO singleNoBase2 = (SingleNoBaseDTO)o2;
				if (singleNoBase1.getSequence() == singleNoBase2.getSequence()) return 0;
				if (singleNoBase1.getSequence() > singleNoBase2.getSequence()) return 1;
				return -1;
			}
		});
	}
	
	/**
	 * An empty or blank key falls back to the voucher type id of the rule, so all vouchers under
	 * such a rule share one counter.
	 */
	private int getNextSequence(SingleNoRuleDTO singleNoRule, String elementInCalculate) throws AppException{
		//未指定序号参照值时，以凭证类型ID作为参照
		if (elementInCalculate == null || elementInCalculate.trim().equals("")){
			elementInCalculate = String.valueOf(singleNoRule.getVchtypeid());
		}
		int seq = 0;
		// A named database sequence takes priority over the per-rule, per-key counter kept by the
		// DAO.
		if (singleNoRule.getSeqname() != null){
			seq = serialRuleDAO.getSequence(singleNoRule.getSeqname());
		}else{
		    seq = serialRuleDAO.getNextSequence(singleNoRule.getSerialruleid(), elementInCalculate);
		}
		//判断不能大于单据序号的最大值
		if (seq > singleNoRule.getMaxvalue()) {
			throw new AppException("61027");//单据序号已达到最大值!无法再次取号!
		}		
		return seq;
	}
	
	/**
	 * Turns one rule part into text by type. Type 1 returns the stored literal and type 5 formats
	 * the account date using the pattern in singlenoelement. Types 2, 3 and 4 look up an element
	 * attribute, and type 7 takes the year from the data source name. Any other type gives null,
	 * which StringBuffer.append writes as "null".
	 */
	private String getRuleCalculateValue(SingleNoBaseDTO singleNoBase, VoucherDTO voucher) throws AppException{
		String makeRuleVal = null;
		int type = singleNoBase.getType();
		String elementCode = singleNoBase.getSinglenoelement();
		if (type == 5){//日期参照值 
			makeRuleVal = makeDateValue(singleNoBase.getSinglenoelement());
			singleNoBase.setSinglenovalue(makeRuleVal);
		}else if (type == 2 || type == 4 || type == 3){//元素参照值，元素简称参照值，元素约定值 
			makeRuleVal = makeElementVal(elementCode,voucher,type);
			singleNoBase.setSinglenovalue(makeRuleVal);
		}else if (type == 1){//固定值 
			makeRuleVal = singleNoBase.getSinglenovalue();
		}else if(type == 7){//年度
		    String dataSourceName = MultiDataSource.getCurrentDSName();
		    String[] values = dataSourceName.split(";");
		    String year = values[0];
		    // The year is the first ';'-separated segment of the current data source name. The
		    // part's value says how many trailing characters to keep, so "2" keeps the last two
		    // characters of a four-character year.
		    makeRuleVal = year.substring(year.length()-Integer.valueOf(singleNoBase.getSinglenovalue()).intValue());
		}
		return makeRuleVal;
	}
	
	/**
	 * Reads the voucher's property for the column and finds the column in the voucher type's table
	 * to get its source element. It then takes the first element row whose key column equals that
	 * value and returns the attribute chosen by type.
	 */
	private String makeElementVal(String columnCode,VoucherDTO voucher,int type) throws AppException{	
		String ruleElementVal = null;
		HashMap hmError = new HashMap();
		//取得凭证中所对应的字段值
		String itemid = this.getProp(voucher,columnCode);
		
		String tablecode = vchtypeBPO.findById(String.valueOf(voucher.getVchtypeid())).getTable().getTablecode();
		ColumnDTO columnDTO = dictionaryService.findColumnByColumnCode(tablecode, columnCode);
		if(columnDTO == null){//(type +"中不存在相应的超类代码引用属性)
			hmError.put("<element>", columnCode);
			// Error 80031 means the voucher type's table has no column with this code.
			throw new AppException("80031",hmError);
		}
		String elementCode = columnDTO.getSourceelement();
		if(elementCode == null){
			ElementDTO elementDTO = dictionaryService.findElementByCode(elementCode);
        	String elementName = elementDTO.getName();
			hmError.put("<type>",itemid +"在来源数据元："+elementCode+"-"+elementName+"查找不到");
			throw new AppException("80022",hmError);
		}
		
		// An empty property value is an error here, unlike makeElementVal4FM, which returns empty
		// text for it.
		if(itemid == null || itemid.equals("")){//(type +"值为空")
			ElementDTO elementDTO = dictionaryService.findElementByCode(elementCode);
        	String elementName = elementDTO.getName();
			hmError.put("<name>",elementCode +"-"+elementName);
			throw new AppException("80032",hmError);
		}
		String physicalTableCode = dictionaryService.findPhysicalTable(elementCode);				
		// Elements with no physical table have no row to look up, so the raw property value of the
		// voucher is used as is.
		if (physicalTableCode == null) {
			Object objValue = DTOUtil.getObject(voucher, columnCode.toLowerCase());
			
			if(objValue!=null)
				return objValue.toString();
			else
				return "";
				
		}
		TableDTO elementTableDTO = dictionaryService.findTableByCode(physicalTableCode);				
		
		// The filter is built as keycolumn=itemid text, so itemid is inserted as written.
		List arrElement = elementBPO.findElementCode(elementCode,elementTableDTO.getKeycolumn() +"="+itemid);
		
		String typeName = "";
		if (arrElement != null && !arrElement.isEmpty() ) {
			Map map = (Map)arrElement.iterator().next();
			if(type == 2){//取元素编码(itemid +"要素编码为空");
				ruleElementVal = (String)map.get(elementTableDTO.getCodecolumn().toLowerCase());
				typeName = "要素编码为空";
			}else if(type == 3){//取要素约定值(itemid +"要素约定值为空");
				ruleElementVal = (String)map.get("billpromise");
				typeName = "要素约定值为空";
		    }else if(type == 4){//取要素简称(itemid +"要素简称为空");
				ruleElementVal = (String)map.get("shortname");
				typeName = "要素简称为空";
		    }else if(type == 7){//name
		        ruleElementVal = (String)map.get(elementTableDTO.getNamecolumn().toLowerCase());
		        typeName = "要素名称为空";
		    }
			
			// A matching row with an empty attribute is an error, while finding no row at all
			// gives empty text.
			if(ruleElementVal == null || ruleElementVal.equals("")){
				ElementDTO elementDTO = dictionaryService.findElementByCode(elementCode);
            	String elementName = elementDTO.getName();
				hmError.put("<type>",itemid +"的"+elementCode +"-"+elementName+typeName);
				throw new AppException("80022",hmError);
		    }
		}else
		    return "";
		
		return ruleElementVal;
	}
	
	/**
	 * Property names are lowercased before the bean lookup. Any reflection failure is printed and
	 * rethrown as error 80013.
	 */
	private String getProp(Object obj ,String property) throws AppException{
		String propVal = null;
		try{
			propVal = BeanUtils.getProperty(obj,property.toLowerCase());
		}catch(Exception e){
			e.printStackTrace();
			throw new AppException("80013");
		}
		return propVal;
	}
	
	/**
	 * Formats the system account date, not the voucher's date. Month and day are zero-padded, so 3
	 * becomes "03" and 11 stays "11". "月日" adds the characters 月 and 日, "日" adds 日, and a pattern
	 * that matches none of the cases gives empty text.
	 */
	private String makeDateValue(String date) throws AppException{
		String currDate = getCurrSysDate();
		int year = dateUtil.getYear(currDate);
		int month = dateUtil.getMonth(currDate);
		int day = dateUtil.getDay(currDate);
		String tmpMonth = "";
		String tmpDay = "";
		if(month < 10)
			tmpMonth = "0" + month;
		else
			tmpMonth = tmpMonth + month;
		if(day < 10)
			tmpDay = "0" + day;
		else
			tmpDay = tmpDay + day;	
		
		StringBuffer dateValue = new StringBuffer();
		if(date.equals("年月日"))
			dateValue.append(String.valueOf(year) + String.valueOf(tmpMonth) + String.valueOf(tmpDay));
		else if(date.equals("年月"))
			dateValue.append(String.valueOf(year) + String.valueOf(tmpMonth));
		else if(date.equals("月日"))
			dateValue.append(String.valueOf(tmpMonth) + "月" + String.valueOf(tmpDay) + "日");
		else if(date.equals("年"))
			dateValue.append(String.valueOf(year));
		else if(date.equals("月"))
			dateValue.append(String.valueOf(tmpMonth));
		else if(date.equals("日"))
			dateValue.append(String.valueOf(tmpDay) + "日");
		return dateValue.toString();
	}
	
	/**
	 * Like makeDateValue, but it prefers the voucher's own account date and suffixes the single
	 * year and month patterns with 年 and 月. Dates in yyyyMMdd form are converted to the separated
	 * form first, and any other form gives empty text.
	 */
	private String makeDateValue4FM(VoucherDTO voucher,String datePattern) throws AppException{
		String currDate = voucher.getAcctdate();
		if(currDate == null)
			currDate = getCurrSysDate();
		
		if(!checkDate(currDate) && checkDate2(currDate)) {
			currDate = dateUtil.parseDate2Separator(currDate);
		}else if(!checkDate(currDate) && !checkDate2(currDate)) {
			return "";
		}
		
		int year = dateUtil.getYear(currDate);
		int month = dateUtil.getMonth(currDate);
		int day = dateUtil.getDay(currDate);
		String tmpMonth = "";
		String tmpDay = "";
		if(month < 10)
			tmpMonth = "0" + month;
		else
			tmpMonth = tmpMonth + month;
		if(day < 10)
			tmpDay = "0" + day;
		else
			tmpDay = tmpDay + day;	
		
		StringBuffer dateValue = new StringBuffer();
		if(datePattern.equals("年月日"))
			dateValue.append(String.valueOf(year) + String.valueOf(tmpMonth) + String.valueOf(tmpDay));
		else if(datePattern.equals("年月"))
			dateValue.append(String.valueOf(year) + String.valueOf(tmpMonth));
		else if(datePattern.equals("月日"))
			dateValue.append(String.valueOf(tmpMonth) + "月" + String.valueOf(tmpDay) + "日");
		else if(datePattern.equals("年"))
			dateValue.append(String.valueOf(year) + "年");
		else if(datePattern.equals("月"))
			dateValue.append(String.valueOf(tmpMonth) + "月");
		else if(datePattern.equals("日"))
			dateValue.append(String.valueOf(tmpDay) + "日");
		return dateValue.toString();
	}
	
	/**
	 * Reads the "acctdate" system setting. If the setting is missing, error 61028 is thrown.
	 */
	private String getCurrSysDate() throws AppException{
		SystemSetDTO systemSet = systemBPO.findSystemSetByCode("acctdate");
		if (systemSet == null)
			throw new AppException("61028");
		return systemSet.getParamdata();
	} 
	
	/**
	 * Returns the voucher type configured for serial rules, or the voucher's own type when that
	 * setting is 0.
	 */
	private int getVchTypeID(VoucherDTO voucher) throws AppException{
		String vchTypeID = String.valueOf(voucher.getVchtypeid());
		int reftypeid  = vchtypeBPO.findById(vchTypeID).getSerialrulevchtypeid();
		if(reftypeid == 0)
			return voucher.getVchtypeid();
		else
			return reftypeid;
	}

	private int getSerialruleid(VoucherDTO voucher) throws AppException{
		String vchTypeID = String.valueOf(voucher.getVchtypeid());
		return vchtypeBPO.findById(vchTypeID).getSerialruleid();
	}
	
	/**
	 * Items are used in the order the DAO returns them. Type 5 is a date pattern and type 1 is
	 * literal text. Every other type is an element lookup in which the item value names the
	 * voucher column, and null results are left out.
	 */
	public String getVchRemark(VoucherDTO voucher, int serialRuleId) throws AppException {
		StringBuffer vchRemark = new StringBuffer();		
		List items = serialRuleDAO.findSerialRuleItem(serialRuleId);
		Iterator iter = items.iterator();
		while (iter.hasNext()){
			SerialRuleItemDTO item = (SerialRuleItemDTO)iter.next();
			String remarkItemVal = null;
			int type = item.getSerialtype();
			if(type == 5)
				remarkItemVal = makeDateValue4FM(voucher, item.getSerialvalue());
			else if(type == 1)
				remarkItemVal = item.getSerialvalue();
			else
				remarkItemVal = makeElementVal4FM(item.getSerialvalue(), voucher, type);
			if(null != remarkItemVal)
			    vchRemark.append(remarkItemVal);
		}
		return vchRemark.toString();
	}
	
	private String makeElementVal4FM(String columnCode,VoucherDTO voucher,int type) throws AppException{	
		if(columnCode == null || columnCode.equals("")) return "";
		// billcode and digest are plain voucher fields, so they are read directly without any
		// dictionary lookup.
		if(columnCode.equalsIgnoreCase("billcode")) {
			return DTOUtil.getString(voucher, columnCode.toLowerCase());
		}
		if(columnCode.equalsIgnoreCase("digest")) {
			return DTOUtil.getString(voucher, columnCode.toLowerCase());
		}
		
		String tablecode = vchtypeBPO.findById(String.valueOf(voucher.getVchtypeid())).getTable().getTablecode();
		ColumnDTO columnDTO = dictionaryService.findColumnByColumnCode(tablecode, columnCode);
		if(columnDTO == null){//中不存在相应的超类代码引用属性
			return "";
		}
		String elementCode = columnDTO.getSourceelement();
		if(elementCode == null){
			return "";
		}
		
		//取得凭证中所对应的字段值
		String itemid = this.getProp(voucher,columnCode);
		if(itemid == null)
			return "";//itemid为null
		// A value of "0" is treated as no element selected.
		if(itemid.equals("") || itemid.equals("0")){//(type +"值为空")
			return "";
		}
		
		String physicalTableCode = dictionaryService.findPhysicalTable(elementCode);				
		if (physicalTableCode == null) {
			Object objValue = DTOUtil.getObject(voucher, columnCode.toLowerCase());
			if(objValue!=null)
				return objValue.toString();
			else
				return "";				
		}
		TableDTO table = dictionaryService.findTableByCode(physicalTableCode);				
		// The element id must be numeric, because parseInt throws NumberFormatException on any
		// other text.
		CommonElementDTO ele = dictionaryService.findElementInfo(elementCode, Integer.parseInt(itemid));
		
		String remark = "";
		if (ele == null)
			return "";
		// A missing attribute, or a type other than 2, 3, 4 or 7, gives null or empty text.
		// getVchRemark skips the nulls.
		HashMap hmElement = (HashMap)ele.getDataMap();
		if(type == 2){//取元素编码(itemid +"要素编码为空");
			remark = (String)hmElement.get(table.getCodecolumn().toLowerCase());
		}else if(type == 3){//取要素约定值(itemid +"要素约定值为空");
			remark = (String)hmElement.get("billpromise");
		}else if(type == 4){//取要素简称(itemid +"要素简称为空");
			remark = (String)hmElement.get("shortname");
	    }else if(type == 7){//name
	        remark = (String)hmElement.get(table.getNamecolumn().toLowerCase());
	    }
		return remark;
	}

	/**
	 * Matches dates written as four, two and two digits separated by hyphens.
	 */
	private static boolean checkDate(String date) {
		Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
		Matcher m = p.matcher(date);
		return m.matches();
	}
	
	/**
	 * Matches eight digits with no separators, the form that makeDateValue4FM converts before
	 * parsing.
	 */
	private static boolean checkDate2(String date) {
		Pattern p = Pattern.compile("[0-9]{4}[0-9]{2}[0-9]{2}");
		Matcher m = p.matcher(date);
		return m.matches();
	}
}
