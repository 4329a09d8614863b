package gov.calridor.fasp.fm.systemset;

import java.util.List;

/**
 * 参数设置的远程接口
 */
public interface IFmSystemSetBPO {
	/**
	 * 查找所有的参数
	 * @return
	 */
	public List findSystemSets();
	
	/**
	 * 保存所有的参数
	 * @param systemsets
	 */
	public void saveSystemSets(List systemsets);
}
