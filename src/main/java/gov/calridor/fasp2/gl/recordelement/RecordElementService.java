package gov.calridor.fasp2.gl.recordelement;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <b>类 描 述：</b>记账规则规则元素Service<br>
 * <b>功能模块：</b>记账规则<br>
 * <b>系统模块：</b>总账<br>
 */
@PageComponent(
		serviceid = "recordelementService", 
		viewid = "recordelementService", 
		id = "recordelementService", 
		jsObjectName = "Ext.lt.fasp2.glrecordelement.recordElementService")
@SuppressWarnings({"rawtypes","unchecked"})
public class RecordElementService extends AbstractComponentService implements IRecordElementService{
	/**
	 * RecordElementBO
	 */
	@Resource(name = "fasp2.gl.recordelement.RecordElementBO")
	private RecordElementBO bo = null;

	public RecordElementBO getBo() {
		return bo;
	}

	public void setBo(RecordElementBO bo) {
		this.bo = bo;
	}

	/**
	* @param request
	* @param response
	* @param config
	* @return
	* @throws Exception 
	* @see com.zenmelin.framework.component.AbstractComponentService#loadComponent(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.util.Map) 
	*/
	@Override
	public Map<String, Object> loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		//获取管理行政区划
		config.put("admdiv", GLUtil.getAdmdiv());
		return config;
	}

	/**
     * 获取会计体系树
     * 
     * @return
     * @throws AppException
     */
	public List getAcctsystypeDatas() throws AppException {
		return getBo().getAcctsystypeDatas();
	}
	
	/**
	 * 获取所选会计体系下所有的会计科目
	 * @param acctsystype
	 * @return
	 * @throws AppException
	 */
	public List getAccountDatas(String acctsystype) throws AppException {
		return getBo().getAccountDatas(acctsystype);
	}
	
	/**
	 * 获取所选会计体系下所有的会计要素
	 * @param acctsystype
	 * @return
	 * @throws AppException
	 */
	public List getAcctDetailDatas(String acctsystype) throws AppException {
		return getBo().getAcctDetailDatas(acctsystype);
	}
	
	/**
	 * 获取所选会计科目下所有的规则定义
	 * @param acctsystype
	 * @param account
	 * @return
	 * @throws AppException
	 */
	public List getRuleDatas(String acctsystype,String account) throws AppException {
		return getBo().getRuleDatas(acctsystype,account);
	}
	
	/**
	 * 获取选定规则下对应的规则元素
	 * @param acctsystype
	 * @param ruleguid
	 * @param acctdetailguid
	 * @return
	 * @throws AppException
	 */
	public List getRuleElements(String acctsystype, String ruleguid,
			String acctdetailguid) throws AppException {
		return getBo().getRuleElements(acctsystype, ruleguid, acctdetailguid);
	}
	
	/**
	 * 获取规则对应的排序规则
	 * @param booksid
	 * @param ruleguid
	 * @return
	 * @throws AppException
	 */
	public List getSortRuleData(String booksid,String ruleguid) throws AppException{
		return getBo().getSortRuleData(booksid,ruleguid);
	}
	
	/**
	 * 保存数据
	 * @param datas
	 * @return
	 * @throws AppException
	 */
	public Map saveDatas(HashMap datas) throws AppException {
		return getBo().saveDatas(datas);
	}

	@Override
	public void deleteRecordElement(String acctsystype) throws AppException {
		// Passes the accounting system type through; deletion works per linked sort rule, not on
		// the rules themselves.
		getBo().deleteCtrlElement(acctsystype);
		
	}
}
