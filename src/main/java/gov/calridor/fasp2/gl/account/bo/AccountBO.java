/*
 * Maintains a tree of accounts per account-system type (acctsystype) and validates, references and
 * exchanges those accounts. Page-side add, edit and delete calls first run checkCode, which checks
 * an account code against the system's dash-separated code mode and its parent's code. Before an
 * edit or delete is written, checkAccount asks other modules whether the account is referenced.
 * The parent's isleaf flag is kept in step as children are added or removed. sendData and
 * receiveData move a whole account table between regions, and the DAO does the storage.
 */
package gov.calridor.fasp2.gl.account.bo;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.service.impl.CommunicationServiceImpl;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.bc.service.IBCService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService4MultiYear;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.account.appexception.AccountAppException;
import gov.calridor.fasp2.gl.account.dao.AccountClsDAO;
import gov.calridor.fasp2.gl.account.dao.AccountDAO;
import gov.calridor.fasp2.gl.account.dto.AccountClsDTO;
import gov.calridor.fasp2.gl.account.dto.AccountDTO;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeDAO;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeDTO;
import gov.calridor.fasp2.gl.ctrlelement.service.ICtrlElementService;
import gov.calridor.fasp2.gl.recordelement.RecordElementDAO;
import gov.calridor.fasp2.gl.sendreceive.service.ISendReceive;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * Serves both the page actions and the ISendReceive exchange; sendData's two-element list is
 * exactly the shape that receiveData reads back.
 */
public class AccountBO implements ISendReceive {

    @Resource(name="fasp2.gl.service.AccountDAO")
    private AccountDAO accountDAO;
    /**
     * Used only by checkAccount, to send the synchronous reference query to the "indi" target.
     */
    @Resource(name="fasp2.common.communication.service")
    private CommunicationServiceImpl communicationService;

    /**
     * Used only by insertRuleMainList to write the default rule row.
     */
    @Resource(name = "fasp2.gl.recordelement.RecordElementDAO")
    private RecordElementDAO recordElementDao = null;

    public RecordElementDAO getRecordElementDao() {
        return this.recordElementDao;
    }

    public void setRecordElementDao(RecordElementDAO recordElementDao) {
        this.recordElementDao = recordElementDao;
    }

    public CommunicationServiceImpl getCommunicationService(){
        return communicationService;
    }

    public void setCommunicationService(CommunicationServiceImpl communicationService){
        this.communicationService = communicationService;
    }

    public AccountDAO getAccountDAO() {
        return accountDAO;
    }

    public void setAccountDAO(AccountDAO accountDAO) {
        this.accountDAO = accountDAO;
    }

    /**
     * 转义SQL条件字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles single quotes so a value stays inside the quoted SQL literals built below, e.g.
        // O'Neil becomes O''Neil; a null input is returned as null.
        return value == null ? null : value.replace("'", "''");
    }
    

/* 查询所有科目
 */
public List queryAllAccount() throws AppException {
	return accountDAO.queryAllAccount();
}

    /**
     * 从页面插入科目。
     * @param datas
     * @throws AppException
     */
    public List addAccount(List<AccountDTO> datas) throws AppException{

        // Each row must pass the code rule and must not share its code with a stored account
        // before any row is inserted. Codes are compared only with stored rows, because the insert
        // happens after the loop, so two new rows with the same code are not caught here.
        for(int i=0; i<datas.size(); i++){
            AccountDTO accDTO=datas.get(i);
            if(!checkCode(accDTO)){//判断科目是否符合科目编码规则
                throw new AccountAppException("CGL-0001", "科目编码不符合账套编码格式！");
            }
            AccountDTO oldDTO=queryAccountByCode(accDTO.getCode(), accDTO.getAcctsystype());
            if(oldDTO!=null){//判断科目编码是否重复
                throw new AccountAppException("CGL-0002", "科目编码重复！");
            }
            // checkCode has already run with the original superguid, so resetting it to "0" here
            // only affects storage: a row whose parent is an account class is saved as a top-level
            // account.
            AccountDTO supdto=queryAccountByGUID(accDTO.getSuperguid());
            if(supdto==null){
            	accDTO.setSuperguid("0");
            }
        }
        accountDAO.insertData(datas);
        return null;
    }

