package gov.calridor.fasp.fm.fmbusiness.accounttable.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 账簿查询模块的DAO接口类
 */
public interface IAccountTableDAO{
    /**
     * 自定义总账查询
     * @param conditions
     *            查询条件
     * @return 查询结果集
     * @throws AppException
     */
    List queryAccountGL(List conditions) throws AppException;
    
    /**
     * 自定义明细查询
     * @param conditions
     *            查询条件
     * @return 查询结果集
     * @throws AppException
     */
    List queryAccountDetail(List conditions,String elementcodes)throws AppException;
    
    /**
     * 自定义多栏账查询
     * @param conditions
     *            查询条件
     * @return 查询结果集
     * @throws AppException
     */
    List queryAccountMutilColumn(List conditions,String elementcode)throws AppException;
    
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
    List queryAcctElement(List conditions,String elementcodes,String levels)throws AppException;
    
}
