/*
 * Backs a registry component for installed applications. It polls each registered app's version or
 * update status on parallel threads and adds, suspends, edits or deletes rows in fw_t_sysdomain,
 * resetting the cached app entry after insert, modify and delete. It hands sync and schema
 * compiling to the app's install service and runs grant and synonym procedures between the hqoa
 * database and the bgt or indi database. Most methods catch failures and report them by setting
 * the response status rather than throwing.
 */
package com.zenmelin.businessframework.appupgrade.component;

import com.zenmelin.businessframework.appupgrade.enumclass.PartitionModeEnum;
import com.zenmelin.businessframework.appupgrade.service.IUpgradeService;
import com.zenmelin.businessframework.appupgrade.update.InstallServiceFactory;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.AbstractLoadAppid;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.springexp.db.DBEnum;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dsmanager.datasource.DataSource;
import gov.calridor.fasp2.fw.dsmanager.dto.DataSourceDTO;
import gov.calridor.fasp2.fw.dsmanager.service.IDataSourceService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RegProComponentService extends AbstractComponentService{

	/**
	 * Adds nothing to the superclass behaviour; it only delegates.
	 */
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception{
		
	
		return super.loadComponent(request, response, config);
	}
	/**
	 * Looked up by bean name when the instance is created; every fw_t_sysdomain write goes through
	 * it.
	 */
	Fasp2DaoSupport dao=(Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
	
	private IDataSourceService dataSourceService=(IDataSourceService)ServiceFactory.getBean("fasp2.fw.sysdatasourceserivce");
	
	/**
	 * Starts one worker thread per registered app, skipping common and portal, and waits up to
	 * about 16 seconds in total. Apps whose call failed map to null, while apps still running at
	 * the deadline are absent from the returned copy. Example: with three apps, where one finishes
	 * at 2 s and two hang, the loop sleeps 15 times and the copy holds one entry.
	 */
	public Map<String,Map<String,String>> getVersions() {
		// Workers write to this map concurrently, so it must be synchronized.
		Map<String,Map<String,String>> result=Collections.synchronizedMap(new HashMap<String,Map<String,String>>());
		Map<String,CommonDTO> dtos=LoadAppidFactory.newInstance().getAllApp();
		Collection<String> set=dtos.keySet();
		// remaining wait seconds; pending counts the running threads
		int waitSeconds=15;
		final AtomicInteger pending=new AtomicInteger();
		for (String appid:set) {
			final String app=appid;
			if(appid.equals("common")||appid.equals("portal")){
				continue;
			}
			// Counted before start(), so the wait loop cannot read zero while a thread has been
			// created but not yet counted.
			pending.incrementAndGet();
				Thread t=new Thread(){
					public void run() {
						try {
							sleep(100);
							
							Map<String,String> version=InstallServiceFactory.instance(app).getVersion2(app);

							result.put(app,version);
						} catch (Exception e1) {
							// A null value marks a failed lookup, which keeps it distinct from a
							// timeout, where the key is missing.
							result.put(app,null);
						}finally{
							// Decrements on success and failure alike, otherwise the loop would
							// always run to the deadline.
							pending.decrementAndGet();
						}
				}
				};
				t.start();
		}
		try {
			// Initial one-second pause before polling; the countdown in waitSeconds only starts
			// after it.
			Thread.sleep(1000);
		} catch (Exception e) {
		}
		// Interrupted sleeps are swallowed but still use up a second of the budget.
		while(pending.get()!=0){
			if(waitSeconds>0){
				try {
					waitSeconds--;
				Thread.sleep(1000);
			} catch (Exception e2) {
			}
				
			}else{
				break;
			}
		}
		
		// Copying iterates the map, so the lock must be held against workers that finish late and
		// are still writing.
		synchronized(result){
			return new HashMap<String,Map<String,String>>(result);
		}
	}
	/**
	 * Uses the same fan-out and wait as getVersions, with a 10-second budget. Each worker reads
	 * the installed version through upgradeService and keeps only the entry for its own app from
	 * the install service's answer, so a missing entry becomes null.
	 */
	public Map<String,Boolean> isNewVersionAvailable() {
		Map<String,Boolean> result=Collections.synchronizedMap(new HashMap<String,Boolean>());
		Map<String,CommonDTO> dtos=LoadAppidFactory.newInstance().getAllApp();
		Collection<String> set=dtos.keySet();
		// remaining wait seconds; pending counts the running threads
		int waitSeconds=10;
		final AtomicInteger pending=new AtomicInteger();
		for (String appid:set) {
			final String app=appid;
			if(appid.equals("common")||appid.equals("portal")){
				continue;
			}
				pending.incrementAndGet();
				try{
				Thread t=new Thread(){
					public void run() {
						try {
							sleep(100);
							String appversion=upgradeService.queryVersion(app);
							Map<String,Boolean> version=InstallServiceFactory.instance(app).isNewVersionAvailable(app,appversion);
							result.put(app,version.get(app));
						} catch (Exception e1) {
							result.put(app,null);
						}finally{
							pending.decrementAndGet();
						}
				}
				};
				t.start();
				}catch(Exception e){
					
				}
		}
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}
		while(pending.get()!=0){
			if(waitSeconds>0){
				try {
					waitSeconds--;
				Thread.sleep(1000);
			} catch (Exception e2) {
			}
				
			}else{
				break;
			}
		}
		synchronized(result){
			return new HashMap<String,Boolean>(result);
		}
	}
	
	/**
	 * Inserts one registration row from the map's keys, then resets the cached entry for that
	 * appid. Any failure, including a missing appid in the reset call, is turned into the error
	 * status and not rethrown.
	 */
	public void regPro(HashMap map) throws AppException {
		String dsname=(String) map.get("dsname");
		// the default data source is stored as an empty guid
		if(dsname!=null&&dsname.equals("fasp2dataSource")){
			// This name matches the default entry that getAllDbsources lists first.
			dsname="";
		}
		try {
			dao.update("insert into  fw_t_sysdomain (appid,domainip,domainport,domainmark,islocal,rootpath,dsguid,partitiontype,year,province) values(?,?,?,?,?,?,?,?,?,?)"
					, new Object[]{map.get("appid"),
					map.get("domainip"),
					map.get("domainport"),
					map.get("domainmark"),
					map.get("islocal"),
					map.get("rootpath"),
					dsname,
					map.get("partitiontype"),
					map.get("year"),
					map.get("province")});
			((AbstractLoadAppid)LoadAppidFactory.newInstance()).reset(map.get("appid").toString());
		} catch (Exception e) {
			this.getResponse().setStatus(5000, e.getMessage());
		}
	}
	
	/**
	 * Changes only the status column; it neither resets the cache nor catches exceptions.
	 */
	public void regSuspend(HashMap map) throws AppException{
		String appid = (String) map.get("appid");
		String status = (String) map.get("status");
		String sql = "update fw_t_sysdomain set status=? where appid=?";
		dao.update(sql, new Object[]{status,appid});
	}
	
	/**
	 * Overwrites the data source, partition type, year and province for the appid, then resets the
	 * cached entry so later lookups see the new values. Exceptions propagate to the caller.
	 */
	public void modify(HashMap map) throws AppException{
		String appid = (String) map.get("appid");
		String dsguid = (String) map.get("dsname");
		String partitiontype = (String) map.get("partitiontype");
		String year = (String) map.get("year");
		String province = (String) map.get("province");
		String sql = "update fw_t_sysdomain set dsguid=? ,partitiontype =?, year = ? , province = ? where appid=?";
		dao.update(sql, new Object[]{dsguid,partitiontype,year,province,appid});
		((AbstractLoadAppid)LoadAppidFactory.newInstance()).reset(appid);
	}
	
	/**
	 * Deletes the app's rows, then drops its cached entry.
	 */
	public void removePro(String app) {
		try {
			
			dao.update("delete fw_t_sysdomain where appid=?",app);
			 ((AbstractLoadAppid)LoadAppidFactory.newInstance()).reset(app);
		} catch (Exception e) {
			this.getResponse().setStatus(5000, e.getMessage());
		}
	}
	/**
	 * Used only by the workers in isNewVersionAvailable.
	 */
	IUpgradeService upgradeService=(IUpgradeService)ServiceFactory.getBean("common.appupgrade.upgradeService");
	/**
	 * Loads the component, waits one second, then syncs, all through the install service chosen
	 * for appid.
	 */
	public  void sync(String appid) throws Exception {
		try {

			InstallServiceFactory.instance(appid).loadComponent(appid);
			Thread.sleep(1000);
			InstallServiceFactory.instance(appid).sync(appid);
		} catch (Exception e) {
			this.getResponse().setStatus(5000, e.getMessage());
		}
	}

	public   void compileSchema(String appid) throws Exception{
		try {
			InstallServiceFactory.instance(appid).compileSchema(appid);
		}   catch (Exception e) {
			this.getResponse().setStatus(5000, e.getMessage());
		}
	}

	/**
	 * Builds connections to hqoa and bgt from their install services. On the OA database it runs
	 * the privilege procedure with the bgt user name, then on bgt it runs the synonym procedure
	 * with the OA user name. Each step has its own catch, so the second step runs even if the
	 * first fails. Only a failure while building the connections reaches the outer status handler.
	 */
	public   void syncoa2bgt() throws Exception{
		try {
			DataSource oads=getDao("hqoa");
			DataSource bgtds=getDao("bgt");
			
			String oaName=oads.getDto().getDatausername();
			String bgtName=bgtds.getDto().getDatausername();
		
			if(true){
				try {
					oads.getDao().execute(new StringBuilder("begin SYS_P_PRIVILEGE_OA('").append(bgtName).append("');end;").toString());
					
					System.out.println("OA库给预算用户赋权限成功!");
				} catch (Exception e2) {
					e2.printStackTrace();
					
					System.out.println("OA库给预算用户赋权限失败!");
				}
			}
			if(true){
				try{
					bgtds.getDao().execute(new StringBuilder("begin P_CREATE_OA_SYNONYM('").append(oaName).append("');end;").toString());
					System.out.println("预算库新建OA库同义词成功!");
				}catch(Exception e){
					System.out.println("预算库新建OA库同义词失败!");
				}
			}
		
			
		} catch (Exception e) {
			this.getResponse().setStatus(5000, e.getMessage());
		}
	}
	

	/**
	 * Mirrors syncoa2bgt: bgt grants to the OA user, then OA creates synonyms for the bgt user.
	 */
	public   void syncbgt2oa() throws Exception{
		try {
			DataSource oads=getDao("hqoa");
			DataSource bgtds=getDao("bgt");
			
			String oaName=oads.getDto().getDatausername();
			String bgtName=bgtds.getDto().getDatausername();
		
			
			 
			if(true){
				try{
					bgtds.getDao().execute(new StringBuilder("begin SYS_P_PRIVILEGE_OA('").append(oaName).append("'); end;").toString());
					System.out.println("预算库给OA用户赋权限成功!");
				}catch(Exception e){
					e.printStackTrace();
					System.out.println("预算库给OA用户赋权限失败!");
				}
				
			}
			

			if(true){
				try{
					oads.getDao().execute(new StringBuilder("begin P_CREATE_EFMIS_SYNONYM('").append(bgtName).append("'); end;").toString());
					System.out.println("OA库建立预算库同义词成功!");
				}catch(Exception e){
					e.printStackTrace();
					System.out.println("OA库建立预算库同义词失败!");
				}
			}
			
		} catch (Exception e) {
			this.getResponse().setStatus(5000, e.getMessage());
		}
	}
	
	/**
	 * Same pattern for the indi database: indi grants to the OA user, then OA creates synonyms for
	 * the indi user.
	 */
	public void syncindi() throws Exception {
		try {
			DataSource oads=getDao("hqoa");
			DataSource indids=getDao("indi");
			
			String oaName=oads.getDto().getDatausername();
			String indiName=indids.getDto().getDatausername();
		
			
			 
			if(true){
				try{
					indids.getDao().execute(new StringBuilder("begin SYS_P_PRIVILEGE_OA('").append(oaName).append("');end;").toString());
					System.out.println("指标库给OA用户赋权限成功!");
				}catch(Exception e){
					e.printStackTrace();
					System.out.println("指标库给OA用户赋权限失败!");
				}
				
			}
			

			if(true){
				try{
					oads.getDao().execute(new StringBuilder("begin P_CREATE_INDI_SYNONYM('").append(indiName).append("');end;").toString());
					System.out.println("OA新建指标库同义词成功!");
				}catch(Exception e){
					e.printStackTrace();
					System.out.println("OA新建指标库同义词失败!");
				}
			
			}
			
			
		} catch (Exception e) {
			this.getResponse().setStatus(5000, e.getMessage());
		}
		
	}
	/**
	 * Builds an Oracle DataSource from the userName, password and url that the install service
	 * reports for appid.
	 */
	private DataSource getDao(String appid) {
		Map<String,String> info=InstallServiceFactory.instance(appid).getDBInfo(appid);
		String name=info.get("userName");
		String pwd=info.get("password");
		String url=info.get("url");
		DataSourceDTO dto=new DataSourceDTO();
		
		dto.setDatausername(name);
		dto.setDatatype(DBEnum.ORACLE);
		dto.setDatapwd(pwd);
		// expects host:port:sid after the '@' of the jdbc url
		String[] parts=url.split("@")[1].split(":");
		 
		// Example: "jdbc:oracle:thin:@dbhost:1521:orcl" leaves "dbhost:1521:orcl", which splits
		// into 3 parts for host, port and sid. "@//dbhost:1521/svc" splits into 2 parts, so the
		// whole url is kept. A url without '@' throws at index 1.
		if(parts.length==3){
				 
			dto.setDataip(parts[0]);
			dto.setDataport(parts[1]);
			dto.setDataschme(parts[2]);
		}else{
			dto.setUrl(url);
		}
		return new DataSource(dto);
		
	}
	/**
	 * Lists the pseudo-entry fasp2dataSource first, then every configured data source keyed by its
	 * guid; regPro stores the pseudo-entry as an empty string.
	 */
	public RecordSet getAllDbsources() throws AppException {
		RecordSet rs=new RecordSet();
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		List<DataSourceDTO> resulist=dataSourceService.findDataSource();
		Map<String, Object> defaultMap= new HashMap<String, Object>();
		defaultMap.put("itemid", "fasp2dataSource");
		defaultMap.put("name", "fasp2dataSource");
		list.add(defaultMap);
		for(DataSourceDTO dto:resulist){
			Map<String,Object> map=new HashMap<String, Object>();
		  map.put("itemid", dto.getGuid());
		  map.put("name", dto.getDataname());
		  list.add(map);
		}
		rs.addAll(list);
		return rs;
	}
	/**
	 * Choices come straight from PartitionModeEnum.
	 */
	public RecordSet getPartitionTypes(){
		return PartitionModeEnum.objectToRecordSet();
	}
}
