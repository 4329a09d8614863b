/*
 * Imports XML-parsed records into tables by cutting the list into runs of consecutive records with
 * the same table code, operation type, year and province, and handing each run to save, which
 * inserts, updates, upserts or removes those rows through the shared DAO according to the
 * operation type.
 */
package gov.calridor.fasp2.fw.xmlimp;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class ImpXmlBeanClient implements IImpXmlBean{

	@Override
	public void imp(List<XmlBeanDTO> list) throws AppException {
		// The first record seeds the current group; an empty list fails here with an index error.
		String tabcode = list.get(0).getTablecode();
		XmlImpEnum dtoType = list.get(0).getType();
		Integer year = list.get(0).getYear();
		String province = list.get(0).getProvince();
		List<FaspDTO> exeList = new ArrayList<FaspDTO>();
		for (XmlBeanDTO dto : list) {
			// A record that differs from the current group in any key closes the batch: the
			// collected records are saved before the key switches to this record's values.
			if (!tabcode.equals(dto.getTablecode())
					|| dtoType != dto.getType()
					|| (year != dto.getYear() && !year.equals(dto.getYear()))
					|| (province != dto.getProvince() && !province.equals(dto.getProvince()))) {
				save(exeList, tabcode,dtoType,year,province);
				exeList.clear();
				tabcode = dto.getTablecode();
				dtoType = dto.getType();
				year = dto.getYear();
				province = dto.getProvince();
			}
			exeList.add(dto.getValue().parseDTO(FaspDTO.class));
		}
		// Flushes the final group, which the loop never saves itself.
		save(exeList, tabcode,dtoType,year,province);
	}
	
	Fasp2DaoSupport dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
	IDicTableQueryService dtqs = (IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
	private Collection<String> columns = null;
	private Collection<String> getCols(){
		if(columns == null){
			columns = new ArrayList<String>();
			columns.add("guid");
		}
		return columns;
	}
	
	private void save(List<FaspDTO> list,String tabcode,final XmlImpEnum dtoType,Integer year,String province) throws AppException{
		if(tabcode==null||tabcode.trim().length()==0)throw new AppException();
		DicTableDTO tab = dtqs.getDicTable(tabcode);
		if(dtoType == XmlImpEnum.ADDORMODIFY){
			final Map<String,FaspDTO> m = new HashMap<String,FaspDTO>();
			final ArrayList<FaspDTO> updateList = new ArrayList<FaspDTO>();
			for(FaspDTO d : list){
				m.put(d.getGuid(), d);
			}
			// Finds which guids already exist for this table, year and province; each found row
			// moves its record from m to updateList, so for guids A, B, C with only B stored, B is
			// updated and A and C are inserted.
			dao.query(getCols(), dao.createInSql("guid", m.keySet()), tabcode, year, province, new RowMapper(){
				@Override
				public Object mapRow(ResultSet rs, int arg1) throws SQLException {
					String guid = rs.getString("guid");
					updateList.add(m.remove(guid));
					return guid;
				}
			});
			dao.saveAll(m.values(), tabcode);
			dao.updateAll(updateList, tabcode);
		}else if(dtoType == XmlImpEnum.ADD){
			dao.saveAll(list, tabcode);
		}else if(dtoType == XmlImpEnum.MODIFY){
			dao.updateAll(list, tabcode);
		}else{
			Collection<String> guid = new ArrayList<String>();
			for(FaspDTO dto : list){
				guid.add(dto.getGuid());
			}
			// A table whose data sync value is 1 has its rows deleted by guid; any other value
			// evicts them instead.
			if(1 == tab.getDataSync()){
				dao.deleteAllGUID(guid, tabcode);
			}else{
				dao.evictAllGUID(guid, tabcode);
			}
		}
	}

}
