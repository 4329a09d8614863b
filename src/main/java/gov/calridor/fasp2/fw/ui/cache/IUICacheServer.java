package gov.calridor.fasp2.fw.ui.cache;

import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;

/**
 * 
 * 缓冲的基本接口 -- 管理负责，不适合读取
 */
public interface IUICacheServer extends ICacheInit {

    /**
     * 取得缓存服务
     * 
     * @return
     */
    public ICacheService getCacheService();
}
