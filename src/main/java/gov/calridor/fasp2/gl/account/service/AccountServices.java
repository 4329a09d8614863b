/*
 * Serves the general-ledger account maintenance page: each public method takes parameters sent
 * from the front end, checks them, and hands the work to the injected AccountBO. Tree and grid
 * loaders reshape the BO's rows into the maps the page expects. Add, edit and delete enforce rules
 * first, such as matching the login admdiv and keeping codes unique. Most BO failures are rethrown
 * as AccountAppException with the same code and message.
 */
package gov.calridor.fasp2.gl.account.service;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.busfw.ui.datatable.DatatableMapperUtil;
import gov.calridor.fasp2.gl.account.appexception.AccountAppException;
import gov.calridor.fasp2.gl.account.bo.AccountBO;
import gov.calridor.fasp2.gl.account.dto.AccountDTO;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeBO;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 类名：AccountServices
 * 描述：会计科目service
 */
@PageComponent(serviceid = "gl.service.AccountServices", viewid = "gl.service.AccountServices", jsLib = "/gl/account/accountservice.js", jsObjectName = "Ext.lt.gl.account.service")
public class AccountServices extends AbstractPageService implements IAccountService {
    /**
     * Injected by bean name; every method except getAcctsystypeData and checkCodeLevel
     * dereferences it, so it must be set before any call.
     */
    @Resource(name = "fasp2.gl.service.AccountBO")
    private AccountBO accountBO;
    
    /**
     * 
     * 返回: AccountBO accountBO
     * 获取accountBO accountBO
     */
    
    public AccountBO getAccountBO() {
        return accountBO;
    }
    
    /**
     * 
     * 返回: void accountBO
     * 设置accountBO accountBO
     */
    
    public void setAccountBO(AccountBO accountBO) {
        this.accountBO = accountBO;
    }
    
    /**
     * 作用：查询所有会计科目分类
     * 
     * @return
     * @throws AppException
     */
    public List queryAllAccount() throws AppException {
        // Passes an empty acctsystype, unlike queryLefttreeData, which forwards the value from the
        // request.
        return accountBO.queryAccountclsForTree("");
    }
    
    /**
     * 作用：根据传入的参数params获取树展示需要的数据，返回
     * 
     * @param params
     * @return
     * @throws AppException
     * @throws IOException
     */
    public Map<String, Object> queryLefttreeData(HashMap<String, Object> params) throws AppException, IOException {
        Map<String, Object> leftconfig = new HashMap<String, Object>();
        // queryLefttreeData着取所有科目分类
        String acctsystype = (String) params.get("acctsystype");
        // If the request has no acctsystype, null is forwarded unchanged to the BO.
        List Accountclsdata = accountBO.queryAccountclsForTree(acctsystype);
        List qtreeList = new ArrayList();
        Map map;
        for (int i = 0; i < Accountclsdata.size(); i++) {
            map = (Map) Accountclsdata.get(i);
            // Copies only these eleven keys from each BO row, so a new field needed by the tree
            // must be added here too.
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("guid", map.get("guid"));
            m.put("name", map.get("name"));
            m.put("code", map.get("code"));
            m.put("superguid", map.get("superguid"));
            m.put("levelno", map.get("levelno"));
            m.put("dc", map.get("dc"));
            m.put("admdiv", map.get("admdiv"));
            m.put("acctsystype", map.get("acctsystype"));
            m.put("isoverdraft", map.get("isoverdraft"));
            m.put("province", map.get("province"));
            m.put("year", map.get("year"));
            qtreeList.add(m);
            
        }
        // JsonUtils.ListToRecordSet(qtreeList)得到的recordSet最后放在leftconfig中的"datas"
        leftconfig.put("showRootNode", Boolean.TRUE);
        leftconfig.put("dosearch", Boolean.FALSE);
        // The tree reads its nodes from "datas" as a RecordSet built from the trimmed maps.
        leftconfig.put("datas", JsonUtils.ListToRecordSet(qtreeList));
        leftconfig.put("name", "科目维护");
        return leftconfig;
        
    }
    
    /**
     * 作用：Servlet调用addAccount方法增加树节点
     * 
     * @param params,params中包含有dataList等其它对象，从前台Ext向后台传入它
     * @throws AppException
     */
    
