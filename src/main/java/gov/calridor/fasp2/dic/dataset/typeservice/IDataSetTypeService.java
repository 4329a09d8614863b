package gov.calridor.fasp2.dic.dataset.typeservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetTypeDTO;

import java.util.List;

/**
 * 与代码集类型有关的服务的接口,只用于获取代码集类型和代码集。
 *
 */
public interface IDataSetTypeService
{

    /**
     * 得到所有的代码集类型
     * 
     * @return List[DataSetTypeDTO]
     * @throws DataSetAppException
     * @throws AppException
     */
    public List<DataSetTypeDTO> getAllDataSetTypes() throws DataSetAppException, AppException;

    /**
     * 根据代码集类型的主键guid,得到此类型下的所有代码集
     * 
     * @param dsTypeGuid
     *            代码集类型的主键 guid [DataSetTypeDTO.guid]
     * @return List[DataSetDTO]
     * @throws DataSetAppException
     * @throws AppException
     */
    public List<DataSetDTO> getDataSetsByDsTypeGuid(String dsTypeGuid) throws DataSetAppException, AppException;

}
