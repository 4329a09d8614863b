/*
 * Runs a scheduled ledger posting pass. execute reads every row of the settings table and, for
 * each row, sets that row's province and year, then resolves the destination control account,
 * creating it with zero balances if it is missing. It then posts that account's pending
 * middle-table records. For each record, executeAccount locks the source control row and checks
 * both balances with the formula (DAMT - CAMT) * DC - OCCUPYAMT. It then either writes an error
 * remark or moves the amount. All SQL goes through the injected GLCtrlDAO, which must be set
 * before execute is called.
 */
package gov.calridor.fasp2.gl.timer;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.gl.ctrl.dao.GLCtrlDAO;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class FaspPayTimerBO {
    
	protected static Logger logger4j = Logger.getLogger(FaspPayTimerBO.class);
    /**
     * Set from outside through setDao; every method here dereferences it, so it must be set before
     * any of them is called.
     */
    private GLCtrlDAO dao = null;

    public GLCtrlDAO getDao() {
        return dao;
    }

    public void setDao(GLCtrlDAO dao) {
        this.dao = dao;
    }

    /**
     * 定时执行的方法.
     *
     * @param guid 任务唯一标识
     * @throws AppException 执行结果异常
     */
    public void execute(String guid) throws AppException {
      
    	logger4j.info("guid=" + guid + ":" + new Date());
    	
    	//获取标准所有账户对应参数表
    	String sql = "select * from fasp_t_gl2middletableset";
        List setlist = getDao().queryForList(sql);
        Map m = null;
        String caccount = null;
        String daccount = null;
        String province = null;
        String year = null;
        String acctsystype = null;
        String toctrlid = null;
    
        for (int i = 0; i < setlist.size(); i++) {
        	m = (Map) setlist.get(i);
        	// Concatenating with "" turns a missing column into the text "null", which is then
        	// passed on as a query parameter.
        	daccount = m.get("param")+"";//表单数据源对应科目
        	caccount = m.get("account") + "";//执行日志中间表对应科目
        	province = m.get("province")+"";
        	year =  m.get("year")+"";
        	acctsystype =  m.get("acctsystype")+"";
        	
        	// Called once per settings row, before that row's lookup and posting.
        	setProvinceAndYear(province,year);//设置省份地区和年度
        	toctrlid = getToCtrlID(acctsystype,daccount);//根据科目和账标类型获取标准账户ID,如果不存在，则标准帐户维护表，生成科目对应相同的账户余额为0的新账户
        	executeAccount(toctrlid,caccount);//执行对应科目
       
        }
    	
    }
    
    
    public void executeAccount(String toctrlid,String caccount) throws AppException {
    	
    	//获取当前业务准备执行的对应一个科目对应批量执行数记录 288000
    	String sql = "SELECT * FROM FASP_T_GLMIDDLETABLE T WHERE T.GLSTATUS = 0 and exists (select 1 from fasp_t_glctrl288000 a where a.GUID = t.ctrlguid and a.ACCOUNT = ?) ORDER BY T.GLORDERNUM FOR UPDATE nowait";
        List sqlParams = new ArrayList();
        sqlParams.add(caccount);
        List l = getDao().queryForList(sql, sqlParams);
        
        if(l==null||l.size()==0){//执行日志中没有对应科目的待执行记录
        	
        	String error = "SELECT * FROM FASP_T_GLMIDDLETABLE T WHERE T.GLSTATUS = 0 ";
        	List err = getDao().queryForList(error);//执行日志中所有待执行的记录
        	
        	String error1 = "SELECT * FROM FASP_T_GLMIDDLETABLE T WHERE T.GLSTATUS = 0 and not exists (select 1 from fasp_t_glctrl288000 a where a.GUID = t.ctrlguid ) ORDER BY T.GLORDERNUM";
        	List err1 = getDao().queryForList(error1);
        	
        	// The second result is a subset of the first, so this throws only when pending records
        	// exist whose ctrlguid matches no control row.
        	if(err.size()>0&&err1.size()>0){
        		
        		 throw new AppException("平台1中间表ctrlguid字段中存在在总账表中找不到的记录!");
        	}
        	
        
        }else{
        	
    	Map m = null;
    	Map em = null;
		boolean iserror = false;
		Object amt = null;
		Object guid = null;
		Object glordernum  = null;
		Object curbal = null;
		String sql0="select 1 from fasp_t_glctrl288000 where GUID = ? for update";//锁定总账记录
		// Example for the source check: DAMT 1000, CAMT 800, DC 1, OCCUPYAMT 50 and amt 200 give
		// (1000-(800+200))*1-50 = -50. A row is returned, so the record fails with -50 in its
		// remark.
		String sql1 = "select (t.DAMT - (t.CAMT + ?)) * t.DC - t.OCCUPYAMT curbal from fasp_t_glctrl288000 t where (t.DAMT - (t.CAMT + ?)) * t.DC - t.OCCUPYAMT < 0 and t.GUID = ?";//检查来源总账金额是否超支
		// Shared by both failure cases: it stamps gltime2 and the remark, and sets GLSTATUS 1 so
		// the record is not picked up again.
		String sql2 = "update FASP_T_GLMIDDLETABLE t set t.gltime2=?,t.glstatus=1,t.glremark=? where t.glordernum=?";//来源总账金额超支记录错误状态及错误日期
		// Same test for the destination: the amount is added to DAMT, and any negative result
		// blocks the posting.
		String sql3 = "select ((t.DAMT+ ?) - t.CAMT) * t.DC - t.OCCUPYAMT curbal from fasp_t_glctrl288000 t where ((t.DAMT+ ?) - t.CAMT) * t.DC - t.OCCUPYAMT < 0 and t.GUID = ?";//检查去向总账金额是否超支
		String sql5 = "update fasp_t_glctrl288000 t set t.CAMT = t.CAMT + ? where t.GUID = ?";//更新来源总账金额
		String sql6 =  "update fasp_t_glctrl288000 t set t.DAMT = t.DAMT + ? where t.GUID = ?";//去向总账金额未超支更新标准账户金额
		String sql7 = "update FASP_T_GLMIDDLETABLE t set t.gltime1=?,t.glstatus=1 where t.glordernum=?";//去向总账金额未超支执行回写日志
		List parlist = null;
		
	    for (int i = 0; i < l.size(); i++) {
	    	m = (Map) l.get(i);
	    	amt = m.get("amt");//描述金额
	    	guid = m.get("ctrlguid");//来源总账GUID
	    	glordernum = m.get("glordernum");//订单号
	    	iserror = false;
	    	
	    	    List err = null;
	    	    
	    		parlist = new ArrayList();
		        parlist.add(guid);
		        // Locks the source control row before its balance is read, so the check and the
		        // later CAMT update see the same row.
		        getDao().queryForList(sql0,parlist);//根据来源总账Guid查询总账记录，并锁定
		    
		    if(!iserror){
		    	
			        parlist = new ArrayList();
			        parlist.add(amt);
			        parlist.add(amt);
			        parlist.add(guid);
			        err = getDao().queryForList(sql1,parlist);//否存在使用来源总账的金额这个批次的金额后超支的情况
			        if(err.size()>0){ 
			        	em = (Map) err.get(0); 
			            curbal = em.get("curbal");//剩余总账记录的余额.
			        	parlist = new ArrayList();
						parlist.add(getDBTime());
						parlist.add("来源额度超支："+curbal);
						parlist.add(glordernum);
						getDao().update(sql2,parlist);//错误信息回写中间表
						iserror = true;
						
					}
		    }
		        
	    if(!iserror){
	    	
			        parlist = new ArrayList();
			        parlist.add(amt);
			        parlist.add(amt);
			        parlist.add(toctrlid);
			        err = getDao().queryForList(sql3,parlist);//否存在使用去向总账的金额这个批次的金额后超支的情况
						if(err.size()>0){
						em = (Map) err.get(0); 
					    curbal = em.get("curbal");//剩余总账记录的余额.    						
					    parlist = new ArrayList();
					    parlist.add(getDBTime());
						parlist.add("去向额度超支："+curbal);
						parlist.add(glordernum);
						getDao().update(sql2,parlist);//错误信息回写中间表                    							
				        iserror = true;
				    
				    }
	    }
	    
	    // Reached only when neither check returned a row. It adds the amount to the source CAMT
	    // and the destination DAMT, then stamps gltime1 and sets GLSTATUS 1.
	    if(!iserror){
	    	
	        parlist = new ArrayList();
	        parlist.add(amt);
	        parlist.add(guid);
	        getDao().update(sql5,parlist);//更新来源总账
	        
	        parlist = new ArrayList();
	        parlist.add(amt);
	        parlist.add(toctrlid);
	    	getDao().update(sql6,parlist);//更新去向总账  
	        
		    parlist = new ArrayList();
			parlist.add(getDBTime());
			parlist.add(glordernum);
			getDao().update(sql7,parlist);//成功回写中间表
		   	
	    	
	    }
	    }

        }
    }
    
    public String getDBTime(){
		
		// Formats the database clock as a 17-digit string, from the four-digit year down to
		// milliseconds. Taking row 0 relies on dual returning exactly one row.
		String  sql = "select (to_char(systimestamp, 'yyyymmddhh24missff3')) dbtime from dual";
	    List l = getDao().queryForList(sql);
		Map m = (Map)l.get(0);
		return m.get("dbtime")+"";
		
	}
    
    public void setProvinceAndYear(String province,String year){
    	//设置省份地区和年度
		String sql = "select global_multyear_cz.Secu_f_GLOBAL_SetPARM('', ?, ?, '') from dual";
        dao.queryForList(sql, new Object[]{province, year});
        
    }
    
    public String getToCtrlID(String acctsystype,String daccount) throws AppException{
    
    	String ctrlguid = null;
    	String sql = "select * from fasp_t_glctrl288000 t where t.acctsystype = ? and t.account = ?";
        List sqlParams = new ArrayList();
        sqlParams.add(acctsystype);
        sqlParams.add(daccount);
        // When several control rows match, the first one returned is used. No ORDER BY is given,
        // so which one comes first is not fixed.
        List list = getDao().queryForList(sql, sqlParams);
        if(list!=null&&list.size()!=0){
        	Map m = (Map) list.get(0);
        	ctrlguid = (String)m.get("guid");
        } else {//创建新账户
        	// Builds the new control row with zero debit, credit, frozen and occupied amounts and
        	// DC 1. Its freshly created GUID is returned, so postings go to the new row.
        	Map m = new HashMap();
        	ctrlguid = GLUtil.createGUID();
        	m.put("guid", ctrlguid);
        	m.put("account", daccount);
        	m.put("acctsystype", "");
        	m.put("damt", "0");
        	m.put("camt", "0");
        	m.put("frozenamt", "0");
        	m.put("occupyamt", "0");
        	m.put("dc", "1");
        	m.put("acctsystype", acctsystype);
        	getDao().save(m, "fasp_t_glctrl288000");
        }
    
    	return ctrlguid;

    }
    
	
}
