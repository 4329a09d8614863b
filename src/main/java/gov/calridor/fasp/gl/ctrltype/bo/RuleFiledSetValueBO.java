/*
 * Finds elements by item data source type, passing the string to the element service given through
 * setElementBPO; that field stays null until the setter runs.
 */
package gov.calridor.fasp.gl.ctrltype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bpo.IElementService;

import java.util.List;

public class RuleFiledSetValueBO {
    private IElementService elementBPO = null;

    /**
     * 按ITEMDATASOURCETYPE条件查询要素
     * @param itemDataSourceType
     * @return
     * @throws AppException
     */
    public List findFieldByTemplate(String itemDataSourceType) throws AppException {
    	return elementBPO.findElementByCondition(itemDataSourceType);
    }

	public void setElementBPO(IElementService elementBPO) {
		this.elementBPO = elementBPO;
	}
    
}
