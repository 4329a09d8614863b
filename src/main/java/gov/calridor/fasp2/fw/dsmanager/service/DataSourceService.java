/*
 * Implements data source management on top of DataSourceDao. Updates and removals first broadcast
 * the affected DTOs to all applications under KEY_EDIT and write to the table only once every
 * reply reports success, so any rejection stops the change with an AppException. Saves call
 * loadSysGuid and stamp a creation date, and test opens a pooled connection through
 * DataSourceFactory to run a probe SQL.
 */
package gov.calridor.fasp2.fw.dsmanager.service;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.service.impl.CommunicationServiceImpl;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dto.DicMessageResultDTO;
import gov.calridor.fasp2.fw.dsmanager.dao.DataSourceDao;
import gov.calridor.fasp2.fw.dsmanager.dto.DataSourceDTO;
import gov.calridor.fasp2.fw.dsmanager.factory.DataSourceFactory;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 数据源service类
 */
public class DataSourceService implements IDataSourceService {
	
	private DataSourceDao dao;

	public DataSourceDao getDao() {
		return dao;
	}
	
	public void setDao(DataSourceDao dao) {
		this.dao = dao;
	}
	
	public List<DataSourceDTO> findDataSource() throws AppException {
		return dao.findDataSourceByCondition(null);
	}
	
	public DataSourceDTO findDataSourceByGuid(String guid) throws AppException {
		return dao.findDataSourceByGuid(guid);
	}
	
	public List<DataSourceDTO> findDataSourceByType(String type) throws AppException {
		// 转义单引号，避免拼接条件时被注入
		return dao.findDataSourceByCondition("sectype like '%"+String.valueOf(type).replace("'", "''")+"%'");
	}
	
	/**
	 * Only the guid is set on the broadcast DTO, and it is sent under KEY_EDIT; the row is deleted
	 * only if sendSyncMessage did not throw.
	 */
	public void removeDataSource(String guid) throws AppException {
		List<DataSourceDTO> l = new ArrayList<DataSourceDTO>();
		DataSourceDTO dto = new DataSourceDTO();
		dto.setGuid(guid);
		l.add(dto);
		sendSyncMessage(KEY_EDIT, l);
		dao.deleteDbsources(guid);
	}
	
	public void saveDataSource(DataSourceDTO dto) throws AppException {
		dto.loadSysGuid();
		// Keeps the first eight characters of the database date string as createtime.
		dto.setCreatetime(StringUtil.getSysDBDate().substring(0, 8));
		dao.createDbsource(dto);
	}
	
	public void removeDataSource(Collection<String> guids) throws AppException {
		List<DataSourceDTO> l = new ArrayList<DataSourceDTO>();
		for (String guid : guids) {
			DataSourceDTO dto = new DataSourceDTO();
			dto.setGuid(guid);
			l.add(dto);
		}
		sendSyncMessage(KEY_EDIT, l);
		dao.deleteDbsources(guids);
	}
	
	public boolean test(DataSourceDTO dto, String sql) throws AppException {
		try {
			// Any failure while decrypting, building the pool or running the SQL is caught and
			// reported as false rather than thrown.
			DataSourceFactory.getDataSource(dto).getDao().execute(sql);return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void updateDataSource(DataSourceDTO dto) throws AppException {
		List<DataSourceDTO> l = new ArrayList<DataSourceDTO>();
		l.add(dto);
		// true selects the full update, which also writes datapwd.
		updateDataSource(l, true);
	}
	
	public List<FaspDTO> findAllType() throws AppException {
		return dao.findDataSourceSecType();
	}
	
	public void saveDataSource(List<DataSourceDTO> dto) throws AppException {
		// Read once so every row in the batch gets the same createtime.
		String ct = StringUtil.getSysDBDate().substring(0, 8);
		for (DataSourceDTO d : dto) {
			d.loadSysGuid();
			d.setCreatetime(ct);
		}
		dao.createDbsource(dto);
	}
	
	public void updateDataSource(List<DataSourceDTO> dto, boolean hashPwd) throws AppException {
		sendSyncMessage(KEY_EDIT, dto);
		if (hashPwd) {
			dao.updateDbsource(dto);
		} else {
			dao.updateDbsourceNoPwd(dto);
		}
	}

	private boolean sendSyncMessage(String key, List<DataSourceDTO> dto)
			throws AppException
	{
		// Sends to app * and expects each reply to be a DicMessageResultDTO; the first reply with
		// a false result aborts with its message, and an empty reply list counts as success.
		CommunicationServiceImpl communicationService = (CommunicationServiceImpl) ServiceFactory
				.getBean("fasp2.common.communication.service");
		Message message = new Message();

		message.setKey(key.toString());
		message.setContent(dto);
		String app = "*";
		List<Object> results = communicationService
				.sendSyncMessage(app, message, false);
		DicMessageResultDTO dresult;
		for (Object obj : results) {

			dresult = (DicMessageResultDTO) obj;
			if (!dresult.getResult()) {

				throw new AppException("反馈信息", dresult.getResultmessage());

			}
		}
		return true;
	}

	@Override
	public List<String> findAllCiteDataSource() throws AppException {
		List<String> citeGuids = null;
		try {
			// Any query failure is swallowed and null is returned, so callers must handle null.
			citeGuids = dao.queryForList("select dsGuid from FW_T_SYSDOMAIN");
		} catch (Exception e) {
		}
		return citeGuids;
	}
	
	@Override
	public List<String> findAllFromMuDatasource() throws AppException {
		// Probes Oracle's user_tables view so the link table is queried only when it exists in the
		// current schema; otherwise null is returned.
		String sql = "select 1 from user_tables t where t.table_name='FASP_T_MU_DATASOURCE'";
		List list = dao.queryForList(sql);
		List<String> muguids = null;
		if(list!=null&&list.size()>0){
			try {
				muguids = dao.queryForList("select datasourceguid from FASP_T_MU_DATASOURCE");
			} catch (Exception e) {
				throw new AppException("查询标准存储外部数据源关联表出错："+e);
			}
		}
		return muguids;
	}

	@Override
	public List<String> findAllFromSyncDatasource() throws AppException {
		// Same existence check as above, for the cross-instance sync link table.
		String sql = "select 1 from user_tables t where t.table_name='FASP_T_SYNC_DATASOURCE'";
		List list = dao.queryForList(sql);
		List<String> syncguids = null;
		if(list!=null&&list.size()>0){
			try {
				syncguids = dao.queryForList("select datasourceguid from FASP_T_SYNC_DATASOURCE");
			} catch (Exception e) {
				throw new AppException("查询跨实例同步外部数据源关联表出错："+e);
			}
		}
		return syncguids;
	}
}
