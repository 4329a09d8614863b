package gov.calridor.fasp2.fw.ui.config;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.ui.dto.UIconfigDTO;

import java.util.List;

/**
 * 实现具体组件的管理
 * 
 * 
 */

public interface IUIComponetconfig {


    /**
     * 增加组件
     * 
     * @param uiconfigs
     * @throws AppException
     */
    public void add(List<UIconfigDTO> uiconfigs) throws AppException;

    /**
     * 修改组件
     * 
     * @param uiconfigs
     * @throws AppException
     */
    public void update(List<UIconfigDTO> uiconfigs) throws AppException;

    /**
     * 删除组件
     * 
     * @param key
     * @throws AppException
     */
    public void delete(String key) throws AppException;


    /**
     * Takes keys first and appid second, the reverse of the delete overloads.
     */
    public void batchDelete(String[] keys,String appid) throws AppException;


    /**
     * Deletes several keys within a single appid.
     */
    public void delete(String appid,String[] keys) throws AppException;

    /**
     * Deletes one key within a single appid, unlike delete(String), which takes no appid.
     */
    public void delete(String appid,String key) throws AppException;



    /**
     * 返回组件配置
     * 
     * @param appid
     * @return
     * @throws AppException
     */
    public List<UIconfigDTO> query(String appid) throws AppException;

    /**
     * 返回组件配置
     * 
     * @param appid
     * @return
     * @throws AppException
     */
    public List<UIconfigDTO> queryBysql(String appid) throws AppException;



    /**
     * 初始化缓冲器
     * 
     * @throws AppException
     */
    public void initCachserver(String appid) throws AppException;

    /**
     * 从缓存取得组件配置
     * 
     * @param appid
     * @throws AppException
     */
    public List<UIconfigDTO> get(String appid) throws AppException;


    /**
     * 缓存实例名字
     * 
     * @return
     * @throws AppException
     */
    public String getCacherName() throws AppException;

}
