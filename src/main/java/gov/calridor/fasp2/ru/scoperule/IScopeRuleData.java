package gov.calridor.fasp2.ru.scoperule;

import com.zenmelin.framework.exception.AppException;

import java.util.List;
import java.util.Map;

/**
 * Source of the management-scope tree rows; both lookups return a list of row maps, fed as the
 * "datas" of a tree config by ScopePageService.
 */
public interface IScopeRuleData {
    /**
     * 通过账套类型代码获取管理范围树数据
     * @param acctsystype
     * @return
     * @throws AppException
     */
    public List<Map<String, Object>> getScopeRuleData(String acctsystype) throws AppException;
    
    /**
     * 通过app-id获取管理范围树数据
     * @param appid
     * @return
     * @throws AppException
     */
    public List<Map<String,Object>> getScopeRuleDataByAppid(String appid) throws AppException;
}
