/*
 * Declares the operations an element tag bean offers: fetch, edit and delete the data element that
 * its configured code selects, and list that element's range values.
 */
package gov.calridor.fasp2.dic.tag.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementRangeDTO;

import java.util.List;

/**
 * Tag自定义标签服务接口
 */
public interface IDataElementTagService {
    DataElementDTO getDataElement() throws AppException;

    boolean updataDataElement(DataElementDTO dto) throws AppException;

    boolean deleteDataElement() throws AppException;

    List<DataElementRangeDTO> getDataElementRange() throws AppException;
}
