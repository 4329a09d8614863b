/*
 * Business layer that passes cache file lookups, listings and uploads straight to the injected
 * ICacheDAO. setCacheDAO must be called before any other method.
 */
package gov.calridor.fasp.fm.cache.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.cache.dao.ICacheDAO;

import java.util.List;

public class CacheBO
{
    private ICacheDAO cacheDAO;

    public byte[] findCacheFile(String fileName) throws AppException
    {
        return cacheDAO.findCacheFile(fileName);
    }

    public void uploadCacheFile(String fileCode, String fileVersion,
            Byte[] file) throws AppException
    {
        // Logs the code and byte count to standard output; a null file throws NullPointerException
        // here, before the DAO is reached.
        System.out.println(fileCode+":"+file.length);
        cacheDAO.uploadCacheFile(fileCode, fileVersion, file);
    }

    public List findCacheInfo()
    {
        return cacheDAO.findCacheInfo();
    }

    public void setCacheDAO(ICacheDAO cacheDAO)
    {
        this.cacheDAO = cacheDAO;
    }
}
