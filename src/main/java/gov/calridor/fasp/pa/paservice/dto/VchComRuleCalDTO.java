/*
 * Pairs one target object with a list of source data objects for rule calculation. The source list
 * starts empty, and getObjName reports the target's class.
 */
package gov.calridor.fasp.pa.paservice.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 凭证和控制规则计算时两端的对象的封装DTO
 *
 */
public class VchComRuleCalDTO extends CommonDTO{
	private static final long serialVersionUID = -8327199518260933740L;
	/**
	 * 目标单位对象
	 */
	private Object unitTargetObj;
	/**
	 * 数据对象如VoucherDTO
	 */
	private List arrUnitSrcObj = new ArrayList();
	
	public String getObjName()
	{
		// Returns the fully qualified class name of the target; it throws NullPointerException if
		// no target has been set.
		return unitTargetObj.getClass().getName();
	}

	public List getArrUnitSrcObj() {
		return arrUnitSrcObj;
	}

	public Object getUnitTargetObj() {
		return unitTargetObj;
	}

	public void setArrUnitSrcObj(List arrUnitSrcObj) {
		this.arrUnitSrcObj = arrUnitSrcObj;
	}

	public void setUnitTargetObj(Object unitTargetObj) {
		this.unitTargetObj = unitTargetObj;
	}
}
