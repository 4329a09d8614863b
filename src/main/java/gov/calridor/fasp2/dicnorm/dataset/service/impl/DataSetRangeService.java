/*
 * Imports a batch of value ranges into an existing dataset and then recomputes leaf flags in that
 * dataset's table. importRanges checks the input and resolves the dataset through the injected
 * DataSetService at the fixed working version. It passes the ranges to the range DAO and, when the
 * dataset has a code mode, runs two updates on the dataset's physical table. Both collaborators
 * come in through setters and must be set before importRanges runs.
 */
package gov.calridor.fasp2.dicnorm.dataset.service.impl;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeVersionDTO;
import gov.calridor.fasp2.dicnorm.dataset.dao.DataSetRangeDaoSupport;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.List;

public class DataSetRangeService {
	private DataSetService dataSetService = null;
	
	private DataSetRangeDaoSupport rangeDao=null;
	

	
	public DataSetService getDataSetService() {
		return dataSetService;
	}
	public void setDataSetService(DataSetService dataSetService) {
		this.dataSetService = dataSetService;
	}
	public DataSetRangeDaoSupport getRangeDao() {
		return rangeDao;
	}
	public void setRangeDao(DataSetRangeDaoSupport rangeDao) {
		this.rangeDao = rangeDao;
	}
	
	public boolean importRanges(String guid,List<DataSetRangeDTO> dtos)throws AppException{
		if(DicUtil.checkIsNull(dtos)){
			throw new DataSetAppException("11003603", "业务要素值域对象集合为NULL");
		}
		DataSetDTO ds = dataSetService.getDataSetByGuid(guid,getVersion());
		if(ds == null){
			throw new DataSetAppException("11003202", "业务要素对象不存在");
		}
		List<DataSetRangeVersionDTO> dsrvdtos = new ArrayList<DataSetRangeVersionDTO>();
		// The database time is read once, so every version record in the batch carries the same
		// timestamp.
		String oracleDate=StringUtil.getSysDBDate();
		for(DataSetRangeDTO rangeDTO : dtos){
			DataSetRangeVersionDTO dsrvdto = this.getRangeVersion(rangeDTO, oracleDate);
			dsrvdtos.add(dsrvdto);
		}
		rangeDao.addRanges(ds, dtos, this.getVersion());
		String dbTabName = ds.getTablecode();
		String codeMode = ds.getCodemode();
		if(!DicUtil.checkIsNull(codeMode)){
			 // This marks as non-leaf each row that some row with a status other than '3' names as
			 // its superguid; the next statement marks all other rows as leaves, so together they
			 // recompute isleaf for the whole table.
			 String sql=new StringBuilder(" update ").append(dbTabName).append(" set isleaf = '0' where guid in(select superguid from ").append(dbTabName).append(" where status != '3') ").toString();
			 rangeDao.execute(sql);
			 sql=new StringBuilder(" update ").append(dbTabName).append(" set isleaf = '1' where guid not in (select superguid from ").append(dbTabName).append(" where status != '3') ").toString();
			 rangeDao.execute(sql);
		}
		return true;
	}
	
	/**
	 * 获取DataSetRangeVersionDTO
	 * @param range
	 * @param oracleDate 数据库当前时间
	 * @throws AppException 
	 */
	private DataSetRangeVersionDTO getRangeVersion(DataSetRangeDTO range,String oracleDate) throws AppException{
		DataSetRangeVersionDTO dsrvdto = new DataSetRangeVersionDTO();
		dsrvdto.putAll(range);
		//版本号取数据库当前日期yyyyMMdd,时间戳取数据库时间
		Integer oracleYear = Integer.valueOf(StringUtil.getSysDBYear());
		Integer currntYear = SecureUtil.getUserSelectYear();
		// If the selected year is after the database year, the version becomes that year followed
		// by 0101; an equal year uses the first eight characters of the database time; an earlier
		// year keeps whatever version putAll copied from the range.
		if(currntYear.intValue()>oracleYear.intValue()){
			dsrvdto.setVersion(new Long(currntYear.toString()+"0101"));
		} else if (currntYear.intValue()==oracleYear.intValue()) {
			dsrvdto.setVersion(new Long(oracleDate.substring(0, 8)));
		}
		dsrvdto.setRangeguid(range.getGuid());
		dsrvdto.setUpdatetime(oracleDate);
		//数据集GUID+值域GUID+版本号+更新时间
		String guid = dsrvdto.getDsguid() + range.getGuid() + dsrvdto.getVersion() + dsrvdto.getUpdatetime();
		dsrvdto.setGuid(guid);
		return dsrvdto;
	}
	/**
	 * 当前版本默认值为 999999999
	 */
	private String getVersion(){
		return "999999999";
	}
	
}
