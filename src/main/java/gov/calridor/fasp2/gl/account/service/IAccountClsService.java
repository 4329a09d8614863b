package gov.calridor.fasp2.gl.account.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.gl.account.dto.AccountClsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名：IAccountClsService
 * 描述：会计科目分类service
 */
public interface IAccountClsService {

    /**
     * 
     * 作用:保存新增的会计科目分类，其中会计科目分类为多棵树
     *
     * @param params 包含要保存的会计科目分类的信息 
     * @throws AppException  当业务数据有异常时抛出AppException
     */
    Map<String,Object> addAccountClss(HashMap<String, Object> params, String acctsystype)throws AppException;
        
    /**
     *  
     * 作用:保存修改的会计科目分类，其中会计科目分类为多棵树
     *
     * @param paramsList 包含要保存的会计科目分类的信息 
     * @throws AppException  当业务数据有异常时抛出AppException
     */
    public Map<String, Object> editAccountClss(ArrayList<HashMap<String, Object>> paramsList,String acctsystype)
    throws AppException;
    
    /**
     * 作用：设置会计科目分类的状态
     * 
     * 
     * @param guid
     *            会计科目分类的GUID
     * @param status
     *            要设置的状态
     * @throws AppException
     *             当业务数据有异常时抛出AppException
     */
    public boolean setAccountClsStauts(String guid,DicEnum status)
            throws AppException;
    
    /**
     * 作用：删除会计科目分类
     * 
     * 
     * @param params
     *            包含要删除的会计科目分类的信息
     * @throws AppException
     *             当业务数据有异常时抛出AppException
     */
    public boolean deleteAccountClss(HashMap<String, Object> params)
            throws AppException;
    
    /**
     * 作用：根据GUID得到会计科目分类记录
     * 
     * 
     * @return 返回AccountClsDTO 当不存在该GUID记录时返回null
     * @throws AppException
     */
    public AccountClsDTO getAccountClsByGuid(String guid) throws AppException;
    
    /**
     * 作用：根据CODE得到会计科目分类记录
     * 
     * 
     * @return 返回AccountClsDTO 当不存在该CODE记录时返回null
     * @throws AppException
     */
    public AccountClsDTO getAccountClsByCode(String code) throws AppException;
    
    /**
     * 作用：根据ACCTSYSTYPE得到该账套的会计科目分类记录
     * 
     * 
     * @return 返回AccountClsDTO列表 当不存在该ACCTSYSTYPEde记录时返回null
     * @throws AppException
     */    
    public List<AccountClsDTO> getAccountClsByAcctsystype(String acctsystype) throws AppException;

    /**
     * 作用：根据SQL得到查询的记录
     * 
     * 
     * @return 返回AccountClsDTO列表 当根据条件未查找到记录时返回null
     * @throws AppException
     */    
    public List<AccountClsDTO> getAccountClssByWhereSql(String wheresql) throws AppException;

    /**
     * 作用：根据acctsystype得来GlobalYear和GlobalProvince，
     * 再调用IAccountClsService中的addAccountClss
     * 
     * @throws AppException
     */
    Map<String, Object> addAccountClss(HashMap<String, Object> params,
                                       String acctsystype, String userId)
            throws AppException;

    /**
     * 作用：根据acctsystype得来GlobalYear和GlobalProvince，
     * 再调用IAccountClsService中的editAccountClss
     * 
     * @throws AppException
     */
    Map<String, Object> editAccountClss(ArrayList<HashMap<String, Object>> paramsList, String acctsystype,String userId)
            throws AppException;

    
    /**
     * 作用：根据acctsystype得来GlobalYear和GlobalProvince，
     * 再调用IAccountClsService中的setAccountClsStauts
     * 
     * @throws AppException
     */
    boolean setAccountClsStauts(String guid, DicEnum status, String acctsystype,
                                String userId) throws AppException;

    /**
     * 作用：根据acctsystype得来GlobalYear和GlobalProvince，
     * 再调用IAccountClsService中的 deleteAccountClss
     * 
     * @throws AppException
     */
    boolean deleteAccountClss(HashMap<String, Object> params,
                              String acctsystype, String userId)
            throws AppException;

    /**
     * 作用：根据acctsystype得来GlobalYear和GlobalProvince，
     * 再调用IAccountClsService中的getAccountClsByGuid
     * 
     * @throws AppException
     */
    AccountClsDTO getAccountClsByGuid(String guid, String acctsystype,
                                      String userId)
            throws AppException;

    /**
     * 作用：根据acctsystype得来GlobalYear和GlobalProvince，
     * 再调用IAccountClsService中的getAccountClsByCode
     * 
     * @throws AppException
     */
    AccountClsDTO getAccountClsByCode(String code, String acctsystype,
                                      String userId)
            throws AppException;

    /**
     * 作用：根据acctsystype得来GlobalYear和GlobalProvince，
     * 再调用IAccountClsService中的getAccountClsByAcctsystype
     * 
     * @throws AppException
     */
    List<AccountClsDTO> getAccountClsByAcctsystype(String acctsystype,
                                                   String userId)
            throws AppException;

    /**
     * 作用：根据acctsystype得来GlobalYear和GlobalProvince，
     * 再调用IAccountClsService中的getAccountClssByWhereSql
     * 
     * @throws AppException
     */
    List<AccountClsDTO> getAccountClssByWhereSql(String acctsystype,
                                                 String userId, String wheresql)
            throws AppException;

}