    /**
     * Rows from a received exchange skip checkCode and keep the incoming guid. The DAO's province
     * is written into both the map that gets stored and the DTO used for the duplicate check.
     */
    public List addAccountReceived(List<Map> datas) throws AppException{
        for(int i=0; i<datas.size(); i++){
        	 Map<String, Object> m=datas.get(i);
        	m.put("province",accountDAO.getProvince());
            AccountDTO accDTO = new AccountDTO(m);
            accDTO.setProvince(accountDAO.getProvince());
            AccountDTO oldDTO=queryAccountByCode(accDTO.getCode(), accDTO.getAcctsystype());
            if(oldDTO!=null){//判断科目编码是否重复
                throw new AccountAppException("CGL-0002", "科目编码重复！");
            }
        }
        accountDAO.addReceiveData(datas);
        return null;
    }

    /**
     * 修改单条科目
     * @param editdata 科目数据
     * @throws AppException
     */
    private void editAccount(Map editdata)throws AppException{
        // Wraps one row in a list because the DAO's update takes only lists; checkCode and
        // delAccount use this to flip a parent's isleaf.
        List data=new ArrayList();
        data.add(editdata);
        accountDAO.updateData(data);
    }

    /**
     * 从页面修改科目
     * @param editdata
     * @throws AppException
     */
    public List editAccount(List editdata) throws AppException{
        // Every row is validated first, so one bad code rejects the whole batch before anything is
        // updated.
        for(int i=0; i<editdata.size(); i++){
            AccountDTO accDTO = (AccountDTO)editdata.get(i);
            if(!checkCode(accDTO)){//判断科目是否符合科目编码规则
                throw new AccountAppException("CGL-0001", "科目编码不符合账套编码格式！");
            }
        }
        accountDAO.updateData(editdata);
        return null;
    }

    /**
     * 修改科目时级联修改科目dc
     * @param editdata
     * @throws AppException
     */
    public void editAccountCascad(AccountDTO editdata)throws AppException{
        if(!checkCode(editdata)){//判断科目是否符合科目编码规则
            throw new AccountAppException("CGL-0001", "科目编码不符合账套编码格式！");
        }
        String guid=editdata.getGuid();
        String dc=editdata.getDc();
         //级联
        List guids=new ArrayList();
        // Each account stored under this guid as its superguid takes the edited dc. All of their
        // guids plus the edited one must pass checkAccount before the single batch update.
        List<Map> list=accountDAO.queryAccountBySuperguid(guid);
        for(Map m:list){
            guids.add(m.get("guid"));
            m.put("dc", dc);
        }
        guids.add(guid);
        checkAccount(guids, editdata.getAcctsystype());
        // The edited account joins the same update list as its children, so the new dc and the
        // other edited fields are written in one call.
        list.add(editdata);
        accountDAO.updateData(list);
    }

    /**
     * 从页面删除科目。
     * @param acc
     * @param superguid
     * @throws AppException
     */
    public void delAccount(AccountDTO acc,String superguid) throws AppException {
        String guid=acc.getGuid();
        String acctsystype=acc.getAcctsystype();
        List<String> guids=new ArrayList<String>();
        guids.add(guid);
        //根据acctsystype，判断所删除科目是否已被引用或启用核算要素（不包含核算要素树上的数据），抛出异常
        checkAccount(guids, acctsystype);
        accountDAO.deleteData(guids);
        accountDAO.delRelateRuleMain(guids);
        //父节点下已无子科目时，将父节点isleaf置为1
        String sql=" superguid = '"+escapeSql(superguid)+"'";
        List list=accountDAO.queryAccount(sql);
        if(list.size()==0){//父节点下已无子科目
            sql=" guid = '"+escapeSql(superguid)+"'";
            list=accountDAO.queryAccount(sql);
            if(!list.isEmpty()){//父节点
                Map map=(Map)list.get(0);
                map.put("isleaf", "1");
                editAccount(map);
            }
        }
    }
    
