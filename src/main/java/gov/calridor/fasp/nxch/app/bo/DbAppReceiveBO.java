/*
 * Stores rows received as a message for an application into a configured table, and passes create,
 * find, update and delete of the receive settings straight to the DAO. doReceive fetches the
 * message by app code and hands its row maps to processData. processData uses splitRepeatData to
 * find rows that already match existing records on the repeat-check columns, inserts the rest,
 * then inserts, updates or collects the matching ones according to the repeat-check method.
 * insertData and updateData build one parameterised statement per row from the row's map keys, and
 * check each key with checkColumnName first.
 */
package gov.calridor.fasp.nxch.app.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.nxch.app.dao.IDbAppReceiveDAO;
import gov.calridor.fasp.nxch.app.dto.DbAppReceiveDTO;
import gov.calridor.fasp.nxch.service.IxchConfigService;
import gov.calridor.fasp.nxch.service.IxchMessageService;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DbAppReceiveBO implements IDbAppReceiveBO{

	private IDbAppReceiveDAO dbAppReceiveDAO;
	private IxchMessageService xchMessageService;
	private IxchConfigService xchConfigService;
	private static final String messageMode_syn = "1";//同步模式
	private static final String messageMode_asyn = "2";//异步模式
	private static final String keySplitStr = ",";//keys分割符
	
	private static final String repeatCheckMethod_noCheck = "1";//不检查
	private static final String repeatCheckMethod_cover = "2";//覆盖
	private static final String repeatCheckMethod_insert = "3";//重复写入
	private static final String repeatCheckMethod_error = "4";//记录错误
	
	/**
	 * A name must start with a letter or underscore and go on with letters, digits, underscore, $
	 * or #: "ORG_CODE" passes, while "1X" or "A B" fail.
	 */
	private static final Pattern columnNamePattern = Pattern.compile("[\\p{L}_][\\p{L}\\p{N}_$#]*");//字段名格式
	
	/**
	 * Returns the name unchanged when it matches; null or any other text throws
	 * IllegalArgumentException before that row's statement is executed.
	 */
	private static String checkColumnName(String name) {
		if (name == null || !columnNamePattern.matcher(name).matches()) {
			throw new IllegalArgumentException("invalid column name: " + name);
		}
		return name;
	}
	
	public IDbAppReceiveDAO getDbAppReceiveDAO() {
		return dbAppReceiveDAO;
	}
	public void setDbAppReceiveDAO(IDbAppReceiveDAO dbAppReceiveDAO) {
		this.dbAppReceiveDAO = dbAppReceiveDAO;
	}
	public IxchMessageService getXchMessageService() {
		return xchMessageService;
	}
	public void setXchMessageService(IxchMessageService xchMessageService) {
		this.xchMessageService = xchMessageService;
	}
	public IxchConfigService getXchConfigService() {
		return xchConfigService;
	}
	public void setXchConfigService(IxchConfigService xchConfigService) {
		this.xchConfigService = xchConfigService;
	}
	@Override
	public void createDbAppReceive(DbAppReceiveDTO dbAppReceiveDTO) {
		dbAppReceiveDAO.createDbAppReceive(dbAppReceiveDTO);
	}

	@Override
	public void deleteDbAppReceive(DbAppReceiveDTO dbAppReceiveDTO) {
		dbAppReceiveDAO.deleteDbAppReceive(dbAppReceiveDTO);
	}

	@Override
	public void deleteDbAppReceives(List<DbAppReceiveDTO> dbAppReceiveDTOList) {
		dbAppReceiveDAO.deleteDbAppReceives(dbAppReceiveDTOList);
	}

	@Override
	public PaginationDTO findDbAppReceives(String filterDefine,
			PaginationDTO pagination, String orderFieldName) {
		return dbAppReceiveDAO.findDbAppReceives(filterDefine, pagination, orderFieldName);
	}

	@Override
	public void updateDbAppReceive(DbAppReceiveDTO dbAppReceiveDTO) {
		dbAppReceiveDAO.updateDbAppReceive(dbAppReceiveDTO);
		
	}

	@Override
	public DbAppReceiveDTO findDbAppReceive(Integer id) {
		return dbAppReceiveDAO.findDbAppReceive(id);
	}
	@Override
	public DbAppReceiveDTO findDbAppReceive(String jobId) {
		
		return dbAppReceiveDAO.findDbAppReceive(jobId);
	}

	@Override
	public void doReceive(DbAppReceiveDTO dbAppReceiveDTO)
			throws AppException {
		
			try {
				// A null result means there is nothing to store; any non-null result is cast to a
				// List of row maps, so another type fails the cast and surfaces as the
				// RuntimeException below.
				Object obj = xchMessageService.receiveMessage(dbAppReceiveDTO.getAppCode());
				if (obj != null) {
					//处理接收到的消息
					processData(dbAppReceiveDTO,(List)obj);
				}
			} catch (Exception e1) {
				
				// Every failure, including IllegalArgumentException from checkColumnName or a
				// failed cast, leaves as an unchecked RuntimeException wrapping the cause.
				throw new RuntimeException(e1);
			}
		
	}

	/**
	 * Returns the repeated rows only under method "4" and an empty list otherwise; doReceive does
	 * not use the result.
	 */
	private List processData(DbAppReceiveDTO dbAppReceiveDTO,
			List<Map> list) {
		List errorList = new ArrayList();//防重复错误记录
		// Method "1" runs no lookup queries and treats every row as new; any other value,
		// including null, runs one SELECT per row.
		List repeatList = repeatCheckMethod_noCheck.equals(dbAppReceiveDTO.getRepeatCheckMethod())
				? new ArrayList() : splitRepeatData(dbAppReceiveDTO,list);//拆分重复数据
		// This changes the list received from the message service, which afterwards holds only
		// rows with no existing match; for example, with method "2" and three rows of which one
		// matches, two are inserted and one is updated.
		list.removeAll(repeatList);//拆分非重复数据
		insertData(dbAppReceiveDTO,list);//从非重复数据入数据库
		
		//处理重复数据
		if (repeatCheckMethod_insert.equals(dbAppReceiveDTO.getRepeatCheckMethod())) {//重复写入
			insertData(dbAppReceiveDTO,repeatList);
		}else if (repeatCheckMethod_cover.equals(dbAppReceiveDTO.getRepeatCheckMethod())) {//覆盖
			updateData(dbAppReceiveDTO,repeatList);
		}else if (repeatCheckMethod_error.equals(dbAppReceiveDTO.getRepeatCheckMethod())) {//记录错误
			// For a method value other than "1" to "4", repeated rows are neither inserted nor
			// updated.
			errorList.addAll(repeatList);
		}
		return errorList;
	}
	
	private void updateData(DbAppReceiveDTO dbAppReceiveDTO, List<Map> repeatList) {
		// The parts are compared to map keys exactly as split, so the check column setting must
		// have no spaces around the commas.
		String[] CheckArray = dbAppReceiveDTO.getRepeatCheckColumn().split(keySplitStr);//防重复标示字段数组
		
		for (Map data : repeatList) {
			
			String sql = "update "+dbAppReceiveDTO.getTableName()
				+" set ";
			String whereSql = " where ";
			List paramList = new ArrayList();//update参数列表
			List keyParamList = new ArrayList();//update参数中关键字段列表
			Iterator it = data.keySet().iterator();
			while (it.hasNext()) {
				String key = checkColumnName(it.next().toString());
				// Keys named ROW_NUM or TEMPID, in any case, are never written.
				if ("ROW_NUM".equalsIgnoreCase(key) ||"TEMPID".equalsIgnoreCase(key)) {
					continue ;
				}
				boolean isKey=false;
				for(String checkColumn:CheckArray){//判断是否是关键字段
					if (key.equalsIgnoreCase(checkColumn)) {
						isKey=true;
						whereSql += key+"=? and ";//加入where条件
						keyParamList.add(data.get(key));//关键字段部分的参数记录
					break;
					}
					
				}
				if(!isKey){//如不是关键字段，加入更新sql，加入参数列表
					sql += key +"=?,";
					paramList.add(data.get(key));
				}
			}
			
			
			// For keys NAME and ID with check column "ID", the trailing comma and the trailing
			// "and " are cut, giving "update T set NAME=?" and " where ID=? ".
			sql = sql.substring(0,sql.length()-1);
			whereSql = whereSql.substring(0,whereSql.length()-4);
			
			
			// Key values go after the SET values because the SET placeholders come first in the
			// finished statement: the example binds [name, id].
			Iterator paramIT = keyParamList.iterator();
			while(paramIT.hasNext()){//加入更新where字段（关键字段）参数
				paramList.add(paramIT.next());
			}
			sql = sql + whereSql ;
			
			dbAppReceiveDAO.doExcuteSql(sql,paramList);
			
		}
		
	}

	private void insertData(DbAppReceiveDTO dbAppReceiveDTO,
			List<Map> datalList) {
		for (Map data : datalList) {
			// One INSERT per row, with columns in the map's key order and values bound in the same
			// order: {ID=1, NAME=a} becomes "insert into T (ID,NAME) values(?,?)" with [1, a].
			String sql = "insert into "+dbAppReceiveDTO.getTableName()+" (";
			String value = ") values(";
			List paramList = new ArrayList();
			Iterator it = data.keySet().iterator();
			while (it.hasNext()) {
				String key = checkColumnName(it.next().toString());
				if ("ROW_NUM".equalsIgnoreCase(key) ||"TEMPID".equalsIgnoreCase(key)) {
					continue ;
				}
				sql += key+",";
				value += "?,";
				paramList.add(data.get(key));
			}
			sql = sql.substring(0,sql.length()-1);
			value = value.substring(0,value.length()-1);
			sql = sql + value + ")";
			dbAppReceiveDAO.doExcuteSql(sql,paramList);
			
		}
		
	}

	private List splitRepeatData(DbAppReceiveDTO dbAppReceiveDTO,
			List<Map> list) {
		
		List tempList = new ArrayList();
		
		String[] CheckArray = dbAppReceiveDTO.getRepeatCheckColumn().split(keySplitStr);//防重复标示字段数组
		
		for(Map data:list){//循环获取一组数据对象
			String sql = "select * from "+dbAppReceiveDTO.getTableName()+
					" where 1=1 ";
			List paramList = new ArrayList();//防重复查询语句中where语句参数
			for(String column:CheckArray){//循环获取字段名
				sql +="and "+column+"=? ";
				// The value is looked up with the configured column name exactly as written.
				paramList.add(data.get(column));
			}
			
			List resultlist = dbAppReceiveDAO.doQuerySql(sql,paramList); 
			// Any returned record marks the row as repeated; a null or empty result means it is
			// new.
			if (resultlist != null && resultlist.size()>0) {
				tempList.add(data);
				
			}
		}
		
		return tempList;
	}

	
}
