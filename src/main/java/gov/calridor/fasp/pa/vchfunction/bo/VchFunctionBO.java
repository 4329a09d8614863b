/*
 * Handles business rules for voucher functions on top of IVchFunctionDAO. Lookups pass straight to
 * the DAO. Create, update and delete add a duplicate-operation check or a log entry around the DAO
 * call. findFunctionByOperattype builds on the per-voucher-type list to pick one function by its
 * operation code.
 */
package gov.calridor.fasp.pa.vchfunction.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.pa.vchfunction.dao.IVchFunctionDAO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.Iterator;
import java.util.List;

public class VchFunctionBO {
    /**
     * Both collaborators are injected through the setters below. The DAO must be set before any
     * method runs.
     */
    public IVchFunctionDAO dao;
    public IMenuBPO menubpo;
    
    public void setDao(IVchFunctionDAO dao) {
        this.dao = dao;
    }

    public void setMenubpo(IMenuBPO menubpo) {
        this.menubpo = menubpo;
    }

    public List findFunctionList(VoucherTypeDTO vouchertype){
        return dao.findFunctionList(vouchertype);
    }

    public List findFunctionList(int vchtypeid) {
        return dao.findFunctionList(vchtypeid);
    }
    public List findFunctionList() {
        return dao.findFunctionList();
    }

    public List findFunctionList(String query) {
        return dao.findFunctionList(query);
    }

    public List createFunctions(List functionlist) throws AppException{
        
        // Every item is checked before anything is saved. One duplicate aborts the whole batch
        // with no rows written. An operattype of null or 0 skips the check.
        for(Iterator it = functionlist.iterator(); it.hasNext();) {
            VchFunctionDTO vchFunctionDTO = (VchFunctionDTO) it.next();
            Integer operattype = vchFunctionDTO.getOperattype();
            if(operattype != null && operattype.intValue() != 0) {
                checkFunctionOperateIsExist(vchFunctionDTO);
            } 
        }

        List returnlist = dao.createFunctions(functionlist);
        // Logged only after the DAO call succeeds, so a failed insert leaves no log entry.
        LogHelper.log("交易凭证功能",
                "新增交易凭证功能!");
        return returnlist;
    }

    public VchFunctionDTO findFunction(int functionid) {
        return dao.findFunction(functionid);
    }

    public List saveAll(List functionlist) throws AppException {
        // Delegates to createFunctions, so one batch writes two log entries: the single-create
        // message and then the batch message.
        functionlist = createFunctions(functionlist);
        LogHelper.log("交易凭证功能",
                "批量新增交易凭证功能!");
        return functionlist;
    }

    public List updateFunctions(List functionlist) throws AppException {
        // Logged before the checks and the update run, so a log entry appears even when the update
        // later fails.
        LogHelper.log("交易凭证功能",
                "修改交易凭证功能!");
        for(Iterator it = functionlist.iterator(); it.hasNext();) {
            VchFunctionDTO vchFunctionDTO = (VchFunctionDTO) it.next();
            // Every item is passed to the DAO existence check before the batch update starts.
            dao.checkFunctionIsExist(vchFunctionDTO);
            Integer operattype = vchFunctionDTO.getOperattype();
            if(operattype != null && operattype.intValue() == 0) {
            }
            
        }
        return dao.updateFunctions(functionlist);
    }

    private void checkFunctionOperateIsExist(VchFunctionDTO vchFunctionDTO) throws AppException {
        boolean isExist = dao.checkFunctionOperateIsExist(vchFunctionDTO);
        if(isExist) {
            // The message includes the function's name. For example, a duplicate named "Audit"
            // yields "交易凭证功能：Audit已存在!".
            throw new AppException("0","交易凭证功能："+vchFunctionDTO.getName()+"已存在!","");
        }
    }

    public void deleteFunctions(List functionidlist)  throws AppException{
        // The log entry is written before deletion, so it appears even if the delete throws.
        LogHelper.log("交易凭证功能",
                "删除交易凭证功能!");
        dao.deleteFunctions(functionidlist);
    }

    public void deleteFuntionsByVid(int vchtypeid) throws AppException {
        LogHelper.log("交易凭证功能",
                "删除交易凭证功能!");
        dao.deleteFuntionsByVid(vchtypeid);
    }

    public List findAllOperattype() {
        return dao.findAllOperattype();
    }

    public OperatTypeDTO findOperattype(int operattype) {
        return dao.findOperattype(operattype);
    }

    public List findOperattypeByType(int type) {
        return dao.findOperateByType(type);
    }

    public VchFunctionDTO findFunctionByOperattype(int vchtypeid,int operattype) {
        // A linear scan that returns the first function whose operation code equals the argument.
        // For example, operation codes [null, 2, 3] searched for 3 return the third item. A null
        // or empty list, or no match, returns null.
        List functionDTOs = findFunctionList(vchtypeid);
        if(functionDTOs != null && !functionDTOs.isEmpty()) {
            for(Iterator it = functionDTOs.iterator();it.hasNext();) {
                VchFunctionDTO vchFunctionDTO = (VchFunctionDTO) it.next();
                if(vchFunctionDTO.getOperattype() != null && 
                        vchFunctionDTO.getOperattype().intValue() == operattype) {
                    return vchFunctionDTO;
                }
            }
        }
        return null;
    }
}
