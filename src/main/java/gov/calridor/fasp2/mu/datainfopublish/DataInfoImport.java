/*
 * Imports XML beans into a table: imp parses each bean's value into a DataSetRangeDTO, then save
 * builds one literal insert per map, with keys as columns and values as quoted text, and runs them
 * in one batchUpdate.
 */
package gov.calridor.fasp2.mu.datainfopublish;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataInfoImport extends Fasp2DaoSupport implements IImpXmlBean {

	@Override
	public void imp(List<XmlBeanDTO> list) throws AppException {
		// Empty input returns before any insert is built.
		if(list.size()==0) return;
		List<DataSetRangeDTO> rs = new ArrayList<DataSetRangeDTO>();
		for(Iterator i = list.iterator();i.hasNext();){
			XmlBeanDTO bean = (XmlBeanDTO)i.next();
			DataSetRangeDTO dto = (DataSetRangeDTO)bean.getValue().parseDTO(DataSetRangeDTO.class);
			rs.add(dto);
		}
		if (rs.size() > 0) {
			save(rs, DataInfoPublishService.TABLENAME);
		}

	}
	public void save(Collection<? extends Map> dto, String tablename)
			throws AppException {
		List<String> sqls = new ArrayList<String>();
		for (Map id : dto) {
			StringBuilder vchsql = new StringBuilder();
			// 存放值的sql
			StringBuilder valuesql = new StringBuilder();
			// 区块表名
			vchsql.append("insert into ").append(tablename).append("(");
			// Columns and values come from one key pass, so their positions match.
			Set<String> key = id.keySet();
			Iterator it = key.iterator();
			while (it.hasNext()) {
				String tabCol = (String) it.next();
				vchsql.append(tabCol).append(",");
				// Values are upper-cased and single quotes doubled, e.g. o'k becomes 'O''K'.
				valuesql.append("'").append(
						id.get(tabCol).toString().toUpperCase().replace("'", "''")).append("',");
			}
			// Trims the trailing comma; the value list is trimmed the same way below.
			vchsql.delete(vchsql.length() - 1, vchsql.length());
			vchsql.append(" )values( ");
			vchsql.append(valuesql.delete(valuesql.length() - 1, valuesql
					.length()));
			vchsql.append(" ) ");
			String s = vchsql.toString();
			sqls.add(s);

		}
		try {
			this.batchUpdate(sqls);
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are printed, then rethrown unchecked rather than as AppException.
			throw new RuntimeException(e);
		}

	}
}
