/*
 * Implements the voucher-column business operations by handing each call to the injected
 * VchColumnBO. The one exception is findById, which returns null without consulting the BO.
 * setTheVchColumnBO must be called before any delegating method runs, or that call fails with a
 * NullPointerException.
 */
package gov.calridor.fasp.pa.vouchercolumn.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vouchercolumn.bo.VchColumnBO;
import gov.calridor.fasp.pa.vouchercolumn.dto.VchColumnDTO;

import java.util.List;

public class VchColumnBPO implements IVchColumnBPO
{
    /**
     * Only setTheVchColumnBO assigns this field, and every delegating method reads it.
     */
    private VchColumnBO theVchColumnBO;
    public VchColumnBO getTheVchColumnBO() {
        return theVchColumnBO;
    }
    public void setTheVchColumnBO(VchColumnBO theVchColumnBO) {
        this.theVchColumnBO = theVchColumnBO;
    }
    public List findList(String plusSQL) throws AppException {
        return theVchColumnBO.findList(plusSQL);
    }
    public VchColumnDTO findById(String id) throws AppException {
        return null;
    }
    public List update(List columnList, List vchColumnList) throws AppException {
        return theVchColumnBO.update(columnList, vchColumnList);
    }
    public List findVchColumnList(String subHQL) throws AppException {
        return theVchColumnBO.findVchColumnList(subHQL);
    }
    public List findColumnListByTableCode(String tableCode) throws AppException {
        return theVchColumnBO.findColumnListByTableCode(tableCode);
    }
    public void updateColumnList(List columnList) throws AppException {
      theVchColumnBO.updateColumnList(columnList);
    }
	public List findRuFieldByTableCode(String tableCode){
		return theVchColumnBO.findRuFieldByTableCode(tableCode);
	}
}
