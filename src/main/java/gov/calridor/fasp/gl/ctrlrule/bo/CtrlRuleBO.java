/*
 * Maintains control rule definitions through `ctrlRuleDAO`. Before a rule is saved, it checks that
 * no other rule uses the same implementation class. An existing rule can be updated only while no
 * data refers to it. A new rule's class is loaded and must be an `ICtrlRule`. Deletion has the
 * same reference check. Both setters must be called before use.
 */
package gov.calridor.fasp.gl.ctrlrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.ICtrlRule;
import gov.calridor.fasp.gl.ctrlrule.dao.ICtrlRuleDAO;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlRuleDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CtrlRuleBO
{
	private ICtrlRuleDAO ctrlRuleDAO;
	private IDictionaryService theDictionaryService;

	/**
	 * 查询所有的控制规则
	 * @return
	 */
	public List findAllCtrlRules()
	{
		return ctrlRuleDAO.findAllCtrlRules();
	}

	/**
	 * 保存控制规则
	 * @param ctrlRules
	 * @return
	 * @throws AppException
	 */
	public List saveCtrlRule(List ctrlRules) throws AppException
	{
		List listReturns = new ArrayList();
		for (int i = 0; i < ctrlRules.size(); i++)
		{
			CtrlRuleDTO ctrlRule = (CtrlRuleDTO) ctrlRules.get(i);
			//如果业务类类型已经被其他规则使用，则不允许重复定义
			checkRuleClass(ctrlRule);

			// A positive id means the rule already exists and is updated. Any other id means it is
			// created.
			if (ctrlRule.getCtrlruleid() > 0)
			{// 更新对象
				//控制规则被引用时不允许修改
				List record = theDictionaryService.existRefData(
						"T_GLCtrlRule".toUpperCase(), ctrlRule.getCtrlruleid());
				if (record != null && !record.isEmpty())
				{
					throw new AppException("70057");
				}
				CtrlRuleDTO oldCtrlRule = ctrlRuleDAO
						.findCtrlRuleByPK(ctrlRule);
				if (oldCtrlRule == null)
					throw new AppException("70032");
				// The loaded record is the one written back, after `ctrlRule.copyTo` has run on
				// it.
				ctrlRule.copyTo(oldCtrlRule);
				ctrlRuleDAO.updateCtrlRule(oldCtrlRule);
			} else
			{// 新增对象
				// `instanceRuleBO` either returns true or throws, so a new rule is created only
				// when its class resolves to an `ICtrlRule`.
				if(this.instanceRuleBO(ctrlRule))
					ctrlRuleDAO.createCtrlRule(ctrlRule);
			}
			// The submitted DTO is returned for updates as well, not the reloaded one. Rules are
			// handled in list order, and an exception stops the remaining entries.
			listReturns.add(ctrlRule);
		}
		return listReturns;
	}	
	
	/**
	 * 根据传递的规则检查业务类是否已经被使用
	 * 如果已经存在，不允许录入重复定义
	 * @param newRule
	 * @throws AppException
	 */
	private void checkRuleClass(CtrlRuleDTO newRule) throws AppException{
		// An empty rule table means nothing can clash.
		if (ctrlRuleDAO.findAllCtrlRules().isEmpty()) return;
		for(Iterator it=ctrlRuleDAO.findAllCtrlRules().iterator();it.hasNext();){
			CtrlRuleDTO oldRule=(CtrlRuleDTO)it.next();
			// 检查时需要滤除已保存的控制规则
			if(oldRule.getCtrlruleid() == newRule.getCtrlruleid())
				continue;
			// Classes are compared as exact strings, so differently written names are treated as
			// different classes.
			if(oldRule.getRuleclass().equals(newRule.getRuleclass()))
				throw new AppException("70035");
		}
	}
	
	/**
	 * 实例化业务逻辑对象,
	 * check控制规则业务逻辑类必须实现ICtrlRule接口
	 * @param
	 * @return
	 * @throws AppException
	 */
	private boolean instanceRuleBO(CtrlRuleDTO ctrlrule) throws AppException
	{
		if (ctrlrule.getRuleclass() == null||"".equals(ctrlrule.getRuleclass()))
			throw new AppException("70027");

		try
		{
			Class c = Class.forName(ctrlrule.getRuleclass());
			// The class is resolved through `DBUtil`, and only the resulting object's type is
			// tested. Any object that is not an `ICtrlRule` is rejected with "70036".
			Object obj = DBUtil.getBeanByClass(c);
			if(obj instanceof ICtrlRule)				
				return true;
			else
				throw new AppException("70036");
		} catch (ClassNotFoundException e)
		{
			// An unknown class name surfaces as an unchecked exception, not as an `AppException`
			// code.
			throw new AppRuntimeException("找不到规则实现类: "+ctrlrule.getRuleclass());
		}		
	}	
	/**
	 * 删除控制规则
	 * @param ctrlRules
	 * @throws AppException
	 */
	public void deleteCtrlRule(List ctrlRules) throws AppException
	{
		// An empty list deletes nothing. Otherwise each rule needs no referencing data and an
		// existing stored row, and the first failure stops the loop.
		if (ctrlRules.isEmpty())
			return;
		for (int i = 0; i < ctrlRules.size(); i++)
		{
			CtrlRuleDTO ctrlRule = (CtrlRuleDTO) ctrlRules.get(i);
			//任何控制规则如果被引用了则不能删除
			List record = theDictionaryService.existRefData(
					"T_GLCtrlRule".toUpperCase(), ctrlRule.getCtrlruleid());
			if (record != null && !record.isEmpty())
			{
				throw new AppException("70005");
			}
			CtrlRuleDTO oldCtrlRule = ctrlRuleDAO.findCtrlRuleByPK(ctrlRule);
			if (oldCtrlRule == null)
				throw new AppException("70032");
			ctrlRuleDAO.deleteCtrlRule(oldCtrlRule);
		}
	}

	public void setCtrlRuleDAO(ICtrlRuleDAO ctrlRuleDAO)
	{
		this.ctrlRuleDAO = ctrlRuleDAO;
	}
	
	/**
	 * @param theDictionaryService
	 */
	public void setTheDictionaryService(IDictionaryService theDictionaryService){
		this.theDictionaryService = theDictionaryService;
	}	
}
