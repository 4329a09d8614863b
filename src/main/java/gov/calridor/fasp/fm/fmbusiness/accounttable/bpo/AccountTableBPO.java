package gov.calridor.fasp.fm.fmbusiness.accounttable.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmbusiness.accounttable.bo.AccountTableBO;

import java.util.List;

/**
 * 账簿查询模块的BPO实现类
 */
public class AccountTableBPO implements IAccountTableService {
    private AccountTableBO theAccountTableBO;

    /**
     * 自定义总账查询
     * @param conditions
     *            查询条件
     * @return 查询结果集
     * @throws AppException
     */
    @Override
    public List queryAccountGL(List conditions) throws AppException {
        return theAccountTableBO.queryAccountGL(conditions);
    }

    /**
     * 实现spring注入
     * @return
     */
    public AccountTableBO getTheAccountTableBO() {
        return theAccountTableBO;
    }

    public void setTheAccountTableBO(AccountTableBO theAccountTableBO) {
        this.theAccountTableBO = theAccountTableBO;
    }

    /**
     * 自定义明细查询
     * @param conditions
     *            查询条件
     * @return 查询结果集
     * @throws AppException
     */
    @Override
    public List queryAccountDetail(List conditions, String elementcodes) throws AppException {
        return theAccountTableBO.queryAccountDetail(conditions, elementcodes);
    }

    /**
     * 自定义多栏账查询
     * @param conditions
     *            查询条件
     * @return 查询结果集
     * @throws AppException
     */
    @Override
    public List querytMutilColumn(List conditions, String elementcode) throws AppException {
        return theAccountTableBO.queryMutilColumn(conditions, elementcode);
    }

    /**
     * 余额汇总查询
     * @param conditions
     *            查询条件
     * @param elementcodes
     *            要素类型
     * @param levels
     *            所选的级次
     * @return 查询结果集
     * @throws AppException
     */
    @Override
    public List querytAcctElement(List conditions, String elementcodes, String levels) throws AppException {
        return theAccountTableBO.queryAcctElement(conditions, elementcodes, levels);
    }
}
