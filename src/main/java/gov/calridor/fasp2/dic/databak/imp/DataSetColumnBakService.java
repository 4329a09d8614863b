/*
 * Collects imported column registrations from DSCOLUMN.XML into a static map keyed by table code.
 * The data-set import reads that map through getMap and empties it with clear once its tables are
 * saved; imp writes nothing to the database. Export goes the other way: query reads every column
 * row whose tablecode belongs to a data set with status other than 3, plus the agency table, and
 * exp writes them to the file as one ADDORMODIFY block.
 */
package gov.calridor.fasp2.dic.databak.imp;

import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.ParseImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.databak.AbstractDicImport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

//导入实体表列
public class DataSetColumnBakService extends AbstractDicImport implements IImpXmlBean{
	
	public static final String DICCOLUMN_CODE = "fasp_t_diccolumn";
	
	public static final String DICCOLUMN_FILENAME = "DSCOLUMN.XML";
	
	public static final String DICCOLUMN_BEANNAME = "fasp2.dic.dscolumnbakservice";
	
	/**
	 * Static, so every instance shares it and entries stay until clear is called.
	 */
	private static final Map<String,List<DicColumnDTO>> map = new HashMap<String,List<DicColumnDTO>>();

	@Override
	public void imp(File pathFolder) throws Exception {
		File f = new File(pathFolder,DICCOLUMN_FILENAME);
		FileInputStream io = new FileInputStream(f);
		List<XmlBeanDTO> list = ParseImpXml.getInstance().readFileAll(io);
		try{
			io.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		imp(list);
	}
	
	@Override
	public void imp(List<XmlBeanDTO> list) throws AppException {
		// An empty or null list leaves the map as it was.
		if(list==null||list.size()==0){
			return;
		}
		for(XmlBeanDTO beanDTO : list){
			DicColumnDTO columnDTO = beanDTO.getValue().parseDTO(DicColumnDTO.class);
			// The first column seen for a tablecode creates its list; columns keep their order in
			// the file.
			if(map.get(columnDTO.getTablecode())==null){
				map.put(columnDTO.getTablecode(), new ArrayList<DicColumnDTO>());
			}
			map.get(columnDTO.getTablecode()).add(columnDTO);
		}
	}
	
	public Map<String,List<DicColumnDTO>> getMap(){
		return map;
	}
	
	public void clear(){
		map.clear();
	}
	
	@Override
	public void setTotal(boolean flag) {
		
	}

	@Override
	public boolean isTotal() {
		
		return false;
	}

	@Override
	public String getFileName() {
		return DICCOLUMN_FILENAME;
	}

	@Override
	public String getTableName() {
		return DICCOLUMN_CODE;
	}

	@Override
	public String getSpringBean() {
		return DICCOLUMN_BEANNAME;
	}
	
	@Override
	public void exp(File pathFolder) throws AppException, IOException{
		// The output file is named by getFileName, so an export can be read back by imp(File).
		File f = new File(pathFolder,this.getFileName());
		FileOutputStream out = new FileOutputStream(f);
		List<XmlListBeanDTO> list = getRecordset();
		CreateImpXml.getInstance().createXmlByXmlListBeanDTO(list, out);
		out.close();
	}
	
	@Override
	public List<XmlListBeanDTO> getRecordset() {
		List<XmlListBeanDTO> list =  new ArrayList<XmlListBeanDTO>();
		// All exported rows go into one bean under the FASP app id and this bean's name.
		XmlListBeanDTO bean = new XmlListBeanDTO();
		bean.setValue(query(getTableName(),null));
		bean.setAppid("FASP");
		bean.setSpringbean(getSpringBean());
		bean.setType(XmlImpEnum.ADDORMODIFY);
		list.add(bean);
		return list;
	}
	
	@Override
	public List<CommonDTO> query(String table, String where) {
		// The where argument is ignored; status <> 3 filters the data-set rows, not the column
		// rows.
		String wheresql = "status <> 3";
		List<String> tableList = new ArrayList<String>();
		try {
			List<DataSetDTO> dsList = dao.query(null, wheresql, DataSetBakService.DS_TABLECODE, null, null, DataSetDTO.class);
			for(DataSetDTO dsDTO : dsList){
				tableList.add(dsDTO.getTablecode());
			}
			tableList.add("FASP_T_PUBAGENCY");
		} catch (AppException e) {
			e.printStackTrace();
		}
		wheresql = dao.createInSql("tablecode", tableList);
		//默认字段顺序生成 请做好表结构出现变动 调整该导出
		String sql = new StringBuilder("select * from ").append(table).append(" where ").append(wheresql).toString();
		return dao.query(sql,new RowMapper<CommonDTO>() {
			// Column names are read once from the first row's metadata and reused for each later
			// row; each query call creates a new mapper, so they are not carried between calls.
			private String columns[] = null;
			@Override
			public CommonDTO mapRow(ResultSet rs, int rowNum) throws SQLException {
				CommonDTO dto = new CommonDTO();
				if(columns==null){
					ResultSetMetaData rsmd = rs.getMetaData();
					int count = rsmd.getColumnCount();
					columns = new String[rsmd.getColumnCount()];
					for (int index = 0; index < count; index ++) {
						columns[index] = rsmd.getColumnName(index + 1);
					}
				}
				for(String col:columns){
						// Each value is stored under the column name the driver reports, so the
						// exported keys follow the table's current structure.
						dto.put(col, rs.getObject(col));
				}
				return dto;
			}
		});  
	}

	@Override
	public Collection<String> getCols(String tablename) throws AppException {
		return Fasp2DaoCacheUtil.getTableColumn(tablename);
	}
}
