/*
 * Declares the notice workflow: saving, updating and deleting notices, linking attachments and
 * receivers, sending or withdrawing a notice, and auditing through approve, reject and disapprove.
 * The read methods return manager and audit lists, lists by status narrowed by an INoticeFilter,
 * home-page lists and paged visible notices. getVisiableNoticeByPageNum takes a start and a count,
 * and getVisiableNoticeCount returns the total of visible notices. Every write method returns a
 * boolean, and every method except disapproveNotices declares AppException.
 */
package gov.calridor.fasp2.portal.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.portal.dto.INoticeFilter;
import gov.calridor.fasp2.portal.dto.NoticeDTO;
import gov.calridor.fasp2.portal.dto.NoticeStatusEnum;

import java.util.List;
import java.util.Map;

/**
 * GUIDs arrive in two shapes: deleteAttatchments and getAttatchments take one String, while
 * getAttatchmentsNum and the bulk notice operations take a List<String>.
 */
public interface INoticeService {
  //获取待发布的公告消息
  List getNoticesForManager(String storagePath) throws AppException;
  //获取待审核的公告消息
  List getNoticesForAudit(String storagePath) throws AppException;
  //根据公告Id获取公告信息
  NoticeDTO getNoticeDTO(String guid) throws AppException ;
  //根据公告状态获取公告信息
  List getNotices(String storagePath, NoticeStatusEnum agreedStatusEnum, INoticeFilter filter) throws AppException;
  //查询可视公告消息列表
  List getHomeNotices(INoticeFilter filter) throws AppException;
  //保存公告
  boolean saveNotice(NoticeDTO noticeDTO) throws AppException ;
  //删除公告
  boolean deleteNotice(List<String> guids) throws AppException ;
  //更新公告信息
  boolean updateNotice(NoticeDTO noticeDTO) throws AppException ;
  //保存附件 关联附件到公告
  boolean saveAttatchments(List<Map> attatchments, String guid) throws AppException ;
  //保存接受者列表
  boolean saveReceivers(String guid, String receivers) throws AppException ;
  //获取接受者列表
  List getReceivers(NoticeDTO noticeDTO) throws AppException;
  //删除附件
  boolean deleteAttatchments(String guids) throws AppException;
  //获取附件列表
  List getAttatchments(String guids) throws AppException;
  //发布公告
  boolean sendNoticeDTO(String guid) throws AppException ;
  //收回公告
  boolean cancelSendNoticeDTO(String guid) throws AppException ;
  //查询科室信息
  List getSections(String storagePath, String guid) throws AppException;
  //删除接受者
  boolean deleteReceivers(String guid) throws AppException;
  //获取科室信息
  List getDepartmentsByAdmdiv(String admDiv) throws AppException;
  //获取 附件数量
  List getAttatchmentsNum(List<String> guids) throws AppException ;
  //分页查询可视公告列表
  List getVisiableNoticeByPageNum(int start, int num) throws AppException;
  //获取所有可视公告数量
  int getVisiableNoticeCount() throws AppException;
  //审核公告 加入禁发公告
  boolean disapproveNotices(List<String> guids);
  //驳回选中的公告
  boolean rejectNotices(List<String> guids) throws AppException;
  //审批选中的公告
  boolean approveNotices(List<String> guids) throws AppException;
}