    /**
     * The checks run in a fixed order, and the first failure throws: remote "indi" replies,
     * cash-flow use, voucher-type use, then control-element use checked per guid.
     */
    public void checkAccount(List guid, String acctsystype) throws AppException {
        //根据acctsystype，判断所删除科目是否已被引用或启用核算要素（不包含数据树上的数据），抛出异常
        String year= SecureUtil.getUserSelectYear()+"";
        String province=SecureUtil.getUserSelectProvince();
        Message dataElementMessage = new Message();
        dataElementMessage.setKey("fasp2.gl.account.evict");
        Map content = new HashMap();
        content.put("year", year);
        content.put("province", province);
        content.put("acctsystype", acctsystype);
        content.put("guids", guid);
        dataElementMessage.setContent(content);
        // Each reply is a HashMap with a Boolean "flag" and, when the flag is false, an
        // AppException under "exception". Its code and message are re-raised as an
        // AccountAppException.
        List<Object> flags = communicationService.sendSyncMessage(
                "indi", dataElementMessage, true);
        //判断服务器返回的标识，返回false，则抛出异常
        for (int i = 0; i < flags.size(); i++) {
            HashMap map=(HashMap)flags.get(i);
            if(!(Boolean)map.get("flag")){
                AppException e=(AppException)map.get("exception");
                throw new AccountAppException(e.getCode(), e.getMessageNoCode());
            }
        }
      //判断所删除科目是否已被引用（现金流量表中）
        Boolean flag=accountDAO.checkAccountInCash(guid);
        if(flag){
            throw new AccountAppException("CGL-0003", "科目已被引用,不能进行修改操作！");
        }
      //判断科目是否已被凭证类型引用
        Boolean isused = accountDAO.checkAccountIsUsedByVchtype(guid);
        if (isused) {
            throw new AccountAppException("CGL-0008" ,"科目已被引用，不允许删除或修改！");
        }
        //判断科目是否在核算要素中被引用
        ICtrlElementService iCtrlElementService = 
            (ICtrlElementService)ServiceFactory.getBean
            ("fasp2.gl.ctrlelement.service.CtrlElementService");
        // Each guid is checked separately; only the exact string "true" counts as being in use.
        for (Object g : guid) {
            String checkCtrlMain = iCtrlElementService.checkAccount(g.toString(), acctsystype);
            if ("true".equals(checkCtrlMain)) {
                throw new AccountAppException("CGL-0009" ,"科目已启用核算要素，不允许删除或修改！");
            }
        }
    }

    /**
     * 查询某一账套下科目信息
     * @param acctsystype 账套类型
     * @return
     */
    public List queryAccountByAcctsystype(String acctsystype){
        return accountDAO.queryAccountByAcctsystype(acctsystype);
    }

    /**
     * 查询科目信息通过指定科目guid
     * @param guid
     * @return
     */
    public AccountDTO queryAccountByGUID(String guid){
    	// The first matching row is wrapped in a DTO; when there is no row, or the DAO returns
    	// null, the result is null, which callers use as the "not found" signal.
    	List<Map> list=new ArrayList();
        list=accountDAO.queryAccountByGUID(guid);
        AccountDTO acc;
        if(list!=null&&!list.isEmpty()){
        	 acc=new AccountDTO(list.get(0));
        	 return acc;
        }else{
            return null;
        }
    }

    /**
     * 通过科目编码查询科目
     * @param code
     * @param acctsystype
     * @return
     */
    public AccountDTO queryAccountByCode(String code,String acctsystype){
    	List<Map> list=new ArrayList();
        list=accountDAO.queryAccountByCode(code,acctsystype);
        AccountDTO acc;
        if(list!=null&&!list.isEmpty()){
            acc=new AccountDTO(list.get(0));
            return acc;
        }else{
            return null;
        }
    }

    /**
     * 通过科目名称查询科目
     * @param name
     * @param acctsystype
     * @return
     */
    public AccountDTO queryAccountByName(String name,String acctsystype){
    	List<Map> list=new ArrayList();
        list=accountDAO.queryAccountByName(name,acctsystype);
        AccountDTO acc;
        if(list!=null&&!list.isEmpty()){
            acc=new AccountDTO(list.get(0));
            return acc;
        }else{
            return null;
        }
    }

