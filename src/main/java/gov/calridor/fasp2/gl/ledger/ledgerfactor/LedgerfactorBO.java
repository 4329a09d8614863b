/*
 * Maintains the links between ledgers and ledger accounts, and exchanges these records between
 * administrative units. Edits from the page replace the current unit's rows for a ledger. sendData
 * packs every row of one account-system type into a two-element list. receiveData unpacks that
 * same list shape and works out which local rows to insert, update and delete. checkData counts
 * uses of an account in the ledger table so that a delete can be refused while the account is in
 * use.
 */
package gov.calridor.fasp2.gl.ledger.ledgerfactor;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.gl.sendreceive.service.ISendReceive;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 
 * <p>
 * LedgerfactorBO 
 * <p>
 *  台账总账科目实现类
 *
 *
 */

public class LedgerfactorBO implements ISendReceive
{

    /**
     * Injected by bean name; all reads and writes in this class go through it.
     */
    @Resource(name = "fasp2.gl.ledger.ledgerfactor.LedgerfactorDAO")
    private LedgerfactorDAO ledgerfactorDAO;
   
    /**
     * 查询方法
     * @param acctsystype
     * @param ledger
     * @return
     */
    public List queryLedgerfactorByLedger(String acctsystype, String ledger)
    {
        // Reads rows matching both the account-system type and the ledger, using the configured
        // SQL in the DAO.
        return ledgerfactorDAO.queryLedgerfactorByLedger(acctsystype, ledger);
    }
    
    /**
     * 更新方法：先删除本单位该台账下的科目，再新增
     * @param ledgerfactor
     * @param ledger
     * @throws AppException
     */
    public void updataLegerfactor(List ledgerfactor,String ledger)throws AppException
    {
    	// Deletes first and then inserts, so the ledger ends up holding exactly the given rows for
    	// the current unit. Rows owned by other units are kept because the delete is filtered by
    	// admdiv.
    	ledgerfactorDAO.delByWhereSql(ledger);
    	ledgerfactorDAO.addLedgerfactor(ledgerfactor);
    	
    }

	@Override
	public List<Map<String, Object>> sendData(String acctsystype)
			throws AppException {
		//查询所有需要发送的数据
		List<LedgerfactorDTO> dataList = ledgerfactorDAO.queryLedgerfactorByAcctsystype(acctsystype);
        // Element 0 will carry the account-system type and element 1 the records; receiveData
        // reads the list in that order.
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        // One map holds all records, keyed "ledgerfactor_" plus guid, so a repeated guid keeps
        // only the last row.
        Map<String, Object> map = new HashMap<String, Object>();
		for(int i = 0;i<dataList.size();i++)
		{
			String guid = dataList.get(i).getGuid();
			map.put("ledgerfactor_"+guid, dataList.get(i));
		}
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("acctsystype", acctsystype);
        data.add(m);
        data.add(map);
		return data;
	}

	@Override
	public String receiveData(List<?> meg, String province) throws AppException {
		List<Map> addlist = new ArrayList<Map>();
		List<Map> editlist = new ArrayList<Map>();
		List<String> dellist = new ArrayList<String>();
        // The message must have the shape built by sendData. Indexes 0 and 1 are cast directly, so
        // a shorter list or another shape fails with an exception.
        String acctsystype = (String) ((Map)meg.get(0)).get("acctsystype");
        Map<String, Object> issuedata = (Map)meg.get(1);
        //查询
        List<LedgerfactorDTO> localdata = ledgerfactorDAO.queryLedgerfactorByAcctsystype(acctsystype);
        //系统主单位
        String localadmdiv = GLUtil.getAdmdiv();
        //判断增改删数据
		for(int i = 0;i<localdata.size();i++)
		{
			LedgerfactorDTO acc = localdata.get(i);
			// Matches by guid. For example, with local rows A and B and issued keys ledgerfactor_A
			// and ledgerfactor_C, A is updated, B is deleted, and C is added.
			Map issuedacc = (Map)issuedata.get("ledgerfactor_"+acc.getGuid());
			if(issuedacc!=null)
			{
				//修改
				issuedacc.put("province", province);
				// Matched keys are removed from the issued map, so after this loop it holds only
				// records that do not exist locally.
				editlist.add(issuedacc);
				//删除该项
				issuedata.remove("ledgerfactor_"+acc.getGuid());
			}else
			{
				String admdiv = acc.getAdmdiv();
				// Both branches delete the local row. A row owned by the current unit is also put
				// back on addlist, so it is re-inserted after the delete.
				if(!localadmdiv.equals(admdiv))
				{
					//删除该项
					dellist.add(acc.getGuid());
				}else
				{
					//删除该项
					dellist.add(acc.getGuid());
					//重新增加到本地
					addlist.add(acc);
				}
			}
		}
		//新增方法
		for(String key:issuedata.keySet())
		{
			// Every issued record left here is new locally. It is tagged with the sender's
			// province before being inserted as is.
			Map map = (Map)issuedata.get(key);
			map.put("province", province);
			addlist.add((Map)issuedata.get(key));
		}	
		// Runs in the order delete, then update, then insert. Re-added local rows share guids with
		// rows in dellist, so the delete must come first.
		try{
			//删除方法
			ledgerfactorDAO.delLedgerfactorByGuid(dellist);
			//修改方法
			ledgerfactorDAO.editLedgerfactor(editlist);
			//新增方法
			ledgerfactorDAO.addReceiveData(addlist);
		}catch(AppException e){
			 // Rethrows as a plain AppException that keeps the same code and message.
			 throw new AppException(e.getCode(),e.getMessage());
		}
		return null;
	}
	
	/**
	  * 校验台账科目是否被业务单据引用
	  * @param acctsystype
	  * @param accountguid
	  * @return
	  * @throws AppException
	  */
	public List checkData(String acctsystype,String accountguid)throws AppException
	{
		//台账表名称
		String ledgerTable = GLUtil.getLedgerTable(acctsystype);
		// The account guid is escaped by doubling any single quote; the table name comes from
		// GLUtil for the account-system type.
		String sql = "select count(*) from "+ledgerTable+" where account = '"+escapeSqlLiteral(accountguid)+"'";
		
		int size = ledgerfactorDAO.queryForInt(sql);
		
		List list = new ArrayList();
		// The result is ["false", reason] when any row uses the account, otherwise ["true"].
		if(size > 0){
			list.add("false");
			list.add("台账科目已被业务单据引用，不能删除！");
			return list;
		}
		list.add("true");
		return list;
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 * @param value
	 * @return
	 */
	private static String escapeSqlLiteral(String value)
	{
		// Doubles each single quote, so "O'K" becomes "O''K"; null is passed through as null.
		return value == null ? null : value.replace("'", "''");
	}
}
