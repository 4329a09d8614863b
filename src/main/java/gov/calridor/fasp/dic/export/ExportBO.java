/*
 * Exports an element's code rows as tab-separated text. exportToText turns the scheme's filter
 * DTOs into SQLDTO conditions, builds a WHERE clause with SQLUtil, fetches the scheme's columns
 * for the element, converts IDs to codes against the element's physical table, then passes the
 * rows to writeText. writeText writes a header line and then one line per row. Both setters must
 * be called before exporting, since the getters are used without null checks.
 */
package gov.calridor.fasp.dic.export;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.exportscheme.ExportSchemeFilterDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 导出数据服务
 */

public class ExportBO {

	private ElementBO elementBO;

	
	/**
	 * Shared pattern instance; writeText clones it per call because SimpleDateFormat is not
	 * thread-safe.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	private ElementCodeBO elementCodeBO;

	public ElementBO getElementBO() {
		return elementBO;
	}

	public void setElementBO(ElementBO elementBO) {
		this.elementBO = elementBO;
	}

	public ElementCodeBO getElementCodeBO() {
		return elementCodeBO;
	}

	public void setElementCodeBO(ElementCodeBO elementCodeBO) {
		this.elementCodeBO = elementCodeBO;
	}

	public String exportToText(String elementCode, Map exportScheme)
			throws AppException {
		String columns = (String) exportScheme.get("columns");// 要导出的列
		List filters = (List) exportScheme.get("filters");// 列值过滤条件
		String sWhere = null;
		if (filters != null && filters.size() > 0) {
			List sqls = new ArrayList();
			Iterator ir = filters.iterator();
			while (ir.hasNext()) {
				ExportSchemeFilterDTO filter = (ExportSchemeFilterDTO) ir.next();
				SQLDTO sql = new SQLDTO();
				sql.setLbracket(filter.getLeftbracket());
				sql.setNotopr(filter.getNotsymbol());
				sql.setItem(filter.getColumncode());
				sql.setDatatype(filter.getDatatype());
				sql.setMinvalue(filter.getMinvalue());
				sql.setMaxvalue(filter.getMaxvalue());
				sql.setOperator(filter.getOperator());
				sql.setRbracket(filter.getRightbracket());
				sql.setLogical(filter.getLogicalsymbol());
				sqls.add(sql);
			}
			((SQLDTO)sqls.get(sqls.size()-1)).setLogical("");
			sWhere = SQLUtil.Collction2SQL(sqls);
		}
		
		List dataList =getElementBO().findElementCodeByColumns(elementCode,
				sWhere, columns);
		// A null or empty result gives an empty string with no header line, which also keeps
		// writeText from calling get(0) on an empty list.
		if(dataList ==null || dataList.size() ==0){
			return "";
		}
	    String tableCode = getElementBO().findPhysicalTable(elementCode);
	    getElementCodeBO().checkConvertResult(getElementCodeBO().convertIDToCode(tableCode,dataList));//将ID转换为代码，并检查转换结果
		return writeText(dataList);
	}
	

	private String writeText(List dataList) throws AppException {
		StringBuffer datastr = new StringBuffer(100);
		// Column order comes from the first row's key set, and every row is read with those keys,
		// so a key missing from a later row writes an empty field.
		Map header = (Map) dataList.get(0);
		Iterator ir = header.keySet().iterator();
		while (ir.hasNext()) {
			datastr.append(ir.next());
			datastr.append('\t');
		}
		datastr.deleteCharAt(datastr.length() - 1);
		StringWriter strwriter = new StringWriter();
		// The line separator is read inside a privileged action so the lookup still works under a
		// security manager.
		String lineSeparator =(String) java.security.AccessController.doPrivileged(
		        new sun.security.action.GetPropertyAction("line.separator"));
		Iterator irdata;
		SimpleDateFormat fmt = (SimpleDateFormat) dateFormat.clone();
		try {
			strwriter.write(datastr.toString());
			irdata = dataList.iterator();
			while (irdata.hasNext()) {
				strwriter.write(lineSeparator);
				// The buffer is reused and emptied for each row.
				datastr.delete(0, datastr.length());
				Map data = (Map) irdata.next();
				Iterator ir1 = header.keySet().iterator();
				while (ir1.hasNext()) {
					Object value = data.get(ir1.next());
					// Dates are written as yyyy-MM-dd and nulls as empty text, so a row {NAME=A,
					// D=null} becomes "A" followed by a tab.
					if (value instanceof Date) {
						datastr.append(fmt
							.format((Date) value));
					} else {
						datastr.append(value==null?"":value);
					}
					datastr.append('\t');
				}
				datastr.deleteCharAt(datastr.length()-1);
				strwriter.write(datastr.toString());
			}
			return strwriter.toString();
		} catch (Exception e) {
			// Any failure while writing is rethrown as an AppException with code "0".
			throw new AppException("0", "数据写入失败！", "");
		}finally{
			try {
				strwriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
