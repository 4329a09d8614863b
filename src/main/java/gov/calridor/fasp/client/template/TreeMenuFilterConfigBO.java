/*
 * Turns the filter configuration rows of a main menu into a single ITreeMenuFilter bean, looked up
 * by name through ServiceFactory.
 */
package gov.calridor.fasp.client.template;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.ServiceFactory;

import java.util.List;

/**
 * 导航树的过滤接口类的逻辑实现配置的BO类的实现
 */
public class TreeMenuFilterConfigBO {
	
	 private TreeMenuFilterConfigDAO treeMenuFilterConfigDAO;

	public TreeMenuFilterConfigDAO getTreeMenuFilterConfigDAO() {
		return treeMenuFilterConfigDAO;
	}

	public void setTreeMenuFilterConfigDAO(
			TreeMenuFilterConfigDAO treeMenuFilterConfigDAO) {
		this.treeMenuFilterConfigDAO = treeMenuFilterConfigDAO;
	}
	@SuppressWarnings("unchecked")
	public List getTreeMenuFilterConfigByMainMenu(String mainmenuid) {
		return this.treeMenuFilterConfigDAO.getTreeMenuFilterConfigByMainMenu(mainmenuid);
	}
	/**
	 * 获取对应主菜单的需要的具体实现类实例
	 * @param mainmenuid
	 * @return
	 * @throws AppException 
	 */	
	@SuppressWarnings("unchecked")
	public ITreeMenuFilter getITreeMenuFilterByMainMenu(String mainmenuid) throws AppException {
		// Every row with isUse 1 resolves its bean, and each later one overwrites the earlier, so
		// the last enabled row wins. For example, rows A(1), B(0), C(1) return C's bean. With no
		// enabled row, or no row at all, the method returns null.
		List filterConfigList = this.getTreeMenuFilterConfigByMainMenu(mainmenuid);
		ITreeMenuFilter ifilter = null;
		for(int i=0;i<filterConfigList.size();i++){
			TreeMenuFilterConfigDTO filterConfigDTO = (TreeMenuFilterConfigDTO)filterConfigList.get(i);
			String filterinstance = filterConfigDTO.getFilterInstance();
			if(filterConfigDTO.getIsUse() == 1){
				ifilter = (ITreeMenuFilter)ServiceFactory.getBean(filterinstance);
			}
		}
		return ifilter;
	}

}
