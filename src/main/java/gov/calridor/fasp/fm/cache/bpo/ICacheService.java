/*
 * Service contract for reading one cached file's content, replacing it with a new version, and
 * listing stored file metadata.
 */
package gov.calridor.fasp.fm.cache.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface ICacheService
{
    public byte[] findCacheFile(String fileName) throws AppException;
    public void uploadCacheFile(String fileCode,String fileVersion,Byte[] file) throws AppException;
    public List findCacheInfo() throws AppException;

}
