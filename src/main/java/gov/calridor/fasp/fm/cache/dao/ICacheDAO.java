/*
 * Data-access contract that CacheBO calls to read, overwrite and list rows of cached files.
 */
package gov.calridor.fasp.fm.cache.dao;

import java.util.List;

public interface ICacheDAO 
{
    public byte[] findCacheFile(final String fileName);
    public void uploadCacheFile(final String fileCode, final String fileVersion, final Byte[] file);
    public List findCacheInfo();
}
