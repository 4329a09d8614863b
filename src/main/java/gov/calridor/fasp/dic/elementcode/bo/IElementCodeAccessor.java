package gov.calridor.fasp.dic.elementcode.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;

import java.util.List;
import java.util.Map;

/**
 * 数据项值取数BO
 */
public interface IElementCodeAccessor {

    /**
     * 根据数据项编码，查询出所有数据项值
     *
     * @param elementCode 数据项编码
     * @return List
     */
    public List findElementCodeByElement(String elementCode) throws AppException;

    /**
     * 根据数据项编码，查询出所有数据项值
     *
     * @param elementCode 数据项编码
     * @param levelNo 指定某一级
     * @return List
     */
    public List findElementCodeByLevelNo(String elementCode, int levelNo) throws AppException;

    /**
     * 根据数据项代码查找该值的ID
     *
     * @param elementCode 数据项编码
     * @param code 数据项代码
     * @return int 数据项值id
     * @throws AppException 异常
     */
    public int getIDByCode(String elementCode, String code) throws AppException;

    /**
     * 根据数据项guid查找该值的id
     *
     * @param elementCode 数据项编码
     * @param guid 数据项guid
     * @return int 数据项值id
     * @throws AppException 异常
     */
    public int getIDByGuid(String elementCode, String guid) throws AppException;

    /**
     * 根据数据项别名查找其对应的id
     *
     * @param elementCode 数据项编码
     * @param codeAlias 数据项代码别名
     * @return int 数据项值id
     */
    public int getIDByAlias(String elementCode, String codeAlias) throws AppException;

    /**
     * 根据数据项值，查询出该数据项值详细信息
     *
     * @param elementCode 数据项编码
     * @param flowNo 数据项值
     * @return CommonElementDTO
     */
    public CommonElementDTO findElementInfo(String elementCode, String flowNo) throws AppException;

    /**
     * 根据数据项编码和代码，查询数据项值
     *
     * @param elementCode 数据项编码
     * @param code 数据项代码
     * @return CommonElementDTO 数据项值
     */
    public CommonElementDTO findElementInfoByCode(String elementCode, String code) throws AppException;

    /**
     * 根据数据项编码，查询出指定编码的数据项值，以list返回
     *
     * @param elementCode 数据项编码
     * @param code 数据项代码
     * @return List
     */
    public List findElementInfosByCode(String elementCode, String code) throws AppException;

    /**
     * 根据数据项编码和GUID，查询数据项值
     *
     * @param elementCode 数据项编码
     * @param guid GUID
     * @return CommonElementDTO 数据项值
     */
    public CommonElementDTO findElementInfoByGUID(String elementCode, String guid) throws AppException;

    /**
     * 根据数据项编码和编码别名，查询数据项的值对象
     *
     * @param elementCode 数据项编码
     * @param codeAlias 编码别名
     * @return CommonElementDTO
     */
    public CommonElementDTO findElementInfoByAlias(String elementCode, String codeAlias) throws AppException;

    /**
     * 根据数据项编码，查询出所有数据项值，并存储在一Map中
     *
     * @param elementCode 数据项编码
     * @return Map
     */
    public Map findElementInfoInIDMap(String elementCode) throws AppException;

}
