/*
 * Declares the operations a dataset tag bean offers: read a dataset, edit one, add a range entry,
 * and list the dataset's range values.
 */
package gov.calridor.fasp2.dic.tag.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;

import java.util.List;

/**
 * Tag自定义标签服务接口
 */
public interface IDataSetTagService {
    DataSetDTO getDataSetDTO() throws AppException;

    boolean updateDataSet(DataSetDTO dto) throws AppException;

    boolean addDataSetRange(DataSetRangeDTO dto) throws AppException;

    List<DataSetRangeDTO> getDataSetRange() throws AppException;
}
