/*
 * Loads the exchange settings through newInstance, which is the only way to build one. A single
 * query fetches every t_pubsystemset row whose paramcode starts with xch_, and each required code
 * is then looked up case-insensitively. Five of the values must name existing directories, while
 * the data unit is taken as is. A missing code or a non-directory throws AppException, so a
 * returned instance holds all six values, and the getters just return them.
 */
package gov.calridor.fasp.dic.datapacking4dept.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DataPackPathConfig {
	private DataPackPathConfig() {}
	
	
	public static DataPackPathConfig newInstance(ListDataSet dataset) throws AppException {
		DataPackPathConfig result = new DataPackPathConfig();
		result.findPathInfo(dataset);
		return result;
	}
	
	
	@SuppressWarnings("unchecked")
	private String getPath(List paths, String path) throws AppException {
		Object value = null;
		Iterator ir = paths.iterator();
		while(ir.hasNext()) {
			HashMap hm = (HashMap)ir.next();
			// Every row needs a non-null paramcode, or toString throws NullPointerException.
			String name = hm.get("paramcode").toString();
			// The first match wins, so among codes differing only in case, the earliest row in
			// query order is used.
			if(name.equalsIgnoreCase(path)) {
				value = hm.get("paramdata"); 
				break;
			}
		}
		// A row with a null paramdata counts as unconfigured, the same as a missing code.
		if(value == null){
			throw new AppException("0", "没有配置路径: " + path, "");
		}
		return value.toString();
	}
	
	private String validPath(String path) throws AppException {
		File file = new File(path);
		
		// isDirectory is also false for a path that does not exist, so both cases throw.
		if(!file.isDirectory()){
			throw new AppException("0", "<" + path + ">不是目录!", "");
		}
		return path;
	}
	
	@SuppressWarnings("unchecked")
	private void findPathInfo(ListDataSet dataset) throws AppException {
		// The @ escapes the underscore, which is otherwise a one-character LIKE wildcard; for
		// example, 'xchA' matches 'xch_%' but not this pattern.
		String sql = "select paramcode, paramdata from t_pubsystemset where paramcode like 'xch@_%' escape '@'";
		// This makes each row a HashMap, which is the form getPath reads.
		dataset.setRecordClass(HashMap.class);
		List paths = dataset.findByWholeSql(sql);
		// The data unit is not checked as a directory; the order only decides which error is
		// reported first.
		_dataUnit = getPath(paths, "xch_dicdataUnit");
		_uploadDir = validPath(getPath(paths, "xch_uploaddir"));
		_downloadDir = validPath(getPath(paths, "xch_downloaddir"));
		_backupDir = validPath(getPath(paths, "xch_backupdir"));
		_feedbackDir = validPath(getPath(paths, "xch_feedbackdir"));
		_unzipfileDir = validPath(getPath(paths, "xch_unzipfiledir"));
	}
	
	private String _downloadDir = null;
	private String _uploadDir = null;
	private String _backupDir = null;
	private String _feedbackDir = null;
	private String _unzipfileDir = null;
	private String _dataUnit = null;

	
	public String getDownloadDir(){
		return _downloadDir;
	}
	
	public String getUploadDir() {
		return _uploadDir;
	}
	
	public String getBackupDir() {
		return _backupDir;
	}

	public String getFeedbackDir() {
		return _feedbackDir;
	}

	public String getUnZipFileDir() {
		return _unzipfileDir;
	}
	
	public String getDataUnit() {
		return _dataUnit;
	}
}
