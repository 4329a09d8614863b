/*
 * Lists, deletes and saves account system types through an injected account-system-type service,
 * and uses a DaoUtil helper to check that named history tables exist. Both collaborators arrive by
 * setter and must be set before any operation runs. findMainListSet wraps a map per type in a
 * RecordSet, while delete and saveDatas read request-style HashMaps. saveDatas reports a failed
 * check as a map holding an "error" message, and otherwise returns the saved type as a map.
 */
package gov.calridor.fasp.client.gl.componentservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.cmpservice.DaoUtil;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcctsystypeComponentService extends AbstractComponentService{

	private IFmAccountSystemTypeService accountSystemType;
	
	private DaoUtil daoUtil;
	
	
	

	public DaoUtil getDaoUtil() {
		return daoUtil;
	}



	public void setDaoUtil(DaoUtil daoUtil) {
		this.daoUtil = daoUtil;
	}



	public IFmAccountSystemTypeService getAccountSystemType() {
		return accountSystemType;
	}



	public void setAccountSystemType(IFmAccountSystemTypeService accountSystemType) {
		this.accountSystemType = accountSystemType;
	}



	/* (non-Javadoc)
	 * @see com.zenmelin.framework.component.AbstractComponentService#findMainListSet()
	 */
	public Object findMainListSet() throws AppException {
		List resultList = new ArrayList();

		List list = accountSystemType.findAllAccountSystemType();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			FmAccountSystemTypeDTO dto = (FmAccountSystemTypeDTO) list.get(i);
			resultList.add(DTOUtil.Object2HashMap(dto));
		}
		return new RecordSet(resultList);
	}
    
	/**
	 * billids is a comma-separated id list, so "3,7" loads types 3 and 7 and deletes both in one
	 * call. Each id must parse as an int or parseInt throws. A null or empty list deletes nothing
	 * and returns null instead of "success".
	 */
	public String delete(HashMap paramMap) throws AppException{
		String billids = (String) paramMap.get("billids");
		if (null != billids && !"".equals(billids)) {
			String[] ids = billids.split(",");
			List acctsystypelist = new ArrayList();
			for (int i = 0; i < ids.length; i++) {
				int id = Integer.parseInt(ids[i]);
				FmAccountSystemTypeDTO fmAcctSysTypeDTO = accountSystemType
						.find(id);
				acctsystypelist.add(fmAcctSysTypeDTO);
			}
			accountSystemType.deleteAccountSystemType(acctsystypelist);
			return "success";
		}else{
			return null;
		}
	}
	
	public Object saveDatas(HashMap datas) throws AppException {
		Map mainobj = (Map) datas.get("data");
		String operate = datas.get("operate").toString();// 判断点击保存做的是添加操作还是修改操作
		Map resultmap = new HashMap();
		FmAccountSystemTypeDTO dto = new FmAccountSystemTypeDTO();
		// Only "mod" together with an acctsystypeid loads the stored type for editing, and any
		// other combination goes to the new-record branch with its duplicate-code check.
		if ("mod".equals(operate)&&mainobj.containsKey("acctsystypeid")) {// 修改信息保存
			dto=accountSystemType.find(Integer.parseInt(mainobj.get("acctsystypeid").toString()));
		} else {// 如果编码已经存在，不允许重复给出提示
			String code = mainobj.get("accsystypecode").toString();
			List list = accountSystemType.findAllAccountSystemType();
			for (int i = 0; i < list.size(); i++) {
				FmAccountSystemTypeDTO dtos = (FmAccountSystemTypeDTO) list.get(i);
				if (dtos.getAccsystypecode().equals(code)) {
					resultmap.put("error", "该编码已经存在,不允许重复,请重新输入");
					return resultmap;
				}
			}
			// New types get fixed defaults, periods 1 through 12 and start flag 1, before the
			// fields shared with edits are set below.
			dto.setAccsystypecode(code);
			dto.setAcctdirector("主管");
			dto.setStarttermno(1);
			dto.setEndtermno(12);
			dto.setStartflag(1);
		}
		String codeformat = mainobj.get("codeformat").toString();// 设置编码格式n-n-n，如2-2-2
		String[] codenum = codeformat.split("-");
		for (int i = 0; i < codenum.length; i++) {
			// Each segment must be exactly one digit, so "2-2-2" passes while "10-2" or "2--2" is
			// rejected.
			boolean isNum=codenum[i].matches("[0-9]");
			if(!isNum){
				resultmap.put("error", "该编码格式不符合n-n-n...的规范,请重新输入");
				return resultmap;
			 }
		}
		dto.setCodeformat(codeformat);
		dto.setAccsystypespec(mainobj.get("accsystypespec").toString());
		dto.setIsbudget(Integer.parseInt(mainobj.get("isbudget").toString()));
		String historyvchtable = mainobj.get("historyvchtable").toString();
		String   historyrectable = mainobj.get("historyrectable").toString();
		// Both history table names are checked through daoUtil before anything is written, so a
		// failed check leaves stored data unchanged.
		boolean vchtable=daoUtil.cheTableIsExsit(historyvchtable);
		if(!vchtable){
			resultmap.put("error", "历史总账凭证的表名不存在,请重新输入");
			return resultmap;
		}
		boolean rectable=daoUtil.cheTableIsExsit(historyrectable);
		if(!rectable){
			resultmap.put("error", "历史总账记录的表名不存在,请重新输入");
			return resultmap;
		}
		dto.setHistoryvchtable(historyvchtable);
		dto.setHistoryrectable(historyrectable);
		dto.setRemark(mainobj.get("remark").toString());
		// Saving happens only after every check above has passed. Creation wraps the single DTO in
		// a list and passes an empty second list.
		if ("mod".equals(operate)) {// 修改信息保存
			accountSystemType.udpateFmAcctType(dto);
		} else {// 新增信息保存
			List list = new ArrayList();
			list.add(dto);
			accountSystemType.createAccountSystemType(list, new ArrayList());
		}
		return DTOUtil.Object2HashMap(dto);
	}

	
}
