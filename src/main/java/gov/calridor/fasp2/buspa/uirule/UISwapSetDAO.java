/*
 * Stores swap-column selections in INDI_T_REPLACERULE and looks up a module's business table. The
 * lookups use the inherited query. The save first deletes the voucher type's rows through
 * deleteBySql, which goes to the cached fasp2.dao bean. It then inserts one literal SQL statement
 * per selected code in a single batch.
 */
package gov.calridor.fasp2.buspa.uirule;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面交换设置DAO
 * 
 */
public class UISwapSetDAO extends Fasp2DaoSupport {

	private Fasp2DaoSupport fasp2Dao = null;
	
	/**
	 * The bean is fetched on first use and cached.
	 */
	public Fasp2DaoSupport getFasp2DaoSupport() {
		if (fasp2Dao == null) {
			fasp2Dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		}
		return fasp2Dao;
	}
	

	/**
	 * 根据模块ID 找到 具体的  业务模型表名称
	 */
	public String getBusinessTableCode(String mouldid) {
		String sql = "select tablecode from fasp_t_Pabusinessmould where guid=?";

		// Only the first row is used, and no rows gives "".
		List list = this.query(sql, new String[] { mouldid }, new FaspDTORowMapper(FaspDTO.class, null));
		if(list==null ||list.size()==0){
			return "";
		}
		Map map = (Map)list.get(0);
		return map.get("tablecode").toString();
	}
	
	/**取 已经选择的字段列表 */
	public List getindiCancelSwapSetList(String vchtypeid) {
		// The column is aliased colcode because the BO reads that key.
		String sql = "select COLUMNCODE colcode from INDI_T_REPLACERULE where vchtypeid=?";
		return this.query(sql, new String[] { vchtypeid }, new FaspDTORowMapper(FaspDTO.class, null));
			
	}
	
	
	/* 根据 vchtype 先删除 数据库之前保存的数据 在根据当前保存的数据插入 */
	public void saveIndiCancelSwapSet(HashMap<String, Object> inDataMap)throws AppException{
		try{
			// The expected input is an inParam map holding vchtypeid and an optional
			// swapColCodeArr list of codes.
			Map dataMap = (Map)inDataMap.get("inParam");
			String vchtypeid = dataMap.get("vchtypeid").toString();
			// The delete always runs, so when swapColCodeArr is absent the call simply clears the
			// selection.
			this.deleteBySql("INDI_T_REPLACERULE", "vchtypeid=?", new Object[]{vchtypeid});
			if(dataMap.get("swapColCodeArr")!=null){
				//如果有选择交换字段
				List<String> swapColCodeList = (List<String>)dataMap.get("swapColCodeArr");
				List sqlList = new ArrayList();
				for(String colcode:swapColCodeList){
					// 单引号转义，防止拼接的SQL被注入
					String sql =  new StringBuilder("insert into INDI_T_REPLACERULE(guid, vchTypeID, COLUMNCODE,acctsystype) values(sys_guid(), '")
					.append(vchtypeid.replace("'", "''")).append("', '").append(String.valueOf(colcode).replace("'", "''")).append("','").append(BusPAUtils.getAcctsystype()).append("')").toString();
					sqlList.add(sql);
				}
				// All inserts go out in one batch, and only after the delete.
				this.batchUpdate(sqlList);
			}
		}catch(AppException e){
			e.printStackTrace();
			throw new AppException("保存发生异常");
		}
	}
	
	/**
	 * 根据sql删除fasp2对象
	 * 
	 * @param tablecode
	 *            待删除数据所在表
	 * @param wheresql
	 *            删除where后条件子句
	 * @param args
	 *            条件参数
	 * @throws AppException
	 *             服务端异常
	 */
	public int deleteBySql(String tablecode, String wheresql, Object[] args)
	    throws AppException {
	    if (logger.isInfoEnabled()) {
	        logger.info("tablecode=" + tablecode + ";wheresql=" + wheresql
	                + ";args=" + args);
	    }
	    // The call delegates with the argument order switched to where clause, arguments, table,
	    // and returns the count the bean gives back.
	    return this.getFasp2DaoSupport().evictBySql(wheresql, args, tablecode);
	}
	
	
}
