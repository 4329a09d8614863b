/*
 * Runs as a scheduled Quartz job that imports vouchers from a configured table and then passes
 * each one to a workflow action. Each run looks up its services by bean name, reads the table
 * name, voucher type and user id from one system setting, signs in as that user, imports and
 * audits, then logs out. The fields set by initParams carry these values from one step to the next
 * within the run.
 */
package gov.calridor.fasp.client.system.importmod.importfromtable.job;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.client.system.importmod.importfromtable.bo.ImportFromTableBO;
import gov.calridor.fasp.client.system.importmod.importfromtable.bpo.IImportFromTableBPO;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.sec.user.dto.UserInfo;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.IWfService;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class AutoImpGLIncomingCtrlJob implements StatefulJob{
	private IImportFromTableBPO importFromTableBPO;
	protected ISystemSetService sysSetService;
	protected  IWfService wfService;
	
	protected ICaService caService;
	protected IUserIdentityService loginService;
	/**
	 * Code of the system setting that initParams reads; its value must have the form
	 * tableName;vchtypeid;userid.
	 */
	protected String sysSetCode="import_glincomingctrl";
	
	protected String tableName;
	private int userid,vchtypeid;

	public void execute(JobExecutionContext arg0) throws JobExecutionException {
		// Services are fetched by bean name on every run, replacing anything the setters put in
		// before.
		initService();
		try{			
			initParams();
			// If the setting is missing or invalid, or the user may not log in, the run stops here
			// with no import and no logout.
			this.login();			
		}catch(AppException ee){
			ee.printStackTrace();
			return;
		}	
		try{
		this.doImportVouWithAudit(tableName,vchtypeid,userid);
		}catch(AppException ee){
			ee.printStackTrace();
		}
		// Logout still runs when the import threw an AppException, because that exception is
		// caught above.
		loginService.logout();
	}

		
	private void login() throws AppException {
		UserDTO userdto=caService.findUser(userid);
		// Logs in as the configured user so the import and workflow actions run under that
		// identity on the current data source. The job holds no password (the login takes the
		// password, not its stored hash), so it signs the user in as the login does after the check.
		if(userdto.getState()==0||userdto.getState()==2){
			// Users in state 0 or 2 are refused, each state with its own message code.
			throw new AppException(userdto.getState()==0?"21004":"21005");
		}
		// The current data source name is kept as the login data source and also goes into the
		// UserInfo, so the session stays on that source.
		String year=MultiDataSource.getCurrentDSName();
		MultiDataSource.setLoginDS(year);
		UserInfo info=new UserInfo(userdto,year);
		info.setDs(MultiDataSource.getUserDataSource());
		SecureUtil.authentication(info,userdto.getPassword(),new GrantedAuthority[]{new GrantedAuthorityImpl("0")});
	}


	private void initParams()throws AppException{
		SystemSetDTO sysSetDTO=sysSetService.findSystemSetByCode(sysSetCode);
		if(sysSetDTO==null){
			throw new AppException("t_pubsystemset中,缺少参数"+sysSetCode+"!");
		}
		String sysSetValue=sysSetDTO.getParamdata();
		if(StringUtils.isEmptyTrim(sysSetValue)){
			throw new AppException("t_pubsystemset中,参数"+sysSetCode+"为空!");
		}
		// expected format: tableName;vchtypeid;userid
		String[] params=sysSetValue.split(";");
		// split drops trailing empty fields, so "T;5;9;" passes with three parts while "T;5;"
		// gives two parts and is rejected. A non-numeric second or third part makes parseInt throw
		// NumberFormatException, which is not an AppException.
		if(params.length!=3||StringUtils.isEmptyTrim(params[0])||StringUtils.isEmptyTrim(params[1])||StringUtils.isEmptyTrim(params[2])){
			throw new AppException("t_pubsystemset中,参数"+sysSetCode+"不合法!");
		}
		
		setTableName(params[0]);
		setVchtypeid(Integer.parseInt(params[1]));
		setUserid(Integer.parseInt(params[2]));
	}


	
	@SuppressWarnings("unchecked")
	public int doImportVouWithAudit(String tableName, int vouTypeID,int userID)throws AppException {
		Collection importCol= null;
		try{
			importCol=importFromTableBPO.doImportVou(tableName, vouTypeID,userID);
		}catch(AppException ee){
			ee.printStackTrace();
			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			page=importFromTableBPO.findVou(0,null," impFlag != "+ImportFromTableBO.ImpSucc.toString()+" or impFlag is null", tableName, page);
			List importList=page.getResult();
			importCol=new ArrayList();
			List tmpList=new ArrayList();
			for (Iterator it = importList.iterator(); it.hasNext();) {
				// The same list is cleared and refilled so that each doImportVou call gets exactly
				// one row, with its last argument set to true.
				tmpList.clear();
				tmpList.add(it.next());
				try{
					Collection tmpCol=importFromTableBPO.doImportVou(tmpList,tableName, vouTypeID,userID,true);
					importCol.addAll(tmpCol);
				}catch(AppException e2){
					e2.printStackTrace();
				}
				
			}
		}
		int size=0;
		if(CollectionUtils.isNotEmpty(importCol)){
			size=importCol.size();
			List tmplist=new ArrayList();
			for (Iterator it = importCol.iterator(); it.hasNext();) {
				tmplist.clear();
				// Each import result is a WfContextDTO, and only its voucher is sent, one per
				// doAction call, so a failing audit is logged while the others still run.
				WfContextDTO wfDTO=(WfContextDTO)it.next();
				tmplist.add(wfDTO.getVoucher());
				try{
					// audit each imported voucher through the workflow
					wfService.doAction(7, false, SecureUtil.getAuthUser().getAccuserid(), tmplist);
				}catch(AppException ee){
					ee.printStackTrace();
				}
			
			}
		}			
		return size;
	}
	
	private void initService(){
		setImportFromTableBPO((IImportFromTableBPO)DBUtil.getBeanByName("app.importmod.importfromtable.bpo.ImportFromTableBPOTX"));
		setCaService((ICaService) DBUtil.getBeanByName("fasp.ca.CaServiceBPOTx"));
		setLoginService((IUserIdentityService)DBUtil.getBeanByName("fasp.sec.userIdentityBPO"));
		setSysSetService((ISystemSetService)DBUtil.getBeanByName("fasp.systemset.systemSetBPO"));
		setWfService((IWfService) DBUtil.getBeanByName("fasp.wf.WfBPOTx"));
	}
	
	public IImportFromTableBPO getImportFromTableBPO() {
		return importFromTableBPO;
	}

	public void setImportFromTableBPO(IImportFromTableBPO importFromTableBPO) {
		this.importFromTableBPO = importFromTableBPO;
	}

	public ICaService getCaService() {
		return caService;
	}

	public void setCaService(ICaService caService) {
		this.caService = caService;
	}

	public IUserIdentityService getLoginService() {
		return loginService;
	}

	public void setLoginService(IUserIdentityService loginService) {
		this.loginService = loginService;
	}


	public String getSysSetCode() {
		return sysSetCode;
	}


	public void setSysSetCode(String sysSetCode) {
		this.sysSetCode = sysSetCode;
	}

	public ISystemSetService getSysSetService() {
		return sysSetService;
	}


	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}


	public String getTableName() {
		return tableName;
	}


	public void setTableName(String tableName) {
		this.tableName = tableName;
	}


	public int getUserid() {
		return userid;
	}


	/**
	 * Set from the third field of the setting; login looks the user up by this id.
	 */
	public void setUserid(int userid) {
		this.userid = userid;
	}


	public int getVchtypeid() {
		return vchtypeid;
	}


	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}


	public IWfService getWfService() {
		return wfService;
	}

	public void setWfService(IWfService wfService) {
		this.wfService = wfService;
	}
	
	
}
