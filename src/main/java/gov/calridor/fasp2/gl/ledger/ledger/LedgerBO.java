/*
 * Handles ledger records of one account-set type: lookups, add, edit and guarded delete go through
 * the injected LedgerDAO, and the ISendReceive methods push and pull ledgers. sendData packs a
 * two-element list, a map holding acctsystype followed by a map of ledgers keyed "ledger_"+guid,
 * and receiveData expects that same shape. On receipt the issued ledgers are reconciled with the
 * local ones, then the DAO deletes, edits and adds, in that order.
 */
package gov.calridor.fasp2.gl.ledger.ledger;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService4MultiYear;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.ledger.ledger.appexception.LedgerAppexception;
import gov.calridor.fasp2.gl.sendreceive.service.ISendReceive;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 
 * <功能说明>
 * <p>台账业务类
 * 
 */
public class LedgerBO implements ISendReceive{
	@Resource(name = "fasp2.gl.ledger.ledger.LedgerDAO")
	private LedgerDAO ledgerDAO;

	public LedgerDAO getLedgerDAO() {
		return ledgerDAO;
	}

	public void setLedgerDAO(LedgerDAO ledgerDAO) {
		this.ledgerDAO = ledgerDAO;
	}

	/**
	 * 按编码查找台账
	 * 
	 * @param code
	 *            台账编码
	 * @param acctsystype
	 *            账套类型
	 * @return 查询成功则返回台账信息，否则返回空
	 */
	public LedgerDTO queryLedgerByCode(String code, String acctsystype) {
		// When several rows match, only the first row the DAO returns is used, as in the name and
		// guid lookups.
		List data = ledgerDAO.queryLedgerByCode(code, acctsystype);
		if (data != null && !data.isEmpty()) {
			return (LedgerDTO) data.get(0);
		} else
			return null;
	}

	/**
	 * 按名称查找台账
	 * 
	 * @param name
	 *            台账名称
	 * @param acctsystype
	 *            账套类型
	 * @return 查询成功则返回台账信息，否则返回空
	 */
	public LedgerDTO queryLedgerByName(String name, String acctsystype) {
		List data = ledgerDAO.queryLegerByName(name, acctsystype);
		if (data != null && !data.isEmpty()) {
			return (LedgerDTO) data.get(0);
		} else
			return null;
	}

	/**
	 * 按主键查找台账
	 * 
	 * @param guid
	 *            台账主键
	 * @return 查询成功则返回台账信息，否则返回空
	 */
	public LedgerDTO queryLedgerByGuid(String guid) {
		// A null guid yields null without touching the database.
		if (guid == null) {
			return null;
		}
		List data = ledgerDAO.query("select * from fasp_t_publedger where guid = ?", new Object[] {guid},
				new FaspDTORowMapper(LedgerDTO.class, null));
		if (data != null && !data.isEmpty()) {
			return (LedgerDTO) data.get(0);
		} else
			return null;
	}
	/**
	 * 增加台账
	 */
	public void addLedger(List<LedgerDTO> list)throws AppException {
		ledgerDAO.addLedger(list);
	}
	/**
	 * 修改台账
	 */
	public void editLedger(Map editdata)throws AppException{
		// The DAO edits in batches, so the single row goes in a one-element list.
		List newdatas=new ArrayList();
		newdatas.add(editdata);
		ledgerDAO.editLedger(newdatas);
	}
	/**
	 * 删除台账
	 * @throws AppException 
	 */
	public void delLedger(String guid,String acctsystype)throws AppException{
		List<String> guids= new ArrayList<String>();
		guids.add(guid);
		// checkLedger throws on any reference, so the delete only runs for an unreferenced ledger.
		checkLedger(guid,acctsystype);
		ledgerDAO.delLedger(guids);
	}
	/**
	 * 校验台账
	 * @throws AppException 
	 */
	public void checkLedger(String guid,String acctsystype) throws AppException{
		String sql="select * from fasp_T_pubLedgeritem where ledger = ?";
		List list = new ArrayList();
		list=ledgerDAO.query(sql, new Object[] {guid}, new FaspDTORowMapper(FaspDTO.class, null));
		if(list.size()>0){
			throw new LedgerAppexception("CGL-0007", "已经记账，不能删除！");
		}
		//台账已被引用时不能删除
		String ledgerTable = GLUtil.getLedgerTable(acctsystype);
        // With no table from GLUtil for this account-set type, only the item check above applies.
        if (ledgerTable != null) {
        	sql = new StringBuilder("select count(*) from ").append(ledgerTable).append(" where BOOKSID = ?").toString();
        	int size = ledgerDAO.queryForInt(sql, new Object[] {guid});
        	if(size>0){
        		throw new LedgerAppexception("CGL-0008", "台账已被引用，不能进行删除操作！");
        	}
        }
	}
	public List queryLedgerByAcctsystype(String acctsystype)throws AppException{
		return ledgerDAO.queryLedgerByAcctsystype(acctsystype);
	}
	/**
	 * （数据下发）获取台账数据信息
	 */
	@Override
	public List<Map<String,Object>> sendData(String acctsystype) throws AppException {
		List<LedgerDTO> dataList=ledgerDAO.queryLedgerByAcctsystype(acctsystype);
		List<Map<String,Object>> data=new ArrayList<Map<String,Object>>();
		// One shared map holds every ledger, so ledgers A and B give [{acctsystype=X},
		// {ledger_A=..., ledger_B=...}].
		Map<String,Object> map=new HashMap<String,Object>();
		for (int i = 0; i < dataList.size(); i++) {
			String guid =dataList.get(i).getGuid();	
			map.put("ledger_"+guid,dataList.get(i));
		}
		Map<String,Object> m=new HashMap<String,Object>();
		m.put("acctsystype", acctsystype);
		data.add(m);
		data.add(map);
		return data;
	}
	
