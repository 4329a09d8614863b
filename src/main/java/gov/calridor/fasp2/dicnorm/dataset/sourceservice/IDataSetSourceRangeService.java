/*
 * Builds range rows from a source type, display structure and data source, applying the where
 * clause when one is given.
 */
package gov.calridor.fasp2.dicnorm.dataset.sourceservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dicnorm.dto.DicRangeDTO;

import java.util.List;

public interface IDataSetSourceRangeService {
    public List<DicRangeDTO> getDataSetRanges(int sourcetype, String showstruct,
            String datasource, String whereSql) throws AppException;
}