    public void addAccount(HashMap<String, Object> params) throws AppException {
        
        // dataList must be present, or size() fails. Rows are saved one at a time.
        List saveDataList = (List) params.get("dataList");
        Map savedata = new HashMap();
        int i = 0;
        while (i < saveDataList.size()) {
            savedata = (Map) saveDataList.get(i);
            AccountDTO accDTO = new AccountDTO(savedata);
            // A missing or empty guid is replaced before saving, so addAccount and
            // insertRuleMainList both see the same generated guid.
            if (accDTO.getGuid() == null || "".equals(accDTO.getGuid())) {
                accDTO.setGuid(GLUtil.createGUID());
            }
            List<AccountDTO> dataList = new ArrayList<AccountDTO>();
            dataList.add(accDTO);
            try {
                accountBO.addAccount(dataList);
                accountBO.insertRuleMainList(accDTO);
                // The index only advances after both BO calls succeed. A failure throws out of the
                // loop, and the earlier rows have already been passed to the BO.
                i++;
            } catch (AppException e) {
                throw new AccountAppException(e.getCode(), e.getMessageNoCode());
            }
        }
    }
    
    /**
     * 作用：Servlet调用editAccount方法， editdata中包含更新左树上节点所需要的参数d
     * 
     * @param params
     * @throws AppException
     */
    
    public void editAccount(HashMap<String, Object> params) throws AppException {
        // These empty defaults avoid a null map, but an absent olddata then has no admdiv and is
        // rejected just below with CGL-0005.
        Map editmap = new HashMap();
        Map oldmap = new HashMap();
        if (params.get("editdata") != null) {
            editmap = (Map) params.get("editdata");
        }
        if (params.get("olddata") != null) {
            oldmap = (Map) params.get("olddata");
        }
        
        //在修改时检验修改的科目管理区划代码是不是和所登录的管理区划代码一致，如果不一致，不能更改
        String admdiv = GLUtil.getAdmdiv();
        // The old row's admdiv must equal the login admdiv exactly. A null or different value
        // throws before any write.
        if (!admdiv.equals(oldmap.get("admdiv"))) {
            throw new AccountAppException("CGL-0005", "接收数据不允许修改！");
        }
        
        // olddata must carry code and dc, because equals is called on the old values.
        String oldCode = (String) oldmap.get("code");
        String newCode = (String) editmap.get("code");
        if (!oldCode.equals(newCode)) {
            // Uniqueness is checked only when the code changes, by looking up the new code in the
            // edited acctsystype. For example, renaming 1001 to 1002 while 1002 exists throws
            // CGL-0002.
            AccountDTO oldDTO = accountBO.queryAccountByCode(newCode, (String) editmap.get("acctsystype"));
            if (oldDTO != null) {
                throw new AccountAppException("CGL-0002", "科目编码重复！");
            }
        }
        String oldDC = (String) oldmap.get("dc");
        String newDC = (String) editmap.get("dc");
        // A changed dc goes through editAccountCascad, and any AppException from it propagates
        // unwrapped. An unchanged dc uses the plain single-row edit.
        if (!oldDC.equals(newDC)) {
            AccountDTO acc = new AccountDTO(editmap);
            accountBO.editAccountCascad(acc);
        } else {
            List editList = new ArrayList();
            AccountDTO acc = new AccountDTO(editmap);
            editList.add(acc);
            try {
                accountBO.editAccount(editList);
            } catch (AppException e) {
                throw new AccountAppException(e.getCode(), e.getMessageNoCode());
            }
        }
    }
    
    /**
     * 作用：Servlet调用delAccount方法，删除树上节点
     * 
     * @param params
     * @throws AppException
     */
    
    public void delAccount(HashMap<String, Object> params) throws AppException {
        // A request without deldata returns without deleting anything.
        if (params.get("deldata") != null) {
            Map delMap = (Map) params.get("deldata");
            AccountDTO acc = new AccountDTO(delMap);
            String superguid = (String) delMap.get("superguid");
            
            String admdiv = GLUtil.getAdmdiv();
            // Unlike edit, a null or empty admdiv on the row passes. Only a non-blank admdiv that
            // differs from the login one is rejected.
            if ((delMap.get("admdiv") != null && !"".equals(delMap.get("admdiv"))) && (!admdiv.equals(delMap.get("admdiv")))) {
                throw new AccountAppException("CGL-0006", "接收数据不允许删除！");
            }
            
            try {
                // The parent guid is passed separately from the DTO so the BO receives the node's
                // superguid alongside it.
                accountBO.delAccount(acc, superguid);
            } catch (AppException e) {
                throw new AccountAppException(e.getCode(), e.getMessageNoCode());
            }
        }
    }
    
    /**
     * 作用：Servlet调用checkAccountIsUsedByBctype来判断会计科目是否已经被凭证类型使用，是则不能删除该科目， flag-ture表示已被使用
     * 
     * @param guid
     * @return
     * @throws AppException
     */
    
    public boolean checkAccountIsUsedByBctype(String guid) throws AppException {
        List guids = new ArrayList();
        guids.add(guid);
        // Wraps the single guid in a list and queries the DAO directly, bypassing the BO's own
        // methods. True means a voucher type already uses the account.
        boolean flag = accountBO.getAccountDAO().checkAccountIsUsedByVchtype(guids);
        return flag;
    }
    
