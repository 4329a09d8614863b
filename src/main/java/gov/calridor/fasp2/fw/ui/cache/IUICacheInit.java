package gov.calridor.fasp2.fw.ui.cache;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.ui.dto.UIconfigDTO;

import java.util.List;

/**
 * 界面配置缓冲
 * 
 */
public interface IUICacheInit {

    /**
     * 取得缓冲数据内容
     * 
     * @param appid
     * @throws AppException
     */
    public List<UIconfigDTO> get(String appid) throws AppException;

    /**
     * 返回缓存名字
     * 
     * @return
     * @throws AppException
     */
    public String getCacheName() throws AppException;

    /**
     * 刷新缓存
     * 
     * @throws AppException
     */
    public void refresh() throws AppException;

    /**
     * 清除某一个特定appid的缓存
     * 
     * @param appid
     * @throws AppException
     */
    public void removeCache(String appid) throws AppException;

    /**
     * 更新缓存
     * 
     * @param uiconfig
     * @throws AppException
     */
    public void updateCache(List uiconfig) throws AppException;


}
