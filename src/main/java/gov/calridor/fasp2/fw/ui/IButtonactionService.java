package gov.calridor.fasp2.fw.ui;

import com.zenmelin.framework.exception.AppException;

import java.util.List;

public interface IButtonactionService {
	
	/**
	 * 删除单据
	 * @param vchSelidss  单据选中的ID
	 * @return  true 删除成功、false  删除失败    UI模块报错
	 */
	public boolean delete(List<String> vchSelidss) throws AppException;
	/**
	 * 单据定制送审（拼上传参数）
	 * @param vchSelidss  单据选中的ID
	 * @return  返回值 0送审成功
	 */
	public List sendAudit(List vchSelidss) throws AppException;
	
	/**
	 * 单据撤销送审（拼上传参数）
	 * @param vchSelidss  单据选中的ID
	 * @return  返回值 0 送审撤销成功
	 */
	public List cancelSendAudit(List vchSelidss) throws AppException;
	
	/**
	 * 单据定制审核（拼上传参数）
	 * @param vchSelidss  单据选中的ID
	 * @return  返回值 0 审核成功
	 */
	public List audit(List vchSelidss) throws AppException; 
	
	/**
	 * 单据撤销审核（拼上传参数）
	 * @param vchSelidss  单据选中的ID
	 * @return  返回值 0 审核撤销成功
	 */
	public List cancelAudit(List vchSelidss) throws AppException ;
	
	/**
	 * 单据定制反审(拼上传参数)
	 * @param vchSelidss  单据选中的ID
	 * @return  返回值 0  反审成功
	 */
	public List backAuidtVou(List vchSelidss) throws AppException ; 
	
	/**
	 * 单据撤销定制反审（拼上传参数）
	 * @param vchSelidss  单据选中的ID
	 * @return  返回值 0 反审撤销成功
	 */
	public List cancelBackAuidtVou(List vchSelidss) throws AppException;

}
