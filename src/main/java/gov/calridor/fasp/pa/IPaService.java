package gov.calridor.fasp.pa;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessVoucher;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.paservice.dto.SetValElementDTO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.List;
import java.util.Map;

/**
 * 账务处理及核算子系统BO处理类接口
 */
public interface IPaService extends IBusinessVoucher {

    /**
     * 查询变量编码列表
     * @return 变量编码列表
     * @throws AppException
     */
    public List findFunctionList() throws AppException;
    /**
     * 查询变量编码详细信息
     * @param vchFunctionId 变量编码ID
     * @return
     * @throws AppException
     */
    public VchFunctionDTO findVchFunction(int vchFunctionId) throws AppException;

    /**
     * Computes assigned values for the voucher from the given element settings and returns them as
     * a map.
     */
    public Map calcuateSetVal(VoucherDTO voucherDTO, SetValElementDTO setValElementDTO) throws AppException;
    /**
     * 查询与类型编码相关要素
     * @param vchTypeId 类型编码ID
     * @return 与类型编码相关要素
     * @throws AppException
     */
    public List findElementByVchTypeId(int vchTypeId) throws AppException;
    /**
     * 查询合并规则
     * @param vchTypeId 类型编码ID
     * @param fnnRptFormId 状态表ID
     * @return 合并规则
     * @throws AppException
     */
    public List findVchComRule(int vchTypeId, int fnnRptFormId) throws AppException;
    /**
     * 补捞数查询
     * @param indicatorId 指标ID
     * @param dataId 数据项ID
     * @param comRuleDtlList 合并规则明细列表
     * @return 账务处理及核算返回结果列表
     * @throws AppException
     */
    public List doUnite(int indicatorId, int dataId, List comRuleDtlList, Class dateClas)throws AppException;
    /**
     * 查询所有操作类型
     * @return 操作类型列表
     * @throws AppException
     */
    public List findAllOperattype() throws AppException;
    
    /**
     * 查询操作类型信息
     * @param operatTypeId 操作类型
     * @return 操作类型
     * @throws AppException
     */
    public OperatTypeDTO findOperattype(int operatTypeId) throws AppException;
    /**
     * 查询工作日期
     * @return 工作日期
     * @throws AppException
     */
    public SystemSetDTO findWorkDate() throws AppException;
    /**
     * 修改工作日期
     * @param systemSetDTO 工作日期
     * @return
     * @throws AppException
     */
    public SystemSetDTO updateWorkDate(SystemSetDTO systemSetDTO) throws AppException;
    
}
