/*
 * Restores the data-set source table from DSSOURCE.XML and keeps the data-set cache in step with
 * it. imp(List) first evicts from the cache every guid currently in the table with status not 3.
 * It then deletes all rows, saves the parsed rows, and puts a read-only cache entry for each of
 * them keyed by guid. The eviction has to come before the delete, because the old guids can only
 * be read from the table.
 */
package gov.calridor.fasp2.dic.databak.imp;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.ParseImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.databak.AbstractDicImport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetQueryCacheDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 业务要素(数据源)备份恢复
 * @Name: DataSetSourceBakService
 */
public class DataSetSourceBakService extends AbstractDicImport implements IImpXmlBean {
	public static final String DSSOURCE_TABLECODE = "fasp_t_dicdssource";
	public static final String DSSOURCE_FILENAME = "DSSOURCE.XML";
	public static final String DSSOURCE_BEANNAME = "fasp2.dic.dssourcebakservice";
	

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#imp(java.io.File)
	 */
	
	public void imp(File file) throws Exception {
		File f = new File(file,DataSetSourceBakService.DSSOURCE_FILENAME);
		FileInputStream inputStream = new FileInputStream(f);
		List<XmlBeanDTO> list = ParseImpXml.getInstance().readFileAll(inputStream);
		try {
			inputStream.close();
		}catch(Exception e) {
			e.printStackTrace();
		}
		this.imp(list);
	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#imp(java.lang.Object)
	 */
	
	public void imp(List<XmlBeanDTO> list) throws AppException {
		//删除内存服务中的已经存在的数据
		String sql = "select * from " + DataSetSourceBakService.DSSOURCE_TABLECODE + " where status<>3";
		// This query must run before the delete below; once the rows are gone the old guids cannot
		// be found, and their cache entries would stay behind.
		List<Map<String, Object> > sourceList = this.dao.queryForList(sql);
		for(Map<String,Object> map : sourceList) {
			// Rows are read by the lower-case key "guid", and the cast expects a string value.
			String guid = (String) map.get("guid");
			this.getDataSetcCacheService().remove(guid);
		}
		
		sql = "delete from " + DataSetSourceBakService.DSSOURCE_TABLECODE;
		this.dao.update(sql);
		// The empty check follows the delete, so a null or empty list still clears the table, and
		// the evicted guids stay out of the cache.
		if(list == null || list.size() == 0) {
			return ;
		}
		// Rows are saved to the table first; the same list is then parsed again to build the cache
		// entries.
		this.save(list, DataSetSourceBakService.DSSOURCE_TABLECODE);
		for(XmlBeanDTO beanDTO : list) {
			DataSetSourceDTO sourceDTO = (DataSetSourceDTO) beanDTO.getValue().parseDTO(DataSetSourceDTO.class);			
			// dstype is set to "1" on the DTO before its fields are copied into the cache entry.
			sourceDTO.setDstype("1");
			DataSetQueryCacheDTO ds = new DataSetQueryCacheDTO();
			DicUtil.setDSDTO2DataSetQueryCacheDTO(ds, sourceDTO);
			// The entry is marked read-only before it is placed in the shared cache.
			SetReadOnly.setReadOnly(true,ds);
			// The key is the guid taken from the converted cache entry.
			this.getDataSetcCacheService().put(ds.getGuid(), ds);

		}

	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#getCols(java.lang.String)
	 */
	
	public Collection<String> getCols(String tablename) throws AppException {
		return Fasp2DaoCacheUtil.getTableColumn(tablename);
	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#getFileName()
	 */
	
	public String getFileName() {
		return DSSOURCE_FILENAME;
	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#getTableName()
	 */
	
	public String getTableName() {
		return DSSOURCE_TABLECODE;
	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#getSpringBean()
	 */
	
	public String getSpringBean() {
		return DSSOURCE_BEANNAME;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.dic.databak.AbstractDicImport#setTotal(boolean)
	 */
	@Override
	public void setTotal(boolean total) {
		//Do nothing...
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.dic.databak.AbstractDicImport#isTotal()
	 */
	@Override
	public boolean isTotal() {
		return false;
	}
	
	/**
	 * Looked up from ServiceFactory on each call; both the eviction loop and the put loop go
	 * through this lookup.
	 */
	public ICacheService getDataSetcCacheService() {
		return (ICacheService) ServiceFactory.getBean("fasp2.dic.dataSetCache");
	}

}
