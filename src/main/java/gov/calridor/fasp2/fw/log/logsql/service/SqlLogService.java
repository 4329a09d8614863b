/*
 * Records executed SQL statements as per-month log rows for a named log and application, filtering
 * by operator and storing each statement with its parameters inlined and then Base64-encoded.
 * Writes go through changeSql and a timestamp reformat before being handed to the SQL log service
 * that LogServiceFacory returns for this instance's logname and appid. query reverses the encoding
 * on the way out. createLogTables prepares the monthly tables and registers them, with the column
 * layout from getCols, before logs are written.
 */
package gov.calridor.fasp2.fw.log.logsql.service;

import com.zenmelin.framework.cache.service.ICacheBase;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogNameService;
import com.zenmelin.framework.log.VerifySysLogService;
import com.zenmelin.framework.log.dao.sql.SqlLogDao;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.LogNameDTO;
import com.zenmelin.framework.log.dto.OrderDTO;
import com.zenmelin.framework.log.enums.LogServiceEnum;
import com.zenmelin.framework.log.service.AbstractLogService;
import com.zenmelin.framework.log.service.LogServiceFacory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.log.logsql.dto.SqlLogDTO;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java.util.Base64;

/**
 * The two DAOs are looked up from ServiceFactory when each instance is created, so those beans
 * must already be registered.
 */
