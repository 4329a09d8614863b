/*
 * Handles an asynchronous data set message by running a database-side sync. It reads a dblink name
 * from global configuration, checks user_objects for a procedure named P_FASP_SYNC with status
 * VALID, and then calls it with that dblink name. Synchronous messages are answered with null.
 * Every failure, the configuration and procedure checks included, is printed and rethrown wrapped
 * in a RuntimeException.
 */
package gov.calridor.fasp2.dic.dataset.client.handler;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.handler.IMessageHandler;
import com.zenmelin.framework.util.GlobalConfig;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;
import java.util.Map;

/**
 * DataSet消息，增量同步处理类
 */
public class DataSetAddSyncClientHandler extends Fasp2DaoSupport implements IMessageHandler {

	@Override
	public Object handleSyncMessage(Message message) {
		return null;
	}

	@Override
	public void handleAsyncMessage(Message message) {
		DataSetDTO content = (DataSetDTO) message.getContent();
		String dblink = GlobalConfig.getConfigData("FASP2DBLINK");
		
		try {
			
			if (DicUtil.checkIsNull(dblink)) {
				throw new DataSetAppException("11003744", "请先配置与平台库的dblink");
			}
			
			String proSql = " select * from user_objects t where t.object_type='PROCEDURE' AND t.object_name='P_FASP_SYNC' ";
			
			// Only the first returned row is inspected below.
			List<Map<String, Object>> proList = queryForList(proSql);
			
			if (proList != null && proList.size() > 0) {
				
				Map<String, Object> map = proList.get(0);
				String status = (String)map.get("STATUS");
				
				if ("VALID".equalsIgnoreCase(status)) {
					
					// The dblink name becomes the procedure's single quoted argument, so LINK1
					// gives call P_FASP_SYNC('LINK1').
					String sql = new StringBuilder(" call P_FASP_SYNC('")
					.append(dblink)
					.append("') ").toString();
			
					execute(sql);
				} else {
					throw new DataSetAppException("11003746", "业务系统创建平台库同义词的存储过程处于无效状态");
				}
			} else {
				throw new DataSetAppException("11003745", "业务系统创建平台库同义词的的存储过程不存在");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

}
