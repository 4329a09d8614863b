/*
 * Exchanges or adjusts two budget control records. replaces swaps the ctrlid of two t_glbdgctrl
 * rows and every reference to them in the record and flex-detail tables. It then recomputes both
 * rows' balances and their flex group totals from the records. switchs moves specamt from the new
 * record's balances to the old one's, saves both, and then repoints records and relation rows from
 * the old control id to the new one across every enabled control type. All SQL runs through
 * bcprocessBO's GL service, so setBcprocessBO must be called before any public method.
 */
package gov.calridor.fasp.bc.process.component;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 类功能	:<实现替代或者调剂过程>
 * 替代时按ctrlid替代整个控制对象表记录。
 */

public class SwitchBO extends Process{
    
	private BcProcessBO bcprocessBO;
	
	/**
	 * 执行替代
	 * 1、标识替代的实现，控制表指定条件的记录被替代掉了。
	 * 2、如果需要仅仅替代金额而不是整个记录，请执行switchs
	 * @param oldctrlid 被替代控制对象
	 * @param oldctrltype 被替代控制对象
	 * @param newctrlid 替代对象
	 * @param newctrltype 替代对象
	 * @param specamt 替代金额
	 * @throws AppException
	 */
	public void replaces(int oldctrlid, int oldctrltype, int newctrlid, int newctrltype, BigDecimal specamt) throws AppException {
		
		// Both rows are read before any update, so the timestamps captured here are the original
		// ones that are written back during the swap.
		CtrlRecordDTO oldCtrl = bcprocessBO.getCtrlService().getCtrlRecord(oldctrlid, oldctrltype, true);
	    CtrlRecordDTO newCtrl = bcprocessBO.getCtrlService().getCtrlRecord(newctrlid, newctrltype, true);
		
		// The version item is stamped on the old row before the swap, so it ends up on the row
		// that finally carries newctrlid.
		String sql =  "update t_glbdgctrl c set c.bdgversion="+this.getChargeOffBdgVer()+" where ctrlid=" + oldctrlid;
		executeSql(sql);
		
		//临时转移老id的记录到-1
		sql = "update t_glbdgctrl c set c.ctrlid=-1 where c.ctrlid=" + oldctrlid;
		// -1 serves as a free slot for a three-step swap. This relies on no row holding -1
		// beforehand, because a later step moves every -1 row to newctrlid.
		executeSql(sql);
		
		//新记录改用老id
		sql =  "update t_glbdgctrl c set c.ctrlid=" + oldctrlid + ",c.timestamp=" + oldCtrl.getTimestamp() + " where ctrlid=" + newctrlid;
		// Each id keeps its own timestamp. With old 10 (ts A) and new 20 (ts B), the row that was
		// 20 becomes id 10 with ts A, and the row that was 10 becomes id 20 with ts B.
		executeSql(sql);
		//老记录改用新id
		sql =  "update t_glbdgctrl c set c.ctrlid=" + newctrlid + ",c.timestamp=" + newCtrl.getTimestamp() + " where ctrlid=-1";
		executeSql(sql);
		
		//临时转移老ID的引用到-1
		sql = "update t_glrecord c set c.linkctrlid=-1 where c.linkctrlid=" + oldctrlid;
		// Record references rotate the same way: old to -1, new to old, then -1 to new. In both
		// record tables the ctrlid column of oldctrlid rows moves only where refaccount = 163,
		// while all linkctrlid rows move.
		executeSql(sql);
		sql = "update t_glrecord c set c.ctrlid=-1 where c.ctrlid=" + oldctrlid + " AND refaccount = 163";
		executeSql(sql);
		sql = "update t_glrecordbdg c set c.linkctrlid=-1 where c.linkctrlid=" + oldctrlid;
		executeSql(sql);
		sql = "update t_glrecordbdg c set c.ctrlid=-1 where c.ctrlid=" + oldctrlid + " AND refaccount = 163";
		executeSql(sql);
		
		//把新ID的引用替换成老ID
		sql = "update t_glrecord c set c.linkctrlid=" + oldctrlid + " where c.linkctrlid=" + newctrlid;
		executeSql(sql);
		sql = "update t_glrecord c set c.ctrlid="  + oldctrlid + " where c.ctrlid="  + newctrlid;
		executeSql(sql);
		sql = "update t_glrecordBdg c set c.linkctrlid=" + oldctrlid + " where c.linkctrlid=" + newctrlid;
		executeSql(sql);
		sql = "update t_glrecordBdg c set c.ctrlid="  + oldctrlid + " where c.ctrlid="  + newctrlid;
		executeSql(sql);
		//把临时-1的引用替换成新ID
		sql = "update t_glrecord c set c.linkctrlid=" + newctrlid + " where c.linkctrlid=-1";
		executeSql(sql);
		sql = "update t_glrecord c set c.ctrlid="  + newctrlid + " where c.ctrlid=-1";
		executeSql(sql);
		sql = "update t_glrecordbdg c set c.linkctrlid=" + newctrlid + " where c.linkctrlid=-1";
		executeSql(sql);
		sql = "update t_glrecordbdg c set c.ctrlid="  + newctrlid + " where c.ctrlid=-1";
		executeSql(sql);
		
		//更新基础码组成员上的控制ID
		sql ="update t_glflexctrldetail f set f.ctrlid=-1 where f.ctrlid=" + oldctrlid;
		executeSql(sql);
		sql ="update t_glflexctrldetail f set f.ctrlid=" + oldctrlid + " where f.ctrlid=" + newctrlid;
		executeSql(sql);
		sql ="update t_glflexctrldetail f set f.ctrlid=" + newctrlid + " where f.ctrlid=" + -1;
		executeSql(sql);
		
		//根据记录重算新的和旧的金额
		updateBal(oldCtrl.getCtrlid());     
		updateBal(newCtrl.getCtrlid());
		updateFlexBal(oldCtrl.getCtrlid());
		updateFlexBal(newCtrl.getCtrlid());
	}
	
