/*
 * Looks up, records and deletes bank accounts, and stores voucher remarks, by running SQL
 * registered with SqlFactory under the application key "pa". Reads go through faspdao(), which
 * picks a query DAO bean from the current appid on each call. Writes go through the cached
 * "fasp2.dao" bean. getBankaccount first reads the recorded account codes for a voucher type and
 * agency, then uses their order to sort the filtered account list. The remark save methods tag
 * each row with the current user from SecureUtil, which must be available while they run.
 */
package gov.calridor.fasp2.buspa.commonmanage;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.buspa.utils.Util;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.IFasp2QueryDaoSupport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

public class CommonManageImpl implements ICommonManage {
	/**
	 * 公共SQL中心操作工具
	 */
	private Fasp2DaoSupport fasp2Dao = null;
	protected final static Logger logger = Logger
			.getLogger(CommonManageImpl.class);
	private IDataSetService dataSetService;
	private IDicTableQueryService dicTableQueryService;
	
	public IDataSetService getDataSetService() {
		return dataSetService;
	}
	/**
	 * Fetches the bean on the first call and caches it in the field, so later calls reuse the same
	 * instance.
	 */
	private Fasp2DaoSupport getFasp2DaoSupport() {
		if (fasp2Dao == null) {
			fasp2Dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		}
		return fasp2Dao;
	}
	/**
	 * Not cached: each call reads the appid again and returns "fasp2.dao" when it contains
	 * "buspa", otherwise "fasp2.fasp.querydao".
	 */
	private IFasp2QueryDaoSupport faspdao() 
	{
		String appid = "buspa";
		if (LoadAppidFactory.newInstance().getAppid().contains(appid))
		{
			return (IFasp2QueryDaoSupport) ServiceFactory.getBean("fasp2.dao");		
		}else {
			return (IFasp2QueryDaoSupport) ServiceFactory.getBean("fasp2.fasp.querydao");
		}
	}
	@Resource(name = "fasp2.dic.dataset.service")
	public void setDataSetService(IDataSetService dataSetService) {
		this.dataSetService = dataSetService;
	}
	public IDicTableQueryService getDicTableQueryService() {
		return dicTableQueryService;
	}
	@Resource(name = "fasp2.dictable.queryService")
	public void setDicTableQueryService(IDicTableQueryService dicTableQueryService) {
		this.dicTableQueryService = dicTableQueryService;
	}
	/**
	 * Passed as the application key to every SqlFactory.getSQL lookup in this class.
	 */
	private String SQLAPPID = "pa";// SQL注册表中的适用应用
	/**
	 * Element code set on each data set that addBankaccount creates.
	 */
	private String ELEMENTCODE="BANKACCOUNT";
	private final String SQL_BANKACCTREC = "buspa.commonmanage.getbankacctrec";
	private final String SQL_PREHEAD ="buspa.commonmanage.";

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	/**
	 * 获取银行账户
	 * @param agencyguid 单位GUID
	 * @param bankguid 银行GUID
	 * @param vchtypeid 凭证类型ID
	 * @param bankCode 账户号
	 * @param bankName 账户名
	 */
	@Override
	public List getBankaccount(String agencyguid, String bankguid,
			String vchtypeid, String bankCode, String bankName) throws DataSetAppException, AppException{
		Map mREC = new HashMap();
		mREC.put("vchtypeid",vchtypeid);
		mREC.put("agencyguid",agencyguid);
		// The recorded accounts for this voucher type and agency come back in a fixed order, and
		// that order becomes the sort priority for the result.
		List relist = faspdao().queryForList(SqlFactory.getSQL(SQLAPPID,
				SQL_BANKACCTREC,mREC));
		StringBuffer ordersql=new StringBuffer("");
		// Builds a decode sort key: recorded codes A1 and B2 give "order by
		// decode(code,'A1',0,'B2',1)". Unmatched accounts get null, which Oracle sorts last in
		// ascending order. Empty codes are skipped but still use up their index, so the positions
		// can have gaps.
		if(relist!=null&&!relist.isEmpty()){
			ordersql.append("order by decode(code");
			for(int i=0;i<relist.size();i++){
				Map m=(Map)relist.get(i);
				if(m.get("bankacctcode")!=null&&!"".equals(m.get("bankacctcode"))){
				ordersql.append(",'").append(escapeSql(m.get("bankacctcode").toString())).append("',").append(i);
				}
			}
			ordersql.append(")");
		}
		// Each filter is added only when it is non-empty, and every filter after the first is
		// prefixed with " and ". For example, agency X with bank code 12 gives "agency ='X' and
		// code like '%12%'".
		String condition="";										  
		if (agencyguid != null && !agencyguid.equals("")) {
			condition = new StringBuilder().append("agency ='").append(escapeSql(agencyguid)).append("'").toString();
		}
		if (bankguid != null && !"".equals(bankguid)) {
			if(condition.equals("")){
				condition += new StringBuilder().append("bank='").append(escapeSql(bankguid)).append("'")
						.toString();
			}else{
				condition += new StringBuilder().append(" and bank='").append(escapeSql(bankguid)).append("'")
						.toString();
			}
		}
		if (bankCode != null && !"".equals(bankCode)) {
			if(condition.equals("")){
				condition +=new StringBuilder().append("code like '%").append(escapeSql(bankCode))
						.append("%'").toString();
			}else{
				condition +=new StringBuilder().append(" and code like '%").append(escapeSql(bankCode))
						.append("%'").toString();
			}
		}
		if (bankName != null && !"".equals(bankName)) {
			if(condition.equals("")){
				condition +=new StringBuilder().append("name like '%").append(escapeSql(bankName))
						.append("%'").toString();
			}else{
				condition +=new StringBuilder().append(" and name like '%").append(escapeSql(bankName))
						.append("%'").toString();
			}
		}
		// With no filters but an order clause, "1=1 " keeps a predicate after "where", giving
		// "where 1=1 order by decode(...)".
		if(condition.equals("")&&ordersql.length()>0){
			condition="1=1 ";
		}
		condition+=ordersql.toString();
		String bankAccountSQL = SqlFactory.getSQL(SQLAPPID, "buspa.commonmanage.getbankacc", null);
		// When nothing was added, the base query runs with no where clause and no ordering.
		if (!condition.equals("")) {
			bankAccountSQL = new StringBuilder().append(bankAccountSQL)
					.append("where ").append(condition).toString();
		}
		return faspdao().queryForList(bankAccountSQL);
	}
	
