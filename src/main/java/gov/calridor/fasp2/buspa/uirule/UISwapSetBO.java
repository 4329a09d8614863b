/*
 * Builds and saves the set of columns marked for swapping on a voucher type. getSwapSetFieldList
 * resolves the module's business table through the DAO and reads its columns from the dictionary
 * query service. It gives each column swapflag 1 if its code is among the codes saved for the
 * voucher type, and 0 otherwise. saveIndiCancelSwapSet passes the request map to the DAO.
 */
package gov.calridor.fasp2.buspa.uirule;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.fw.dto.fasp.IFaspDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 界面交换设置BO
 *
 */
public class UISwapSetBO {


    /*界面交换设置DAO */
    @Resource(name="buspa.uirule.UISwapSetDAO")
	private UISwapSetDAO swapSetDAO;
    

	public UISwapSetDAO getSwapSetDAO() {
		return swapSetDAO;
	}

	public void setSwapSetDAO(UISwapSetDAO swapSetDAO) {
		this.swapSetDAO = swapSetDAO;
	}

	/**
	 * An AppException from the DAO is printed and replaced by one with a fixed message, so the
	 * caller does not receive the original cause.
	 */
	public void saveIndiCancelSwapSet(HashMap<String, Object> inDataMap) throws AppException {
		try {
			swapSetDAO.saveIndiCancelSwapSet(inDataMap);
		} catch (AppException e) {
			e.printStackTrace();
			throw new AppException("保存发生异常");
		}
	}

	public List<IFaspDTO> getSwapSetFieldList(String mouldid,String vchtypeid) throws Exception{
		/* 根据模块ID 找到 具体的  业务模型表名称*/
		String tablecode = swapSetDAO.getBusinessTableCode(mouldid);
		// The DAO returns an empty string when no module row exists, and in that case no columns
		// are listed.
		if(tablecode.equals("")){
			return new ArrayList<IFaspDTO>();
		}
		/* 根据业务模型表名称 要到字段列表 */
		DicTableQueryService dtqs = (DicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
		DicTableDTO tableDTO = dtqs.getDicTable(tablecode);
		Collection<DicColumnDTO> cols = tableDTO.getListCol();
		
		List<IFaspDTO> swapSetList = new ArrayList<IFaspDTO>();
		
		/* 已经选择的字段列表 */
		List<Map> indiCancelSwapSetList = swapSetDAO.getindiCancelSwapSetList(vchtypeid);
		
		/*  返回可以交换的字段列表 ,最后一个是 交换标志*/
		for(DicColumnDTO col:cols){
			FaspDTO map = new FaspDTO();
			map.put("guid", col.getGuid());
			map.put("colcode", col.getDbcolumncode());
			map.put("colname", col.getName());
			/* 根据已经选择的字段列表 来决定该字段是否要交换打勾 */
			if(indiCancelSwapSetList!=null &&indiCancelSwapSetList.size()>0){
				// Codes are compared ignoring case, so a saved "amt" marks column "AMT" with 1.
				boolean swapflag = getSwapFlag(col.getDbcolumncode(),indiCancelSwapSetList);
				if(swapflag){
					map.put("swapflag", 1);
				}else{
					map.put("swapflag", 0);
				}
			}else{
				map.put("swapflag", 0);
			}
			swapSetList.add(map);	
		}
		return swapSetList;
	}
	
	
	private boolean getSwapFlag(String colcode,List<Map> indiCancelSwapSetList){
		for(Map tmpMap:indiCancelSwapSetList){
			// Each saved row must carry colcode, which is the alias the DAO query gives the
			// column.
			String tmpColCode  = tmpMap.get("colcode").toString();
			if(tmpColCode.equalsIgnoreCase(colcode)){
				return true;
			}
		}
		return false;
	
	}
}
