/*
 * Manages norm package versions through NormDao by deleting a version's rows, building a new
 * version, updating version records and creating sync tables. A build first clears the progress
 * pack and starts a polling thread. It then runs createTestVersion and stops the poller in a
 * finally block. Every 500 ms the poller reads the first row of FASP_T_NORMVERSIONPACE, prints
 * PACE, SUM and INFO, and passes INFO and a progress ratio to the RCPConsole. The reback methods
 * delete the fixed version L_NORM_VERSION and then rebuild, choosing one of the two progress
 * scales.
 */
package gov.calridor.fasp2.dicnorm.norm.service;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;

import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.dicnorm.dataset.dao.StructureDaoSupport;
import gov.calridor.fasp2.dicnorm.norm.appexception.NormAppException;
import gov.calridor.fasp2.dicnorm.norm.dao.NormDao;
import gov.calridor.fasp2.dicnorm.norm.dto.NormStateDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.NormVersionDTO;
import gov.calridor.fasp2.dicnorm.util.DicUtil;

import java.util.List;
import java.util.Map;

public class NormVersionService implements INormVersionService{
	private NormDao dao;
	private StructureDaoSupport structuredao;
	private IDicTableQueryService tablequery;
	private IDicTableService tableserver;//用户自定义表操作
	/**
	 * The version number that delNormVersionByV deletes; rebackSource and rebackSourceForSyn
	 * remove it before rebuilding.
	 */
	private static final String L_NORM_VERSION = "999999999";
	
	public NormDao getDao() {
		return dao;
	}

	public void setDao(NormDao dao) {
		this.dao = dao;
	}



	public StructureDaoSupport getStructuredao() {
		return structuredao;
	}



	public void setStructuredao(StructureDaoSupport structuredao) {
		this.structuredao = structuredao;
	}


	public IDicTableQueryService getTablequery() {
		return tablequery;
	}



	public void setTablequery(IDicTableQueryService tablequery) {
		this.tablequery = tablequery;
	}



	public IDicTableService getTableserver() {
		return tableserver;
	}



	public void setTableserver(IDicTableService tableserver) {
		this.tableserver = tableserver;
	}

	public List<NormVersionDTO> getAllNormVersion()throws NormAppException, AppException{
		return dao.getAllNormVersion();
	}

	/**
	 * The console is passed on, but delNormVersion does not use it.
	 */
	public boolean delNormVersionByV(RCPConsole cosole)throws NormAppException, AppException{
		return delNormVersion(L_NORM_VERSION,cosole);
	}
	/**
	 * 清除规范包版本 删除规范包版本版本号是等于版本号的版本					
	 * @param version
	 * @throws NormAppException
	 * @throws AppException
	 */
	public boolean delNormVersion(String version,RCPConsole cosole)throws NormAppException, AppException{
		// Deletes columns, elements, datasets, the version record and dataset views, then calls
		// clearTables. It returns true on every path, so failures surface only as exceptions.
		dao.delNormVersionCol(version);
		dao.delNormVersionDe(version);
		dao.delNormVersionDs(version);
		dao.delNormVersion(version);
		dao.delNormVersionDsView(version);
		dao.clearTables();
		return true;
	}
	
	/**
	 * 清除规范包版本
	 * @param version
	 * @throws AppException
	 */
	public boolean delNormVersion(String version)throws AppException{
		// Same deletion sequence as the console overload, including the dataset views.
		dao.delNormVersionCol(version);
		dao.delNormVersionDe(version);
		dao.delNormVersionDs(version);
		dao.delNormVersion(version);
		dao.delNormVersionDsView(version);
		dao.clearTables();		
		return true;
	}
	
	/**
	 * 建立规范包版本，显示进度信息
	 * @param console
	 * @throws NormAppException
	 * @throws AppException
	 */
	public void addNormVersion(RCPConsole console) throws NormAppException, AppException {
		NormInfo t=new NormInfo(console);
		// Called before the poller starts, so the thread's first reads follow this clear.
		dao.clearNormVersionPack();
		t.start();
		try {
			dao.createTestVersion();
		} catch (Exception e) {
			// Every exception, including an AppException, is rewrapped with an empty first
			// argument and only the original message.
			throw new AppException("",e.getMessage());
		} finally{
			// dostop only clears the flag and is not followed by a join, so the thread may finish
			// one more sleep-and-poll cycle after this method returns.
			t.dostop();		
		}
	}
	
	public void addNormVersionForSyn(RCPConsole console) throws NormAppException, AppException {
		NormInfoForSyn t=new NormInfoForSyn(console);
		dao.clearNormVersionPack();
		t.start();
		try {
			dao.createTestVersion();
		} catch (Exception e) {
			throw new AppException("",e.getMessage());
		} finally{
			t.dostop();		
		}
	}
	
	/**
	 * Progress poller for a standalone build; it runs until dostop clears b.
	 */
	class NormInfo extends Thread {
		boolean b=true;
		RCPConsole console=null;
		public NormInfo(RCPConsole console){
			this.console=console;
		}
		public void run(){
			while(b){
				try {
					this.sleep(500);
				} catch (InterruptedException e) {}
				List l=CommonJdbcDaoSupport.instanceDao().queryForList("select * from FASP_T_NORMVERSIONPACE");
				if(l!=null&&l.size()!=0){
					Map m=(Map)l.get(0);
					System.out.println("当前第："+m.get("PACE")+"个，共"+m.get("SUM")+"个；执行内容："+m.get("INFO"));
					// SUM and PACE are parsed from their string forms, and the ratio is pace over
					// sum. Example: 3 of 12 gives 0.25.
					Integer sum=Integer.parseInt(m.get("SUM")+"");
					Integer pace=Integer.parseInt(m.get("PACE")+"");
					console.println(m.get("INFO")+"");
					console.setProcess(pace*1.0/sum);
				}
			}
		}
		public void dostop(){
			b=false;
		}
	}
	
