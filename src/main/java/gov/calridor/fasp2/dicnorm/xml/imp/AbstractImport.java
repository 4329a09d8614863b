/*
 * Shared base for the XML import beans. Subclasses pass parsed rows here, and they are written to
 * the database as one batched parameterised insert. save unwraps each XmlBeanDTO to its CommonDTO
 * value and hands the rows to saveAll, which asks the subclass's getCols for the column list and
 * builds the statement from it. Columns are taken from getCols in order, but each row is read by
 * the lower-cased column name, so row maps need lower-case keys. The one-argument saveAll uses a
 * fixed column list and a fixed target table instead of getCols.
 */
package gov.calridor.fasp2.dicnorm.xml.imp;

import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class AbstractImport {

	/**
	 * XML数据文件名称
	 */
	protected static String NORM_DE = "NORM_DE.XML";
	protected static String NORM_DS = "NORM_DS.XML";
	protected static String NORM_DSSOURCE = "NORM_DSSOURCE.XML";
	protected static String NORM_DSVIEW = "NORM_DSVIEW.XML";
	protected static String NORM_DSVIEWLOGIC = "NORM_DSVIEWLOGIC.XML";
	protected static String NORM_COLUMN = "NORM_COLUMN.XML";
	protected static String NORM_RULE = "NORM_RULE.XML";

	/**
	 * 数据表名称
	 */
	protected static String TABLE_DE = "FASP_T_NORMDE";
	/**
	 * Subclasses pass several of these to save as the target table, and the same name reaches
	 * getCols to fetch its columns.
	 */
	protected static String TABLE_DS = "FASP_T_NORMDS";
	protected static String TABLE_DSSOURCE = "FASP_T_NORMDSSOURCE";
	protected static String TABLE_DSVIEW = "FASP_T_NORMDSVIEW";
	protected static String TABLE_DSVIEWLOGIC = "FASP_T_NORMDSVIEWLOGIC";
	protected static String TABLE_COLUMN = "FASP_T_NORMDSCOLUMN";
	protected static String TABLE_RULE = "FASP_T_NORMDSRULE";

	/**
	 * 保存全部的数据信息
	 * 
	 * @param list
	 * @param tabcode
	 * @throws AppException
	 */
	public void save(List<XmlBeanDTO> list, String tabcode) throws AppException{
		// CommonDTO must be a Map for saveAll to accept this list, so only the wrapper is dropped
		// here.
		List<CommonDTO> exeList = new ArrayList<CommonDTO>() ;
		for(XmlBeanDTO dto : list){
			exeList.add(dto.getValue()) ;
		}
		this.saveAll(exeList,tabcode) ;
	}
	
	/**
	 * Returns the ordered column names for a table; saveAll uses this one list for both the insert
	 * column list and the value order of every row.
	 */
	public abstract Collection<String> getCols(String tablename) throws AppException;

	/**
	 * Both beans are looked up from ServiceFactory once per instance, as the object is built; dao
	 * runs every batch in saveAll.
	 */
	protected IDicTableQueryService dtqs = (IDicTableQueryService) ServiceFactory
			.getBean("fasp2.dictable.queryService");
	protected Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory
			.getBean("fasp2.dao");

	public void saveAll(Collection<? extends Map> dto, String tablename)
			throws AppException {
		StringBuilder vchsql = new StringBuilder();
		StringBuilder valuesql = new StringBuilder();
		vchsql.append("insert into ").append(tablename).append("(");
		List batch = new ArrayList();
		// getCols is called once, so the SQL and every parameter list share one order; columns
		// [GUID, CODE] give "insert into T(GUID,CODE)values(?,?)".
		Collection<String> tableColumn = getCols(tablename);
		for (String column : tableColumn) {
			vchsql.append(column).append(",");
			valuesql.append("?,");
		}
		// Drops the trailing comma left by the loop; the placeholder list is trimmed the same way
		// below.
		vchsql.delete(vchsql.length() - 1, vchsql.length());
		vchsql.append(")values(");
		vchsql.append(valuesql.delete(valuesql.length() - 1, valuesql.length()));
		vchsql.append(")");
		for (Map row : dto) {
			List listDto = new ArrayList();
			for (String key : tableColumn) {
				// Column "CODE" reads row.get("code"); a missing key adds null to the parameter
				// list.
				Object value = row.get(key.toLowerCase());
				// Enum values are stored as their toString text; other values go in unchanged.
				if (value instanceof Enum) {
					listDto.add(value.toString());
				} else {
					listDto.add(value);
				}

			}
			batch.add(listDto);
		}
		// All rows go to the DAO in one call: one SQL string with a list of parameter lists.
		dao.batchSingnalUpdate(vchsql.toString(), batch);
	}

	/**
	 * 按固定列写入 P#FASP_T_PUPCENTEROFFICE
	 * **/
	public void saveAll(Collection<? extends Map> dto) throws AppException {
		StringBuilder vchsql = new StringBuilder();
		StringBuilder valuesql = new StringBuilder();
		// Target table and column list are fixed here rather than taken from getCols.
		vchsql.append("insert into ").append(" P#FASP_T_PUPCENTEROFFICE ").append("(");
		List batch = new ArrayList();
		List<String> cols = new ArrayList<String>();
		cols.add("GUID") ;
		cols.add("CODE") ;
		cols.add("NAME") ;
		cols.add("STATUS") ;
		cols.add("YEAR") ;
		cols.add("PROVINCE") ;
		cols.add("SUPERGUID") ;
		cols.add("ISLEAF") ;
		cols.add("LEVELNO") ;
		cols.add("VERSION") ;
		cols.add("REMARK") ;
		cols.add("CREATETIME") ;
		cols.add("STARTTIME") ;
		cols.add("ENDTIME") ;
		cols.add("SRCGUID") ;
		cols.add("DESGUID") ;
		cols.add("SRCSCALE") ;
		cols.add("ADMDIV") ;
		cols.add("ALIAS") ;
		cols.add("PINYIN") ;
		for (String column : cols) {
			vchsql.append(column).append(",");
			valuesql.append("?,");
		}
		vchsql.delete(vchsql.length() - 1, vchsql.length());
		vchsql.append(")values(");
		vchsql.append(valuesql.delete(valuesql.length() - 1, valuesql.length()));
		vchsql.append(")");
		for (Map row : dto) {
			List listDto = new ArrayList();
			for (String key : cols) {
				// Same lower-case lookup as in the other saveAll, so "SUPERGUID" reads row key
				// "superguid".
				Object value = row.get(key.toLowerCase());
				if (value instanceof Enum) {
					listDto.add(value.toString());
				} else {
					listDto.add(value);
				}

			}
			batch.add(listDto);
		}
		dao.batchSingnalUpdate(vchsql.toString(), batch);
	}

}