    private void executeSql(String sql) throws AppException {
		bcprocessBO.getGlDepend().getGlService().executeUpdate(sql);
	}

	/**
	 * 执行调剂
	 * 调剂是指调剂控制表中金额，之后切换两端的控制ID。
	 * @param oldctrlid 被调剂控制对象
	 * @param oldctrltype 被调剂控制对象
	 * @param newctrlid 调剂控制对象
	 * @param newctrltype 调剂控制对象
	 * @param specamt 调剂金额
	 * @throws AppException
	 */
	public void switchs(int oldctrlid, int oldctrltype, int newctrlid, int newctrltype, BigDecimal specamt) throws AppException {
		

		CtrlRecordDTO oldCtrl = bcprocessBO.getCtrlService().getCtrlRecord(oldctrlid, oldctrltype, true);
	    CtrlRecordDTO newCtrl = bcprocessBO.getCtrlService().getCtrlRecord(newctrlid, newctrltype, true);
	    
        
        //因为金额已经计算完成，根据金额相加即可
	    oldCtrl.setCurbal(oldCtrl.getCurbal().add(specamt));
	    // With specamt 100, old curbal 500 becomes 600 and new curbal 300 becomes 200, so the
	    // pair's total is unchanged. A negative specamt moves the amount the other way.
	    oldCtrl.setEndbal(oldCtrl.getEndbal().add(specamt));
	    newCtrl.setCurbal(newCtrl.getCurbal().subtract(specamt));
	    newCtrl.setEndbal(newCtrl.getEndbal().subtract(specamt));

		// Both balances are saved before the control ids are switched.
		bcprocessBO.getCtrlService().updateCtrlRecord(newCtrl);
	    bcprocessBO.getCtrlService().updateCtrlRecord(oldCtrl);
	    
	    //所有相关的控制ID都要按照控制记录的ID来进行转接
		switchCtrlId(oldCtrl.getCtrlid(),newCtrl.getCtrlid());
	}

	/**
	 * @see #replaces(int, int, int, int, BigDecimal)
	 */
	public void replaces(CtrlRecordDTO oldctrl, CtrlRecordDTO newctrl,
			BigDecimal specamt) throws AppException {
		// Delegates to the id-based overload using each DTO's id and type id.
		this.replaces(oldctrl.getCtrlid(), oldctrl.getCtrltypeid(), 
				newctrl.getCtrlid(), newctrl.getCtrltypeid(), 
				specamt);
	}

