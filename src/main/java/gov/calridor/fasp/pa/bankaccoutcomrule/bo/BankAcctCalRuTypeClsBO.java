package gov.calridor.fasp.pa.bankaccoutcomrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAcctCalRuTypeBPO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeClsDAO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAcctCalRuTypeClsDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * 银行账户规则类型的组别
 */
public class BankAcctCalRuTypeClsBO {

    private IBankAcctCalRuTypeClsDAO bankAcctCalRuTypeClsDAO;
    private IBankAcctCalRuTypeBPO bankAcctCalRuTypeBPO;

    /**
     * Method setBankAcctCalRuTypeClsDAO.
     * @param bankAcctCalRuTypeClsDAO IBankAcctCalRuTypeClsDAO
     */
    public void setBankAcctCalRuTypeClsDAO(
        IBankAcctCalRuTypeClsDAO bankAcctCalRuTypeClsDAO) {
        this.bankAcctCalRuTypeClsDAO = bankAcctCalRuTypeClsDAO;
    }

    
    /**
     * Method setBankAcctCalRuTypeBPO.
     * @param bankAcctCalRuTypeBPO IBankAcctCalRuTypeBPO
     */
    public void setBankAcctCalRuTypeBPO(IBankAcctCalRuTypeBPO bankAcctCalRuTypeBPO) {
        this.bankAcctCalRuTypeBPO = bankAcctCalRuTypeBPO;
    }

    LogHelper logger = new LogHelper(getClass().getName());

    /**
     * Method findAll.
     * @return List
     */
    public List findAll() {
        return bankAcctCalRuTypeClsDAO.findAll();
    }

    /**
    * Method createCls.
    * @param cls BankAcctCalRuTypeClsDTO
    * @throws AppException
    */
    public BankAcctCalRuTypeClsDTO createCls(BankAcctCalRuTypeClsDTO cls)
        throws AppException {
        // checkData runs first, so getCode() is known to be non-null before it is trimmed below.
        this.checkData(cls);
        // Uniqueness is checked on the trimmed code, but the DTO is stored with its code as given.
        BankAcctCalRuTypeClsDTO bankAcctCalRuTypeClsDTO = bankAcctCalRuTypeClsDAO.findByCode(cls.getCode().trim());
        if(bankAcctCalRuTypeClsDTO!=null){
            throw new AppException("0",
            "编码必须唯一。");
        }
        bankAcctCalRuTypeClsDAO.create(cls);
        LogHelper.log("用户角色类别", "增加类别" + cls.getName());

        return cls;
    }

    /**
       * Method checkData.
       * @param cls BankAcctCalRuTypeClsDTO
       * @throws AppException
       */
    private void checkData(BankAcctCalRuTypeClsDTO cls)
        throws AppException {
        if ((cls.getName() == null) || ("").equals(cls.getName().trim())) {
            throw new AppException("0",
                "名称不能为空。");
        }

        if ((cls.getCode() == null) || ("").equals(cls.getCode().trim())) {
            throw new AppException("0",
                "编码不能为空。");
        }
    }

    /**
    * Method updateCls.
    * @param cls BankAcctCalRuTypeClsDTO
    * @throws AppException
    */
    public BankAcctCalRuTypeClsDTO updateCls(BankAcctCalRuTypeClsDTO cls)
        throws AppException {
        this.checkData(cls);
        // Update repeats the empty-field checks and the code uniqueness check done on create.
        // Counted, not loaded: a loaded copy of this group would clash with the update below.
        List same = bankAcctCalRuTypeClsDAO.find("select count(*) from BankAcctCalRuTypeClsDTO c where c.code = ? and c.itemid <> ?",
            new Object[] {cls.getCode().trim(), new Integer(cls.getItemid())});
        if (((Number) same.get(0)).intValue() > 0) {
            throw new AppException("0",
            "编码必须唯一。");
        }
        bankAcctCalRuTypeClsDAO.update(cls);
        LogHelper.log("用户角色类别", "修改类别" + cls.getName());

        return cls;
    }

    /**
       * Method deleteCls.
       * @param cls BankAcctCalRuTypeClsDTO
       * @throws AppException
       */
    public void deleteCls(BankAcctCalRuTypeClsDTO cls)
        throws AppException {
        // Deletion is refused while rule types belong to this group or it has child groups. Both
        // checks run before the delete.
        List list = bankAcctCalRuTypeBPO.findByCls(cls.getItemid());

        if (list.size() > 0) {
            throw new AppException("0",
                "此组别下面已经存在银行帐户规则类型不能删除。");
        }

        list = bankAcctCalRuTypeClsDAO.findUnder(cls.getItemid());

        if (list.size() > 0) {
            throw new AppException("0", "此组别有下级不能删除。");
        }

        bankAcctCalRuTypeClsDAO.delete(cls);

        LogHelper.log("用户角色类别", "删除类别" + cls.getName());
    }

    /**
       * Method findCls.
       * @param id int
       * @return BankAcctCalRuTypeClsDTO
       */
    public BankAcctCalRuTypeClsDTO findCls(int id) {
        // Returns whatever the DAO gives for an unknown id. No exception is raised here.
        return bankAcctCalRuTypeClsDAO.find(id);
    }

    /**
     * Method findAll.
     * @param cls BankAcctCalRuTypeClsDTO
     * @return List
     */
    public List findAll(BankAcctCalRuTypeClsDTO cls) {
        return bankAcctCalRuTypeClsDAO.findAll(cls.getItemid());
    }
}
