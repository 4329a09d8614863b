/*
 * Serves one data element code's data set and its range values, read from shared caches obtained
 * from the "fasp2.dic.cacheservice" bean. The data set cache and a per-code map of range caches
 * are static, so every instance shares them, and each is filled lazily on first use.
 * getDataSetRange first finds the data set through getDataSetDTO, then, if DicUtil marks it
 * cacheable, reads that code's range cache. Updates go straight to the data set service. The code
 * and the service properties must be set before any lookup.
 */
package gov.calridor.fasp2.dic.tag.service.impl;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.cache.CacheType;
import gov.calridor.fasp2.dic.cache.DicCacheService;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.rangeservice.IDataSetRangeService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.tag.service.IDataSetTagService;
import gov.calridor.fasp2.dic.util.DicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSetTagServiceImpl implements IDataSetTagService {

    private String code;
    private String app;
    private boolean cache;
    private IDataSetService dataSetService;
    private IDataSetRangeService dataSetRangeService;

    /**
     * Keyed by element code; each entry is the range cache for that code and is added once by
     * initDsrcache.
     */
    private static Map<String, ICacheService> dsrcache = new HashMap<String, ICacheService>(); //数据集的范围值缓存
    private static ICacheService dscache = null;//数据集缓存

    /**
     * Static, so the first instance that loads the data set cache marks it loaded for all
     * instances.
     */
    private static transient boolean dscacheinit = false;

    /**
     * Checks the flag again under the lock, so a caller that passed the unlocked check in
     * getDataSetDTO does not reload the cache. An AppException from the service call is only
     * printed; the cache is still fetched and the flag is still set.
     */
    private synchronized void initDscache() {
        if (!dscacheinit) {
            try {
                dataSetService.getDataSetByElementCode(code);
            } catch (AppException e) {
                e.printStackTrace();
            }
            dscache = ((DicCacheService) ServiceFactory.getBean("fasp2.dic.cacheservice")).getCache(CacheType.DATA_SET);
            dscacheinit = true;
        }

    }

    /**
     * Same pattern per code: a null map entry means the range cache for that code has not been
     * fetched yet.
     */
    private synchronized void initDsrcache(String code) {

        if (dsrcache.get(code) == null) {
            try {
                dataSetService.getDataSetByElementCode(code);
            } catch (AppException e) {
                e.printStackTrace();
            }
            ICacheService cache = ((DicCacheService) ServiceFactory.getBean("fasp2.dic.cacheservice")).getCache(CacheType.DATA_SET_RANGE, code);
            dsrcache.put(code, cache);
        }

    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public IDataSetService getDataSetService() {
        return dataSetService;
    }

    public void setDataSetService(IDataSetService dataSetService) {
        this.dataSetService = dataSetService;
    }

    public IDataSetRangeService getDataSetRangeService() {
        return dataSetRangeService;
    }

    public void setDataSetRangeService(IDataSetRangeService dataSetRangeService) {
        this.dataSetRangeService = dataSetRangeService;
    }

    /**
     * Matching ignores case, so code "abc" finds a data set whose element code is "ABC"; null is
     * returned when no cached data set matches.
     */
    public DataSetDTO getDataSetDTO() throws AppException {
        if (!dscacheinit) {
            initDscache();
        }

        DataSetDTO dto;
        // Walks the shared data set cache for the data set of this tag's code.
        Iterator iter = dscache.getKeys().iterator();
        while (iter.hasNext()) {
            dto = (DataSetDTO) dscache.get((String) iter.next());
            if (code.equalsIgnoreCase(dto.getElementcode())) {
                return dto;
            }
        }
        return null;
    }

    public boolean updateDataSet(DataSetDTO dto) throws AppException {
        return getDataSetService().editDataSet(dto);
    }

    public boolean addDataSetRange(DataSetRangeDTO dto) throws AppException {

        return cache;
    }

    /**
     * When DicUtil does not mark the data set cacheable, a new empty list is returned rather than
     * null.
     */
    public List<DataSetRangeDTO> getDataSetRange() throws AppException {

        DataSetDTO ds = getDataSetDTO();
        if (DicUtil.isCacheable(ds)) {
            if (dsrcache.get(getCode()) == null) {
                initDsrcache(getCode());
            }
            ICacheService cache = dsrcache.get(code);

            List<DataSetRangeDTO> result = new ArrayList<DataSetRangeDTO>();
            Iterator iter = cache.getKeys().iterator();

            while (iter.hasNext()) {
                DataSetRangeDTO range = (DataSetRangeDTO) cache.get((String) iter.next());
                if (isRangeShow(ds, range)) {
                    result.add(range);
                }
            }
            return result;
        } else {
            return new ArrayList<DataSetRangeDTO>();
        }
    }

    /**
     * Accepts every range, so getDataSetRange returns all entries of the code's range cache.
     */
    private boolean isRangeShow(DataSetDTO dto, DataSetRangeDTO range) {
        return true;
    }


}
