/*
 * Contract for listing code table and range versions and reading data at a given version; the
 * implementation resolves each code table GUID to its live table and a "_his" history table.
 */
package gov.calridor.fasp2.dic.dataset.versionservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;

import java.util.List;

public interface IDataSetVersionService {

    public List<Long> getDataSetVersions(String dataSetGUID, String province, int year) throws AppException;

    public List<DataSetRangeDTO> getDataSetRangesByVersion(String dataSetGUID, long version, String province, int year)
            throws AppException;

    public List<Long> getDataSetRangeVersion(String dataSetGUID, String dataSetRangeGUID) throws AppException;

    public DataSetRangeDTO getDataSetRangeByVersion(String dataSetGUID, String dataSetRangeGUID, long version)
            throws AppException;

}