	@Override
    public void addBankaccount(List<Map> voucherlist) throws DicTableAppException, AppException{
        // The table definition is read once and reused for every data set added in the loop.
        DicTableDTO tableDTO = getDicTableQueryService().getDicTable("FASP_T_PUBBANKACCOUNT");
        List datasetList = new ArrayList();
        // For each voucher, adds a dictionary data set for the account and builds a record row
        // linking the voucher type and agency to the account code. Every key read here must be
        // present, or toString throws a NullPointerException.
        for (int i=0;i<voucherlist.size();i++){
            Map m = voucherlist.get(i);
            DataSetDTO dataDTO = new DataSetDTO();
            dataDTO.setElementcode(ELEMENTCODE);
            dataDTO.setCode(m.get("bankaccountcode").toString());
            dataDTO.setName(m.get("bankaccountname").toString());
            dataDTO.put("bank", m.get("bank").toString());
            dataDTO.put("agency", m.get("agency").toString());
            getDataSetService().addDataSet(dataDTO,tableDTO);
            Map recmap = new HashMap();
            recmap.put("vchtypeid", m.get("vchtypeid").toString());
            recmap.put("agency", m.get("agency").toString());
            recmap.put("bankacctcode", m.get("bankaccountcode").toString());
            recmap.put("acctsystype", Util.getAcctsystype());
            recmap.put("total", "1");
            recmap.put("timestamp", Util.getTimeStamp());
            recmap.put("year", Util.getYear());
            recmap.put("province", Util.getProvince());
            recmap.put("status", "1");
            datasetList.add(recmap);
        }
        // All record rows are saved in one call, after every data set has been added.
        getFasp2DaoSupport().saveAll(datasetList, "FASP_T_PABANKACCTREC");
	}
    @Override
    public void recBankaccount(String tablecode,List guids, Map columnnamemap) {
        Map m = new HashMap();
        m.put("tablename", tablecode);
        m.put("condition",getFasp2DaoSupport().createInSql("guid", guids));
        m.put("bankacctcode", columnnamemap.get("bankacctcode"));
        m.put("agency", columnnamemap.get("agency"));
        getFasp2DaoSupport().execute(SqlFactory.getSQL(SQLAPPID,SQL_BANKACCTREC,m));
    }
    /**
     * 
     *功能描述:删除银行账户
     *@param guid 银行账户guid
     */
	public void deleteBankAccountByGuid(String guid) throws AppException{
		// Builds a delete for a single guid, with quotes escaped, and runs it through the query
		// DAO picked by faspdao().
		String deleteSql = new StringBuilder()
				.append("delete from FASP_T_PUBBANKACCOUNT t where t.guid='")
				.append(escapeSql(guid)).append("'").toString();
		faspdao().execute(deleteSql);
	}
	/**
	 * 获取摘要
	 */
	public List getRemark(String vchtypeid,String condition) throws AppException{
		// A null or empty condition becomes " 1=1 " so the registered SQL always receives a
		// predicate. Results are limited to remarks created by the current user.
		if(condition==null||"".equals(condition)){
			condition=" 1=1 ";
		}
		Map m=new HashMap();
		m.put("vchtypeid", vchtypeid);
		m.put("condition", condition);
		m.put("creater",SecureUtil.getCurrentUser().getGuid());
		return faspdao().queryForList(SqlFactory.getSQL(SQLAPPID, "buspa.commonmanage.queryremark", m));
	}
	/**
	 * 保存摘要
	 */
	public void saveRemark(List<Map> datalist) throws AppException{
		// Rows that carry a guid are deleted first and then the whole list is inserted, so an
		// existing remark is replaced rather than duplicated. type defaults to "1", and creater
		// and createtime are overwritten on every row.
		List guids=new ArrayList();
		for(Map map:datalist){
			if(map.get("guid")!=null&&!"".equals(map.get("guid"))){
				guids.add(map.get("guid").toString());
			}
			if(map.get("type")==null||"".equals(map.get("type"))){
				map.put("type", "1");
			}
			map.put("creater",SecureUtil.getCurrentUser().getGuid());
			map.put("createtime",Util.getCreateDate());
		}
		if(guids.size()>0){
			delRemark(guids); 
		}
		 getFasp2DaoSupport().saveAll(datalist,"FASP_T_PUBVCHREMARK");
		 logger.info("用户:"+SecureUtil.getCurrentUser().getGuid()+"-"+SecureUtil.getCurrentUser().getName()+"编辑摘要:"+datalist);
	}
	//删除指定摘要
	public void delRemark(List<String> guids) throws AppException {
		getFasp2DaoSupport().deleteAllGUID(guids,"FASP_T_PUBVCHREMARK");
		logger.info("用户:"+SecureUtil.getCurrentUser().getGuid()+"-"+SecureUtil.getCurrentUser().getName()+"删除摘要:"+guids);
	}
	//从单据保存摘要
	public void saveRemarkFromBill(List<String> datalist,String vchtypeid) throws AppException{
		// An empty list returns before any query or save is made.
		if(datalist.isEmpty()){
			return;
		}
		List savelist=new ArrayList();
		// Finds remarks this user already stored for the voucher type whose name is in the list.
		List haslist=this.getRemark(vchtypeid,getFasp2DaoSupport().createInSql("name", datalist));
		Map hasmap=new HashMap();
		for(int i=0;i<haslist.size();i++){
			Map m=(Map)haslist.get(i);
			if(m.get("name")!=null&&!"".equals(m.get("name").toString())){
				hasmap.put(m.get("name").toString(), "");
			}
		}
		for(String  name:datalist){
			Map map=new HashMap();
			// hasmap holds both the names already stored and the names queued in this call, so
			// repeats are saved once. For ["a","b","a"] with "b" already stored, only one "a" row
			// is saved.
			if(hasmap.get(name)!=null){continue;}
			hasmap.put(name, "");
			map.put("guid", StringUtil.createUUID());
			map.put("vchtypeid",vchtypeid);
			map.put("acctsystype", Util.getAcctsystype());
			map.put("total", "1");
			map.put("year", Util.getYear());
			map.put("province", Util.getProvince());
			// New remarks get status "0" and an empty code, unlike the status "1" used for bank
			// account records.
			map.put("status", "0");
			map.put("name", name);
			map.put("code", "");
			map.put("type","1");
			map.put("creater",SecureUtil.getCurrentUser().getGuid());
			map.put("createtime",Util.getCreateDate());
			savelist.add(map);
		}
		getFasp2DaoSupport().saveAll(savelist,"FASP_T_PUBVCHREMARK");
		logger.info("用户:"+SecureUtil.getCurrentUser().getGuid()+"-"+SecureUtil.getCurrentUser().getName()+"编辑摘要:"+datalist);
	}
}
