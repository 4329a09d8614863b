/*
 * Shared base for backup services that move table rows to and from XML files. Export runs a SQL
 * query, turns each row into an XML bean marked add-or-modify, and writes the beans with
 * CreateImpXml. Import parses a file with ParseImpXml, keeps each bean's value map, and inserts
 * those maps into a named table using the table's dictionary column list. Subclasses supply
 * getAppid and the imp and exp methods.
 */
package gov.calridor.fasp2.fw.databak.service;

import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.ParseImpXml;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public abstract class AbstractDataBakService implements IDataBakService {

	private boolean total=true;
	
	@Override
	public void setTotal(boolean total) {
	}

	@Override
	public boolean isTotal() {
		return total;
	}
	
	/**
	 * Stamped on every exported bean, so each subclass decides which app the XML is tagged with.
	 */
	public abstract String getAppid();

	/**
	 * 获取得到数据库表中的数据对应的导出结构
	 * @param sql 导出的sql
	 * @param beanid 导入服务的beanid
	 * @return
	 */
	public List getCreateBean(String sql,final String beanid){
		//执行sql，每行转为XmlBeanDTO
		List list=CommonJdbcDaoSupport.instanceDao().query(sql, new RowMapper<XmlBeanDTO>() {

			/**
			 * 缓冲列的列名
			 */
			private String[] columns=null;
			@Override
			public XmlBeanDTO mapRow(ResultSet rs, int i) throws SQLException {
				// Column names are read from the metadata only on the first row. The mapper is
				// created per call, so this cache never outlives one query.
				if(columns==null){
					ResultSetMetaData rsmd=rs.getMetaData();
					int count=rsmd.getColumnCount();
					columns=new String[rsmd.getColumnCount()];
					for(int c=0;c<count;c++){
						columns[c]=rsmd.getColumnName(c+1);
					}
				}
				XmlBeanDTO bdto = new XmlBeanDTO();
				bdto.setAppid(getAppid());
				// A null or blank beanid leaves the bean's spring bean unset, which is what the
				// two-argument createXml relies on.
				if(beanid!=null&&beanid.trim().length()>0){
					bdto.setSpringbean(beanid);
				}
				//统一设为新增或修改
				bdto.setType(XmlImpEnum.ADDORMODIFY);
				CommonDTO dto=new CommonDTO();
				// Each value is keyed by the column name exactly as the metadata reports it.
				for(String col:columns){
					dto.put(col, rs.getObject(col));
				}
				bdto.setValue(dto);
				return bdto;
			}

		});
		
		return list;
	}
	
	public void createXml(File file,String sql,String beanid) throws AppException,IOException {
		FileOutputStream out=new FileOutputStream(file);
		CreateImpXml.getInstance().createXmlByXmlBeanDTO(getCreateBean(sql,beanid) , out);
		out.close();
	}

	/**
	 * 将sql查询结果导出为xml文件
	 * @param file
	 * @param sql
	 * @throws AppException
	 * @throws IOException
	 */
	public void createXml(File file,String sql) throws AppException,IOException{
		createXml(file,sql,null);
	}
	
	/**
	 * 读取xml中的值信息
	 */
	public List<CommonDTO> readValue(File file) throws AppException,FileNotFoundException {
	    // 读取文件
	    FileInputStream input = new FileInputStream(file);
	    // All beans are parsed before the stream is closed, and a failure on close is only
	    // printed.
	    List<XmlBeanDTO> list = ParseImpXml.getInstance().readFileAll(input);
	    try {
	    	//xml解析完毕后将文件流关闭
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    //将list<XmlBeanDTO>转化为List<CommonDTO>
	    List<CommonDTO> ret=new ArrayList<CommonDTO>(list.size());
	    for(XmlBeanDTO d:list){
	    	ret.add(d.getValue());
	    }
		return ret;
	}
	
	public void save(File file,String tabname) throws Exception{
		save(readValue(file), tabname);
	}

	public void save(List<CommonDTO> dto,String tabname){

		StringBuilder vchsql = new StringBuilder();
		StringBuilder valuesql = new StringBuilder();
		// 拼接表名的SQL
		vchsql.append("insert into ").append(tabname).append("(");
				
		List list = new ArrayList();
		Collection<String> tableColumn = new ArrayList<String>();
		//获取表的列名
		CommonJdbcDaoSupport.instanceDao().query("select column_name as name  from user_tab_columns where table_name=?", tabname.toUpperCase(), new RowMapper(){	
			@Override
			public Object mapRow(ResultSet rs, int arg1)
					throws SQLException {
				tableColumn.add(rs.getString("name"));
				return null;
			}});
		//拼接sql
		for(String i : tableColumn){
			vchsql.append(i).append(",");
			valuesql.append("?,");
		}
		// Drops the trailing comma. For example, columns ID,NAME give "insert into
		// t(ID,NAME)values(?,?)".
		vchsql.delete(vchsql.length()-1, vchsql.length());
		vchsql.append(")values(");
		vchsql.append(valuesql.delete(valuesql.length()-1, valuesql.length()));
		vchsql.append(")");
		//获取值
		for (Map row : dto) {
			List listDto = new ArrayList();
			// Values follow the same column order as the SQL. Each is looked up by the lower-cased
			// column name, so rows must carry lower-case keys.
			for(String key : tableColumn){
				Object o=row.get(key.toLowerCase());
				// Enum values are bound as their toString text.
				if(o instanceof Enum){
					listDto.add(o.toString());
				}else
					listDto.add(o);
			}
			list.add(listDto);
		}

		// One parameter list per row is handed over with the single insert statement to run as a
		// batch.
		CommonJdbcDaoSupport.instanceDao().batchSingnalUpdate(CommonJdbcDaoSupport.instanceDao(), vchsql.toString(), list);
	}	

	
}