	/**
	 * @see #switchs(int, int, int, int, BigDecimal)
	 */
	public void switchs(CtrlRecordDTO oldctrl, CtrlRecordDTO newctrl,
			BigDecimal specamt) throws AppException {
		this.switchs(oldctrl.getCtrlid(), oldctrl.getCtrltypeid(), 
				newctrl.getCtrlid(), newctrl.getCtrltypeid(), 
				specamt);
	}
	
	/**
	 * 在调剂后，需要把两端的控制数据切换。包括：公式、控制关系表等。
	 * @param oldsuperid 原上级控制ID
	 * @param newsuperid 新上级控制ID
	 * @throws AppException
	 */
	private void switchCtrlId(int oldsuperid, int newsuperid) throws AppException {

		//更新公式
		String pUpdateGLR = new StringBuilder()
			.append("UPDATE t_glrecord SET ctrlid = ")
			.append(newsuperid)
			.append(" WHERE refaccount IN ( {0} ) AND ctrlid = ")
			.append(oldsuperid).toString();

		//实体表子查询
		String pRefAcct = new StringBuilder()
			.append("SELECT account FROM {0} WHERE ctrlid IN (SELECT CTRLID FROM {1} WHERE SUPERID = ")
			.append(oldsuperid).append(")").toString();

		//更新关系表sql
		String pUpdateRel = new StringBuilder()
			.append("UPDATE {0} SET superid = ")
			.append(newsuperid)
			.append(" WHERE superid =")
			.append(oldsuperid).toString();

		//删除关系表sql
		String pDeleteRel = new StringBuilder()
			.append("DELETE FROM {0} WHERE superid = ")
			.append(oldsuperid).toString();

		// Each {0} and {1} placeholder above is filled per control type with its control and
		// relation table names.
		List ctrltypes = bcprocessBO.getGlDepend().getCtrlService().getEnabledCtrlTypes();
		List sqls = new ArrayList();
		
		for(Iterator it = ctrltypes.iterator();it.hasNext();) {
			CtrlTypeDTO ctrlType=(CtrlTypeDTO) it.next();
			// The subquery selects accounts in the control table whose ctrlid is a child of
			// oldsuperid in the relation table. It is embedded in the IN clause of the record
			// update, so it must run while the relation rows still carry oldsuperid.
			String refAcctSql = StringUtils.format(pRefAcct,ctrlType.getCtrltable(),ctrlType.getRelationtable());
			String updateGLR = StringUtils.format(pUpdateGLR,refAcctSql);
			String updateRel = StringUtils.format(pUpdateRel,ctrlType.getRelationtable());
			String deleteRel = StringUtils.format(pDeleteRel,ctrlType.getRelationtable());						
			// For each type, three statements are queued in this order: the record update, the
			// relation update, then the relation delete.
			sqls.add(updateGLR);
			sqls.add(updateRel);
			sqls.add(deleteRel);
			DTOLogger.log("BC", updateGLR, this);
			DTOLogger.log("BC", updateRel, this);
			DTOLogger.log("BC", deleteRel, this);
		}

		// With no enabled control types, nothing is executed.
		if(CollectionUtils.isEmpty(sqls)) {
			return;
		}

		// Statements run in queue order, which keeps each type's record update ahead of the change
		// to its relation rows.
		for (int i = 0; i < sqls.size(); i++) {
			bcprocessBO.getGlDepend().getGlService().executeUpdate((String) sqls.get(i));
		}

	}
	
	
	private int getChargeOffBdgVer() throws AppException {
    	
        String BDGVERSION_ALIAS_CHARGEOFF = "已核销年初控制数";

    	// The version is the BDGVERSION dictionary item found under the fixed alias.
    	return this.findElementInfoByAlias("BDGVERSION",BDGVERSION_ALIAS_CHARGEOFF);
    	
    }
    
    private int findElementInfoByAlias(String code, String alias) throws AppException {
    	CommonElementDTO element = bcprocessBO.getDicDepend().getDicService().findElementInfoByAlias(code, alias);
    	// The item id is read as a string, which must be numeric, or Integer.valueOf throws
    	// NumberFormatException.
    	return Integer.valueOf(element.getItemid().toString());
    }

