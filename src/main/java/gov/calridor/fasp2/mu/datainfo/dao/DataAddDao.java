/*
 * Stores a data-info header in FASP_T_MUDATAINFO and its item rows in FASP_T_MUDATADETAIL, then
 * passes the header's table code to the publish service, which creates that table in the central
 * store. save inserts the header and returns its new guid. Callers pass that guid as infoguid to
 * savaDataDetail, which inserts or updates each item, commits, and calls creatTable. creatTable
 * reads the header back, so the header must already exist. Item rows get their deid by looking up
 * the item code in FASP_T_DICDE.
 */
package gov.calridor.fasp2.mu.datainfo.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.mu.datainfopublish.DataInfoPublishImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据添加 :DataAddDao
 * 数据保存的MUDATAINFO表插入数据，数据项信息保存到MUDATADETAIL中，并保存数据元素的guid到
 * deid字段中。
 * 
 */
public class DataAddDao extends Fasp2DaoSupport {
	
	/**
	 * Shared DAO bean that does the inserts and updates; the SQL queries run through this class's
	 * own inherited methods instead.
	 */
	private Fasp2DaoSupport fasp2Dao  = null;
	private final static String TABLE_NAME="FASP_T_MUDATAINFO";
	private final static String TABLE_CODE="FASP_T_MUDATADETAIL";
	public DataAddDao(){
        fasp2Dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");

	}

	//转义SQL字符串字面量中的单引号
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * A failed save is printed and rethrown, so no guid is returned for a header that does not
	 * exist.
	 */
	public Object save(Map data,String typeguid,String lastversion) throws AppException{
		// The guid is generated here so the same value can be both inserted and returned.
		Map<String,Object> dto=new HashMap<String,Object>();
		try {
			dto.put("guid", StringUtil.createUUID());
			dto.put("typeguid", typeguid);
			dto.put("name", data.get("name"));
			dto.put("code", data.get("code"));
			dto.put("version", lastversion);
			dto.put("appid", data.get("appid"));
			dto.put("publishstate", "00");
			dto.put("creattime", getDateString());
			dto.put("creatuser", "ADMIN");
			// tablecode must be present in data or toString throws; it is stored upper-cased, so
			// "emp" becomes "EMP".
			dto.put("tablecode", data.get("tablecode").toString().toUpperCase());
			dto.put("dataflag", "00");
			fasp2Dao.save(dto, TABLE_NAME);
		} catch (AppException e) {
			e.printStackTrace();
			throw e;
		}
		//返回主键
		return dto.get("guid");
	}
	
	//查询指定版本的数据信息
	public List<FaspDTO> findByVersion(String version){
		// Only rows with dataflag '00' are returned, the same value save writes.
		String sql = "select code,name,tablecode from fasp_t_mudatainfo where version='"+escapeSql(version)+"' and dataflag='00'";
		return queryForList(sql);
	}
	
	//获取当前时间的方法
	public String getDateString(){
		Date date=new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
	}

	//保存数据项到中心库
	public void savaDataDetail(List<Map> datas,String infoguid) throws AppException{
		Iterator iterator=datas.iterator();
		String guid = null;
		// One map is reused for every item; both branches overwrite the same eleven keys, so no
		// value carries over from the previous item.
		Map<String,Object> dto=new HashMap<String,Object>();
		while(iterator.hasNext()){
			Map datamap=(Map) iterator.next();
			/* 
			 * guid为空时新增数据项，否则按guid更新已有数据项
			 */ 
			try { 

			// A missing guid means a new item, which is inserted with islastversion "1". An
			// existing guid updates that row by primary key and sets islastversion to "0".
			if(datamap.get("guid") == null){
							String format = (String)datamap.get("format");
							// 根据code获取数据要素id
							String code = (String)datamap.get("code");
							String deid = findByCode(code);
							guid = StringUtil.createUUID();
							dto.put("guid", guid);
							dto.put("code", code);
							dto.put("name", datamap.get("name"));
							dto.put("datatype", "S");
							dto.put("deid", deid);
							dto.put("comments", datamap.get("comments"));
							dto.put("infoguid", infoguid);
							// Keeps only the digits of format, so "C10" gives length "10". format
							// must be non-null here.
							dto.put("length", format.replaceAll("\\D", ""));
							dto.put("format", format);
							dto.put("islastversion", "1");
							fasp2Dao.save(dto, TABLE_CODE);
			}else{
						String format = (String)datamap.get("format");
						// 根据code获取数据要素id
						String code = (String)datamap.get("code");
						String deid = findByCode(code);
						dto.put("guid", datamap.get("guid"));
						dto.put("code", code);
						dto.put("name", datamap.get("name"));
						dto.put("datatype", "S");
						dto.put("deid", deid);
						dto.put("comments", datamap.get("comments"));
						dto.put("infoguid", infoguid);
						dto.put("length", format.replaceAll("\\D", ""));
						dto.put("format", format);
						dto.put("islastversion", "0");
						fasp2Dao.updateByPK(dto, "guid", TABLE_CODE);
			}

			} catch (AppException e) {
				e.printStackTrace();
				throw e;
			}
		
			
		}
		//最后提交一次事务，将所有的增加全部提交
		execute("commit");
		
		//将数据插入中心库
		creatTable(infoguid);
		
		
	}	
	//调用发布数据方法
	public void creatTable(String infoGuid) throws AppException{
		// Throws IndexOutOfBoundsException if no header row exists for infoGuid.
		String sql="select t.tablecode from fasp_t_mudatainfo t where t.guid='"+escapeSql(infoGuid)+"'";
		List list = queryForList(sql);
		// Only the first matching header row is used.
		Map m=(Map) list.get(0);
		String tablename=(String) m.get("tablecode");
		// The publish service takes a list of table names; this passes a one-element list.
		List<String> l=new ArrayList();
		l.add(tablename);
		//调用发布方法
		DataInfoPublishImpl impl=(DataInfoPublishImpl) ServiceFactory.getBean("mu.datainfopublish.impl");
		impl.creatTableForCenter(l);
		
	}
	//根据数据要素的code查询出该数据要素id
	private String findByCode(String code){
		List<Map> list=new ArrayList();
		String sql="select t.guid from FASP_T_DICDE t where t.code='"+escapeSql(code)+"'";
		list=queryForList(sql);
		Iterator iterator=list.iterator();
		// Returns the guid of the first matching dictionary row, or null when the code is unknown,
		// so deid may be stored as null.
		if(iterator.hasNext()){
			Map map=(Map) iterator.next();
			return (String) map.get("guid");
		}else{
			return null;
		}
	}
	
	//获得列名排位
	public List getDicde(){
		// decode ranks FASP001 as '1', DE0206 as '2' and FASP011 as '3', so the rows come back in
		// that order.
		String sql = "select code,name,format,code de,decode(t.code,'FASP001','1','DE0206','2','FASP011','3') rn from fasp_t_dicde t where code='DE0206' or code='FASP011' or code ='FASP001' order by rn ";
		return queryForList(sql);
	}
	
	//校验表名是否存在
	public boolean checkTableName(String tableName){
		// user_tables lists only the current database user's tables; the name is compared
		// upper-cased.
		String sql="select count(*) from user_tables t where t.TABLE_NAME= upper('"+escapeSql(tableName)+"') ";
		
		int i = queryForInt(sql);
		// Only a count of exactly 1 counts as existing.
		if(i==1){
			return true;
		}
		return false;
	}
}
