/*
 * Sets partition conditions by year and area, optionally with an acctsystype, by passing them to
 * DicTableDDLDao; the other entry points first take the current user's selections from SecureUtil
 * or check that both values are present, then use the two-argument form.
 */
package gov.calridor.fasp2.dic.table.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.table.ddl.dao.DicTableDDLDao;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

/**
 * 设置分区具体实现类
 *
 */
public class SetPackagesService   implements ISetPackagesService{

	/**
	 * Must be injected through setDdldao before any partition call.
	 */
	DicTableDDLDao ddldao=null;
	
	public DicTableDDLDao getDdldao() {
		return ddldao;
	}

	public void setDdldao(DicTableDDLDao ddldao) {
		this.ddldao = ddldao;
	}

	public boolean setPartitionConditions(String partitionyear,String partitionarea) throws AppException {
		
		return ddldao.setPartitionConditions(partitionyear, partitionarea);
	}
	
	public boolean setPartitionConditions(String partitionyear,String partitionarea,String partitionacctsystype) throws AppException {
		
		return ddldao.setPartitionConditions(partitionyear, partitionarea, partitionacctsystype);
	}

	public boolean setPartitionConditionsByNow() throws AppException {
		// The user's selected year is turned into text by string concatenation before being passed
		// on.
		String partitionyear=SecureUtil.getUserSelectYear()+"";
		String partitionarea=SecureUtil.getUserSelectProvince();
		
		return setPartitionConditions(partitionyear,partitionarea);
	}

	public boolean setPartitionConditionsBy2(String partitionyear,String partitionarea)
			throws AppException {
		
		// Only null and "" are rejected; a value of spaces passes, because nothing is trimmed.
		if(partitionyear ==null||"".equals(partitionyear))
			throw new AppException("", "设置财年不能为空", "设置财年不能为空");
		if(partitionarea ==null||"".equals(partitionarea))
			throw new AppException("", "设置财政不能为空", "设置财政不能为空");
		
		return setPartitionConditions(partitionyear,partitionarea);
	}
	

}
