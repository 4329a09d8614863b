package gov.calridor.fasp2.buspa.commonmanage;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;

import java.util.List;
import java.util.Map;

public interface ICommonManage {

    /**
     * 获取银行账户
     * @param agencyguid
     * @param bankguid
     * @param vchtypeid
     * @param bankCode
     * @param bankName
     * @return 银行账户列表
     */
    public List getBankaccount(String agencyguid, String bankguid, String vchtypeid, String bankCode, String bankName) throws DataSetAppException, AppException;
    /**
     * 添加到银行账户表
     * @param voucherlist 包含凭证类型，单位，银行，账户名，账户号
     * @throws DicTableAppException
     * @throws AppException
     */
    public void addBankaccount(List<Map> voucherlist) throws DicTableAppException, AppException;
    /**
     * 维护银行账户库
     * @param tablecode 使用银行账户的单据表名
     * @param guids 维护指定单据的GUID
     * @param columnnamemap 维护的字段名称
     */
    public void recBankaccount(String tablecode,List guids, Map columnnamemap);

    /**
     * 查询摘要
     * @param vchtypeid
     * @param condition
     * @throws AppException
     */
    public List getRemark(String vchtypeid,String condition) throws AppException;
    /**
     * 保存摘要
     * @param datalist
     * @throws AppException
     */
    public void saveRemark(List<Map> datalist) throws AppException;
    /**
     * 添加摘要
     * @param datalist
     * @param vchtypeid
     * @throws AppException
     */
    public void saveRemarkFromBill(List<String> datalist,String vchtypeid) throws AppException;
    /**
     * 删除摘要
     * @param guids
     * @throws AppException
     */
    public void delRemark(List<String> guids) throws AppException;
}
