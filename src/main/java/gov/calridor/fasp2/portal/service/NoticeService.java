/*
 * Service layer for portal notices, where most methods forward straight to the injected
 * INoticeDAO, so setNoticeDAO must run before any call. A few methods add work of their own.
 * saveNotice stamps creator, creation time, year, NEW status and a province code before saving,
 * and saveReceivers turns a comma-separated string into receiver records. getAttatchments reshapes
 * rows into lowercase-keyed maps, and getDepartmentsByAdmdiv resolves the department dictionary
 * table through PortalUtil before querying.
 */
package gov.calridor.fasp2.portal.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.portal.dao.INoticeDAO;
import gov.calridor.fasp2.portal.dto.INoticeFilter;
import gov.calridor.fasp2.portal.dto.NoticeDTO;
import gov.calridor.fasp2.portal.dto.NoticeReceiverDTO;
import gov.calridor.fasp2.portal.dto.NoticeStatusEnum;
import gov.calridor.fasp2.portal.util.PortalUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeService implements INoticeService{
	/**
	 * Set only through setNoticeDAO; every DAO-backed method dereferences it, so calls fail with a
	 * NullPointerException if it was never set.
	 */
	private INoticeDAO noticeDAO;
	
	public void setNoticeDAO(INoticeDAO noticeDAO){
		this.noticeDAO = noticeDAO;
	}
	
    /**
     * The bean is looked up by name on each call rather than cached in a field.
     */
    private IDataSetService getIDataSetService()
    {
        return ((IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service"));
    }
    
    private IDicTableQueryService getIDicTableQueryService(){
    	return (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
    }
	
	public NoticeDTO getNoticeDTO(String guid) throws AppException {
		return noticeDAO.getNoticeDTO(guid);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List getNotices(String userGuid,NoticeStatusEnum status, INoticeFilter filter) throws AppException {
		return null;
	}

	public List getHomeNotices(INoticeFilter filter) throws AppException {
		return noticeDAO.getHomeNotices(filter);
	}
	
    @SuppressWarnings("rawtypes")
	public List getVisiableNoticeByPageNum(int num, int npage)
			throws AppException {
		return noticeDAO.getVisiableNoticeByPageNum(num, npage);
	}

	public int getVisiableNoticeCount() throws AppException {
		return noticeDAO.getVisiableNoticeCount();
	}

	public boolean saveNotice(NoticeDTO noticeDTO) throws AppException {
		// A guid already set by the caller is kept; only a null guid is replaced with a fresh
		// UUID.
		if(noticeDTO.getGuid() == null){
			String guid = StringUtil.createUUID();
			noticeDTO.setGuid(guid);
		}
		// Creator, creation time, year and status are overwritten on every save whatever the
		// caller set; if getCurrentUser returns null this line throws.
		noticeDTO.setCreater(SecureUtil.getCurrentUser().getGuid());
		noticeDTO.setCreatetime(StringUtil.getSysDBDate());
		noticeDTO.setYear(SecureUtil.getUserSelectYear());
		noticeDTO.setStatus(NoticeStatusEnum.NEW);
		
		// Looks up a range record by a fixed data set key and the notice's admdiv; when none is
		// found the province field keeps whatever the caller put there.
		DicRangeDTO dicRangeDTO = getIDataSetService().getRangeByGuid("87MKpHC2cI", noticeDTO.getAdmdiv());
		if(dicRangeDTO != null){
			noticeDTO.setProvince(dicRangeDTO.getCode());
		}

		return noticeDAO.saveNotice(noticeDTO);
	}

	public boolean deleteNotice(List<String> noticeGuids) throws AppException {
		// Returns true whenever the DAO call completes; a failure can only surface as a thrown
		// exception, and the same holds for the other methods that return a literal true.
		noticeDAO.deleteNotice(noticeGuids);
		return true;
	}

	public boolean updateNotice(NoticeDTO noticeDTO) throws AppException {
		return noticeDAO.updateNotice(noticeDTO);
	}

	public boolean saveAttatchments(List<Map> attatchDTO, String noticeGuid)
			throws AppException {
		noticeDAO.saveAttatchments(attatchDTO, noticeGuid);
		return true;
	}

	public boolean deleteAttatchments(String noticeGuid) throws AppException {
		noticeDAO.deleteAttatchments(noticeGuid);
		return true;
	}

	public List getNoticesForManager(String whereSql) throws AppException {
		return noticeDAO.getNoticesForManager(whereSql);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List getAttatchments(String noticeGuid) throws AppException {
		List<Map> list = noticeDAO.getAttatchments(noticeGuid);
		List rtn = new ArrayList();
		// A null or empty DAO result gives an empty list, never null.
		if(list != null && list.size() > 0){
			for(Map m:list){
				// Rows carry uppercase column keys GUID and FILENAME; only these two are copied,
				// under lowercase keys guid and filename, and any other columns are dropped.
				String guid = (String)m.get("GUID");
				String filename = (String)m.get("FILENAME");
				Map newMap = new HashMap();
				newMap.put("guid", guid);
				newMap.put("filename", filename);
				rtn.add(newMap);
			}
			return rtn;
		}else return rtn;
	}

	public List getNoticesForAudit(String whereSql) throws AppException {
		return noticeDAO.getNoticesForAudit(whereSql);
	}

	public boolean sendNoticeDTO(String guid) throws AppException {
		noticeDAO.sendNoticeDTO(guid);
		return true;
	}

	public List getSections(String province, String tableName)
			throws AppException {
		return noticeDAO.getSections(province, tableName);
	}


	public boolean cancelSendNoticeDTO(String guid) throws AppException {
		return noticeDAO.cancelSendNoticeDTO(guid);
	}

	public boolean saveReceivers(String receivers, String noticeGuid)
			throws AppException {
		// A null string saves nothing and still returns true.
		if(receivers != null){
			// Each comma-separated token becomes one receiver with its own UUID, e.g. "u1,u2"
			// gives two rows both linked to noticeGuid; tokens are not trimmed, and an empty
			// string yields one receiver with an empty value.
			String[] receiverArr = receivers.split(",");
			List<NoticeReceiverDTO> receiverList = new ArrayList<NoticeReceiverDTO>();
			for(int i=0,j=receiverArr.length;i<j;i++){
				NoticeReceiverDTO receiverDTO = new NoticeReceiverDTO();
				receiverDTO.setGuid(StringUtil.createUUID());
				receiverDTO.setNoticeguid(noticeGuid);
				receiverDTO.setReceiver(receiverArr[i]);
				receiverList.add(receiverDTO);
			}
			// All receivers for the notice are passed to the DAO in a single call.
			noticeDAO.saveReceivers(receiverList);
			return true;
		}
		return true;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List getReceivers(NoticeDTO noticeDTO) throws AppException {
		return noticeDAO.getReceivers(noticeDTO);
	}

	public boolean deleteReceivers(String noticeguid) throws AppException {
		noticeDAO.deleteReceivers(noticeguid);
		return true;
	}

	public List getDepartmentsByAdmdiv(String admdiv) throws AppException {
		PortalUtil portalUtil = PortalUtil.getInstance();
		// The department element code comes from config key DEPARTMENTELEMENTCODE, defaulting to
		// DEPARTMENT; getDtByElementCode itself throws when the data set or table cannot be found.
		DicTableDTO dicTableDTO = portalUtil.getDtByElementCode(portalUtil.getDepartmentElementCode());
		if(dicTableDTO == null)
			throw new AppException("","未发现处室表！");
		// The physical table name is passed here, not the view name that
		// PortalUtil.getTableNameByElementCode would prefer.
		return noticeDAO.getDepartmentsByAdmdiv(admdiv,dicTableDTO.getDbtabname());
	}

	public List getAttatchmentsNum(List<String> noticeGuids)
			throws AppException {
		return noticeDAO.getAttatchmentsNum(noticeGuids);
	}

	public boolean disapproveNotices(List<String> guids) {
		return noticeDAO.disapproveNotices(guids);
	}
	
	public boolean approveNotices(List<String> noticeGuids)
			throws AppException {
		return noticeDAO.approveNotices(noticeGuids);
	}

	public boolean rejectNotices(List<String> noticeGuids) throws AppException {
		return noticeDAO.rejectNotices(noticeGuids);
	}
	
}
