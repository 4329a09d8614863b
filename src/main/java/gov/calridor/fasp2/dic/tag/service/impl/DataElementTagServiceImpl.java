/*
 * Implements the element tag service by handing each service method to the injected
 * IDataElementService, with the code property choosing the data element. Properties come from the
 * bean definition that the dic namespace parser builds, so dataElementService must be set before
 * any lookup runs.
 */
package gov.calridor.fasp2.dic.tag.service.impl;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementRangeDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.tag.service.IDataElementTagService;

import java.util.ArrayList;
import java.util.List;

public class DataElementTagServiceImpl implements IDataElementTagService {

    /**
     * Element code taken from the tag's code attribute; every lookup below keys on it.
     */
    private String code;
    private String app;
    private boolean cache;

    private IDataElementService dataElementService;

    public IDataElementService getDataElementService() {
        return dataElementService;
    }

    public void setDataElementService(IDataElementService dataElementService) {
        this.dataElementService = dataElementService;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataElementDTO getDataElement() throws AppException {
        return dataElementService.getDataElementByElementCode(code);
    }

    public boolean updataDataElement(DataElementDTO dto) throws AppException {
        return dataElementService.editDataElement(dto);
    }

    public boolean deleteDataElement() throws AppException {
        // Deletion first resolves the current DTO by code, so a delete always targets the element
        // named by code rather than an object the caller supplies.
        DataElementDTO de = getDataElement();
        return dataElementService.deleteDataElement(de);
    }

    public List<DataElementRangeDTO> getDataElementRange() throws AppException {
        // Resolves the element by code again to get its guid, then asks the service for the ranges
        // stored under that guid.
        List<DicRangeDTO> list = dataElementService.getRangesByGuid(dataElementService.getDataElementByElementCode(code).getGuid());
        List<DataElementRangeDTO> ret = new ArrayList<DataElementRangeDTO>();
        for (DicRangeDTO range : list) {
            // Each DicRangeDTO is downcast, so this only succeeds when the service returns
            // DataElementRangeDTO instances; any other subtype throws ClassCastException.
            ret.add((DataElementRangeDTO) range);
        }
        return ret;
    }
}
