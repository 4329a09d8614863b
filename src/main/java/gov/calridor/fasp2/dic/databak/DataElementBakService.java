/*
 * Exports and restores the data elements in fasp_t_dicde through DICDE.XML and keeps the data
 * element cache in step. imp(File) parses the file and passes the beans to imp(List). That method
 * evicts the cached entries for the active rows, deletes the whole table and inserts the parsed
 * rows through the inherited save. It then caches each imported element that passes the CRC check
 * as read-only. Elements that fail the check are still in the table but are only logged, not
 * cached.
 */
package gov.calridor.fasp2.dic.databak;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.ParseImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DataElementBakService extends AbstractDicImport implements IImpXmlBean {

	private static final String DE_TABLECODE = "fasp_t_dicde";
	private static final String DE_FILENAME = "DICDE.XML";
	private static final String DE_BEANNAME = "fasp2.dic.debakservice";
	private static Logger logger = Logger.getLogger(DataElementBakService.class);

	public void imp(File file) throws Exception {
		File f = new File(file, DE_FILENAME);
		System.out.println(new StringBuilder(" file is  ").append(f));
		// A failure while closing the stream is printed and does not stop the import.
		FileInputStream io = new FileInputStream(f);
		List<XmlBeanDTO> list = ParseImpXml.getInstance().readFileAll(io);
		try {
			io.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		imp(list);
	}

	public void imp(List<XmlBeanDTO> list) throws AppException {
		// 清除缓存
		String sql = "select * from " + DE_TABLECODE + " where status<>3";
		// Only rows whose status is not 3 are evicted, keyed by their "guid" column.
		List<Map<String, Object>> deList = dao.queryForList(sql);		
		for(Map<String, Object> map : deList){
			String guid = (String)map.get("guid");
			getDataElementCache().remove(guid);
		}
		//清空表
		sql = "delete from " + DE_TABLECODE;
		// Deletes every row, status 3 ones included, before the insert.
		dao.update(sql);
		
		save(list, DE_TABLECODE);
		//加入缓存
		for(XmlBeanDTO beanDTO : list){
			// Each bean is parsed again into a DataElementDTO, after the rows are already saved.
			DataElementDTO deDTO = (DataElementDTO)beanDTO.getValue().parseDTO(DataElementDTO.class);
			if(DicUtil.validateCRC(deDTO)){
				// The DTO is made read-only before it is shared through the cache.
				SetReadOnly.setReadOnly(true, deDTO);
				getDataElementCache().put(deDTO.getGuid(), deDTO);
			}
			else{
				logger.error(new StringBuilder("导入数据元时，GUID为").append(deDTO.getGuid()).append("的数据元CRC校验失败！"));
			}
		}
	}

	@SuppressWarnings("unused")
	public void setTotal(boolean s) {

	}

	@SuppressWarnings("unused")
	public boolean isTotal() {
		return false;
	}

	/**
	 * Insert columns come from the cached table column list in Fasp2DaoCacheUtil.
	 */
	public Collection<String> getCols(String tablename) throws AppException {
		return Fasp2DaoCacheUtil.getTableColumn(tablename);
	}

	@Override
	public String getFileName() {
		return DE_FILENAME;
	}

	@Override
	public String getTableName() {
		return DE_TABLECODE;
	}

	@Override
	public String getSpringBean() {
		return DE_BEANNAME;
	}

	/**
	 * 取得数据元缓存Service
	 */
	public ICacheService getDataElementCache() {
		return (ICacheService) ServiceFactory
				.getBean("fasp2.dic.dataelementCache");
	}
}
