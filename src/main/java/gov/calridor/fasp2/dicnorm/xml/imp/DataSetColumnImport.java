/*
 * Collects column definitions instead of writing them. imp parses each bean into a DicColumnDTO
 * and groups it by table code in map. DataSetImport, DataSetRangeImport and DicDataRangeImport
 * read that map through getMap to build tables and column lists. The map keeps growing across imp
 * calls until clear is called.
 */
package gov.calridor.fasp2.dicnorm.xml.imp;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务标准导入服务
 
 */
public class DataSetColumnImport extends AbstractImport implements IImpXmlBean {

	private final Map<String, List<DicColumnDTO>> map = new HashMap<String, List<DicColumnDTO>>();

	@Override
	public void imp(List<XmlBeanDTO> list)
			throws AppException {
		if (list.size() == 0)
			return;
		for (XmlBeanDTO bean : list) {
			DicColumnDTO dto = bean.getValue().parseDTO(DicColumnDTO.class);
			// The first column of a table code creates its list; later columns of that table
			// append in input order.
			if (map.get(dto.getTablecode()) == null) {
				map.put(dto.getTablecode(), new ArrayList<DicColumnDTO>());
			}
			map.get(dto.getTablecode()).add(dto);
		}
	}

	public Map<String, List<DicColumnDTO>> getMap() {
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
