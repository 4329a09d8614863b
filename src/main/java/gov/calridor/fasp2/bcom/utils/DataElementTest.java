/*
 * Recomputes the CRC of selected data-element dictionary rows and writes it back. A single JUnit 3
 * style test method opens a JDBC connection to Oracle and reads the matching rows of fasp_t_dicde.
 * It copies each row's columns into a DataElementDTO, hands the DTO to DicUtil.generateCRC and
 * builds an update statement. All the updates run only after reading has finished.
 */
package gov.calridor.fasp2.bcom.utils;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.DataElementPlatformService;
import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.util.DicUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.springframework.test.AbstractDependencyInjectionSpringContextTests;

public class DataElementTest extends AbstractDependencyInjectionSpringContextTests {
	
	private DataElementPlatformService service;

	/**
	 * 重新计算数据元的crc并回写
	 */
	public void testIntDataElemnte(){
		
		Connection ct = null;
		Statement stat = null;
		ResultSet rs = null;
		try{
			Class.forName("oracle.jdbc.driver.OracleDriver");
			ct = DriverManager.getConnection("jdbc:oracle:thin:@192.168.5.85:1521:ORCL","EFMIS_FW","<password>");
			stat = ct.createStatement();
			rs = stat.executeQuery("select * from fasp_t_dicde  where guid in('092024') " );
			
			//生成crc语句，先存放到集合里
			List desqls = new ArrayList();
			
			while(rs.next()){
				DataElementDTO deDTO = new DataElementDTO();
				
				String guid = rs.getString("guid");
				deDTO.put("guid", guid);//guid
				
				String code = rs.getString("code");
				deDTO.setCode(code);//代码
				
				String name = rs.getString("name");
				deDTO.setName(name);//名称
				
				String elementcode = rs.getString("elementcode");
				// The element code is stored upper-cased, so the CRC is computed over the
				// upper-case form.
				deDTO.setElementcode(elementcode.toUpperCase());
				
				String datatype = rs.getString("datatype");
				// Any datatype value other than the CHAR or DATE enum text, including null, is
				// treated as numeric.
				if(DataElementEnum.DE_DATATYPE_CHAR.toString().equals(datatype)){
					deDTO.setDatatype(DataElementEnum.DE_DATATYPE_CHAR);
				}else if(DataElementEnum.DE_DATATYPE_DATE.toString().equals(datatype)){
					deDTO.setDatatype(DataElementEnum.DE_DATATYPE_DATE);
				}else{
					deDTO.setDatatype(DataElementEnum.DE_DATATYPE_NUM);
				}
				
				String format = rs.getString("format");
				deDTO.setFormat(format);
				
				String status = rs.getString("status");
				// Any status other than the stop value, including null, counts as working.
				if(DicEnum.DIC_STOP.toString().equals(status)){
					deDTO.setStatus(DicEnum.DIC_STOP);
				}else{
					deDTO.setStatus(DicEnum.DIC_WORK);
				}
				String province = rs.getString("province");
				deDTO.setProvince(province);
				
				// getLong yields 0 for a SQL NULL, so such rows get a CRC computed with version 0.
				Long version = rs.getLong("version");
				deDTO.setVersion(version);
				
				String crc = DicUtil.generateCRC(deDTO);
				
				String sql = "update fasp_t_dicde t set t.crc = '"+crc+"' where t.guid = '"+guid+"'";
				desqls.add(sql);
			}
			 
			
			for(int i=0;i<desqls.size();i++){
				String sql = (String)desqls.get(i);
				stat.executeUpdate(sql);
			}
		}catch(ClassNotFoundException cnfe){
			cnfe.printStackTrace();
		}catch(SQLException se){
			se.printStackTrace();
		}finally{
			// Resources are closed in reverse order of opening, and any failure while closing is
			// only printed.
			try{
				rs.close();
				stat.close();
				ct.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