@SuppressWarnings("restriction")
public class SqlLogService extends AbstractLogService<SqlLogDTO> implements
        ISqlLogService {

    /** The logname. */
    private String logname;

    /** The appid. */
    private String appid;

    /** The logdao. */
    private ILogNameService logdao = (ILogNameService) ServiceFactory.getBean("fasp2.logname.dao");

    /** The sqldao. */
    private SqlLogDao sqldao = (SqlLogDao) ServiceFactory.getBean("fasp2.sql.dao");

    /**
     * Gets the logname.
     *
     * @return the logname
     */
    public String getLogname() {
        return this.logname;
    }

    /**
     * Gets the appid.
     *
     * @return the appid
     */
    public String getAppid() {
        return this.appid;
    }

    /**
     * Instantiates a new sql log service.
     */
    public SqlLogService() {
        // With this constructor logname and appid stay null, and they are passed as-is to
        // LogServiceFacory by save and query.
        super();
    }

    /**
     * Instantiates a new sql log service.
     *
     * @param logname the logname
     * @param appid the appid
     */
    public SqlLogService(String logname, String appid) {
        super(logname, appid);
        this.logname = logname;
        this.appid = appid;
        // Marks this logname as an SQL-type log in the shared VerifySysLogService map as soon as
        // the service is built.
        VerifySysLogService.getInstance().getLogType()
                .put(logname, LogServiceEnum.SQL);
    }

    /**
     * {@inheritDoc}
     *
     * @throws AppException
     *             the app exception
     */
    public void createLogTables(String logname, String appid,
            String sys_appid, Collection<String> month) throws AppException {
        String middle = sqldao.getMiddleName(logname, appid);
        for (String m : month) {
            // Table names follow fasp_t_log, then the middle part, an underscore and the month. A
            // middle part X and month M give fasp_t_logX_M.
            String tablename = new StringBuilder("fasp_t_log").append(middle).append("_").append(m).toString();
            boolean flag = sqldao.isExistTable(tablename);
            if (!flag) {
                sqldao.createLogTable(tablename);
            }
            // The LogNameDTO save and the object and column registration run for every month,
            // whether or not the table was just created.
            LogNameDTO dto = new LogNameDTO();
            dto.setGuid(dto.genertateGuid());
            dto.setOperateid(logname);
            dto.setAppid(sys_appid);
            dto.setOrclname(tablename);
            // The mongoname is the logname and the appid method argument joined by an underscore,
            // while the appid field holds sys_appid.
            dto.setMongoname(new StringBuilder(String.valueOf(logname)).append("_").append(appid).toString());
            dto.setMonth(m);
            dto.setSystemtime(getCurrentTime());
            logdao.save(dto);
            logdao.registerObj(tablename, m, "sql日志表");
            logdao.registerObjCol(tablename, getCols());
        }
    }

    /**
     * Gets the cols.
     *
     * @return the cols
     */
    public Map<String, String> getCols() {
        // Maps column names to Oracle column types. CREATETIME is VARCHAR2(17) because
        // yyyyMMddHHmmssSSS is 4+2+2+2+2+2+3 = 17 characters.
        Map<String, String> map = new HashMap<String, String>();
        map.put("GUID", "VARCHAR2(32)");
        map.put("SQL", "CLOB");
        map.put("PARAMS", "VARCHAR2(2000)");
        map.put("APPID", "VARCHAR2(255)");
        map.put("CREATETIME", "VARCHAR2(17)");
        map.put("OPERATOR", "VARCHAR2(32)");
        map.put("CONSUMETIME", "NUMBER(9,0)");
        map.put("RESULTSET", "CLOB");
        map.put("EXCUTECOUNT", "NUMBER(8)");
        map.put("EXCEPTION", "VARCHAR2(2000)");
        return map;
    }

    /**
     * 对dto进行封装，并写入数据库.
     *
     * @param dto the dto
     * @throws AppException the app exception
     * @throws ParseException
     */
    public void save(SqlLogDTO dto) throws AppException, ParseException {
        // Nothing is written unless the operator is present in the SQL-log user cache.
        Boolean flag = this.isLogUser(dto.getOperator());
        if (flag) {
            SqlLogDTO newdto = changeSql(dto);
            // The timestamp is parsed and re-formatted with the same 17-character pattern. A null
            // or empty createtime is left unchanged.
            if (newdto.getCreatetime() != null && !newdto.getCreatetime().equals("")) {
                Date date = getDateBySimpleDateFormat("yyyyMMddHHmmssSSS", newdto.getCreatetime());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				newdto.setCreatetime(sdf.format(date));
			}
            LogServiceFacory.createLogService(this.logname, this.appid,
                    LogServiceEnum.SQL).save(newdto);
        }
    }

    /**
     * Save.
     *
     * @param dtos the dtos
     * @throws AppException the app exception
     * @throws ParseException
     */
    public void save(Collection<SqlLogDTO> dtos) throws AppException, ParseException {
		// Filtered DTOs are collected here. When the input is null, empty, or has no logged
		// operators, an empty list is still passed to the delegate save.
		List<SqlLogDTO> newdtos = new ArrayList<SqlLogDTO>();
		if(dtos!=null && dtos.size() > 0) {
			for(SqlLogDTO dto : dtos) {
				Boolean flag = this.isLogUser(dto.getOperator());
				if(flag) {
					if(dto.getCreatetime()!=null && !dto.getCreatetime().equals("")){
						Date date = getDateBySimpleDateFormat("yyyyMMddHHmmssSSS", dto.getCreatetime());
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
						dto.setCreatetime(sdf.format(date));
					}
					// Unlike the single save, the timestamp here is normalised before changeSql
					// runs. Each accepted DTO is modified in place.
					newdtos.add(changeSql(dto));
				}
			}
		}
		LogServiceFacory.createLogService(this.logname,this.appid,
				LogServiceEnum.SQL).save(newdtos);
	}

    /**
     * 根据条件查询日志.
     *
     * @param conditions the conditions
     * @param fields the fields
     * @return the collection
     * @throws AppException the app exception
     */
    public Collection<SqlLogDTO> query(List<ConditionDTO> conditions, List<OrderDTO> fields) throws AppException {
        // Rows come back with Base64-encoded SQL, and each one is decoded in place before the
        // collection is returned.
        Collection<SqlLogDTO> collections =  LogServiceFacory.createLogService(this.logname,
     				this.appid, LogServiceEnum.SQL).query(conditions, fields);
        if(collections!=null && collections.size()>0) {
         	for(SqlLogDTO sdto:collections) {
         		String encryptsql = sdto.getSql();
         		sdto.setSql(getFromBase64(encryptsql));
         	}
         	return collections;
		}else{
			return collections;
		}
    }

    /**
     * sql语句操作:将参数替换掉，并进行base64编码.
     *
     * @param dto the dto
     * @return the sql log dto
     */
    public SqlLogDTO changeSql(SqlLogDTO dto) {
        // Inlines the parameters by positional '?' substitution and then encodes the result,
        // mutating and returning the same DTO. A null or empty sql leaves the DTO untouched.
        int i = 0;
        int paramlength = 0;
        String sql = dto.getSql();
        List list = dto.getParams();
        if (sql != null && sql.length() > 0) {
            if(list!=null && list.size()>0){
	            for (i = 0; i < list.size(); i++) {
	                paramlength += list.get(i).toString().length();
	            }
	            char[] sqlchar = sql.toCharArray();
	            // The buffer is presized to the SQL length plus the summed toString lengths of all
	            // parameters.
	            StringBuffer sb = new StringBuffer(sql.length() + paramlength);
	            i = 0;
	            for (char c : sqlchar) {
	                if (c == '?') {
	                    // Parameters are consumed in order, one per '?'. An empty-string parameter
	                    // becomes '' and other values are appended through their string form
	                    // without quoting. For example, "a=? and b=?" with params [5, ""] becomes
	                    // "a=5 and b=''".
	                    sb.append(!"".equals(list.get(i)) ? list.get(i) : "''");
						i++;
	                } else {
	                    sb.append(c);
	                }
	            }
	            sql = sb.toString();
            }
            // The SQL is encoded even when there are no parameters to inline.
            dto.setSql(encrypt(sql));
        }
        return dto;
    }

    /**
     * Checks if is log user.
     *
     * @param operator the operator
     * @return true, if is log user
     */
    public boolean isLogUser(String operator) {
        boolean flag = false;
        // Presence of any cached value for the operator is what enables logging for that operator.
        ICacheBase cache = (ICacheBase) ServiceFactory.getBean("fasp2.log.sql.users");
        Object obj = cache.get(operator);
        if (obj != null) {
            flag = true;
        }
        return flag;
    }

    /**
     * 加密.
     *
     * @param plain the plain
     * @return the string
     */
    public String encrypt(String plain) {
        byte[] bytes = (byte[]) null;
        try {
            bytes = plain.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        // Uses the MIME Base64 encoder, so long output contains line breaks, and getFromBase64
        // reads it back with the MIME decoder.
        return Base64.getMimeEncoder().encodeToString(bytes);
    }

    /**
     * 解密.
     *
     * @param encoded the encoded
     * @return the from base64
     */
    public static String getFromBase64(String encoded) {
        byte[] bytes = (byte[]) null;
        String result = null;
        // A null input returns null. A decode or charset failure prints the stack trace and also
        // returns null.
        if (encoded != null) {
            try {
                bytes = Base64.getMimeDecoder().decode(encoded);
                result = new String(bytes, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
