/*
 * Loads, labels and saves the automatic voucher rules of one application type, matching each rule
 * to a business table column by its column code. findFmAutoVoucherRules reads rules from the
 * voucher template DAO and fills each rule's column name from the dictionary columns of the given
 * table. saveFmAutoVoucherRules reloads the stored rules, then calls makeRules twice to work out
 * which submitted rules to create and which stored rules to delete, so a rule is identified by its
 * column code alone. Both setters must be called before use.
 */
package gov.calridor.fasp.fm.vouchertemplate.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.dao.IFmVoucherTemplateDAO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmAutoVoucherRuleDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FmAutoVoucherRuleBO {
	private IFmVoucherTemplateDAO theFmVoucherTemplateDAO;
	private IDictionaryService theDicService;

	public void setTheFmVoucherTemplateDAO(
			IFmVoucherTemplateDAO theFmVoucherTemplateDAO) {
		this.theFmVoucherTemplateDAO = theFmVoucherTemplateDAO;
	}
	public void setTheDicService(IDictionaryService theDicService) {
		this.theDicService = theDicService;
	}
	/**
	 * 根据动态业务类别取得自动凭证生成规则
	 * @param apptypeid  应用类别
	 * @param tablecode
	 * @return List<FmAutoVoucherRuleDTO>
	 * @throws AppException
	 */
	public List findFmAutoVoucherRules(int apptypeid,String tablecode) throws AppException{
		List rules = this.theFmVoucherTemplateDAO.findFmAutoVoucherRules(apptypeid);
		// An empty list, never null, comes back when no rules are stored, and the dictionary is
		// then not queried.
		if (ValidateFmVoucherUtil.isNullOrEmpty(rules))return new ArrayList();
		Map hm = this.findReceiptColumnsByTablecode(tablecode);
		Iterator it = rules.iterator();
		FmAutoVoucherRuleDTO rule;
		String columnname;
		while(it.hasNext()){
			rule = (FmAutoVoucherRuleDTO)it.next();
			// The name is null when the rule's column code is not among the table's columns; the
			// DTOs in the DAO's list are changed in place.
			columnname = (String)hm.get(rule.getColumncode());
			rule.setColumnname(columnname);
		}
		return rules;
	}
	/**
	 * 批量保存业务自动生成凭证的数据规则 根据原有值，来实现多行数据的操作
	 * @param apptypeid
	 * @param rules
	 * @param tablecode
	 * @throws AppException
	 */
	public void saveFmAutoVoucherRules(int apptypeid, List rules,String tablecode) throws AppException{
		// An empty or null submission returns at once, so it deletes nothing.
		if (ValidateFmVoucherUtil.isNullOrEmpty(rules))return;
		//查询原有凭证模版数据列表信息
		List oldRules = this.findFmAutoVoucherRules(apptypeid,tablecode);
		//当原有数据不存在时，直接新增所有数据
		if (ValidateFmVoucherUtil.isNullOrEmpty(oldRules)) {
			this.createFmAutoVoucherRules(apptypeid, rules);
			return;
		}
		//返回放入新增列表态数据
		List newList = this.makeRules(oldRules,rules);
		if (!ValidateFmVoucherUtil.isNullOrEmpty(newList)) {
			//新增新的数据列表
			this.createFmAutoVoucherRules(apptypeid,newList);
		}
		//找出原有数据中不在本次提交数据里的规则
		List delList = this.makeRules(rules,oldRules);
		if (ValidateFmVoucherUtil.isNullOrEmpty(delList)) { 
			return;//表示没有需要删除的原有数据
		}
		//执行原有数据删除动作
		this.deleteFmAutoVoucherRules(apptypeid,delList);
	}
	
	/**
	 * 放入不存在列里面的数据成为新增列
	 * @param sources
	 * @param targets
	 * @return targets中栏目代码不在sources里的规则
	 */
	private List makeRules(List sources, List targets){
		// Keyed by column code; when sources repeat a code the last rule stays, which does not
		// matter since only the key is checked.
		Map hmsourceRule = new HashMap();
		Iterator it = sources.iterator();
		FmAutoVoucherRuleDTO rule;
		while(it.hasNext()){
			rule = (FmAutoVoucherRuleDTO)it.next(); 
			hmsourceRule.put(rule.getColumncode(), rule);
		}
		List results = new ArrayList();
		it = targets.iterator();
		while(it.hasNext()){
			rule = (FmAutoVoucherRuleDTO)it.next();
			String columncode = rule.getColumncode();
			// Duplicates inside targets are all kept when their code is absent from sources.
			if (hmsourceRule.containsKey(columncode)) continue;
			results.add(rule);
		}
		return results;
	}
	
	private void createFmAutoVoucherRules(int apptypeid, List rules) throws AppException
	{
		this.theFmVoucherTemplateDAO.createFmAutoVoucherRules(apptypeid,rules);
	}
	/**
	 * Public pass-through to the DAO; saveFmAutoVoucherRules does not call it.
	 */
	public void updateFmAutoVoucherRules(int apptypeid, List rules) throws AppException
	{
		this.theFmVoucherTemplateDAO.updateFmAutoVoucherRules(apptypeid,rules);
	}
	private void deleteFmAutoVoucherRules(int apptypeid, List rules) throws AppException
	{
		this.theFmVoucherTemplateDAO.deleteFmAutoVoucherRules(apptypeid,rules);
	}
	
	/**
	 * 通过栏目代码获取栏目数据
	 * @param tablecode
	 * @return Map<columncode,columnname>
	 * @throws AppException
	 */
	private Map findReceiptColumnsByTablecode(String tablecode) throws AppException{
		//查询业务表中的数据作为规则的录入来源
		List columns = this.theDicService.findColumnByTableCode(tablecode);
		if (ValidateFmVoucherUtil.isNullOrEmpty(columns))return new HashMap();
		// If the dictionary repeats a column code, the last column's name wins.
		Map hmReceiptColumn = new HashMap();
		Iterator it = columns.iterator();
		ColumnDTO column;
		while(it.hasNext()){
			column = (ColumnDTO)it.next();
			hmReceiptColumn.put(column.getColumncode(), column.getName());
		}
		return hmReceiptColumn;
	}
}
