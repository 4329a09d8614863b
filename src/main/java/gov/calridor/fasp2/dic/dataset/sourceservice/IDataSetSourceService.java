package gov.calridor.fasp2.dic.dataset.sourceservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;

import java.util.List;

/**
 * 代码集源服务，提供对代码集源的新增修改删除和查询操作。
 * 
 * 
 */
public interface IDataSetSourceService
{

    /**
     * 新增一个代码集源
     * 
     * @param datasetsource
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
    public boolean addDataSetSource(DataSetSourceDTO datasetsource) throws DataSetAppException, AppException;

    /**
     * 修改代码集源
     * 
     * @param datasetsource
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
    public boolean editDataSetSource(DataSetSourceDTO datasetsource) throws DataSetAppException, AppException;

    /**
     * 设置动态代码集代码业务要素状态
     * 
     * @param elementcode
     *            动态代码集代码业务要素代码
     * @param status
     *            状态 {@link DicEnum#DIC_WORK 启用}{@link DicEnum#DIC_STOP 停用}
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
    public boolean setDataSetSource(String elementcode, DicEnum status) throws DataSetAppException, AppException;

    /**
     * 通过动态代码集代码业务要素代码删除动态代码集
     * 
     * @param elementcode
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
    public boolean deleteDataSetSource(String elementcode) throws DataSetAppException, AppException;

    /**
     * 通过代码集源主键guid获取动态代码集对象
     * 
     * @param guid
     *            代码集源主键
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
    public DataSetSourceDTO getDataSetSourceByGuid(String guid) throws DataSetAppException, AppException;

    /**
     * 通过动态代码集代码业务要素代码获取动态代码集对象
     * 
     * @param elementcode
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
    public DataSetSourceDTO getDataSetSourceByElementCode(String elementcode) throws DataSetAppException, AppException;

    /**
     * 获取代码集范围,通过动态代码集代码业务要素代码
     * 
     * @param elementcode
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
    public List<DicRangeDTO> getDataSetRanges(String elementcode) throws DataSetAppException, AppException;

    /**
     * 通过动态代码集代码业务要素代码及附加的条件sql获取代码集范围
     * 
     * @param elementcode
     *            动态代码集代码业务要素代码
     * @param dswhereclause
     *            附加条件sql
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
    public List<DicRangeDTO> getDataSetRangesByWhereSql(String elementcode, String dswhereclause) throws DataSetAppException, AppException;

    /**
     * 
     * @param year
     *            年度
     * @param glcode
     *            帐套
     * @param sjzd
     *            树根节点 --排除
     * @return
     * @throws AppException
     */
    @Deprecated
    public List<DicRangeDTO> getDataSetRanges(int year, String glcode, String sjzd) throws AppException;

    /**
     * 
     * @param year
     *            年度
     * @param glcode
     *            帐套
     * @param sjzd
     *            树根节点 --排除
     * @param wherefy
     *            其它附加条件
     *            规定;成员号;成员号;
     * @return
     * @throws AppException
     */
    public List<DicRangeDTO> getDataSetRanges(int year, String glcode, String sjzd, String wherefy) throws AppException;

    /**
     * 得到所有的代码集源
     * 
     * @return List<DataSetSourceDTO>
     * @throws AppException
     */
    public List<DataSetSourceDTO> getAllDataSetSource() throws AppException;
}
