package gov.calridor.fasp.nxch.server.bpo;

import gov.calridor.fasp.nxch.server.dto.XchAppDTO;

import java.util.List;

/**
 * Raw List return types leave callers to cast the elements themselves; no element type is checked
 * here.
 */
public interface IXchAppRegBPO {
    /**
     * 获取所有交换应用
     * 
     * @return 所有交换应用集合
     */
    List getAllXchApp();

    /**
     * 通过编码获取交换应用列表
     * 
     * @param appCode
     * @return 所有交换应用集合
     */
    List getXchAppByAppCode(String appCode);

    /**
     * 交换应用保存
     * 
     * @param xchAppDTO
     */
    void saveApp(XchAppDTO xchAppDTO);

    /**
     * 交换应用删除(by appCode)
     * 
     * @param appCode
     */
    void deleteAppByCode(String appCode);

    /**
     * 通过编码(appCode)获取交换应用
     * 
     * @param appCode
     */
    XchAppDTO getAppByCode(String appCode);

    /**
     * 交换应用修改
     * 
     * @param xchAppDTO
     */
    void updateApp(XchAppDTO xchAppDTO);

    /**
     * 交换应用删除
     * 
     * @param xchAppDTO
     */
    void deleteApp(XchAppDTO xchAppDTO);
}