	/**
	 * 简单注入协助BO
	 * @param bcprocessBO 协助BO
	 */
	public void setBcprocessBO(BcProcessBO bcprocessBO) {
		this.bcprocessBO = bcprocessBO;
	}

	/**
	 * 根据记录重算控制表的当前余额和期末余额
	 * @param ctrlid 更新的控制ID
	 * @throws AppException
	 */
	private void updateBal(int ctrlid) throws AppException {
		
		// curbal adds -dc*amt from t_glrecord rows whose voucher status is not 3 to the same sum
		// from t_glrecordbdg, while endbal uses t_glrecordbdg alone. For example, dc 1 with amt 50
		// gives -50, and dc -1 with amt 30 gives +30. nvl turns an empty set into 0.
		StringBuffer sql = new StringBuffer();
		sql.append(" update t_glbdgctrl a")
		   .append(" set a.curbal = (").append(" select sum(amt)")
		   .append(" from (")
		   .append(" select nvl(sum(-1 * dc * amt), 0) as amt")
		   .append(" from t_glrecord b, t_glvoucher c")
		   .append(" where b.vchid = c.vchid")
		   .append(" and (c.status <= 2 or c.status >= 4)")
		   .append(" and b.ctrlid=?")
		   .append(" union all")
		   .append(" select nvl(sum(-1 * dc * amt), 0) as amt")
		   .append(" from t_glrecordbdg b, t_glvoucherbdg c")
		   .append(" where b.vchid = c.vchid")
		   .append(" and b.ctrlid=?")
		   .append(" )")
		   .append(" ),")
		   .append(" a.endbal = (")
		   .append(" select nvl(sum(-1 * dc * amt), 0) as amt")
		   .append(" from t_glrecordbdg b, t_glvoucherbdg c")
		   .append(" where b.vchid = c.vchid")
		   .append(" and b.ctrlid=?")
		   .append(")")
		   .append("where a.ctrlid=?");
		
		// The four parameters bind the four ? markers in order, all to the same ctrlid.
		List params = new ArrayList();
		params.add(new Integer(ctrlid));
		params.add(new Integer(ctrlid));
		params.add(new Integer(ctrlid));
		params.add(new Integer(ctrlid));
		
		bcprocessBO.getGlDepend().getGlService().executeUpdate(sql.toString(),params);
		
	}
	
	/**
	 * 按基础码组成员重算基础码组控制表的余额
	 * @param ctrlid 更新的控制ID
	 * @throws AppException
	 */
	private void updateFlexBal(int ctrlid) throws AppException {
		
		// The ctrlid's groupid from t_glflexctrldetail picks the group. The sums of curbal and
		// endbal over every member's t_glbdgctrl row are then written to that group's t_glflexctrl
		// row. The groupid subquery must return at most one row, and a ctrlid with no detail row
		// updates nothing.
		StringBuffer sql = new StringBuffer();
		sql.append(" update t_glflexctrl f")
		   .append("	   set f.curbal = (select sum(curbal)")
		   .append("     	   from t_glbdgctrl a, t_glflexctrldetail b")
		   .append("	   	   where a.ctrlid = b.ctrlid")
		   .append("	   	   and b.groupid = (select groupid from t_glflexctrldetail where ctrlid = ?)),")
		   .append("       f.endbal = (select sum(endbal)")
		   .append("       	   from t_glbdgctrl a, t_glflexctrldetail b")
		   .append("	       where a.ctrlid = b.ctrlid")
		   .append("           and b.groupid = (select groupid from t_glflexctrldetail where ctrlid = ?))")
		   .append(" where f.groupid = (select groupid from t_glflexctrldetail where ctrlid = ?)");
		
		// The three parameters fill the three groupid subqueries.
		List params = new ArrayList();
		params.add(new Integer(ctrlid));
		params.add(new Integer(ctrlid));
		params.add(new Integer(ctrlid));
		
		bcprocessBO.getGlDepend().getGlService().executeUpdate(sql.toString(),params);
		
	}
	
}