	/**
	 * Progress poller for a build that runs as part of a sync; it maps progress into a sub-range
	 * of the console bar.
	 */
	class NormInfoForSyn extends Thread {
		boolean b=true;
		RCPConsole console=null;
		public NormInfoForSyn(RCPConsole console){
			this.console=console;
		}
		public void run(){
			while(b){
				try {
					this.sleep(500);
				} catch (InterruptedException e) {}
				List l=CommonJdbcDaoSupport.instanceDao().queryForList("select * from FASP_T_NORMVERSIONPACE");
				if(l!=null&&l.size()!=0){
					Map m=(Map)l.get(0);
					System.out.println("当前第："+m.get("PACE")+"个，共"+m.get("SUM")+"个；执行内容："+m.get("INFO"));
					Integer sum=Integer.parseInt(m.get("SUM")+"");
					Integer pace=Integer.parseInt(m.get("PACE")+"");
					console.println(m.get("INFO")+"");
					// Maps progress into 0.5 to 0.9: 3 of 12 gives 0.25*0.4+0.5 = 0.6, and a
					// finished build gives 0.9.
					console.setProcess(pace*1.0/sum*0.4+0.5);
				}
			}
		}
		public void dostop(){
			b=false;
		}
	}
	/**
	 * 回退数据方法
	 * @param console
	 * @throws NormAppException
	 * @throws AppException
	 */
	public void rebackSource(RCPConsole console) throws NormAppException, AppException{
		// delNormVersionByV returns true whenever it does not throw, so the rebuild always follows
		// a deletion that completes.
		boolean b=delNormVersionByV(console);
		if(b)
		addNormVersion(console);
	}
	
	public void rebackSourceForSyn(RCPConsole console) throws NormAppException, AppException{
		boolean b=delNormVersionByV(console);
		if(b)
		addNormVersionForSyn(console);
	}
	

	public NormVersionDTO getNormVersion(String guid)throws NormAppException, AppException{
		return null;
	}

	public int getLNormVersion()throws AppException{
		return dao.getLNormVersion();
	}

	public NormVersionDTO getNormVersionByVersion(String version)throws NormAppException, AppException{
		return dao.getNormByVersion(version);
	}

	public void saveNormVersion(NormVersionDTO normVersionDTO)throws NormAppException, AppException{
		dao.addNormVersion(normVersionDTO);
	}
	
	public boolean updateNormVersionSync(NormVersionDTO normVersionDTO)throws AppException{
		return dao.updateNormVersionSync(normVersionDTO);
	}

	public boolean isTempVersionExist() {
		return dao.isTempVersionExist();
	}
	
	/**
	 * 获得该届别下所有省的落地表本级数据的summary的list
	 * @param province
	 * @return
	 */
	public List getProvinceListMap(String province,String dsguid)throws AppException{
		return dao.getProvinceListMap(province,dsguid);
	}
	
	/**
	 * Updates element, dataset, dataset-view and column versions in that order, and returns true
	 * unless a call throws.
	 */
	public boolean updateNormVersion(String normversion)throws AppException{
		dao.updateNormDEVersion(normversion);
		dao.updateNormDSVersion(normversion);
		dao.updateNormDSViewVersion(normversion);
		dao.updateNormDSColumnVersion(normversion);
		return true;
	}
	
	public boolean createSyncTable(String tableName)throws AppException{
		return dao.createSyncTable(tableName);
	}
	
	public boolean deleteLockTable(String tableName)throws AppException{
		return dao.deleteLockTable(tableName);
	}
	
	public void commit(){
		dao.commit();
	}
	
	public boolean deleteNormVersion(String normVersion) throws AppException{
		if(DicUtil.checkIsNull(normVersion)){
			throw new AppException("版本记录版本号为空或者空字符串","版本记录版本号为空或者空字符串");
		}else{
			//把version_flag机构根据version_field也就是规范包版本号来修改上
			dao.updataNormDEVersionAgain(normVersion);
			//将需要删除的规范包版本号对应版本记录删除
			return dao.delNormVersion(normVersion);
		}
		
	}
	
	/**
	 * Runs only the element flag update from deleteNormVersion and leaves the version record in
	 * place.
	 */
	public boolean deleteNormVersionForNoDeleteVersion(String normVersion) throws AppException{
		if(DicUtil.checkIsNull(normVersion)){
			throw new AppException("版本记录版本号为空或者空字符串","版本记录版本号为空或者空字符串");
		}else{
			//把version_flag机构根据version_field也就是规范包版本号来修改上
			return dao.updataNormDEVersionAgain(normVersion);
		}
		
	}
	
	/**
	 * 按照所选政府编码查询出该政府编码对应的下级的规范包版本机构信息的list
	 * @param version
	 * @param fromProvince
	 * @return
	 * @throws AppException
	 */
	public List<NormStateDTO> getDicNormByVersion(String version,
			String fromProvince) throws NormAppException, AppException {
		
		return dao.getDicNormByVersionProvince(version,fromProvince);
	}
}
