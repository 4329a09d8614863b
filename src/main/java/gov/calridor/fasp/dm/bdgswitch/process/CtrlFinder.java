/*
 * Finds budget control records in T_GLBDGCTRL for a budget switch configuration. findYearCtrl gets
 * the target account from the voucher and filters on that account and the config's old budget
 * version. It then calls findCtrlRecords, which adds equality conditions built from the config's
 * comma-separated element codes and the matching property values of a DTO, and passes both to
 * ElementMatchingBO. The year lookup accepts a result only when exactly one record matches. Both
 * collaborators are injected through setters and must be set before any finder method runs.
 */
package gov.calridor.fasp.dm.bdgswitch.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.process.component.BcProcessBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;
import gov.calridor.fasp.gl.component.ElementMatchingBO;
import gov.calridor.fasp.gl.component.ElementMatchingDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.depend.DicDepend;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * <p>Description:根据切换配置的要求查询GLBdgCtrl记录，包括普通匹配以及带替换字段的匹配</p>
 */
public class CtrlFinder {
	/**
	 * Supplies the target-account lookup and GL dependencies; left unset, every finder call fails
	 * with a NullPointerException.
	 */
	private BcProcessBO bcprocessBO;
	/**
	 * Resolves element codes to T_GLBDGCTRL column definitions for both the match and the replace
	 * condition builders.
	 */
	private DicDepend dicDepend;
	public CtrlRecordDTO findYearCtrl(VoucherDTO voucher,GLSwitchCfgDTO config) throws AppException{
		//根据凭证反查对应的年度控制表账户
		int targetAcctid = bcprocessBO.findTargetAcctByTpl(voucher);
		//按目标账户和配置中的旧业务版本过滤
		String plusSQL =  new StringBuilder(" ACCOUNT = ").append(targetAcctid).append(" and BDGVERSION=")
						.append(config.getBdgversionold()).toString();
		// The target account's control type gives the control type id that the match set searches
		// under.
		CtrlTypeDTO ctrlType = bcprocessBO.getGlDepend().getCtrlService().getCtrlType(targetAcctid);

		// The voucher serves as the base DTO, so every match value is read from its properties.
		PaginationDTO page = findCtrlRecords(ctrlType.getCtrltypeid(),plusSQL,config,voucher);
		//匹配不到或匹配到多个记录时记录日志并跳过
		if(CollectionUtils.isEmpty(page.getResult())){
			DTOLogger.log("BC","指定的条件匹配不到控制表记录，该指标切换将被跳过。",this);
			return null;
		}
		// An ambiguous match returns null just like no match, so callers cannot tell the two
		// apart; only the log text differs.
		if(page.getResult().size() > 1){
			DTOLogger.log("BC","指定的条件匹配到多个控制表记录，该指标切换将被跳过。",this);
			return null;
		}
		return (CtrlRecordDTO)page.getResult().get(0);
	}
	
	public PaginationDTO findCtrlRecords(int ctrltypeid,String plusSQL,GLSwitchCfgDTO config,BaseDTO base) throws AppException{
		// Wraps the bare control type id in a new ElementMatchingDTO so both overloads share one
		// path.
		return findCtrlRecords(new ElementMatchingDTO(ctrltypeid),plusSQL,config,base);
	}
	public PaginationDTO findCtrlRecords(ElementMatchingDTO matchSet, String plusSQL,GLSwitchCfgDTO config,BaseDTO base) throws AppException {
		//生成匹配条件
		String matchSQL = getMatchingCondition(base,config, " AND ");
		
		// If the config has no match elements, matchSQL is an empty string and only plusSQL
		// filters the records.
		ElementMatchingBO elementMatchingBO =  bcprocessBO.getGlDepend().getElementMatchingBO();
		return elementMatchingBO.findCtrlRecords(matchSet, plusSQL, matchSQL);
	}
	
	/**
	 * 获取匹配的条件，条件的值来源于base对象的对应字段
	 * @param base
	 * @param link 条件的连接字串
	 * @return 匹配条件,用于SQL部分
	 * @throws AppException 
	 */
	public String getMatchingCondition(BaseDTO base,GLSwitchCfgDTO config,String link) throws AppException{
		StringBuffer condition= new StringBuffer();
		String linkStr="";
		List columns = this.getMatchColumns(config);
			for(Iterator it= columns.iterator();it.hasNext();){
				ColumnDTO column = (ColumnDTO)it.next();
				// The link is added only once something is already written, so columns A and B
				// with values x and null give "A='x' AND B is null".
				if(condition.length()>0){
					linkStr= link;
				}
				String value = getValue(base,column.getColumncode());
				// A null property becomes IS NULL, because "= null" never matches in SQL.
				if(value==null){
					condition.append(linkStr+column.getColumncode()+" is null");
					continue;
				}
				condition.append(new StringBuilder(String.valueOf(linkStr)).append(column.getColumncode()).append("='").
						append(escapeValue(value)).append("'").toString());
			}
		return condition.toString();
	}
	
