/*
 * Backs up and restores the value ranges of the active standard data sets, with one XML file per
 * data set named by its code. Both directions first select the rows of fasp_t_normds whose
 * normversion is '999999999' and whose status is not 3. Export reads every row of each data set's
 * own table through query, wraps the rows with getRecordset and writes them to the file. Import
 * parses each file back into DataSetRangeDTO objects and passes them, keyed by the data set guid,
 * to the range service looked up by bean name.
 */
package gov.calridor.fasp2.dicnorm.databak;

import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.ParseImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dicnorm.dataset.service.impl.DataSetRangeService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * 标准数据集范围值的导入导出服务
 */
public class NormDSRangeBakService extends AbstractDicNormImport {
	
	private static final String NORMDSRANGE_BEAN = "fasp2.dicnorm.dsrangebakservice";
	
	@Override
	public  void imp(File file) throws Exception {
		String sql = "normversion='999999999' and status<>3 ";
		
		List<DataSetDTO> normDSList = this.dao.query(null, sql, "fasp_t_normds", null, null, DataSetDTO.class);
		for (DataSetDTO dsDTO : normDSList) {
			// The directory must hold a file for every selected data set. A missing file makes
			// FileInputStream throw, which stops the import at that data set after earlier data
			// sets were already passed to the range service.
			File f=new File(file,dsDTO.getCode()+".XML");
			FileInputStream input=new FileInputStream(f);
			List<XmlBeanDTO>  list=ParseImpXml.getInstance().readFileAll(input);
			try {
				// The stream can be closed before saving because readFileAll has already parsed
				// the whole file into list; a failure to close is only printed.
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			imp(list,dsDTO);
		}
	}
	

	  public  void imp(List<XmlBeanDTO> list,DataSetDTO dsDTO) throws AppException
	  {

			// A null or empty list returns early, so importRanges is not called and this method
			// leaves that data set's ranges as they are.
			if (list == null || list.size() == 0) {
				return;
			}

			// 由XmlBeanDTO转为DataSetRange
			List<DataSetRangeDTO> rangeList = new ArrayList<DataSetRangeDTO>();
			for (XmlBeanDTO beanDTO : list) {
				// The cast relies on parseDTO returning an instance of the class it is given.
				DataSetRangeDTO rangeDTO = (DataSetRangeDTO) beanDTO.getValue().parseDTO(DataSetRangeDTO.class);
				rangeList.add(rangeDTO);
			}

			// 保存至数据库
			getDataSetRangeService().importRanges(dsDTO.getGuid(), rangeList);
	
	  }

	@Override
	public String getFileName() {
		// No single file name applies here, since imp and exp build each file name from a data set
		// code.
		return null;
	}


	@Override
	public String getTableName() {
		// No single table applies either, since each data set exports its own tablecode table.
		return null;
	}


	@Override
	public String getSpringBean() {
		// getRecordset copies this null into the springbean of the exported bean.
		return null;
	}


	@Override
	public Collection<String> getCols(String tablename) throws AppException {
		return null;
	}

	@Override
	public void exp(File file) 
			throws AppException, IOException {
		String sql = "normversion='999999999' and status <> 3";
		List<DataSetDTO> dsList = this.dao.query(null, sql, "fasp_t_normds", null, null, DataSetDTO.class);
		for (DataSetDTO dsDto : dsList) {
			// The file is named by the data set code, which matches what imp opens, while its rows
			// come from the table named by tablecode.
			File f=new File(file,dsDto.getCode()+".XML");
			FileOutputStream out = new FileOutputStream(f);
			List<XmlListBeanDTO> list = getRecordset(dsDto.getTablecode());
			CreateImpXml.getInstance().createXmlByXmlListBeanDTO(list, out);
			out.close();
		}
	}

	/**
	 * 创建指标的数据集合
	 * 该方法用于将数据库信息转换为XmlListBeanDTO
	 * @param tablecode
	 * @return
	 * @throws AppException
	 */
	public List<XmlListBeanDTO> getRecordset(String tablecode) throws AppException {
		List<XmlListBeanDTO> list = new ArrayList<XmlListBeanDTO>();
		// A single XmlListBeanDTO carries all rows of the table, tagged with appid FASP and type
		// ADDORMODIFY.
		XmlListBeanDTO bean = new XmlListBeanDTO();
		bean.setValue(this.query(tablecode, null));
		bean.setAppid("FASP");
		bean.setSpringbean(this.getSpringBean());
		bean.setType(XmlImpEnum.ADDORMODIFY);
		bean.setTablecode(tablecode);
		list.add(bean);
		return list;
	}

	/**
	 * 根据表名和查询条件获取相关的数据信息
	 * 使用该方法用于生成XmlListBeanDTO时，将查询的数据信息封装为CommonDTO列表退出
	 * @param table
	 * @param where
	 * @return 返回CommonDTO的列表
	 */
	@Override
	public List<CommonDTO> query(String table, String where) {
		String sql = "";
		// Only table is used and where is not applied, so every row of the table is selected.
		sql = "select * from " + table;
		return this.dao.query(sql, new RowMapper<CommonDTO>() {

			// The column names are cached in this mapper instance, which is created anew for each
			// query call, and are filled from the metadata when the first row arrives.
			private String[] columns = null;

			@Override
			public CommonDTO mapRow(ResultSet rs, int rowNum)
					throws SQLException {
				CommonDTO dto = new CommonDTO();
				if (columns == null) {
					ResultSetMetaData rsmd = rs.getMetaData();
					int count = rsmd.getColumnCount();
					columns = new String[rsmd.getColumnCount()];
					for (int idx = 0; idx < count; idx++) {
						columns[idx] = rsmd.getColumnName(idx + 1);
					}
				}
				// Each row becomes a map from column name to its raw JDBC value; for example,
				// columns GUID and CODE give a dto with exactly those two keys.
				for (String col : columns) {
					dto.put(col, rs.getObject(col));
				}

				return dto;
			}
		});
	}
	
	  /**
	   * No total flag is kept: setTotal ignores its argument and isTotal always returns false.
	   */
	  @Override
	  public void setTotal(boolean b) {
		    
		  }

		  @Override
		  public boolean isTotal()
		  {
		    return false;
		  }
		  
		  public DataSetRangeService getDataSetRangeService(){
				// The range service is looked up by bean name on every call rather than held in a
				// field.
				return (DataSetRangeService) ServiceFactory.getBean("fasp2.dicnorm.dsrange.service");
			}

}
