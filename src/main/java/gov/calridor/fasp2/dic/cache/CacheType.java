package gov.calridor.fasp2.dic.cache;

/**
 * The dictionary caches; toString gives the cache name (the range caches of the data sets
 * are named by it plus "." plus the data-set guid).
 */
public enum CacheType {
	DATA_SET("fasp2.dic.dataSetCache"), DATA_SET_RANGE("fasp2.dic.dataSetRangeCache");

	private String value;

	private CacheType(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
