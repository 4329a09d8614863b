/*
 * Service implementation that hands each version-change column operation to VerCtrlColumnBO and
 * then writes a log entry under the dic category. The log call comes after the delegate, so an
 * entry is written only when the BO call returns without throwing. The BO must be injected before
 * use.
 */
package gov.calridor.fasp.dic.verctrlcolumn.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.verctrlcolumn.bo.VerCtrlColumnBO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * <p>
 * Title: VerCtrlColumnBPO
 * </p>
 * <p>
 * Description: 数据字典管理版本变更字段BPO
 * </p>
 */

public class VerCtrlColumnBPO extends CommonBPO implements IVerCtrlColumnService {
	private VerCtrlColumnBO verCtrlColumnBO;

	public VerCtrlColumnBO getVerCtrlColumnBO() {
		return verCtrlColumnBO;
	}

	public void setVerCtrlColumnBO(VerCtrlColumnBO verCtrlColumnBO) {
		this.verCtrlColumnBO = verCtrlColumnBO;
	}


	public List findAllVerCtrlColumn() {
		List list = getVerCtrlColumnBO().findAllVerCtrlColumn();
		LogHelper.log("dic", "查找所有的版本变更字段");
		return list;
	}

	public void updateVerCtrlColumn(List verCtrlColumns) throws AppException {
		getVerCtrlColumnBO().updateVerCtrlColumn(verCtrlColumns);
		LogHelper.log("dic", "更新版本变更字段");
	}

	public List findVerCtrlColumnByElementCode(String elementCode) {
		List list = verCtrlColumnBO.findVerCtrlColumnByElementCode(elementCode);
		LogHelper.log("dic", "数据元: " + elementCode + "的版本变更字段");
		return list;
	}

    /**
     * Always returns null: the interface declares a List result but the delete produces none, so
     * callers should not use the return value.
     */
    public List deleteAllVerCtrlColumn(){
    	verCtrlColumnBO.deleteAllVerCtrlColumn();
    	LogHelper.log("dic", "删除所有的版本变更字段");
    	return null;
    }
}