    /**
     * 查询科目树
     * @return
     */
    public List queryAccountForTree(String condition){
        // An empty or null condition becomes 1=1, so the DAO always gets a where clause, and that
        // one matches every row.
        if(condition==null||condition.equals(""))
            condition="1=1";
        return accountDAO.queryAccountForTree(condition);
    }

    /**
     * 查询科目树所需科目分类
     * @return
     */
    public List queryAccountclsForTree(String condition){
        if(condition==null||condition.equals(""))
            condition="1=1";
        return accountDAO.queryAccountclsForTree(condition);
    }

    /**
     * 按科目分类查询科目
     * @return
     */
    public List queryAccountByAccountcls(String accountcls){
        return accountDAO.queryAccountByAccountcls(accountcls);
    }

    /**
     * 查询科目树分类
     * @return
     */
    public List queryAccountclsForTree2(String condition){
        if(condition==null||condition.equals(""))
            condition="1=1";
        return accountDAO.queryAccountclsForTree2(condition);
    }
    
    /**
     * 查询指定分类或者指定科目下科目信息 用于科目表使用
     * @param guid 如果为科目分类 则查询此科目分类下的所有科目信息 ，否则查询此科目的子科目（含自身）
     * @return
     * @throws AppException
     */
    public List queryAccountBySelectNode(String guid)throws AppException{
    	// Tells accounts from account classes by a lookup. A guid found as an account returns just
    	// that row if it is a leaf, or the account plus the rows whose superguid is that account.
    	// A guid not found is treated as an account-class guid.
    	if(guid==null||guid.equals(""))
    		return new ArrayList();
    	AccountDTO acc;
    	String condition;
    	List list=accountDAO.queryAccountByGUID(guid);
    	if(!list.isEmpty()){
    		acc=new AccountDTO((Map)list.get(0));
    		if(acc.getIsleaf()==1)
    			return list;
    		else{
    			condition="(superguid = '"+escapeSql(acc.getGuid())+"' or guid='"+escapeSql(acc.getGuid())+"')";
    			return accountDAO.queryAccountData(condition);
    		}
    	}else{
    		condition="accountcls = '"+escapeSql(guid)+"'";
    		return accountDAO.queryAccountData(condition);
    	}
    }
    
    /**
     * 根据where条件，查询科目数据
     * @param where
     * @return
     * @throws AppException 
     */
    public List<AccountDTO> queryAccountByWhereSql(String where) throws AppException{
    	return accountDAO.queryAccountData(where);
    }
    
    /**
     * 根据条件获取对象集合
     * @param where 条件
     * @return 对象集合
     * @throws AppException
     */
    public List<AccountDTO> queryAccountByCondition(String where) throws AppException
    {
    	return accountDAO.getAccountData(where);
    }
    
