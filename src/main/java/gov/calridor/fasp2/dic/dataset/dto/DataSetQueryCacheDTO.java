package gov.calridor.fasp2.dic.dataset.dto;

/**
 * A data set as kept in the data-set query cache, with its use count ("frequency"),
 * by which the least used entry is evicted when the cache is full.
 */
public class DataSetQueryCacheDTO extends DataSetDTO {

	private static final long serialVersionUID = 1L;

	private static final String FREQUENCY = "frequency";

	public int getFrequency() {
		Integer f = getInt(FREQUENCY);
		return f == null ? 0 : f.intValue();
	}

	public void setFrequency(int frequency) {
		put(FREQUENCY, Integer.valueOf(frequency));
	}

	/**
	 * One more use.
	 */
	public void changeFrequency() {
		setFrequency(getFrequency() + 1);
	}
}
