/*
 * Answers document handler callbacks; for the delete callback it reports whether the document
 * still owns business data. execute dispatches on handlerType and maps the boolean from
 * deleteCheck onto a result code. deleteCheck walks every app's link table, then each detail and
 * main table pair that references the document.
 */
package gov.calridor.fasp2.bcom.com;

import com.zenmelin.framework.exception.AppException;
import com.tjhq.hqoa.handler.dto.HandlerResultDto;
import com.tjhq.hqoa.handler.exception.DocHandlerException;
import com.tjhq.hqoa.handler.service.ICommonDocHandler;

import gov.calridor.fasp2.fw.daosupport.IFasp2QueryDaoSupport;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BcomCommonDocHandler extends DaoSupport implements ICommonDocHandler{
	
	//日志记录工具
	protected static Logger logger4j = Logger.getLogger(BcomCommonDocHandler.class);
	
	/**
	 * handlerType "2" is the delete callback; any other type gets procMode "2" with no message. A
	 * true deleteCheck yields procMode "2" and a false one yields "3", while an AppException is
	 * rethrown as a DocHandlerException carrying its message.
	 */
	public HandlerResultDto execute(String docId, String busiTypeId,String handlerType, Map<String, Object> extendParams) throws DocHandlerException {
		logger4j.info("docid:"+docId+"===busiTypeId:"+busiTypeId+"===handlerType:"+handlerType);
		//接口类型为“2”代表删除公文接口
		if ("2".equals(handlerType)) {
			try {
				boolean flag = this.deleteCheck(docId);
				if (flag) {
					//可以删除
					HandlerResultDto handleDTO = new HandlerResultDto();
					handleDTO.setProcMode("2");
					handleDTO.setMsgInfo("本公文下没有业务数据！");
					return handleDTO;
				} else {
					//不可以删除
					HandlerResultDto handleDTO = new HandlerResultDto();
					handleDTO.setProcMode("3");
					handleDTO.setMsgInfo("该公文已经发生业务数据不能删除！");
					return handleDTO;
				}
			} catch (AppException e) { 
				e.printStackTrace();
				throw new DocHandlerException(e.getMessage());
			}
			
		} else {
			HandlerResultDto handleDTO = new HandlerResultDto();
			handleDTO.setProcMode("2");
			return handleDTO;
		}

	}
	
	public boolean deleteCheck(String docid) throws AppException {
		//查询公文主子表 
		String sql=" select appid ,tablecode from Fasp_t_Glsystables  t where t.mdtablecode = 'BCOM_T_DOCANDBILL'";
		IFasp2QueryDaoSupport dao=getFasp2DaoSupport();
		List doctableList=dao.queryForList(sql);
		
		for (int i=0;i<doctableList.size();i++){
			Map map=(Map)doctableList.get(i);
			String doctable=(String)map.get("tablecode");
			String appid=(String)map.get("appid");
			//查询包含该公文的明细表
			sql=" select distinct(tablecode) tablecode ,maintablecode from "+doctable+"  t where t.DOCID = ?";
			dao=getFasp2DaoSupport(appid);
			List tableList=dao.queryForList(sql, new Object[]{docid});
			for (int j=0;j<tableList.size();j++){
				Map m=(Map)tableList.get(j);
				String table=(String)m.get("tablecode");
				String maintable=(String)m.get("maintablecode");
				
				//判断主表是否存在数据
				sql="select  count(*) from "+maintable+" t where t.guid in ( select mainguid from "+table+" s where s.guid in ( select billguid from "+doctable+" d where d.docid=?))";
				// The cast expects the per-app DAO to be a Fasp2DaoSupport, since the count goes
				// through its JdbcTemplate. A count above zero returns false at once, and later
				// tables are not checked.
				int countNum=((Fasp2DaoSupport) dao).getJdbcTemplate().queryForObject(sql, new Object[]{docid}, Integer.class).intValue();
				if(countNum!=0){ //主表有数据返回不可以删除
					return false;
				}
				//主表无数据，删除 主子表
				sql=" delete from  "+maintable +" t where t.guid  in ( select mainguid from "+table+"  s  where s.guid in ( select billguid from "+doctable+" d where d.docid =? ))";
				
				dao.equals(sql);
				
				// Detail rows linked to the document through the link table are removed, with the
				// same docid bound.
				sql=" delete  from "+table+"  t where t.guid in ( select billguid from  "+doctable+" d where d.docid=?) ";
				
				((Fasp2DaoSupport) dao).getJdbcTemplate().update(sql, new Object[]{docid});
				
			}
		}
		// Reached only when no main table held linked rows, which includes the case where no link
		// table or linked table exists.
		return true;
	}
}
