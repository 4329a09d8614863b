package gov.calridor.fasp2.dicnorm.xml.imp;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.dataset.service.impl.StructureService;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务标准导入服务
 
 */
public class DataSetViewImport extends AbstractImport implements IImpXmlBean {

	private final StructureService serivce = (StructureService) ServiceFactory
			.getBean("fasp2.dicnorm.dataset.structureservice");
	private final Map<String, String> map = new HashMap<String, String>();

	@Override
	public void imp(List<XmlBeanDTO> list)
			throws AppException {
		// Empty input skips the save; the map here is never filled by imp.
		if (list.size() == 0)
			return;
		// Rows go to the view table using its full cached column list.
		this.save(list, TABLE_DSVIEW);
	}

	public Map<String, String> getMap() {
		return map;
	}
	
	public void clear(){
		map.clear();
	}

	@Override
	public Collection<String> getCols(String tablename) throws AppException {
		return Fasp2DaoCacheUtil.getTableColumn(tablename);
	}

}
