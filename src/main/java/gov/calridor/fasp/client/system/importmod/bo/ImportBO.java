/*
 * Service layer for staging-table imports. The injected Importer parses an uploaded stream into
 * row maps and loads them into a staging table named by the format's fromtablecode. Those rows can
 * then be read back, edited, deleted or handed to a configured business bean. Several methods
 * build SQL text from the format, column names and key values, and ImportDAO runs it. doImport
 * deletes the chosen rows from the staging table before it looks up the configured bean and method
 * by name and invokes it by reflection. Collaborators arrive only through setters, so each must be
 * set before a method that uses it is called.
 */
package gov.calridor.fasp.client.system.importmod.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.client.common.utils.AppUtil;
import gov.calridor.fasp.client.system.importmod.Importer;
import gov.calridor.fasp.client.system.importmod.dao.ImportDAO;
import gov.calridor.fasp.client.system.importmod.format.bo.ImportFormatBO;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.DBUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.springframework.beans.BeanUtils;
import org.springframework.dao.DataAccessResourceFailureException;

public class ImportBO  {
	private Importer importer;
	private ImportDAO importDAO;

	private ImportFormatBO  importFormatBO;
	
	private  IDictionaryService dictionaryService;
	public void setImporter(Importer importer) {
		this.importer = importer;
	}
	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService=dictionaryService;
	}
	public void setImportDAO(ImportDAO importDAO) {
		this.importDAO = importDAO;
	}
	public void setImportFormatBO(ImportFormatBO importFormatBO) {
		this.importFormatBO = importFormatBO;
	}
	public List doParser(InputStream inputStream, Map tableColumnMap,String filetype) throws AppException {
		return importer.doParser(inputStream, tableColumnMap,filetype);
	}

	/**
	 * Loads the parsed rows through the Importer, then re-reads them through the DAO so the caller
	 * gets the stored rows. Data-access, Hibernate, SQL and IO failures are rethrown as
	 * AppException with code "0", and an AppException passes through unchanged. If loading fails,
	 * the re-read is never reached.
	 */
	public List doFileImport(ImportFormatDTO importFormatDTO, List importList,List arrColumn) throws AppException {
		long l1 = System.currentTimeMillis();
		try {
			importer.doFileImport(importFormatDTO, importList,arrColumn);
		} catch (DataAccessResourceFailureException e) {
			e.printStackTrace();
			throw new AppException("0",e.getMessage());
		} catch (AppException e) {
			e.printStackTrace();
			throw e;
		} catch (HibernateException e) {
			e.printStackTrace();
			throw new AppException("0",e.getMessage());
		} catch (SQLException e) {
			e.printStackTrace();
			throw new AppException("0",e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new AppException("0",e.getMessage());
		}
		List rtnList = importDAO.findImportByVchtypeid(importFormatDTO.getFromtablecode(),importList,arrColumn);
		long l2 = System.currentTimeMillis();
		
		return  rtnList;
	}


	/**
	 * 从临时表中清理要导入的数据后，调用配置的BPO方法执行导入
	 * @param importFormatDTO
	 * @param userID
	 * @param inputList
	 * @return
	 * @throws AppException
	 */
	public List doImport(ImportFormatDTO importFormatDTO, int userID,List inputList) throws AppException {

		List result=null;

		try{
			// A format with no bean name or method name has no import step. It returns an empty
			// list and leaves the staging table untouched.
			if(importFormatDTO.getClassname()==null||"".equals(importFormatDTO.getClassname())||importFormatDTO.getFunctionname()==null
					||"".equals(importFormatDTO.getFunctionname())){
				return new ArrayList();
			}

			//从临时表中清理掉要导入的数据
			String tableCode=importFormatDTO.getFromtablecode();
			TableDTO tableDTO=dictionaryService.findTableByCode(tableCode);
			// Lower-cased so it matches the keys used to read each row map below.
			String pkColumn=tableDTO.getKeycolumn().toLowerCase();
			StringBuffer deletesql=new StringBuffer();
			deletesql.append("delete ").append(tableCode).append(" where ").append(pkColumn).append(" in (");
			for(Iterator it=inputList.iterator();it.hasNext();){
				HashMap HMVoucher=(HashMap)it.next();
				// Each key goes through BigDecimal.toPlainString, so 1.5E+3 becomes 1500. A
				// non-numeric value, or a row without the key, throws, and the catch below turns
				// this into an AppException.
				deletesql.append(new BigDecimal(HMVoucher.get(pkColumn).toString()).toPlainString()).append(",");

			}
			// The trailing 0 closes the list after the last comma and keeps it non-empty when
			// inputList is empty. For example, keys 5 and 7 give "in (5,7,0)".
			deletesql.append("0)");
			// The delete runs before the bean is resolved, so the rows leave the staging table
			// even when the method is then missing or fails.
			importDAO.deleteImport(deletesql.toString());
			
			//按配置的类名获取Bpo
			Object BPOobj =DBUtil.getBeanByName(importFormatDTO.getClassname());
			Method method=null;
			try {
				// Picks the method of that name with the fewest parameters. A lookup failure is
				// only printed and leaves method null.
				method = BeanUtils.findMethodWithMinimalParameters(BPOobj.getClass(),importFormatDTO.getFunctionname());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			// When no method is found, this returns null rather than the empty list returned
			// above.
			if(method==null)
				return result;
			
			//组合方法需要的参数
			Object[] paras={importFormatDTO,new Integer(userID),inputList};
			
			
			// The return value is cast to ArrayList, so a method returning another List type
			// throws ClassCastException, which the last catch reports as AppException.
			result=(ArrayList)method.invoke(BPOobj, paras);


		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			throw new  AppRuntimeException(cause.getMessage(),cause); 
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new AppException("0",e.getCause().getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			throw new AppException("0",cause.getMessage());
		}
		

		
		return result;
	}

	public List findImport(ImportFormatDTO importFormatDTO) {

		return importDAO.findImport(importFormatDTO.getFromtablecode());
	}

	public List findImportByVchtypeIdAndCreater(ImportFormatDTO importFormatDTO,int CreaterBillID,List arrcolumn) {


		// A target voucher type id of 0 skips the query and returns null.
		if(importFormatDTO.getTovchtypeid()!=0) {
			return importDAO.findImportByVchtypeIdAndCreater(importFormatDTO,CreaterBillID,arrcolumn);
		}else {
			return null;
		}


	}



	// 用于按条件查询一批导入的数据
	private AppUtil appUtil;

	public List findAllByCondition(int menuID,Collection queryList, ImportFormatDTO importFormatDTO) {

		List listQueryObjectDTO = new ArrayList(queryList);
		String extraSQL = appUtil.createSQLDTOWhere(listQueryObjectDTO);
		String searchSql = "";

		// searchSql is empty, so the where clause comes only from the conditions that AppUtil
		// builds from queryList.
		String sql = appUtil.MergeWhere(searchSql, extraSQL);
		// Without a source table code, this returns null rather than an empty list.
		if(importFormatDTO.getFromtablecode()!=null&&!"".equals(importFormatDTO.getFromtablecode()))
			return importDAO.findAllByCondition(importFormatDTO.getFromtablecode(), sql);

		return null;
	}




	// 根据BillID更新信息
	public List updateImport(ImportFormatDTO importFormatDTO, List importList,String[] columnList)
	throws AppException {

		List result=new ArrayList();
		String sql=" update "+importFormatDTO.getFromtablecode()+" set ";


		// columnList needs at least one name, or this line throws ArrayIndexOutOfBoundsException.
		// For columns a and b the statement becomes "update T set a=?,b=? where billid = ?".
		sql=sql+columnList[0]+"=?";
		int loop=columnList.length;
		for(int i=1;i<loop;i++){
			sql=sql+","+columnList[i]+"=?";
		}

		// The names are trimmed and lower-cased into an array one slot longer than columnList.
		// This puts billid last, matching the order of the placeholders.
		String[] column=new String[columnList.length+1];
		loop=columnList.length;
		for(int i=0;i<loop;i++){
			column[i]=columnList[i].trim().toLowerCase();
		}
		sql=sql+" where  billid = ?";
		column[columnList.length]="billid".trim();

		importDAO.updateData(importList,sql,column);

		// Returns the caller's list itself, not rows re-read from the table.
		return importList;
	}

	public List updateImportForBatch(ImportFormatDTO importFormatDTO, String fieldName,String fieldValue) throws AppException {
		
		// The field name must be a plain identifier, because it is placed into the statement as
		// written.
		if(fieldName==null||!fieldName.trim().matches("[A-Za-z_][A-Za-z0-9_]*"))
			throw new AppException("0","invalid field name: "+fieldName);
		// Every row of the table gets the same value. Single quotes are doubled, so it's is
		// written as 'it''s', and a null value writes SQL null.
		String sql=" update "+importFormatDTO.getFromtablecode()+" set "+fieldName.trim()+"="
			+(fieldValue==null?"null":"'"+fieldValue.replace("'","''")+"'");
		
		importDAO.updateImportForBatch(sql);
		
		return null;
	}
	
	
	/**
	 * 删除导入表中的全部数据
	 * @param importFormatDTO
	 * @return
	 */
	public List deleteImport(ImportFormatDTO importFormatDTO) throws AppException {

		// There is no where clause, so every row of the staging table is removed.
		String sql=" delete from "+importFormatDTO.getFromtablecode();

		importDAO.deleteImport(sql);
		
		return null;
	}



	/**
	 * 按主键删除导入数据
	 * @param importFormatDTO
	 * @param importList
	 * @param arrColumn
	 * @return
	 * @throws AppException
	 */
	public boolean deleteImportByCondition(ImportFormatDTO importFormatDTO, List importList,List arrColumn) throws AppException {
		Map map = importFormatBO.findImportFormat(importFormatDTO);
		TableDTO tableDTO = (TableDTO) map.get("table");	
		String sql=" delete from "+importFormatDTO.getFromtablecode();
		// "where 1=1" lets the key filter be appended with "and". With an empty importList the
		// statement deletes every row of the table.
		sql+=" where 1=1 ";
		if(importList.size()>0){
		   // The key column comes from the TableDTO stored under "table" in the format lookup
		   // result.
		   sql+=" and "+tableDTO.getKeycolumn()+" in (";				
           for(int i=0;i<importList.size();i++){
              Map importMap = (Map) importList.get(i);
              if(i>0){
            	 // Keys are normalised through BigDecimal as in doImport, with a comma before each
            	 // key after the first, for example "in (3,4)".
            	 sql+=","+new BigDecimal(String.valueOf(importMap.get(tableDTO.getKeycolumn().toLowerCase()))).toPlainString(); 
              }else{
                 sql+=new BigDecimal(String.valueOf(importMap.get(tableDTO.getKeycolumn().toLowerCase()))).toPlainString();
              }
           }
           sql+=")";
		}
		
		try{

			importDAO.deleteImport(sql);
		}catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}



	 public List findImportByBatch(ImportFormatDTO importFormatDTO, int batchno) {
		return importDAO.findImportByBatch(importFormatDTO,batchno);		
	}
	 
	 /*
	  *  根据批次号查询导入的数据
	  */
	 public List findImportForObjListByBatch(ImportFormatDTO importFormatDTO, int batchno) {
		 return importDAO.findImportForObjListByBatch(importFormatDTO,batchno);	
	 }

	 
	 
	 public IDataRightBPO dataRightBPO = null;

	 public void setDataRightBPO(IDataRightBPO dataRightBPO) {
	     this.dataRightBPO = dataRightBPO;
	 }
	/**
	 * 判断主要字段的唯一性
	 * @param importFormatDTO
	 * @param fieldName
	 * @param batchno 
	 * @return
	 */
	public List checkFieldDistinct(ImportFormatDTO importFormatDTO, String fieldName, int batchno) {
		return importDAO.checkFieldDistinct(importFormatDTO,fieldName,batchno);		
	}
	public void setAppUtil(AppUtil appUtil) {
		this.appUtil = appUtil;
	}

}
