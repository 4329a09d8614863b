/*
 * Finds budget control records that match a business record for a given switch type.
 * findMatchCtrlRecordByParam loads the switch configuration for the type and builds a fixed filter
 * from its source account and budget version. It then resolves that account's control type and
 * builds an equality condition for each configured data item, reading the values from the BaseDTO.
 * Both filters go to the ElementMatchingBO obtained from glDepend. The three collaborators are
 * injected through the setters and must be set before any lookup.
 */
package gov.calridor.fasp.dm.bdgswitch.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dm.bdgswitch.dao.GLSwitchCfgDAO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;
import gov.calridor.fasp.gl.component.ElementMatchingBO;
import gov.calridor.fasp.gl.component.ElementMatchingDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * <p>
 * Title: GLMatchBO
 * </p>
 */


public class GLMatchBO{
	private GLSwitchCfgDAO glSwitchCfgDAO;
	private GLServiceDepend glDepend;
	private IDictionary dicService;
	
	
	public PaginationDTO findMatchCtrlRecordByParam(String type,BaseDTO base) throws AppException{
		GLSwitchCfgDTO acctCfg=glSwitchCfgDAO.getUnique(type);
		// Account id and budget version are concatenated without quotes into the fixed part of the
		// filter.
		String plusSQL=" ACCOUNT = "+acctCfg.getSourceacctid()+" and bdgversion="+acctCfg.getSourcebdgversion();
		CtrlTypeDTO ctrltype=glDepend.getCtrlService().getCtrlType(acctCfg.getSourceacctid());
		ElementMatchingDTO matchSet=new ElementMatchingDTO(ctrltype.getCtrltypeid());
		// For configured items "A,B", with the record's first column 'x' and the second null, this
		// yields "colA='x' AND colB is null", using the column codes the dictionary returns.
		String matchSQL=getMatchingCondition(base,acctCfg.getElementmatch()," AND ");
		ElementMatchingBO elementMatchingBO=glDepend.getElementMatchingBO();
		return elementMatchingBO.findCtrlRecords(matchSet,plusSQL,matchSQL);
	}
	/**
	 * 按配置的数据项拼接 column='value' 形式的条件，以 link 连接
	 */
	public String getMatchingCondition(BaseDTO base,String elements,String link) throws AppException{
		StringBuffer condition=new StringBuffer();
		String linkStr="";
		List columns=getSystemSetByCode(elements);
		ColumnDTO column;
		for(Iterator it=columns.iterator();it.hasNext();){
			column=(ColumnDTO)it.next();
			// linkStr stays empty until the first condition is appended, so no separator leads the
			// string.
			if(condition.length()>0)linkStr=link;
			String value=getValue(base,column.getColumncode());
			// A null property becomes an "is null" test, because "= null" would never match in
			// SQL.
			if(value==null){
				condition.append(linkStr+column.getColumncode()+" is null");
				continue;
			}
			// Single quotes are doubled so values stay inside the literal, e.g. O'Neil becomes
			// O''Neil.
			value=value.replace("'","''");
			condition.append(linkStr+column.getColumncode()+"='"+value+"'");
		}
		return condition.toString();
	}
	/**
	 * Maps each comma-separated element code to its column on T_GLBDGCTRL through the dictionary
	 * service, keeping the configured order; any unknown code stops the lookup with an
	 * AppException.
	 */
	private List getSystemSetByCode(String elements) throws AppException {
    	List columns=new ArrayList();
    	String elementCode;
    	// An empty element list adds no condition, as in CtrlFinder.
    	if(StringUtils.isEmpty(elements)){
    		return columns;
    	}
    	String[] arrElement=elements.split(",");
    	for(int i=0;arrElement!=null && i<arrElement.length;i++){
    		elementCode=arrElement[i];
    		ColumnDTO column=dicService.findColumnBySourceElement("T_GLBDGCTRL",elementCode);
    		if(column==null){
    			throwExp("系统参数gl_bdgswitch_matchelement中包含了非法的数据项CODE:"+elementCode);
    		}
    		columns.add(column);
    	}
		return columns;
	}
	private String getValue(Object dto, String field) throws AppException {
		String s=null;
		try {
			// Column codes are lower-cased to form the bean property name; BeanUtils returns the
			// property converted to a String, or null.
			s=BeanUtils.getProperty(dto,field.toLowerCase());
		} catch (IllegalAccessException e) {
			// Each reflection failure maps to its own error code.
			throw new AppException("90093");
		} catch (InvocationTargetException e) {
			throw new AppException("90094");
		} catch (NoSuchMethodException e) {
			throw new AppException("90095");
		}
		return s;
	}
	/**
	 * Always throws, using error code "0" with the given message.
	 */
	private static void throwExp(String msg) throws AppException{
		throw new AppException("0",msg);
	}
	public void setGlSwitchCfgDAO(GLSwitchCfgDAO glSwitchCfgDAO) {
		this.glSwitchCfgDAO = glSwitchCfgDAO;
	}
	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}
	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}
	
}
