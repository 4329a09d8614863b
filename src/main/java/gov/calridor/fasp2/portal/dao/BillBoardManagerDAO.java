/*
 * Reads and writes rows of the PORTAL_T_BILLBOARD table. Most statements come from portal
 * templates in SqlFactory, with a bound WHERE clause appended. Inserts bind DTO values by
 * position, and updates pass the whole DTO to the superclass table update.
 */
package gov.calridor.fasp2.portal.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.portal.appexception.BillBoardAppException;
import gov.calridor.fasp2.portal.dto.BillBoardDTO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BillBoardManagerDAO extends Fasp2DaoSupport {


	public List getBillBoardsByCreateTime(String createtime,String year,String province){
        // The appended filter names alias t, so the bboard.all template must expose its table as t
        // and accept a trailing WHERE.
        StringBuilder sb = new StringBuilder(String.valueOf(SqlFactory.getSQL("portal", "bboard.all")));
        sb.append(" where t.createtime = ?");
		return this.queryForList(sb.toString(), createtime);
	}
	public List getBillBoardsByGuid(String guid,String year,String province){
        StringBuilder sb = new StringBuilder(String.valueOf(SqlFactory.getSQL("portal", "bboard.all")));
        sb.append(" where t.guid = ?");
		return this.queryForList(sb.toString(), guid);
	}
	public List getAllBillBoards(String year,String province,String number){
		SimpleDateFormat df =new SimpleDateFormat("yyyyMMdd");
		String nowtime = df.format(new Date());
		// Keeps rows whose effective-to-expiration window includes today, comparing them as
		// yyyyMMdd text, newest effective first. The bboard.title template must already hold a
		// WHERE clause, since this appends "and".
		String ssql=new StringBuilder().append(SqlFactory.getSQL("portal", "bboard.title")).append(" and effectivetime <='").append(nowtime).append("' and expirationtime>='").append(nowtime).append("' order by effectivetime desc ").toString();
		if(number==null){
			return this.queryForList(ssql); 
		}
		else{
			StringBuffer sb = new StringBuffer();
			// Oracle ROWNUM wrapping caps the result at number rows; for example, "5" returns the
			// five latest. RN >= 0 keeps every capped row.
			sb.append("SELECT * FROM (SELECT t.*,ROWNUM RN FROM(");
			sb.append(ssql);
			sb.append(") t WHERE ROWNUM <= ?");
			sb.append(") WHERE RN >=  0");
			return this.queryForList(sb.toString(), number);
		}
	}


	/**
	 * 增加账单
	 * @param billBoardDTO
	 */
	public void addBillBoard(BillBoardDTO billBoardDTO) {
		// The order here must match the placeholders of bboard.add; boardstatus and rejectinfo are
		// read by key, not by getter.
		this.update(SqlFactory.getSQL("portal", "bboard.add"),
				new Object[]{
						billBoardDTO.getGUID(),
						billBoardDTO.getTitle(),
						billBoardDTO.getCreateBy(),
						billBoardDTO.getCreateTime(),
						billBoardDTO.getLastUpdateTime(),
						billBoardDTO.getEffectiveTime(),
						billBoardDTO.getExpirationTime(),
						billBoardDTO.getType(),
						billBoardDTO.getContent(),
						billBoardDTO.getIsAppendix(),
						billBoardDTO.getAppendixId(),
						billBoardDTO.getAppendixName(),
						billBoardDTO.get("boardstatus"),
						billBoardDTO.get("rejectinfo")
				});
	}

	/**
	 * 删除账单
	 * @param guid
	 */
	public void deleteBillBoard(String guid) {
        StringBuilder sb = new StringBuilder(String.valueOf(SqlFactory.getSQL("portal", "bboard.delete")));
        sb.append(" where guid = ?");
        this.update(sb.toString(), new Object[]{guid});
	}

	/**
	 * 更新账单
	 * @param billBoardDTO
	 * @throws BillBoardAppException
	 */
	public void updateBillBoard(BillBoardDTO billBoardDTO) throws BillBoardAppException {

		try {
			// Any AppException is printed, then rethrown as BillBoardAppException with the same
			// code and message.
			this.update(billBoardDTO,"PORTAL_T_BILLBOARD");
		} catch (AppException e) {
			e.printStackTrace();
			throw new BillBoardAppException(e.getCode(),e.getMessage());
		}
	}
}
