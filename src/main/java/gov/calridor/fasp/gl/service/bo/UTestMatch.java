/*
 * Checks that MatchBO writes an item id of 0 as a plain column=0 condition, using a dictionary
 * stub that supplies two columns and their physical tables.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.dictionaryservice.DictionaryService;
import gov.calridor.fasp.gl.service.dto.MatchDTO;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class UTestMatch extends junit.framework.TestCase {

	// itemid 为 0 时不参与过滤
	public void testGenMatchSQL(){
		try {
			MatchBO bo = new MatchBO();
			IDictionaryService dic = new DICStub();
			bo.setTheDictionaryService(dic);
			MatchDTO dto = new MatchDTO();
			dto.setFieldname("bdgagency");
			dto.setLogical("AND");
			StringBuffer buf = new StringBuffer();
			// A new MatchDTO is expected to default to a datatype other than 1 and an item id of
			// 0, which leads to " bdgagency=0 " followed by "AND".
			bo.genMatchSQL(buf, dto);
			
			
			dto = new MatchDTO();
			dto.setFieldname("fundtype");
			bo.genMatchSQL(buf, dto);
			
			// Field names keep their input case; the stub's uppercase column codes matter only for
			// the case-insensitive lookup.
			String expectedSql = " bdgagency=0 AND fundtype=0 ";
			assertEquals("构造SQL出错",expectedSql,buf.toString());
		} catch (AppException e) {
			e.printStackTrace();
		}
		
	}
	
	public class DICStub extends DictionaryService{
		@Override
		public List findColumnByTableCode(String tableCode)
				throws AppException {
			List arr = new ArrayList();
			ColumnDTO column = new ColumnDTO();
			column.setSourceelement("AGENCY");
			column.setColumncode("BDGAGENCY");
			arr.add(column);
			
			column = new ColumnDTO();
			column.setSourceelement("FUNDTYPE");
			column.setColumncode("FUNDTYPE");
			arr.add(column);
			
			return arr;
		}
		
		@Override
		public String findPhysicalTable(String elementCode)
				throws AppException {
			
			// Every element other than AGENCY maps to the fund-type table, so each lookup returns
			// a non-null table and the plain-equality branch is never reached.
			if("AGENCY".equalsIgnoreCase(elementCode)){
				return "T_PUBAGENCY";
			}else{
				return "T_PUBFUNDTYPE";
			}
		}
	}
}
