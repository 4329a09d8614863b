package gov.calridor.fasp2.sec.dic;

/**数据字典
 */
public interface ISecDic {
	
	
	/**
	 * Returns true only when a freshly generated CRC equals the one stored on the dictionary
	 * object.
	 */
	public boolean checkDicCRC(Object dic);
	
	 /** 
     *  生成数据字典CRC
     * @param dic
     * @return String
     */
    public String generateCRC(Object dic);

}
