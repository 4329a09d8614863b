package gov.calridor.fasp2.dic.dataset.viewservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewLogicDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;

import java.util.List;

/**
 * 有效码表视图服务
 */
public interface IDataSetViewService {

    /**
     * 新增有效码表视图
     * 
     * @param dataSetView
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
    public boolean addDataSetView(DataSetViewDTO dataSetView) throws DataSetAppException, AppException;

    /**
     * 新增视图逻辑
     * 
     * @param dsViewGuid
     * @param logics
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
    public boolean addDataSetViewLogic(String dsViewGuid, List<DataSetViewLogicDTO> logics) throws DataSetAppException,
            AppException;

    /**
     * 修改有效码表视图
     * 
     * @param dataSetView
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
    public boolean editDataSetView(DataSetViewDTO dataSetView) throws DataSetAppException, AppException;

    public boolean setDataSetView(String guid, DicEnum status) throws DataSetAppException, AppException;

    /**
     * 修改视图逻辑
     * 
     * @param dataSetViewLogic
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
    public boolean editDataSetViewLogic(DataSetViewLogicDTO dataSetViewLogic) throws DataSetAppException, AppException;

    /**
     * 删除有效码表视图
     * 
     * @param guid
     * @return
     */
    public boolean deleteDataSetView(String guid) throws DataSetAppException, AppException;

    /**
     * 删除视图因子
     * 
     * @param guid
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
    public boolean DeleteDataSetViewLogic(String guid) throws DataSetAppException, AppException;

    /**
     * 删除码表视图的因子
     * 
     * @param dataSetViewGuid
     * @throws DataSetAppException
     * @throws AppException
     */
    public boolean deleteDataSetViewLogicByDSVGuid(String dataSetViewGuid) throws DataSetAppException, AppException;

    /**
     * 根据有效码表视图GUID取得对象
     * 
     * @param guid
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
    public DataSetViewDTO getDataSetViewByGuid(String guid) throws DataSetAppException, AppException;

    public DataSetViewDTO getDataSetViewByElementCode(String elementcode) throws DataSetAppException, AppException;

    /**
     * 根据码表GUID取得有效码表视图
     * 
     * @param dataSetGuid
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
    public List<DataSetViewDTO> getDataSetViewsByDataSetGuid(String dataSetGuid) throws DataSetAppException,
            AppException;

    /**
     * 根据码表指标码取得有效码表视图列表
     * 
     * @param elementCode
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
    public List<DataSetViewDTO> getDataSetViewsByDataSetElementcode(String elementCode) throws DataSetAppException,
            AppException;

    /**
     * 根据有效码表视图GUID取得逻辑列表
     * 
     * @param dsViewGuid
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
    public List<DataSetViewLogicDTO> getDsViewLogicsByDsViewGuid(String dsViewGuid) throws DataSetAppException,
            AppException;

    /**
     * 根据视图逻辑GUID取得
     * 
     * @param guid
     * @return
     * @throws DataSetAppException
     * @throws AppException
     */
    public DataSetViewLogicDTO getDataSetViewLogicByGuid(String guid) throws DataSetAppException, AppException;

    /**
     * 根据sql语句取得对应的DataSetRangeDTO的list
     * 
     * @param datasetViewGuid 有效码表视图GUID
     * @param whereSql where语句
     * @return DataSetRangeDTO列表
     * @throws DataSetAppException
     * @throws AppException
     */
    public List<DataSetRangeDTO> getDataSetViewRangesByWhereSql(String datasetViewGuid, String whereSql)
            throws DataSetAppException, AppException;

}