    /**
     * 保存科目前对编码的校验
     * @param account
     * @return
     */
    public Boolean checkCode(AccountDTO account) {
    	// Works out the parent code and the level, then checks the code length and prefix.
    	// Example: code mode "2-2-2" splits to ["2","2","2"]. Under a parent account with code 10
    	// at level 1, the new level is 2, so code 1001 passes, because 4-2 equals element [2] and
    	// the prefix is 10. Under an account class the level stays 1 and element [1] applies.
    	AcctsystypeDAO acctsystypeDAO=(AcctsystypeDAO)ServiceFactory.getBean("fasp2.gl.acctsystype.AcctsystypeDAO");
		//查询当前科目的账套信息
		AcctsystypeDTO acctsystypeDTO=acctsystypeDAO.queryAcctsystypeByGUID(account.getAcctsystype());
		//取出当前账套所配置的科目编码模式
		String codeMode=acctsystypeDTO.getAccountCodeMode();
		//存储父节点的编码
		String parentCode=null;
		int levelno=1;
		//情况1：父节点科目
		AccountDTO accountDTO=queryAccountByGUID(account.getSuperguid());
		if(accountDTO!=null){
			parentCode=accountDTO.getCode();
			//更新父科目为非叶子节点
			if(accountDTO.getIsleaf()!=0){
				accountDTO.setIsleaf(0);
				try {
					editAccount(accountDTO);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
			//当前科目层级号
			int parentLevel=accountDTO.getLevelno();
			levelno=parentLevel+1;
		//情况2：父节点科目分类
		}else{
			//查询父科目分类的科目编码
			AccountClsDAO accountclsDAO=(AccountClsDAO)ServiceFactory.getBean("fasp2.gl.accountcls.AccountClsDAO");
			// A failed class lookup is only printed; parentCode then stays null, and the length
			// test below throws a NullPointerException.
			try {
				AccountClsDTO accountClsDTO=accountclsDAO.getAccountClsByGuid(account.getAccountcls());
				parentCode=accountClsDTO.getCode();
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		// Element [levelno] is read, so the mode needs more elements than the deepest level used;
		// otherwise an ArrayIndexOutOfBoundsException is thrown.
		String[] codeModeArray=codeMode.split("-");
		//设置当前科目层级
		account.setLevelno(levelno);
		//计算当前节点和父节点编码的长度之差
		int margen=account.getCode().length()-parentCode.length();
		//判断长度之差与编码模式中当前层级的编码长度是否相等
		if(margen==Integer.parseInt(codeModeArray[levelno])){
			//当前编码的父编码值字符串
			String codeSub=account.getCode().substring(0, parentCode.length());
			if(codeSub.equals(parentCode)){
				return true;
			}else{
				return false;
			}
		}else {
			return false;
		}
    }

	@Override
	public List<Map<String, ?>> sendData(String acctsystype) {
		// Each account is keyed as account_ plus its guid, so receiveData can match it to a local
		// row by key.
		List<AccountDTO> dataList = accountDAO.queryAccountByAcctsystype(
				acctsystype);
		List<Map< String, ? >> data=new ArrayList<Map< String, ? >>();
		//封装数据条件
		Map<String,AccountDTO> map=new HashMap<String, AccountDTO>();
		for(int i=0;i<dataList.size();i++){
			String guid=dataList.get(i).getGuid();
			//键：account_+科目guid
			map.put("account_"+guid,dataList.get(i));
		}
		//加入科目表批量传递参数acctsystype
		Map<String, Object> m=new HashMap<String, Object>();
		// Element 0 carries the acctsystype and element 1 the keyed accounts; receiveData reads
		// the same positions.
		m.put("acctsystype", acctsystype);
		data.add(m);
		data.add(map);
		return data;
	}

	/*
	 * 科目表数据接收业务规则
	 * 1.本级有，对方有
	 *   修改数据，guid不变
	 * 2.本级有，对方无
	 *   删除本级数据；对方区划与本级区划相同时，再重新新增该数据
	 * 3.本级无，对方有
	 *   新增数据，guid遵从发布
	 * @see gov.calridor.fasp2.gl.sendreceive.service.ISendReceive#receiveData(java.util.List)
	 */
	@Override
	public String receiveData(List<?> meg,String province) throws AppException {
		List<Map> addlist=new ArrayList();
		List<Map> editlist=new ArrayList();
		List<String> dellist=new ArrayList<String>();
		//获取查询条件
		String acctsystype=(String) ((Map)meg.get(0)).get("acctsystype");
		Map<String, ?> issuedata=(Map)meg.get(1);//下发数据
		// Only local accounts of the same acctsystype take part, so accounts of other account
		// systems are never deleted.
		List<AccountDTO> localdata=accountDAO.queryAccountByAcctsystype(acctsystype);//本级数据
		//获取地区信息区划数据
		IDataSetService4MultiYear dataSetService=(IDataSetService4MultiYear)ServiceFactory.getBean("fasp2.dic.dataset.4MultiYear.service");
		//查询对方省区划对应对应的区划代码
		DicRangeDTO dicRange4Province=dataSetService.getRangeByElementcode(null, "PROVINCE", province);			
		//获取对方省区划对应区划代码
		String localadmdiv=dicRange4Province.getGuid();

		for(int i=0;i<localdata.size();i++){
			AccountDTO acc=localdata.get(i);
			Map issuedacc=(Map) issuedata.get("account_"+acc.getGuid());
			if(issuedacc!=null){//下发里有，本级有（修改）
				issuedacc.put("province", province);
				editlist.add(issuedacc);
				// Removing the matched key leaves issuedata holding only new accounts for the loop
				// below. This changes the caller's message map.
				issuedata.remove("account_"+acc.getGuid());//下发里有但在本级已处理，从下发数据中移除
			}else{
				String admdiv=GLUtil.getAdmdiv();
				if(!localadmdiv.equals(admdiv)){
					dellist.add(acc.getGuid());//区划不同，删除本级数据
				}else{
					// A row that is kept is still deleted and then re-added, so the delete, update
					// and add passes below need no separate keep case.
					dellist.add(acc.getGuid());
					addlist.add(acc);
				}
			}

		}
		//下发里有，本级无（新增）
		for(String key: issuedata.keySet()){
			Map m=(Map)issuedata.get(key);
			m.put("province", province);
			addlist.add(m);
		}
		// Delete comes first so re-added local rows and new rows pass addAccountReceived's
		// duplicate-code check, which reads stored rows.
		try {
			accountDAO.deleteData(dellist);
			accountDAO.updateAccounts(editlist);
			addAccountReceived(addlist);
		} catch (AppException e) {
			// The error is rethrown as a plain AppException with the same code and message, so the
			// account-specific exception type is not passed on.
			throw new AppException(e.getCode(),e.getMessage());
		}
		return null;
	}
	
    /**
     * 检查科目是否被核算要素或核算对象引用
     * @param accountguid   科目id
     * @param acctsystype   账套id
     * @return
     * @throws AppException 
     */
    public String checkData(String accountguid,String acctsystype) throws AppException{
    	//取出核算要素和核算对象的service方法
        ICtrlElementService iCtrlElementService=(ICtrlElementService) ServiceFactory.getBean("fasp2.gl.ctrlelement.service.CtrlElementService");
        IBCService  iBCService = (IBCService)ServiceFactory.getBean("fasp2.bc.service");
        //调用核算要素科目判断方法校验
        String checkCtrlData=iCtrlElementService.checkAccount(accountguid, acctsystype);
        //调用核算对象科目判断方法校验
        String checkBcData=iBCService.checkAccountByAccIdAndAcctsystype(accountguid, acctsystype);
        //核算要素或核算对象有一个返回为true  说明数据不可删除或者修改
        if("true".equals(checkBcData)||"true".equals(checkCtrlData))
        	return "true";
        else 
        	return "false";
    }
    /**
     * 当新增一条科目数据时，需要新增一条默认发布规则入库。
     * @param acctDto
     * @throws AppException
     */
	public void insertRuleMainList(AccountDTO acctDto) throws AppException {
		// Each call creates a new rule guid, so calling it twice for one account stores two
		// default rules.
		String guid=StringUtil.createUUID();
		String admdiv=GLUtil.getAdmdiv();
		String year=GLUtil.getYear();
		String province=GLUtil.getProvince();
		String acctSysType = acctDto.getAcctsystype();
		String account = acctDto.getGuid();
		List insertlist = new ArrayList<FaspDTO>();

		Map<String, String> ruleMainMap = new HashMap<String, String>();
		ruleMainMap.put("acctsystype", acctSysType);
		ruleMainMap.put("account", account);
		ruleMainMap.put("guid", guid);
		ruleMainMap.put("admdiv", admdiv);
		// The default rule takes ordernum 0 and the fixed name 默认规则 ("default rule").
		ruleMainMap.put("ordernum", "0");
		ruleMainMap.put("rulename", "默认规则");
		ruleMainMap.put("year", year);
		ruleMainMap.put("province", province);
		insertlist.add(new FaspDTO(ruleMainMap));

		List column = new ArrayList();
		column.add("guid");
		column.add("account");
		column.add("ordernum");
		column.add("rulename");
		column.add("conditionid");
		column.add("admdiv");
		column.add("acctsystype");

		// Which of the map's keys reach fasp_t_glctrlrulemain depends on the column list passed
		// with it.
		this.recordElementDao.insertDatas("fasp_t_glctrlrulemain", insertlist,
				column);
	}

}
