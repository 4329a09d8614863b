/*
 * Serves the record-rule screens and the rule send/receive exchange. Reads come from the
 * accounting-system BO, the account BO and RecordElementDAO. saveDatas walks a nested map of
 * edited rules and hands each detail's rule list to the DAO. sendData packs one accounting
 * system's '02' sub-rule rows into a single-map list, and receiveData unpacks that list to replace
 * the rows of other admdivs. deleteCtrlElement cascades sort-rule deletion through each rule's
 * link row.
 */
package gov.calridor.fasp2.gl.recordelement;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.account.bo.AccountBO;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeBO;
import gov.calridor.fasp2.gl.sendreceive.service.ISendReceive;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * <b>类 描 述：</b>记账规则规则元素BO<br>
 * <b>功能模块：</b>记账规则<br>
 * <b>系统模块：</b>总账<br>
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RecordElementBO implements ISendReceive{
	/**
	 * RecordElementDAO
	 */
	@Resource(name = "fasp2.gl.recordelement.RecordElementDAO")
	private RecordElementDAO dao = null;
	/**
	 * AcctsystypeBO
	 */
	@Resource(name="fasp2.gl.acctsystype.AcctsystypeBO")
	private AcctsystypeBO acctsystypeBO=null;
	/**
	 * AccountBO
	 */
	@Resource(name="fasp2.gl.service.AccountBO")
	private AccountBO accountBO=null;
	
	public AcctsystypeBO getAcctsystypeBO() {
		return acctsystypeBO;
	}
	public void setAcctsystypeBO(AcctsystypeBO acctsystypeBO) {
		this.acctsystypeBO = acctsystypeBO;
	}
	public AccountBO getAccountBO() {
		return accountBO;
	}
	public void setAccountBO(AccountBO accountBO) {
		this.accountBO = accountBO;
	}
	public RecordElementDAO getDao() {
		return dao;
	}
	public void setDao(RecordElementDAO dao) {
		this.dao = dao;
	}
	
	/**
     * 获取会计体系树
     * 
     * @return
     * @throws AppException
     */
	public List getAcctsystypeDatas() throws AppException {
		return getAcctsystypeBO().queryAcctsystypeForTree(null);
	}
	
	/**
	 * 获取会计要素
	 * @param acctsystype
	 * @return
	 * @throws AppException
	 */
	public List getAcctDetailDatas(String acctsystype) throws AppException {
		return getDao().getAcctDetailDatas(acctsystype);
	}
	
	/**
	 * 获取科目数据
	 * @param acctsystype
	 * @return
	 * @throws AppException
	 */
	public List getAccountDatas(String acctsystype) throws AppException {
		return getAccountBO().queryAccountByAcctsystype(acctsystype);
	}
	
	/**
	 * 获取所选会计科目下所有的规则定义，无规则时返回默认规则
	 * @param acctsystype
	 * @param account
	 * @return
	 * @throws AppException
	 */
	public List getRuleDatas(String acctsystype,String account) throws AppException {
		// The DAO returns rules ordered by ORDERNUM. When there is none, a single default rule is
		// returned with guid "-1" and the local admdiv. saveCtrlRule treats "-1" as a new rule, so
		// saving the default inserts a real rule with a fresh GUID.
		List list = getDao().getRuleList(acctsystype,account);
		if(list == null){
			list = new ArrayList();
		}
		if(list.size() == 0){
			FaspDTO dto = new FaspDTO();
			dto.put("rulename", "默认规则");
			dto.put("isreceive", "0");
			dto.put("guid", "-1");
			dto.put("admdiv", GLUtil.getAdmdiv());
			list.add(dto);
		}
		return list;
	}
	/**
	 * 获取选定规则下对应的规则元素
	 * @param acctsystype
	 * @param ruleguid
	 * @param acctdetailguid
	 * @return
	 */
	public List getRuleElements(String acctsystype, String ruleguid, String acctdetailguid) throws AppException {
		// acctdetailguid fills the DAO's booksid parameter, and the rule table is derived from
		// acctsystype.
		return getDao().getRuleElements(ruleguid, GLUtil.getRecordTable(acctsystype), acctdetailguid);
	}
	
	public List getSortRuleData(String booksid,String ruleguid) throws AppException{
		//根据帐簿与规则guid获得规则排序GUID
		String sortruleguid = getDao().getSortRuleGuid(booksid,ruleguid);
		// If no link row exists for the book and rule, sortruleguid is null and that null is
		// passed straight to the sort-rule service.
		return getDao().getSortRuleData(sortruleguid);
	}
	
	// Expects acctsystype → list of account maps, each carrying a non-null "detaillist" of detail
	// maps with "guid" and an optional "rulelist". The account guid becomes the account column and
	// the detail guid becomes booksid. It always returns null.
	public Map saveDatas(HashMap datas) throws AppException {
		Iterator iterator = datas.entrySet().iterator();
		String acctsystype = null;
		List accountlist = null;
		
		Map.Entry me = null;
		Map m = null;
		Map ms = null;
		List detaillist = null;
		List rules = null;
		while (iterator.hasNext()) {
			me = (Map.Entry) iterator.next();
			acctsystype = (String) me.getKey();
			accountlist = (List) me.getValue();
			for (int i = 0; i < accountlist.size(); i++) {
				m = (Map) accountlist.get(i);
				detaillist = (List) m.get("detaillist");
				for (int j = 0; j < detaillist.size(); j++) {
					ms = (Map) detaillist.get(j);
					rules = (List) ms.get("rulelist");
					if (rules != null) {
						// String.valueOf turns a missing guid into the text "null", not a null
						// argument.
						getDao().saveCtrlRule(acctsystype,
								String.valueOf(m.get("guid")), String.valueOf(ms.get("guid")), rules);
					}
				}
			}

		}
		return null;
	}
	
	@Override
	public List<?> sendData(String acctsystype) throws AppException {
		// receiveData reads only element 0, so this list always holds exactly one map with
		// acctsystype and sendData.
		List sendData = new ArrayList<Object>();
		Map map = new HashMap<String, Object>();
		map.put("acctsystype", acctsystype);
		map.put("sendData", getDao().getSendData(acctsystype));
		sendData.add(map);
		return sendData;
	}

	@Override
	public String receiveData(List<?> list, String province)
			throws AppException {
		//0.1读取导入数据
		Map data = (Map) list.get(0);
		String acctsystype = (String) data.get("acctsystype");
		List sendData = (List) data.get("sendData");
		// An empty or missing payload returns before any delete, so the existing rows are kept.
		if(sendData == null || sendData.size() == 0){
			return null;
		}
		//0.2读取设置数据
		String admdiv = GLUtil.getAdmdiv();
		
		//1.清除原有数据
		getDao().deleteReceiveData(acctsystype, admdiv);
		
		//2.保存设置数据
		getDao().saveAll(sendData, "fasp_t_glctrlrulesub");
		return null;
	}
	
	public void deleteCtrlElement(String acctsystype) throws AppException{
		List<java.util.Map> dataList = getDao().getRuleIdByAcctsystype(acctsystype);
		String sortruleguid ="";
		if(dataList.size() >0){
			for(java.util.Map map:dataList){
				//根据ruleguid获得sortruleguid
				String booksid=map.get("booksid")+"";
				String ruleguid = map.get("ruleguid")+"";
				// When no link exists, sortruleguid is null and the DAO's deleteCtrlElement skips
				// all deletes. Map values are concatenated with "", so a null booksid is sent as
				// the text "null".
				sortruleguid = getDao().getSortRuleGuid(booksid,ruleguid);
				getDao().deleteCtrlElement(sortruleguid);
			}
		}
	}
}
