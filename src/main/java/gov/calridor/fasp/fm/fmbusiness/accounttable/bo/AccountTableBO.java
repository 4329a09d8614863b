package gov.calridor.fasp.fm.fmbusiness.accounttable.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmbusiness.accounttable.dao.IAccountTableDAO;

import java.util.List;

/**
 * 账簿查询模块的BO实现类
 */
public class AccountTableBO {
    private IAccountTableDAO theIAccountTableDAO;

    /**
     * 自定义总账查询
     * @param conditions
     *            查询条件
     * @return 查询结果集
     * @throws AppException
     */
    public List queryAccountGL(List conditions) throws AppException {
        return theIAccountTableDAO.queryAccountGL(conditions);
    }

    /**
     * 自定义明细查询
     * @param conditions
     *            查询条件
     * @return 查询结果集
     * @throws AppException
     */
    public List queryAccountDetail(List conditions, String elementcodes) throws AppException {
        return theIAccountTableDAO.queryAccountDetail(conditions, elementcodes);
    }

    /**
     * 自定义多栏账查询
     * @param conditions
     *            查询条件
     * @return 查询结果集
     * @throws AppException
     */
    public List queryMutilColumn(List conditions, String elementcode) throws AppException {
        return theIAccountTableDAO.queryAccountMutilColumn(conditions, elementcode);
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
    public List queryAcctElement(List conditions, String elementcodes, String levels) throws AppException {
        return theIAccountTableDAO.queryAcctElement(conditions, elementcodes, levels);
    }

    public IAccountTableDAO getTheIAccountTableDAO() {
        return theIAccountTableDAO;
    }

    public void setTheIAccountTableDAO(IAccountTableDAO theIAccountTableDAO) {
        this.theIAccountTableDAO = theIAccountTableDAO;
    }
}