	/**
	 * （数据接收）接收台账数据信息，并处理
	 */
	@Override
	public String receiveData(List<?> meg,String province) throws AppException{
		List<Map> addlist=new ArrayList<Map>();
		List<Map> editlist=new ArrayList<Map>();
		List<String>  dellist =new ArrayList<String>();
		// Element 0 carries the account-set type and element 1 the issued ledgers; issuedata is
		// changed in place below.
		String acctsystype=(String)((Map)meg.get(0)).get("acctsystype");
		Map<String,Object> issuedata=(Map<String,Object>)meg.get(1);	
		List<LedgerDTO> localdata=ledgerDAO.queryLedgerByAcctsystype(acctsystype);
		IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear)ServiceFactory.getBean("fasp2.dic.dataset.4MultiYear.service");
		DicRangeDTO dicRange=dataSetService.getRangeByElementcode(null,"PROVINCE", province);
        // The guid of the range found for the province is compared with each local ledger's
        // admdiv.
        String localadmdiv=dicRange.getGuid();
		for(int i=0;i<localdata.size();i++)
		{
			LedgerDTO acc=localdata.get(i);
			// An issued match is stamped with the province and queued for edit, then removed so
			// issuedata keeps only new entries.
			Map issuedacc=(Map)issuedata.get("ledger_"+acc.getGuid());
			if(issuedacc!=null)
			{
				issuedacc.put("province", province);
				editlist.add(issuedacc);	
				issuedata.remove("ledger_"+acc.getGuid());		
			}else{
				String admdiv=acc.getAdmdiv();
				// A local ledger absent from the issued data is always deleted; when its admdiv
				// equals the local one it is also queued to be added back.
				if(!localadmdiv.equals(admdiv))
				{
					dellist.add(acc.getGuid());
				}else{
					dellist.add(acc.getGuid());
					addlist.add(acc);
				}
			}
		}
		for(int i=0;i<addlist.size();i++)
		{
			Map m=addlist.get(i);
			for(int j=0;j<localdata.size();j++)
			{
				LedgerDTO m1=localdata.get(j);
				// Each queued local ledger is checked against the other local ledgers by
				// reference; a shared name or code aborts before any write.
				if(m1!=m&&(m1.getName().equals(m.get("name"))||m1.getCode().equals(m.get("code")))){
					
					throw new AppException("01", "台账的‘编码’或‘名称’重复！");
				}
			}
		}
		// Entries left in issuedata have no local match and are added with the province set.
		for(String key:issuedata.keySet())
		{
			Map map=(Map)issuedata.get(key);
			map.put("province", province);
			addlist.add(map);
		}
		// Deletes run before adds, so a re-added local ledger is removed and then inserted; any
		// failure becomes AppException code 02.
		try {
			ledgerDAO.delLedger(dellist);
			ledgerDAO.editLedger(editlist);
			ledgerDAO.addReceiveData(addlist);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("02", e.getMessage());
		}
		return null;
	}

}
