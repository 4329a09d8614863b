/*
 * Reads the data exchange directory settings from the t_pubsystemset parameter table and holds
 * them for the packing code. newInstance runs one query for the xch_ parameters, picks each needed
 * entry by code, and checks that each directory setting names an existing directory. A missing
 * entry or a non-directory aborts with an AppException, so a returned instance has every field
 * set.
 */
package gov.calridor.fasp.dic.datapacking.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Description:配置xml文件存放的路径
 */
public class DataPackPathConfig {
    /**
     * Private so that instances come only from newInstance, which fills the fields before
     * returning.
     */
    private DataPackPathConfig() {
    }

    public static DataPackPathConfig newInstance(ListDataSet dataset) throws
        AppException {
        DataPackPathConfig result = new DataPackPathConfig();
        result.findPathInfo(dataset);
        return result;
    }

    /**
     * Matches paramcode case-insensitively and the first match wins; a null paramdata counts as
     * not configured and throws.
     */
    private String getPath(List paths, String path) throws AppException {
        Object value = null;
        for (Iterator ir = paths.iterator(); ir.hasNext(); ) {
            HashMap hm = (HashMap) ir.next();
            String name = hm.get("paramcode").toString();
            if (name.equalsIgnoreCase(path)) {
                value = hm.get("paramdata");
                break;
            }
        }
        if (value == null) {
            throw new AppException("0", "没有配置路径: " + path, "");
        }
        return value.toString();
    }

    /**
     * Rejects a path that does not exist or is a plain file; otherwise returns the path unchanged
     * so calls can be chained.
     */
    private String validPath(String path) throws AppException {
        File file = new File(path);
        if (!file.isDirectory()) {
            throw new AppException("0", "<" + path + ">不是目录!", "");
        }
        return path;
    }

    private void findPathInfo(ListDataSet dataset) throws AppException {
        // The '@' escape makes the underscore literal, so only codes starting with exactly xch_
        // match, not xch followed by any character.
        String sql =
            "select paramcode, paramdata from t_pubsystemset where paramcode like 'xch@_%' escape '@'";
        dataset.setRecordClass(HashMap.class);
        List paths = dataset.findByWholeSql(sql);

        // 所需的目录
        _dataUnit = getPath(paths, "xch_dicdataUnit");
        // The data unit is not checked on disk; these five must be existing directories.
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

    public String getDownloadDir() {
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
