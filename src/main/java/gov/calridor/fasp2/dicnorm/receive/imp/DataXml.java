/*
 * Exports each table listed by ReceiveDao into its own XML file inside a given directory.
 * createXml walks the rows of getTableNameList, and each row holds a file name and a table name.
 * For each row it calls getRecordset, which wraps the output of query into a single add-or-modify
 * XmlListBeanDTO. CreateImpXml then writes that DTO into the file. query reads the whole table and
 * turns each row into a CommonDTO keyed by column name.
 */
package gov.calridor.fasp2.dicnorm.receive.imp;

import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.dataset.service.IDataSetService;
import gov.calridor.fasp2.dicnorm.receive.dao.ReceiveDao;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class DataXml {

	private ReceiveDao receiveDao = (ReceiveDao) ServiceFactory.getBean("fasp2.dicnorm.receive.receivedao");

	/**
	 * Returns a one-element list whose value is the full row list of the table, tagged for the
	 * import bean "fasp2.dicnorm.dicsend.import".
	 */
	public List<XmlListBeanDTO> getRecordset(String table) {
		List<XmlListBeanDTO> list = new ArrayList<>();
		XmlListBeanDTO bean = new XmlListBeanDTO();
		// query runs here, so the whole table is held in memory before any XML is written.
		bean.setValue(query(table));
		bean.setAppid("FASP");
		bean.setSpringbean("fasp2.dicnorm.dicsend.import");
		bean.setType(XmlImpEnum.ADDORMODIFY);
		list.add(bean);
		return list;
	}

	private final IDataSetService serivce = (IDataSetService) ServiceFactory.getBean("fasp2.dicnorm.dataset.service");

	public void createXml(File doc) throws AppException, IOException {
		List<List<String>> tablelist = receiveDao.getTableNameList();
		for (List<String> list : tablelist) {
			// The first entry of the row names the file and the second names the table, so a row
			// of ["A", "T_A"] writes the rows of T_A into A.XML.
			File f = new File(doc, list.get(0) + ".XML");
			if (!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(f);
			try {
				List<XmlListBeanDTO> listTableName = getRecordset(list.get(1));
				CreateImpXml.getInstance().createXmlByXmlListBeanDTO(listTableName, out);
			} catch (Exception e) {
				e.printStackTrace();
				// The first failing table ends the loop, so later tables get no file, but the
				// finally block still closes this stream.
				throw new IOException("Failed to write XML for table " + list.get(1), e);
			} finally {
				out.close();
			}

		}

	}

	protected Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");

	/**
	 * 查询整张表的数据，每行转为一个DTO
	 * 
	 */
	public List<CommonDTO> query(String table) {
		// The table name is placed into the SQL text unchanged, so callers must pass a bare table
		// name.
		StringBuilder sql = new StringBuilder("select * from ").append(table).append(" ");
		return dao.query(sql.toString(), new RowMapper<CommonDTO>() {
			// Each call to query creates a new mapper, and the mapper fills the column names from
			// the first row's metadata and reuses them for later rows.
			private String columns[] = null;

			@Override
			public CommonDTO mapRow(ResultSet rs, int rowNum) throws SQLException {
				CommonDTO dto = new CommonDTO();
				if (columns == null) {
					// 取得数据源的列元素信息
					ResultSetMetaData rsmd = rs.getMetaData();
					int count = rsmd.getColumnCount();
					columns = new String[rsmd.getColumnCount()];
					for (int c = 0; c < count; c++) {
						// JDBC columns are numbered from 1, hence c + 1.
						this.columns[c] = rsmd.getColumnName(c + 1);
					}
				}
				// 根据列元素信息取得数据，放入dto
				for (String col : this.columns) {
					// Only the exact spellings "dbversion" and "DBVERSION" are dropped, so a
					// spelling such as "DbVersion" would still be copied.
					if (!"dbversion".equals(col) && !"DBVERSION".equals(col)) {
						dto.put(col, rs.getObject(col));
					}
				}
				return dto;
			}

		});
	}

}
