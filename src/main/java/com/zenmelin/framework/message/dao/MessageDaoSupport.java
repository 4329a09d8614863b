/*
 * DAO for three tables: messages, message drivers and message send configs, built on the
 * Fasp2DaoSupport helpers. Messages are saved here. findDispatchMessage then picks those in CREATE
 * or RETRY status whose timer is absent or has passed, oldest first, and updateMessageStatus
 * writes back their status, sendtime and retrys by guid. retryMessage, cancelMessage and
 * deleteMessageSendConfig take comma-separated guid strings and bind each id to its own
 * placeholder.
 */
package com.zenmelin.framework.message.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.message.Status;
import com.zenmelin.framework.message.dto.MessageDTO;
import com.zenmelin.framework.message.dto.MessageDriverDTO;
import com.zenmelin.framework.message.dto.MessageSendConfigDTO;
import com.zenmelin.framework.message.service.MessageException;

import edu.emory.mathcs.backport.java.util.Arrays;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class MessageDaoSupport extends Fasp2DaoSupport{
	
	public final static String MESSAGETABLE = "FASP_T_MSG";
	public final static String MESSAGEDRIVERTABLE = "FASP_T_MSGDRIVER";
	public final static String MESSAGESENDCONFIGTABLE = "FASP_T_MSGSENDCONFIG";
	
	
	/**
	 * 保存消息
	 * @param messagedtos
	 * @return
	 * @throws AppException
	 * int 保存的行数
	 */
	public int saveMessage(List<MessageDTO> messagedtos) throws AppException{
		return this.saveAll(messagedtos, MESSAGETABLE);
	}


	/**
	 * 根据GUID取得消息对象
	 * @param guid 消息的唯一标识
	 * @return MessageDTO 消息对象
	 * @throws AppException
	 */
	public MessageDTO getMessage(String guid)throws AppException{
		String sql = "select * from FASP_T_MSG where guid = ?";
		List<MessageDTO> messageList =  this.query(sql, new Object[] {guid}, 
					new CommonDTORowMapper(MessageDTO.class));
		// Only the first matching row is returned, and null when there is none.
		if(messageList.size() > 0){
			return messageList.get(0);
		}
		return null;
	}	
	
	/**
	 * 根据GUID删除消息
	 * @param guid 保存消息的唯一标识
	 * @throws AppException
	 */
	public void delMessage(String guid) throws AppException {
		this.deleteGUID(guid, MESSAGETABLE);
	}
	
	/**
	 * 保存消息驱动对象的配置信息 
	 * @param messageDriverDTOs 消息驱动对象
	 * @return int 保存的条数
	 * @throws AppException
	 */
	public int saveMessageDriver(List<MessageDriverDTO> messageDriverDTOs) throws AppException{
		return this.saveAll(messageDriverDTOs, MESSAGEDRIVERTABLE);
	}
	
	/**
	 * 保存消息发送的配置信息
	 * @param messageSendConfigDTO 消息发送的配置信息
	 * @return int 保存的条数
	 * @throws MessageException
	 */
	public int saveMessageSendConfig(MessageSendConfigDTO messageSendConfigDTO) throws MessageException{
		try {
			// A null guid marks a new config: it receives a system guid, is rejected with code
			// 1008004 if its modelid already has a config, and is then inserted. A config with a
			// guid is updated instead.
			if(messageSendConfigDTO.getGuid() == null){
				messageSendConfigDTO.loadSysGuid();
				int count = this.queryForInt("select count(1) from FASP_T_MSGSENDCONFIG where modelid = ?", messageSendConfigDTO.getModelid());
				if(count > 0){
					throw new MessageException("1008004", "该业务模块已经存在信息发送配置");
				}
				return this.save(messageSendConfigDTO, MESSAGESENDCONFIGTABLE);
			}else{
				return this.update(messageSendConfigDTO, MESSAGESENDCONFIGTABLE);
			}
		} catch (AppException e) {
			//保存或更新错误的信息
			throw new MessageException(e.getCode(),e.getMessage());
		}
	}

	
	/**
	 * 根据GUID删除消息驱动
	 * @param guids 消息驱动的guid
	 * @throws AppException
	 */
	public boolean deleteMessageDrivers(List<String> guids) throws AppException {
		this.deleteAllGUID(guids, MESSAGEDRIVERTABLE);
		// The result is always true; a failed delete can surface only as an exception.
		return true;
	}
	

	/**
	 * 查询出所有的消息驱动单元
	 * @return List<MessageDriverDTO> 查询到的消息驱动配置信息
	 */
	public List<MessageDriverDTO> findMsgDriverConfigs(){
		String sql = "select * from FASP_T_MSGDRIVER";
		try{
			List<MessageDriverDTO> messageDriverList = this.query(sql, new CommonDTORowMapper(MessageDriverDTO.class));
			return messageDriverList;
		}catch(Exception e){
			e.printStackTrace();
			return new ArrayList<MessageDriverDTO>();
		}
	}
	
	/**
	 * 查询出所有的消息发送配置列表
	 * @return List<MessageSendConfigDTO> 消息发送配置
	 */
	public List<MessageSendConfigDTO> findMsgSendConfigs(){
		String sql = "select * from FASP_T_MSGSENDCONFIG order by modelid asc";
		// Unlike findMsgDriverConfigs, query errors are not caught here and reach the caller.
		List<MessageSendConfigDTO> messageSendCfgList = this.query(sql, new CommonDTORowMapper(MessageSendConfigDTO.class));
		return messageSendCfgList;
	}
	
	/**
	 * 将消息发送列表构建成内存缓存MAP
	 * @return Map<String,MessageSendConfigDTO> 以MODELID为键的消息发送配置
	 */
	public Map<String,MessageSendConfigDTO> findMsgSendConfig(){
		// Rows come sorted by modelid. If two rows share a modelid, the later one replaces the
		// earlier one in the map.
		Map<String,MessageSendConfigDTO> msgSendConfigMap = new HashMap<String,MessageSendConfigDTO>();
		List<MessageSendConfigDTO> messageSendCfgList = this.findMsgSendConfigs();
		for (MessageSendConfigDTO messageSendConfigDTO : messageSendCfgList) {
			// Keyed by modelid (one config per model, see saveMessageSendConfig): the dispatch
			// service looks a config up by the message's modelid.
			msgSendConfigMap.put(messageSendConfigDTO.getModelid(), messageSendConfigDTO);
		}
		return msgSendConfigMap;
	}

	
	/**
	 * 从数据库中查询出消息
	 * 过滤出待发送的消息
	 * @return
	 */
	public List<MessageDTO> findDispatchMessage(){
		// timer holds text in the 'yyyy-MM-dd hh24:mi:ss' pattern and is compared with the
		// database clock. A message with no timer is due at once.
		String sql = "select * from FASP_T_MSG where (status = ? or status = ?) and (timer is null or to_date(timer,'yyyy-MM-dd hh24:mi:ss')<= sysdate) order by createtime asc";
		List<MessageDTO> messageList = this.query(sql, new Object[]{Status.CREATE.toString(),Status.RETRY.toString()}, new RowMapper(){
		    // Metadata is read for every row and each column is stored under its lower-case name.
		    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		    	MessageDTO messageDTO = new MessageDTO();
				ResultSetMetaData rsmd = rs.getMetaData();
                int count = rsmd.getColumnCount();
                for (int i = 0; i < count; i++) {
                    // keys lower case, as MessageDTO reads them (see CommonDTORowMapper)
                    String col = rsmd.getColumnName(i + 1).toLowerCase();
                    messageDTO.put(col, rs.getObject(col));
                }
                return messageDTO;
		    }
		  });
		return messageList;
	}
	
	/**
	 * 批量更新状态
	 * @param messages
	 */
	public void updateMessageStatus(List<MessageDTO> messages) throws AppException{
		// Only status, sendtime and retrys are written, matched on each message's guid.
		this.updateAllByPK(Arrays.asList(new String[]{"status","sendtime","retrys"}), messages, "guid", MESSAGETABLE);
	}
	
	public List findReceiver(String where) {
		// Each user is shaped as a leaf tree node: guid becomes itemid, agency becomes
		// superitemid, and isleaf is '1'.
		String sql="SELECT guid itemid,code,name,agency superitemid, '1' isleaf  FROM  fasp_t_causer t where agency is not null and province = '6100' and (exists (select 1 FROM fasp_t_pubagency a where a.GUID=t.agency and t.usertype=0 and year = '2015'  and province = '6100' )or exists (select 1 FROM fasp_t_pubagency a where a.GUID=t.agency and t.usertype=2 and year = '2015'  and province = '6100' )) order by code asc";
		return queryForList(sql);
	}

	/**
	 * 生成指定数量的SQL占位符，如 ?,?,?
	 */
	private static String placeholders(int count){
		// A count of 3 gives "?,?,?". A count of 0 gives an empty string.
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < count; i++) {
			marks.append(i == 0 ? "?" : ",?");
		}
		return marks.toString();
	}

	public void retryMessage(String guids){
		
		// The new status comes first because it binds the set clause before the guid list. For
		// example, "a,b" gives args [CREATE, a, b] and "in (?,?)".
		String[] ids = guids.split(",");
		String[] args = new String[ids.length + 1];
		args[0] = Status.CREATE.toString();
		System.arraycopy(ids, 0, args, 1, ids.length);
		
		// Only messages whose timer is absent or already passed are reset to CREATE.
		String sql = "update FASP_T_MSG set status = ? where guid in (" + placeholders(ids.length) + ") and (timer is null or to_date(timer,'yyyy-MM-dd hh24:mi:ss')<= sysdate)";
		this.update(sql, args);
	}

	public void cancelMessage(String guids){
		String[] ids = guids.split(",");
		// Only messages still in DRAFT or CREATE status are removed. The status values are written
		// into the SQL text, and the ids are bound.
		this.update(new StringBuilder("delete FASP_T_MSG where guid in (").append(placeholders(ids.length)).append(") and ").append("(status = '").append(Status.DRAFT.toString()).append("' ").append("or status = '").append(Status.CREATE.toString()).append("')").toString(), ids);
	}
	
	public void saveDriverConfig(HashMap map)throws AppException{
		// Every column of the driver table except CONFIGNAME is updated from the map, matched by
		// guid.
		Collection<String> columns=Fasp2DaoCacheUtil.getTableColumn(MESSAGEDRIVERTABLE);
		columns.remove("CONFIGNAME");
		this.updateByPK(columns, map, "guid", MESSAGEDRIVERTABLE);
	}

	public void deleteMessageSendConfig(String guids){
		String[] ids = guids.split(",");
		// The config whose modelid is 'default' is never removed by this delete.
		this.update(new StringBuilder("delete ").append(MESSAGESENDCONFIGTABLE).append(" where guid in (").append(placeholders(ids.length)).append(") and Modelid<>'default'").toString(), ids);
	}
	
	/**
	 * 查询指定信息的状态
	 * @param batchno
	 * @return
	 * @throws MessageException
	 */
	public Status findMessageStauts(String batchno) throws MessageException{
		// The first message of the batch stands for the whole batch. A batch with no messages
		// raises MessageException 1008003.
		String sql = "select * from FASP_T_MSG where batchno = ?";
		List<MessageDTO> messageList =  this.query(sql, new Object[] {batchno}, 
					new CommonDTORowMapper(MessageDTO.class));
		if(messageList.size() > 0){
			return messageList.get(0).getStatus();
		}else{
			throw new MessageException("1008003","没有该发送批次的信息");
		}
	}
}