	private List getMatchColumns(GLSwitchCfgDTO config) throws AppException{
		List columns=new ArrayList();
		// An empty code or an empty element list skips matching, as for the replace columns.
		if(StringUtils.isEmpty(config.getCode()) || StringUtils.isEmpty(config.getElementmatch())){
			return columns;
		}

		String elements = config.getElementmatch();
		// Pieces are not trimmed and keep their configured order, so conditions appear in that
		// same order.
		String[] arrElement= elements.split(",");
		for (int i=0;arrElement!=null && i<arrElement.length;i++ ) {
			String elementCode = arrElement[i];
			ColumnDTO column = dicDepend.getDicService().findColumnBySourceElement("T_GLBDGCTRL", elementCode);
			if(column==null){
				// An unknown code aborts the whole lookup instead of being skipped.
				throw new AppException("系统参数gl_bdgswitch_matchelement中包含了非法的数据项CODE:"+elementCode);
			}
			columns.add(column);
		}
		return columns;
	}
	
	/**
	 * 获取替换字段的条件，条件的值来源于base对象的对应字段
	 * @param base
	 * @param link 条件的连接字串
	 * @return 匹配条件,用于SQL部分
	 * @throws AppException 
	 */
	public String getReplaceCondition(BaseDTO base,GLSwitchCfgDTO config,String link) throws AppException{
		StringBuffer condition= new StringBuffer();
		String linkStr="";
		List columns = this.getReplaceColumns(config);
			for(Iterator it= columns.iterator();it.hasNext();){
				ColumnDTO column = (ColumnDTO)it.next();
				// Uses the same joining rule as getMatchingCondition, but every column gets an
				// equality condition with no null branch.
				if(condition.length()>0){
					linkStr= link;
				}
				condition.append(new StringBuilder(String.valueOf(linkStr)).append(column.getColumncode()).
						       append("='").append(escapeValue(getValue(base,column.getColumncode()))).append("'").toString());
			}
		return condition.toString();
	}
	
	private List getReplaceColumns(GLSwitchCfgDTO config) throws AppException{
		List columns=new ArrayList();
		// An empty code or an empty replace list yields no columns, so the condition is an empty
		// string.
		if(StringUtils.isEmpty(config.getCode()) || StringUtils.isEmpty(config.getElementreplace())){
			return columns;
		}
		
		String elements = config.getElementreplace();
		String[] arrElement= elements.split(",");
		for (int i=0;arrElement!=null && i<arrElement.length;i++ ) {
			String elementCode = arrElement[i];
			ColumnDTO column = dicDepend.getDicService().findColumnBySourceElement("T_GLBDGCTRL", elementCode);
			if(column==null){
				throw new AppException("系统参数gl_bdgswitch_matchelement中包含了非法的数据项CODE:"+elementCode);
			}
			columns.add(column);
		}		
		return columns;
	}

	private String getValue(Object dto,String field) throws AppException{
		String s=null;
		try {
			// The column code is lower-cased into a bean property name, so column ACCOUNT reads
			// the "account" property; each of the three reflection failures maps to its own
			// AppException code.
			s=BeanUtils.getProperty(dto,field.toLowerCase());
		} catch (IllegalAccessException e) {
			throw new AppException("90093");
		} catch (InvocationTargetException e) {
			throw new AppException("90094");
		} catch (NoSuchMethodException e) {
			throw new AppException("90095");
		}
		return s;
	}

	//转义单引号，防止值破坏SQL字符串字面量
	private String escapeValue(String value) {
		// Doubling the quotes keeps a value inside its literal, for example O'Neil becomes
		// O''Neil.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * @param bcprocessBO the bcprocessBO to set
	 */
	public void setBcprocessBO(BcProcessBO bcprocessBO) {
		this.bcprocessBO = bcprocessBO;
	}

	/**
	 * @param dicDepend the dicDepend to set
	 */
	public void setDicDepend(DicDepend dicDepend) {
		this.dicDepend = dicDepend;
	}



}
