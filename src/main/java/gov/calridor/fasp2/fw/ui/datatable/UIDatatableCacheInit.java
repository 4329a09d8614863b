/*
 * Wraps the cache service supplied by an IUICacheServer: lists of DatatableDTO are stored under
 * their key, read back as deep copies, removed per key, or rebuilt by refresh(). setCacher must be
 * called before any other method.
 */
package gov.calridor.fasp2.fw.ui.datatable;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.BeanUtil;

import gov.calridor.fasp2.fw.ui.cache.IUICacheServer;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.fw.ui.dto.UIconfigDTO;

import java.util.LinkedList;
import java.util.List;

public class UIDatatableCacheInit implements IUIDatatableCacheInit {
    private IUICacheServer cacher=null;//具体的CACHE的初始化方法

    @Override
    public void refresh() {
        // Clears all entries first, then lets cacher reload the same cache service.
        ICacheService cache = cacher.getCacheService();
        cache.clearData();
        cacher.initCache(cache);
    }

    @Override
    public void removeCache(String key) {
        cacher.getCacheService().remove(key);
    }

    @Override
    public void updateCache(List list) throws AppException {
        ICacheService cacheService = cacher.getCacheService();
        // A null or empty list leaves the cache unchanged and raises no error.
        if(list == null || list.size() <= 0) {
            return;
        }
        Object dto = list.get(0);
        // Only the first element is checked, and its key becomes the cache key for the whole list.
        if (!(dto instanceof DatatableDTO)) {
            throw new AppException("10050000","UI配置DTO格式不匹配!");
        }
        String key = ((DatatableDTO)dto).getKey();
        cacheService.put(key,list);
    }

    @Override
    public List<UIconfigDTO> get(String key) throws AppException {
        ICacheService cache = cacher.getCacheService();
        List<UIconfigDTO> eles = new LinkedList<UIconfigDTO>();
        // Only get() checks for a null cache service.
        if(cache==null) throw new AppException("10050005","UI缓存对象为空，请联系管理员!");
        Object obj = cache.get(key);
        List cachedList = null;
        if(obj!=null){
            cachedList = (List)obj;
            try {
                // If cloning fails, the error is printed and the uncloned cached list is returned.
                cachedList = (List)BeanUtil.deepClone(cachedList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cachedList;
        }
        // Null signals a miss, which DatatableUIconfig.get answers by querying the database.
        return null;
    }

    @Override
    public String getCacheName() {
        return cacher.getCacheService().getCacheName();
    }

    public IUICacheServer getCacher() {
        return cacher;
    }

    public void setCacher(IUICacheServer cacher) {
        this.cacher = cacher;
    }

    @Override
    public void addCache(String key, List<DatatableDTO> iconfigDTO) {
        ICacheService cache = cacher.getCacheService();
        cache.put(key,iconfigDTO);
    }
}
