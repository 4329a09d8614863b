/*
 * Turns parsed XML beans into DataSetRangeDTO records and writes them as SQL inserts into the
 * collection service's table. imp converts each bean and hands the list to save. save builds one
 * insert per record, adds an INSERTTIME column filled with the database's sysdate, and sends all
 * statements together through the publish service's datasource DAO.
 */
package gov.calridor.fasp2.mu.collectionscheduler.xch;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dicnorm.xml.imp.AbstractImport;
import gov.calridor.fasp2.mu.collectionscheduler.service.CollectionService;
import gov.calridor.fasp2.mu.datainfopublish.DataInfoPublishImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class DataCollectImport extends AbstractImport implements IImpXmlBean{

	/**
	 * A column name must start with a letter or underscore and may then contain only letters,
	 * digits, _, $ or #.
	 */
	private static final Pattern COLUMN_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_$#]*");

	@Override
	public void imp(List<XmlBeanDTO> list) throws AppException {
		// An empty list returns without touching the database.
		if(list.size()==0){
			return;
		}
		List<DataSetRangeDTO> rs = new ArrayList<DataSetRangeDTO>();
		Iterator<XmlBeanDTO> it =  list.iterator();
		XmlBeanDTO bean;
		DataSetRangeDTO dto;
		while(it.hasNext()){
			bean = it.next();
			dto = (DataSetRangeDTO) bean.getValue().parseDTO(DataSetRangeDTO.class);
			rs.add(dto);
		}
		if(rs.size()>0){
			// The raw cast lets the DTO list be passed to save as a collection of maps.
			save((Collection) rs,CollectionService.TABLENAME);
		}
	}

	@Override
	public Collection<String> getCols(String tablename) {
		// Always returns a new empty list, whatever table is named.
		List<String> cols = new ArrayList<String>();
		return cols;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void save(Collection<? extends Map> dto, String tablename)throws AppException {
		Iterator it;
		StringBuilder vchsql;
		StringBuilder valuesql;
		String tabCol;
		Set<String> key;
		List<String> sqls = new ArrayList<String>();
		// Each map gives one statement. Columns and values are appended in the same key iteration
		// order, so their positions match.
		for (Map id : dto) {
			vchsql = new StringBuilder();
			valuesql = new StringBuilder();
			vchsql.append("insert into ").append(tablename).append("(");
			//拼接插入语句
			key =  id.keySet();
			it=  key.iterator();
			while (it.hasNext()) {
				tabCol = (String) it.next();
				vchsql.append(checkColumnName(tabCol)).append(",");
				// Each value becomes a quoted literal with single quotes doubled, so O'Neil
				// becomes 'O''Neil'. A null value throws at toString.
				valuesql.append(new StringBuilder("'")
						.append(id.get(tabCol).toString().replace("'", "''")).append("',")
						.toString());
			}
			// Drops the trailing comma. For keys A and B with values 1 and x, the result is insert
			// into T(A,B,INSERTTIME)values('1','x',sysdate).
			vchsql.delete(vchsql.length() - 1, vchsql.length());
			vchsql.append(",INSERTTIME)values(");
			vchsql.append(valuesql.delete(valuesql.length() - 1,
					valuesql.length()));
			vchsql.append(",sysdate)");
			sqls.add(vchsql.toString());
		}
		try {
			DataInfoPublishImpl impl = (DataInfoPublishImpl) ServiceFactory.getBean("mu.datainfopublish.impl");
			// All statements go in one batch call; any failure is printed and rethrown to the
			// caller.
			impl.getDatasourceDao().batchSingleUpdate(sqls);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the name unchanged, or throws IllegalArgumentException for a null name or one that
	 * does not match COLUMN_NAME.
	 */
	private static String checkColumnName(String col) {
		if (col == null || !COLUMN_NAME.matcher(col).matches()) {
			throw new IllegalArgumentException("Invalid column name: " + col);
		}
		return col;
	}
}
