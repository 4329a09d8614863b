/*
 * Bean holding injected general-ledger component services together with the control-type,
 * element-matching and rule-engine objects. It has no logic beyond getters and setters, so each
 * field stays null until its setter is called.
 */
package gov.calridor.fasp.gl.depend;

import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.IFlexService;
import gov.calridor.fasp.gl.IGLService;
import gov.calridor.fasp.gl.component.ElementMatchingBO;
import gov.calridor.fasp.gl.ctrlrule.bo.RuleEngineBO;
import gov.calridor.fasp.gl.ctrltype.bo.ControlTypeBO;
import gov.calridor.fasp.gl.stat.bpo.IStatBPO;

public class GLServiceDepend {
	//组件服务
	private IGLService glService;
	/**
	 * The service fields are declared as interfaces, so any implementation can be injected.
	 */
	private ICtrlService ctrlService;
	private IFlexService flexService;
	private IStatBPO statService;
	/**
	 * The business objects from here down are injected as concrete classes rather than interfaces.
	 */
	private ControlTypeBO ctrlTypeBO;
	private ElementMatchingBO elementMatchingBO;
	private RuleEngineBO ruleEngineBO;

	public IGLService getGlService() {
		return glService;
	}

	public void setGlService(IGLService glService) {
		this.glService = glService;
	}

	public ICtrlService getCtrlService() {
		return ctrlService;
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public IFlexService getFlexService() {
		return flexService;
	}

	public void setFlexService(IFlexService flexService) {
		this.flexService = flexService;
	}

	public IStatBPO getStatService() {
		return statService;
	}

	public void setStatService(IStatBPO statService) {
		this.statService = statService;
	}

	public ControlTypeBO getCtrlTypeBO() {
		return ctrlTypeBO;
	}
	public void setCtrlTypeBO(ControlTypeBO ctrlTypeBO) {
		this.ctrlTypeBO = ctrlTypeBO;
	}

	public void setElementMatchingBO(ElementMatchingBO elementMatchingBO) {
		this.elementMatchingBO = elementMatchingBO;
	}
	public ElementMatchingBO getElementMatchingBO() {
		return elementMatchingBO;
	}

	public RuleEngineBO getRuleEngineBO() {
		return ruleEngineBO;
	}
	/**
	 * The parameter name differs from the field, but the value is stored into ruleEngineBO.
	 */
	public void setRuleEngineBO(RuleEngineBO generalBO) {
		this.ruleEngineBO = generalBO;
	}

}
