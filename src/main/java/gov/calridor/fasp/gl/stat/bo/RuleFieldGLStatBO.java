/*
 * Looks up element records by element type by delegating to an injected element service.
 */
package gov.calridor.fasp.gl.stat.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bpo.IElementService;

import java.util.List;

/**
 * 得到科目字段
 * 
 */
public class RuleFieldGLStatBO {
	// 注入字段BPO
	private IElementService elementBPO = null;

	public RuleFieldGLStatBO() {
	}

	/**
	 * Must be called before findFieldByTemplate, because the service field starts as null.
	 */
	public void setElementBPO(IElementService elementBPO) {
		this.elementBPO = elementBPO;
	}

	/**
	 * 按条件查找字段信息
	 * 
	 * @throws AppException
	 */
	public List findFieldByTemplate(String sElementType) throws AppException {
		return elementBPO.findElementByCondition(sElementType);
	}

}
