/*
 * Data access for data categories in FASP_T_MUDATATYPE, where dataflag "00" marks an active row
 * and "01" a deleted one. Reads use the inherited query methods, while inserts and updates go
 * through a second DAO fetched lazily from the service factory. Values are quote-escaped and
 * concatenated into the SQL text.
 */
package gov.calridor.fasp2.mu.datatype.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据分类定义相关操作
 */
public class DataTypeDao extends Fasp2DaoSupport {	
	private static final String TABLE_NAME="FASP_T_MUDATATYPE";
	
	private Fasp2DaoSupport getFasp2DaoSupport(){
		// Looked up on first use, then reused by this instance.
		if(fasp2Dao==null){
			fasp2Dao =(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		}
		return fasp2Dao;
	}
	private Fasp2DaoSupport fasp2Dao=null;
	
	/**
	 * 单引号转义，防止SQL注入
	 */
	private static String escapeSql(String value){
		// Doubles each single quote, e.g. a'b becomes a''b, so the value stays inside one SQL
		// string literal.
		return value==null ? null : value.replace("'", "''");
	}
	
	/** 
	* @Title: getAllDataTree
	* @Description: 获取所有分类
	* @return List<FaspDTO>    返回类型 
	*/ 
	@SuppressWarnings("unchecked")
	public List<FaspDTO> getAllDataTree(){
		// guid '0' is left out, and ordering by code keeps siblings in code order for the tree.
		String sql="SELECT * FROM FASP_T_MUDATATYPE T WHERE T.DATAFLAG='00' and guid <> '0' order by code";
		return (List<FaspDTO>) queryForList(sql);
	}
	
	/**
	 * 保存数据（新增或更新）
	 * @param params
	 */
	@SuppressWarnings("unchecked")
	public String saveData(HashMap<String,Object> params) {
		String guid = null;
		Map dto = new HashMap();
		try {
			// A guid of "new" means an insert with a fresh UUID and the current time and user; any
			// other guid updates that row.
			if("new".equals(params.get("guid"))) {
				guid = StringUtil.createUUID();
				dto.put("guid", guid);
				dto.put("code", params.get("code"));
				dto.put("name", params.get("name"));
				dto.put("creattime", getDateString());
				dto.put("creatuser", SecureUtil.getCurrentUser().getName());
				dto.put("superguid", params.get("superguid"));
				dto.put("dataflag", "00");//00正常，01删除
				getFasp2DaoSupport().save(dto,TABLE_NAME);
			}else {
				guid = (String) params.get("guid");
				Object creattime = null;
				Object creatuser = null;
				// The original creation time and user are read back so the update writes them
				// again unchanged; if no row matches, both are null.
				List<Map> existing = queryForList("SELECT CREATTIME, CREATUSER FROM FASP_T_MUDATATYPE WHERE GUID='"+escapeSql(guid)+"'");
				if(existing!=null && existing.size()>0) {
					Map row = existing.get(0);
					// Both upper and lower case keys are tried, upper first.
					creattime = row.containsKey("CREATTIME") ? row.get("CREATTIME") : row.get("creattime");
					creatuser = row.containsKey("CREATUSER") ? row.get("CREATUSER") : row.get("creatuser");
				}
				dto.put("guid", guid);
				dto.put("code", params.get("code"));
				dto.put("name", params.get("name"));
				dto.put("superguid", params.get("superguid"));
				dto.put("creattime", creattime);
				dto.put("creatuser", creatuser);
				dto.put("dataflag", "00");
				getFasp2DaoSupport().updateByPK(dto,"guid", TABLE_NAME);
			}
		} catch (AppException e) {
			e.printStackTrace();
			// The checked exception becomes unchecked, so callers need no throws clause and no
			// guid is returned.
			throw new RuntimeException(e);
		}
		return guid;
	}
	
	
	/**
	 * 判断该编号是否已经存在
	 * @param code
	 */
	public String judgeDataTypeByCode(String code) {
		String result = "";
		String sql = "SELECT * FROM FASP_T_MUDATATYPE T WHERE T.DATAFLAG='00'";
		sql += " and code='"+escapeSql(code)+"'";
		List list = queryForList(sql);
		// Deleted rows are ignored, so a code freed by deletion counts as 0.
		result = list.size()+"";
		return result;
	}
	/**
	 * 判断该节点下有无子节点
	 * @param guid
	 */
	public int getUnderDataType(String guid) {
		String condition = " guid='"+escapeSql(guid)+"'";
		StringBuffer sql=new StringBuffer();
		sql.append(" select * from FASP_T_MUDATATYPE WHERE DATAFLAG='00' ");
		// Oracle hierarchical query: starts at the given guid and walks down through rows whose
		// superguid is the prior row's guid.
		sql.append(" connect by prior guid = superguid ");
		sql.append(" start with "+condition);
		List list = queryForList(sql.toString());
		return list.size();
	}
	
	/**
	 * 删除分类
	 * @param params
	 */
	@SuppressWarnings("deprecation")
	public void deleteDataType(HashMap<String,Object> params) {
		String guid = (String) params.get("guid");
		// Soft delete: the row is kept with flag "01", and its child rows are left unchanged.
		String sql = "update fasp_t_mudatatype set dataflag='01' where guid='"+escapeSql(guid)+"'";
		execute(sql);
	}
	
	/**
	 * 获取当前系统时间
	 * @return
	 */
	public String getDateString() {
		Date date = new Date();
		// Local time in this pattern, 19 characters, built with a new formatter on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}
	
	/**
	 * 校验该分类编码下面有没有正式标准信息 
	 * @param code
	 */
	public Boolean checkDataInfoFlag(String code) {
		// Only active categories with this code are considered; a code may recur on soft deleted rows.
		String sql = "select dataflag from fasp_t_mudatainfo where typeguid in (select guid from fasp_t_mudatatype where code='"+escapeSql(code)+"' and dataflag='00')";
		List<Map> result = queryForList(sql);
		if(result!=null && result.size()>0) {
			// Returns false at the first info row flagged "00"; no rows at all, or only rows with
			// other flags, give true.
			for(int i=0;i<result.size();i++) {
				String dataflag = (String) result.get(i).get("DATAFLAG");
				if(dataflag.equals("00") || dataflag=="00") {
					return false;
				}
			}
		}
		return true;
	}
	
}
