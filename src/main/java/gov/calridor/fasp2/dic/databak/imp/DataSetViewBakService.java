/*
 * Restores the data-set view table from DSVIEW.XML and keeps the data-set cache in step with it.
 * imp(List) evicts the cache entry of every view row with status not 3, deletes all rows, and
 * saves the parsed rows. It then caches each saved row under its guid with dstype set to "2". The
 * eviction query runs before the delete, because the old guids can only be read from the table.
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
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 业务要素(视图)快速备份恢复
 */
public class DataSetViewBakService extends AbstractDicImport implements IImpXmlBean {
	public static final String DSVIEW_TABLECODE = "fasp_t_dicdsview";
	public static final String DSVIEW_FILENAME = "DSVIEW.XML";
	public static final String DSVIEW_BEANNAME = "fasp2.dic.dsviewbakservice";
	

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#imp(java.io.File)
	 */
	
	public void imp(File file) throws Exception {
		File f = new File(file,DataSetViewBakService.DSVIEW_FILENAME);
		FileInputStream inputStream = new FileInputStream(f);
		// The file is fully parsed before the stream is closed; a failure while closing is only
		// printed.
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
		String sql = "select * from " + DataSetViewBakService.DSVIEW_TABLECODE + " where status<>3";
		// Must precede the delete; otherwise the old guids could no longer be read and their cache
		// entries would remain.
		List<Map<String, Object> > viewList = this.dao.queryForList(sql);
		for(Map<String,Object> map : viewList) {
			// Rows are read by the lower-case key "guid", and the cast expects a string value.
			String guid = (String) map.get("guid");
			this.getDataSetcCacheService().remove(guid);
		}
		sql = "delete from " + DataSetViewBakService.DSVIEW_TABLECODE;
		this.dao.update(sql);
		// Checked after the delete, so a null or empty list leaves the table empty, and the
		// evicted guids stay out of the cache.
		if(list == null || list.size() == 0) {
			return ;
		}
		this.save(list, DataSetViewBakService.DSVIEW_TABLECODE);
		for(XmlBeanDTO beanDTO : list) {
			DataSetViewDTO viewDTO = (DataSetViewDTO) beanDTO.getValue().parseDTO(DataSetViewDTO.class);
			// dstype "2" is set on the DTO before its fields are copied into the cache entry; the
			// source backup sets "1" for its rows.
			viewDTO.setDstype("2");
			DataSetQueryCacheDTO ds = new DataSetQueryCacheDTO();
			DicUtil.setDSDTO2DataSetQueryCacheDTO(ds, viewDTO);
			// The converted entry goes into the cache under its guid with no read-only marking.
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
		return DSVIEW_FILENAME;
	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#getTableName()
	 */
	
	public String getTableName() {
		return DSVIEW_TABLECODE;
	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#getSpringBean()
	 */
	
	public String getSpringBean() {
		return DSVIEW_BEANNAME;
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
		// Always false; setTotal ignores its argument.
		return false;
	}
	
	/**
	 * Looked up from ServiceFactory on each call, for both the eviction loop and the put loop.
	 */
	public ICacheService getDataSetcCacheService() {
		return (ICacheService) ServiceFactory.getBean("fasp2.dic.dataSetCache");
	}

}
