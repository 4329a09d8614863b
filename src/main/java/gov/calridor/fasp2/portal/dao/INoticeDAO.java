package gov.calridor.fasp2.portal.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.portal.dto.INoticeFilter;
import gov.calridor.fasp2.portal.dto.NoticeDTO;
import gov.calridor.fasp2.portal.dto.NoticeReceiverDTO;
import gov.calridor.fasp2.portal.dto.NoticeStatusEnum;

import java.util.List;
import java.util.Map;

/**
 * 
 * 类名称：    公告管理数据dao层 <p>
 * 功能描述：   公告管理的dao操作  <p>
 */
public interface INoticeDAO {
	
	/**
	 * 获得可以管理的公告信息   创建 审核 下发 关闭
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	List getNoticesForManager(String userId) throws AppException; 
	
	/** 
	 * 获得审核页面公告列表 审核 关闭 主要就是展示审核所有的数据
	 * @param admdiv
	 * @return
	 * @throws AppException
	 */
	List getNoticesForAudit(String admdiv) throws AppException;
	
	/**
	 * 根据公告GUID查询公告实体 
	 * @return
	 * @throws AppException
	 */
	NoticeDTO getNoticeDTO(String guid) throws AppException;
	
	/**
	 * 获得公告数据通用的  一般来说是所有的 所有的
	 * @param notice
	 * @param status  公告状态
	 * @return
	 * @throws AppException
	 */
	List getNotices(NoticeDTO notice, NoticeStatusEnum status,INoticeFilter filter) throws AppException;

	/**
	 * Home page notices, narrowed only by the supplied filter.
	 */
	List getHomeNotices(INoticeFilter filter) throws AppException;
	/**
	 * 保存公告 
	 * @param notice
	 * @return 成功与否
	 * @throws AppException
	 */
	boolean saveNotice(NoticeDTO notice) throws AppException;
	
	/**
	 * 删除公告 guid批量删除
	 * @param guids
	 * @return
	 * @throws AppException
	 */
	boolean deleteNotice(List<String> guids) throws AppException;
	
	/**
	 * 更新公告信息
	 * @param notice
	 * @return
	 * @throws AppException
	 */
	boolean updateNotice(NoticeDTO notice) throws AppException;
	
	/**
	 * 保存附件
	 * @param attachments
	 * @return
	 * @throws AppException
	 */
	boolean saveAttatchments(List<Map> attachments,String noticeGuid) throws AppException;
	
	
	/**
	 * 删除附件方法  是通过NOTICE_GUID 唯一删除
	 * @param noticeGuid
	 * @return
	 * @throws AppException
	 */
	boolean deleteAttatchments(String noticeGuid) throws AppException;
	
	
	/**
	 * 根据公告guid获得附件
	 * @return
	 * @throws AppException
	 */
	List getAttatchments(String noticeGuid) throws AppException;
	
	/**
	 * 获取同步过来的区域下的行政区划  省级的管理员 看财政部的公告
	 * @param admdiv
	 * @return
	 * @throws AppException
	 */
	String getAdmdivByProvince(String admdiv) throws AppException;
	
	/**
	 * 修改公告状态为待审核
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	boolean sendNoticeDTO(String guid) throws AppException;
	
	/**
	 * 修改公告状态为编辑中
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	boolean cancelSendNoticeDTO(String guid) throws AppException;
	
	/**
	 * 获取公告的类别
	 * @param firstGuid  获得大标题 ，根据大标题获得子类别名
	 * @param admdiv 根据父类别 地区类别来进行查询操作
	 * @return
	 * @throws AppException
	 */
	List getSections(String firstGuid, String admdiv) throws AppException;
	
	/**
	 * 保存下发
	 * @param list
	 * @return
	 * @throws AppException 
	 */
	public boolean saveReceivers(List<NoticeReceiverDTO> list) throws AppException;
	
	/**
	 * 通过公告guid，删除其对应下发
	 * 
	 * @param noticeGuid 公告guid
	 * @return boolean
	 * @throws AppException 
	 */
	public boolean deleteReceivers(String noticeGuid) throws AppException;
	
	/**
	 * 
	 *根据公告GUID查询下发信息实体
	 * @param notice
	 * @return
	 * @throws AppException
	 */
	public List getReceivers(NoticeDTO notice) throws AppException;
	
	/**
	 * 根据行政区划及时间获取未关闭机构树
	 * 
	 * @param admdiv
	 * @param year
	 * @return
	 * @throws AppException
	 */
	public List getDepartmentsByAdmdiv(String admdiv, String year) throws AppException;
	
	/**
	 * 根据公告guid批量获取附件个数
	 * @param guids
	 * @return
	 * @throws AppException
	 */
	public List getAttatchmentsNum(List<String> guids) throws AppException;
	
	/**
	 * 首页可见公告展示
	 * @param pageNum
	 * @param maxResult
	 * @return
	 * @throws AppException
	 */
	List getVisiableNoticeByPageNum(int pageNum,int maxResult) throws AppException;
	
	/**
	 * 分页模式下展示可见公告，以便查出总页数
	 * @return
	 * @throws AppException
	 */
	int getVisiableNoticeCount() throws AppException;
	
	/**
	 * Unlike the other batch status changes, this one declares no AppException.
	 */
	boolean disapproveNotices(List<String> guids);
	
	/**
	 * 拒绝公告，下发时所有公告变待下发
	 * @param guids
	 * @return
	 * @throws AppException
	 */
	boolean rejectNotices(List<String> guids) throws AppException;
	
	/**
	 * 批量审核，只有拒绝时批量审核可用
	 * @param guids  要审核的公告guid
	 * @return boolean
	 * @throws AppException 
	 */
	public boolean approveNotices(List<String> guids) throws AppException;
	
}