    public List getAcctsystypeData(HashMap<String, Object> params) throws AppException {
        // This BO is fetched from ServiceFactory instead of being injected. params is not read.
        AcctsystypeBO acctsystypeBO = (AcctsystypeBO) ServiceFactory.getBean("fasp2.gl.acctsystype.AcctsystypeBO");
        return acctsystypeBO.queryAcctsystypeForTree(null);
    }
    
    public List getAccountForTree(HashMap<String, Object> params) throws AppException {
        List list = new ArrayList();
        // params is not read; the list created above is replaced by the BO result.
        list = accountBO.queryAccountForTree("");
        return list;
    }
    
    public List getAccountclsForTree(HashMap<String, Object> params) throws AppException {
        List list = new ArrayList();
        list = accountBO.queryAccountclsForTree2("");
        return list;
    }
    
    /**
     * 作用：判断所选科目的code属于哪一级
     * 
     * @return
     */
    
    public int checkCodeLevel(String codeMode, String code) {
        // codeMode gives segment lengths, and the level is the segment whose running total equals
        // the code length. With "4-2-2", code "100101" (length 6) gives totals 4 then 6 and
        // returns 2. Length 5 matches no total and returns 0. A non-numeric segment throws
        // NumberFormatException.
        String[] codeModeArray = codeMode.split("-");
        int length = code.length();
        int num = 0;
        for (int i = 0; i < codeModeArray.length; i++) {
            num = num + Integer.parseInt(codeModeArray[i]);
            if (length == num) {
                return i + 1;
            }
        }
        return 0;
    }
    
    /**
     * 作用：会计科目点击树上节点事件， 属于服务端控件，当点击事件加载完成后，定义grid的grid_pagedata方法来使用返回的数据
     * 
     * @param params
     * @return
     * @throws AppException
     */
    
    public List queryAccountBySelectNode(HashMap<String, Object> params) throws AppException {
        
        String guid = (String) params.get("guid");
        List accountList = accountBO.queryAccountBySelectNode(guid);
        Map mapperValue = new HashMap();
        try {
            // If mapping fails, the trace is printed and mapperValue stays an empty map, so the
            // grid still receives its rows.
            mapperValue = DatatableMapperUtil.getMapperValue(accountList, "FASP_T_PUBACCOUNT");
        } catch (AppException e) {
            e.printStackTrace();
        }
        RecordSet recordSet = new RecordSet();
        recordSet.addAll(accountList);
        List list = new ArrayList();
        // The caller reads by position: index 0 holds the mapper values and index 1 holds the
        // RecordSet of rows.
        list.add(mapperValue);
        list.add(recordSet);
        return list;
    }
    
    public String checkData(String accountguid, String acctsystype) throws AppException {
        return accountBO.checkData(accountguid, acctsystype);
    }
    
	@Override
	public List<AccountDTO> getAccountsByWhereSql(String wheresql)
			throws AppException {
		// A null or empty condition is rejected with CGL-0007. Any other string is passed to the
		// BO as given.
		if(("".equals(wheresql))||(wheresql ==null)){
			throw new AccountAppException("CGL-0007", "查询条件不能为空！");
		}
		List list = accountBO.queryAccountByWhereSql(wheresql);
		return list;
	}

	@Override
	public List<AccountDTO> getAccountsByCondition(String wheresql)
			throws AppException {
		// Uses the same emptiness check as above, but routes the condition to
		// queryAccountByCondition instead of queryAccountByWhereSql.
		if(("".equals(wheresql))||(wheresql ==null)){
			throw new AccountAppException("CGL-0007", "查询条件不能为空！");
		}
		List list = accountBO.queryAccountByCondition(wheresql);
		return list;
	}

	@Override
	public List<AccountDTO> getAccountsByWhereSql(String acctsystype, String userId,String wheresql) throws AppException {
		// Global year and province are set from acctsystype and userId before the condition is
		// checked, so they are set even when an empty condition is then rejected.
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		if(("".equals(wheresql))||(wheresql ==null)){
			throw new AccountAppException("CGL-0007", "查询条件不能为空！");
		}
		List list = accountBO.queryAccountByWhereSql(wheresql);
		return list;
	}

	@Override
	public List<AccountDTO> getAccountsByCondition(String acctsystype,String userId, String wheresql) throws AppException {
		// Sets the same globals from acctsystype and userId first, then applies the
		// empty-condition check and the condition query.
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		if(("".equals(wheresql))||(wheresql ==null)){
			throw new AccountAppException("CGL-0007", "查询条件不能为空！");
		}
		List list = accountBO.queryAccountByCondition(wheresql);
		return list;
	}
}
