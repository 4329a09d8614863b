package gov.calridor.fasp2.fw.fileexport.bo;

import com.zenmelin.framework.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * Rows and file name of an Excel export. The rows come in one page: the list handed over, or
 * else the "data" rows of the export config; the file name is the config's "filename".
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ExportBO {

	public List<Map> loadData(int page, Map config) {
		return loadData(page, config, config == null ? null : (List) config.get("data"));
	}

	/**
	 * The given rows as page 0; null (no more data) after it.
	 */
	public List<Map> loadData(int page, Map config, List dataList) {
		return page == 0 ? dataList : null;
	}

	public String getFileName(Map config) {
		Object name = config == null ? null : config.get("filename");
		return name == null || name.toString().length() == 0 ? StringUtil.createUUID() : name.toString();
	}
}
