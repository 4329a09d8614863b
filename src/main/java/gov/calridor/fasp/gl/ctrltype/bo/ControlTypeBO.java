/*
 * Reads and updates control-dimension types through the injected DAO. updateControlType runs only
 * when the init setting is "1". For each submitted type it checks for a name clash and refuses to
 * disable a type that control accounts still reference. It then copies code, name, isused and
 * remark onto the stored record and saves it. Types are handled one at a time, so a failure
 * partway comes after earlier types have already been passed to updateCtrlType.
 */
package gov.calridor.fasp.gl.ctrltype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制维度类型  
 */
public class ControlTypeBO {
	/**
	 * 控制维度类型数据访问对象 
	 */
	private IControlTypeDAO theCtrlTypeDAO;
	
	private ISystemSetService sysSetService;
	
	/**
	 * 取得所有控制维度类型  <br>
	 * 入出参：输入。java.util.List ==> Control.GL.gl12
	 * @return 控制维度类型列表
	 */
	public List getAllControlTypes(){
		return this.theCtrlTypeDAO.findAllCtrlType();
	}

	/**
	 * 取得已启用的控制维度类型  <br>
	 * 入出参：输入。java.util.List ==> Control.GL.gl12
	 * @return 控制维度类型列表
	 */
	public List getEnabledControlTypes() {
		return theCtrlTypeDAO.findEnabledCtrlTypes();
	}

	/**
	 * 更新控制维度类型 <br>
	 * 入出参：插入。java.lang.String ==> Control.GL.gl12
	 * @param controlTypes 要更新的控制维度类型列表
	 * @return 更新成功后的控制维度类型列表
	 */
	public List updateControlType(List controlTypes) throws AppException {
		
		if(!isInit()){
			throw new AppException("70006");
		}
		
		List arrReturn = new ArrayList();

		for(int i=0; i < controlTypes.size(); i++){
			CtrlTypeDTO controlType = (CtrlTypeDTO)controlTypes.get(i);
			
			//检查控制维度类型是否有重名的
			checkCtrlType(controlType);
			
			//作废的时候若该控制维度被引用则不允许作废
			if(controlType.getIsused() == 0){
				List arr = theCtrlTypeDAO.findCtrlAccountByCtrlType(controlType.getCtrltypeid());
				
				// Any referencing control account makes the call throw 70008 at once.
				if((arr != null) && !arr.isEmpty()){
					for(int j=0;j < arr.size();j++){
						throw new AppException("70008");
					}
				}
			}
			
			//根据主键取得原控制维度类型
			CtrlTypeDTO ctrlType = this.theCtrlTypeDAO.findCtrlTypeByPK(controlType.getCtrltypeid());
			
			//设置控制维度类型相关字段
			ctrlType.setCode(controlType.getCode());
			// Only these four fields are copied; the stored record, not the argument, is saved and
			// returned.
			ctrlType.setName(controlType.getName());
			ctrlType.setIsused(controlType.getIsused());
			ctrlType.setRemark(controlType.getRemark());
			
			//返回值，是原始对象
			arrReturn.add(ctrlType);
			
			//更新控制维度类型
			this.theCtrlTypeDAO.updateCtrlType(ctrlType);
		}

		return arrReturn;
	}
	
	/**
	 * Only types with isused 1 are checked; a name equal to any other stored type's name throws
	 * 70003, compared exactly and case-sensitively.
	 */
	private void checkCtrlType(CtrlTypeDTO controlType) throws AppException {
		if(controlType.getIsused() != 1){
			return;
		}
		
		List ctrlTypes = getAllControlTypes();
		
		for(int i=0;i<ctrlTypes.size();i++){
			CtrlTypeDTO ctrl = (CtrlTypeDTO)ctrlTypes.get(i);
			// Skips the type's own stored record, so an unchanged name does not clash with itself.
			if(ctrl.getCtrltypeid() == controlType.getCtrltypeid() ){
				continue;
			}
			if(controlType.getName().equals(ctrl.getName())){
				throw new AppException("70003");
			}
		}
	}
	
	/**
	 * 根据控制维度类型ID，查询控制维度类型  <br>
	 * 入出参：输入。gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO ==> Control.GL.gl07
	 * 
	 * @param  ctrlTypeID 控制维度类型ID
	 * @return 控制维度类型对象。如果未找到则返回空
	 */
	public CtrlTypeDTO findCtrlTypeByCtrlTypeID(int ctrlTypeID){
		return this.theCtrlTypeDAO.findCtrlTypeByPK(ctrlTypeID);
	}
	
	/**
	 * 根据科目ID得到控制维度类型  <br>
	 * 入出参：输入。gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO ==> Control.GL.gl07
	 * 
	 * @param  acctID 科目ID
	 * @return 控制维度类型对象。如果未找到则返回空
	 */
	public CtrlTypeDTO getCtrlType(int acctID) {
		return this.theCtrlTypeDAO.findCtrlTypeByAcctID(acctID);
	}
	
	/**
	 * Same rule as ControlColumnBO.isInit: true only when paramdata is "1".
	 */
	private boolean isInit() {
		SystemSetDTO systemSetDTO = this.sysSetService.findSystemSetByCode("init");
		String init = systemSetDTO.getParamdata();
		
		if("1".equals(init)){
			return true;
		}else{
			return false;
		}
	}	
	
	public void setTheCtrlTypeDAO(IControlTypeDAO theCtrlTypeDAO) {
		this.theCtrlTypeDAO = theCtrlTypeDAO;
	}

	/**
	 * @param sysSetService the sysSetService to set
	 */
	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

}
