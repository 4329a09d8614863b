/*
 * Implements IElementCodeSync by forwarding create, update and delete unchanged to the
 * ElementCodeSyncBO set through setElementCodeSyncBO. That object must be injected before any
 * call, and its AppExceptions pass through unchanged.
 */
package gov.calridor.fasp2.fasp1adpater.dic;

import gov.calridor.fasp.AppException;

import java.util.List;

public class ElementCodeSyncBPO implements IElementCodeSync {
	/**
	 * Performs all row building and service calls; this class adds no logic of its own.
	 */
	private ElementCodeSyncBO elementCodeSyncBO;
	
	public void createElementCode(String elementCode, List inputDataList) throws AppException {
		elementCodeSyncBO.createElementCode(elementCode, inputDataList);
	}
	public ElementCodeSyncBO getElementCodeSyncBO() {
		return elementCodeSyncBO;
	}
	public void setElementCodeSyncBO(ElementCodeSyncBO elementCodeSyncBO) {
		this.elementCodeSyncBO = elementCodeSyncBO;
	}
	public void updateElementCode(String elementCode, List inputDataList) throws AppException {
		elementCodeSyncBO.updateElementCode(elementCode, inputDataList);
	}
	public void deleteElementCode(String elementCode, List inputDataList) throws AppException {
		elementCodeSyncBO.deleteElementCode(elementCode, inputDataList);
	}

}
