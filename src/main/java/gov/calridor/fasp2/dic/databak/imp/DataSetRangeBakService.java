/*
 * Backs up and restores data-set value ranges as XML files in one directory: one file per data set
 * whose status is not 3, named by its code, plus AGENCY.XML for the agency table. exp queries the
 * data-set list and, for each entry, writes that entry's table as a single ADDORMODIFY record set
 * built by getRecordset. imp queries the same list again, opens the file matching each code and
 * hands the parsed rows to the range service, then sends AGENCY.XML to the agency service. imp
 * only looks for files named after the codes present at restore time.
 */
package gov.calridor.fasp2.dic.databak.imp;

import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.ParseImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.agency.service.AgencyFileIoService;
import gov.calridor.fasp2.dic.databak.AbstractDicImport;
import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.rangeservice.DataSetRangeService;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 值域备份恢复
 * @Name: DataSetRangeBakService
 */
public class DataSetRangeBakService extends AbstractDicImport {
	private Logger logger = Logger.getLogger(DataSetRangeBakService.class);
	
	@Override
	public void imp(File file) throws Exception {		
		// Truncating the version table and running the procedure block both happen before any file
		// is read, so they take effect even if every later file fails to load.
		String sql = "truncate table fasp_t_dicdsrangeversion";
		this.dao.execute(sql);
		String wheresql = "status <>3";
		// Uses the same status filter as exp, so each code imp looks for is one that exp would
		// have written a file for, as long as the list has not changed in between.
		List<DataSetDTO> dsList = this.dao.query(null, wheresql, "fasp_t_dicds", null, null
				, DataSetDTO.class);
		this.dao.execute("begin DSR_PARTITION_P#PUP_ENTRANCE; end; ");

		for(DataSetDTO dsDTO : dsList) {
			// Each data set has its own try block, so a missing or unparsable file, or a failed
			// import, is logged with the code and the loop moves on instead of aborting the
			// restore.
			try {
				File xmlFile = new File(file, dsDTO.getCode()+".XML");
				FileInputStream inputStream = new FileInputStream(xmlFile);
				List<XmlBeanDTO> list = ParseImpXml.getInstance().readFileAll(inputStream);
				// A failure while closing is only printed; the parsed list is already in memory,
				// so the import continues.
				try {
					inputStream.close();
				}catch(Exception e) {
					e.printStackTrace();
				}
				System.out.println("保存业务要素值域数据  " + dsDTO.getCode());
				// Delegates to the list overload below, which returns early on an empty file.
				imp(list,dsDTO);
			} catch(Exception e) {
				logger.error(dsDTO.getCode() + "值域保存失败，跳过！", e);
			}
		}
		// The agency file is handled after all data sets and in its own try, so its failure is
		// logged without undoing the data-set imports, and a data-set failure does not stop it.
		try {
			File xmlFile = new File(file, "AGENCY.XML");
			FileInputStream inputStream = new FileInputStream(xmlFile);
			List<XmlBeanDTO> list = ParseImpXml.getInstance().readFileAll(inputStream);
			try {
				inputStream.close();
			}catch(Exception e) {
				e.printStackTrace();
			}
			List<DataSetRangeDTO> dtos = new ArrayList<DataSetRangeDTO>();
			for(XmlBeanDTO beanDTO : list) {
				DataSetRangeDTO rangeDTO = (DataSetRangeDTO) beanDTO.getValue().parseDTO(DataSetRangeDTO.class);
				dtos.add(rangeDTO);
			}
			// An empty AGENCY.XML skips the agency service call entirely.
			if(dtos.size() > 0) {
				getAgencyService().importRanges("AGENCY", dtos);
			}
		} catch (Exception e) {
			logger.error("保存单位数据错误 " + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 *
	 * @param list 值域存储list
	 * @param dto 要素
	 */
	public void imp(List<XmlBeanDTO> list,DataSetDTO dto) throws AppException {		
		// Null or empty input does nothing, so a data set whose file holds no rows keeps whatever
		// the range service already has for it.
		if(list == null || list.size() == 0) {
			return ;
		}
		List<DataSetRangeDTO> rangeList = new ArrayList<DataSetRangeDTO>();
		for(XmlBeanDTO beanDTO : list) {
			DataSetRangeDTO dsRangeDTO = (DataSetRangeDTO) beanDTO.getValue().parseDTO(DataSetRangeDTO.class);
			rangeList.add(dsRangeDTO);
		}
		// The rows are keyed by the data set's element code; its code is used only to name the
		// file.
		getDSRangeService().importRanges(dto.getElementcode(), rangeList);		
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
		// Returns null; imp and exp here build file names per data set instead of using one fixed
		// name.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#getTableName()
	 */
	
	public String getTableName() {
		// Returns null; the tables read and written come from each data set's table code instead.
		return null;
	}
	/* (non-Javadoc)
	 * @see com.zenmelin.businessframework.common.xmlimp.IImpXmlBean#getSpringBean()
	 */
	
	public String getSpringBean() {
		// This bean name is written into every exported record set through getRecordset.
		return "fasp2.dic.dsrangebakservice";
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.dic.databak.AbstractDicImport#exp(java.io.File)
	 */
	@Override
	public void exp(File file) throws AppException, IOException {
		String wheresql = "status <> 3";
		List<DataSetDTO> dsList = this.dao.query(null, wheresql, "fasp_t_dicds", null, null
				, DataSetDTO.class);
		for(DataSetDTO dsDTO : dsList) {
			File xmlFile = new File(file, dsDTO.getCode()+".XML");
			// The file is named by the data-set code plus .XML, which is what imp opens; its
			// content comes from the data set's table code, resolved to a real table name in
			// getRecordset.
			FileOutputStream out = new FileOutputStream(xmlFile);
			List<XmlListBeanDTO> list = getRecordset(dsDTO.getTablecode());
			
			CreateImpXml.getInstance().createXmlByXmlListBeanDTO(list, out);
			out.close();
		}
		// Written last, from FASP_T_PUBAGENCY, and read back by imp as AGENCY.XML.
		File xmlFile = new File(file, "AGENCY.XML");
		FileOutputStream out = new FileOutputStream(xmlFile);
		List<XmlListBeanDTO> list = getRecordset("FASP_T_PUBAGENCY");
		CreateImpXml.getInstance().createXmlByXmlListBeanDTO(list, out);
		out.close();
		
	}
	
	/**
	 * 查询数据
	 * @throws AppException
	 */
	public  List<XmlListBeanDTO> getRecordset(String tablecode) throws AppException {
		List<XmlListBeanDTO> list = new ArrayList<>();
		XmlListBeanDTO bean = new XmlListBeanDTO();
		// The table code is mapped to its database table name for the query, while the unmapped
		// code is stored on the bean as its table code.
		String dbTableName = Fasp2DaoCacheUtil.getTableName(tablecode);
		bean.setValue(this.query(dbTableName,null));
		bean.setAppid("FASP");
		bean.setSpringbean(getSpringBean());
		bean.setType(XmlImpEnum.ADDORMODIFY); //设置类型
		bean.setTablecode(tablecode);
		list.add(bean);
		
		// Always a single-element list holding one bean for the whole table.
		return list;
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
		// Always false; setTotal ignores its argument, so this service never switches into a total
		// mode.
		return false;
	}

	/**
	 * Each of these getters looks the bean up from ServiceFactory on every call rather than
	 * keeping it in a field.
	 */
	public DataSetRangeService getDSRangeService() {
		return (DataSetRangeService) ServiceFactory.getBean("fasp2.dic.dataset.range.service");
	}

	public DataSetDaoSupport getDataSetDaoSupport() {
		return (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
	}

	public AgencyFileIoService getAgencyService() {
		return (AgencyFileIoService) ServiceFactory.getBean("agencyfileio");
	}
}
