/*
 * Provides a service layer over StaBO that manages the STANDARDCODE and STANDARDNAME columns on
 * dictionary tables and the isstndard flag on elements, mostly by delegating to StaBO or its DAO.
 * ElementBO maps element codes to physical tables, and SystemSetBO supplies the PT_RIGHT setting
 * that gates copying. The collaborators are injected through setters and must be set before the
 * methods that use them are called.
 */
package gov.calridor.fasp.sta.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.bpo.IColumnService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.sta.bo.StaBO;
import gov.calridor.fasp.systemset.bo.SystemSetBO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.List;
import java.util.Map;

public class StaBPO implements IStaBPO {

	private StaBO staBO;
	
	private IColumnService columnBPO;
	
	private ElementBO elementBO;
	
	private static String PT_RIGHT = "PT_RIGHT";

	private SystemSetBO systemSetBO;
	
	public List findAllSta() {
		return this.staBO.findAllSta();
	}

	public void updataStaMange(String id) {
		this.staBO.updataStaMange(id);
	}

	public void addColumns(String table,
			List<ColumnDTO> columns) throws AppException {
		this.staBO.addColumns(table);
	}

	public void delColumns(String table, List<ColumnDTO> columns,
			TableDTO tableDTO) throws AppException {
		this.staBO.delColumns(table, tableDTO);
	}
	
	public SystemSetDTO getRight(){
		return this.getSystemSetBO().findSystemSetByCode(PT_RIGHT);
	}

	/**
	 * Copies only when a PT_RIGHT system setting exists. -1 is the direction for which
	 * StaDAO.copyTo runs its update, filling the standard columns from the table's code and name
	 * columns.
	 */
	public void copy(String table,TableDTO tableDto) {
		SystemSetDTO systemSetDTO = getRight();
		if(systemSetDTO!=null){
			this.staBO.getStaDAO().copyTo(table, -1,tableDto);
		}
	}

	
	public int checkCode(String table, String codekey, String codeValue,
			String key, String keyValue) {
		return this.staBO.getStaDAO().checkCode(table, codekey, codeValue, key,
				keyValue);
	}
	
	
	/**
	 * ele is a comma-separated list of quoted codes. Each piece keeps the text after its first
	 * single quote, minus its last character, so 'A01','B02' gives A01 and B02. Columns are added
	 * to each element's physical table before the flags are set, so a flagged element's table
	 * already has the standard columns.
	 */
	public void bupdateIsstndard(String ele)throws AppException{
		String[] elementCodes = ele.split(",");
		for(int i = 0; i <elementCodes.length; i++){
			String elementCode = elementCodes[i].substring((elementCodes[i].indexOf("'")+1), (elementCodes[i].length()-1));
			String table = elementBO.findPhysicalTable(elementCode);
			this.staBO.addColumns(table);
		}
		this.staBO.bupdateIsstndard(ele);
	}
	
	/**
	 * Drops the standard columns from tableDto's table before clearing the flag. delColumns
	 * forwards only the table and tableDto, so passing null for columns is accepted.
	 */
	public void updateIsstndard(String elements,TableDTO tableDto)throws AppException{
		this.delColumns(tableDto.getTablecode(), null, tableDto);
		this.staBO.updateIsstndard(elements);
	}
	

	public void update(String table, TableDTO tableDto, Map map) {
		this.staBO.getStaDAO().update(table, tableDto, map);
	}

	public void setStaBO(StaBO staBO) {
		this.staBO = staBO;
	}
	
	public int checkTableExsit(String tablecode)throws Exception{
		return staBO.checkTableExsit(tablecode);
	}

	public StaBO getStaBO() {
		return staBO;
	}

	public IColumnService getColumnBPO() {
		return columnBPO;
	}

	public void setColumnBPO(IColumnService columnBPO) {
		this.columnBPO = columnBPO;
	}

	public SystemSetBO getSystemSetBO() {
		return systemSetBO;
	}

	public void setSystemSetBO(SystemSetBO systemSetBO) {
		this.systemSetBO = systemSetBO;
	}

	public ElementBO getElementBO() {
		return elementBO;
	}

	public void setElementBO(ElementBO elementBO) {
		this.elementBO = elementBO;
	}
}
