/*
 * Holds four process-wide WfCache instances, created once in the static initializer, and hands one
 * out by a case-insensitive code, so every caller with the same code shares one cache.
 */
package gov.calridor.fasp.wf.cache;

public class WfCacheFactory {
	private static WfCache wfDescCache;
	
	private static WfCache stepDescCache;
	
	private static WfCache actionDescCache;
	
	private static WfCache wfStatusCache;
	
	static {
		wfDescCache = new WfCache();
		
		stepDescCache = new WfCache();
		
		actionDescCache = new WfCache();
		
		wfStatusCache = new WfCache();
	}
	
	/**
	 * Get a WfCache instance by code
	 * 
	 * @param code
	 * cache code
	 * 
	 * @return
	 * WfCache instance
	 */
	public static WfCache getWfCache(String code){
		if (code.equalsIgnoreCase("wfdesc")){
			return wfDescCache;
		} else if (code.equalsIgnoreCase("step")){
			return stepDescCache;
		} else if (code.equalsIgnoreCase("action")){
				return actionDescCache;
		} else if (code.equalsIgnoreCase("wfstatus")){
			return wfStatusCache;
		}
		
		// Any other code yields null, and a null code throws NullPointerException.
		return null;
	}
}
