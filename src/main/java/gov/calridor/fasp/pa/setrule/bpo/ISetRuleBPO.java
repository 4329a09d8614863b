package gov.calridor.fasp.pa.setrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * <p>Title: 价值维定值BPO</p>
 *
 */
public interface ISetRuleBPO {
    /**
     * 列出所有定值规则
     * @return
     */
    public List findAllSetVal();
	public List findSetValByVchTypeID(int vchtypeid);
    /**
     * 创建定值规则
     * @param val
     * @param item
     * @return
     * @throws AppException 校验异常
     */
    public SetValDTO createSetVal(SetValDTO val, Set item) throws AppException;
    /**
     * 修改定值规则
     * @param val
     * @return
     * @throws AppException
     */
    public SetValDTO updateSetVal(SetValDTO val, Set item) throws AppException;
    /**
     * 删除定值规则
     * @param val
     * @throws AppException
     */
    public void deleteSetVal(SetValDTO val) throws AppException;
    
    /**
     * 按照条件查询定值规则列表
     * @param filter
     * @return
     */
    public List findSetVal(String filter) throws AppException;
    /**
     * 根据定值规则的主键查找定值规则
     * @param setvalid
     * @return
     * @throws AppException
     */
    public SetValDTO findSetValById(int setvalid) throws AppException;
    /**
     * 根据凭证类型查找出用到的元素的主键
     * @param vchTypeId
     * @return
     */
    public List findScopeElementCodeByVchTypeId(int vchTypeId);
    
    /**
     * 计算给定规则的输出值
     * @param dto
     * @return
     * @throws AppException
     */
    public Map calculateSetValRule(VoucherDTO dto) throws AppException;
    
    /**
     * 计算给定规则的输出值
     * @param dto
     * @return
     * @throws AppException
     */
    public Map calculateContextRule(VoucherDTO dto) throws AppException;
    
    /**
     * 根据定值规则编码查询关联定值规则
     * @param setvalid
     * @return 关联的定值规则DTO
     * @throws AppException
     */
    public List findReliantRelationForSetValRule(int setvalid) throws AppException;
    
    /**
     *找出凭证中元素名称为elementCode的元素的值的id和名称
     * @param vchType
     * @param elementCode
     * @param dto
     * @return
     * @throws AppException
     */
    public Map findFilterElementVal(VoucherTypeDTO vchType, String elementCode,VoucherDTO dto) throws AppException;

}
