/*
 * Contract for the cached-file store: fetch one file's bytes, list metadata for all files, and
 * replace a file's content and version.
 */
package gov.calridor.fasp.cache.dao;

import java.util.List;

public interface ICacheDAO{
	public byte[] findCacheFile(String fileCode);
	
	@SuppressWarnings("rawtypes")
	public List findCacheInfo();

	public void uploadCacheFile(String fileCode, String fileversion, Byte[] file);
}
