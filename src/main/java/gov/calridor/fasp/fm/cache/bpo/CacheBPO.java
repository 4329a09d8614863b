/*
 * Service implementation of ICacheService that hands each call unchanged to the injected CacheBO,
 * so setCacheBO must run first.
 */
package gov.calridor.fasp.fm.cache.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.cache.bo.CacheBO;

import java.util.List;

public class CacheBPO implements ICacheService
{
    private CacheBO cacheBO;

    public void setCacheBO(CacheBO cacheBO)
    {
        this.cacheBO = cacheBO;
    }

    public byte[] findCacheFile(String fileName) throws AppException
    {
        // The result comes from the DAO lookup, so it is null when no content is stored for the
        // key.
        return this.cacheBO.findCacheFile(fileName);
    }
    
    public List findCacheInfo() throws AppException
    {
        return this.cacheBO.findCacheInfo();
    }
    
    public void uploadCacheFile(String fileCode,String fileVersion,Byte[] file) throws AppException
    {
        this.cacheBO.uploadCacheFile(fileCode, fileVersion, file);
    }
}
