/*
 * Maps incoming element-code rows keyed by generic names (guid, code, name, superguid, isleaf,
 * levelno, status and others) onto the column names of the element's physical table, then hands
 * the rebuilt list to the element-code service to create, update or delete. Each public method
 * goes through buildDataList and buildDataRow, and getItemidByGuid turns guid references into
 * integer itemids by querying element codes. Create leaves the key column unset, while update and
 * delete also resolve each row's own itemid. The three services are injected through setters and
 * must all be set before any call.
 */
package gov.calridor.fasp2.fasp1adpater.dic;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ElementCodeSyncBO {
	/**
	 * Receives the finished row lists and also answers every guid lookup made in getItemidByGuid.
	 */
	private IElementCodeService elementcodeService;
	private ITableService tableService;
	private IElementService elementService;

	/**
	 * isAdd is true because a new row has no itemid yet, so no key column is filled.
	 */
	public void createElementCode(String elementCode, List inputDataList) throws AppException {
		boolean isAdd = true;
		List dataList = buildDataList(elementCode, inputDataList, isAdd);
		elementcodeService.createElementCode(elementCode, dataList);
	}
	
	/**
	 * Output rows keep input order, one map per input map; any AppException aborts the whole
	 * build, so the service receives nothing.
	 */
	private List buildDataList(String elementCode, List inputDataList, boolean isAdd) throws AppException { 
		List dataList = new ArrayList();
		int size = inputDataList.size();
		for (int i = 0; i < size; i++) {
			Map input = (Map) inputDataList.get(i);
			
			Map dataRow = new HashMap();
			dataList.add(dataRow);
			
			buildDataRow(elementCode, input, dataRow, isAdd);
		}
		
		return dataList;
	}
	private void buildDataRow(String elementCode, Map input, Map dataRow, boolean isAdd) throws AppException {
		// Table metadata is fetched again for every row, so service calls grow with the row count.
		String tablecode = elementService.findPhysicalTable(elementCode);
		
		TableDTO table = tableService.findTableByCode(tablecode);
		
		String keyColumn = table.getKeycolumn().toLowerCase();
		String guidColumn = table.getGuidcolumn().toLowerCase();
		String guid = (String) input.get("guid");
		// The guid column is always written, even with a null value when the input has no guid.
		dataRow.put(guidColumn, guid);
		if (!isAdd) {
			// Update and delete look up the row's own itemid by its guid within the same element;
			// a missing or duplicated guid throws.
			Integer itemid = getItemidByGuid(
					tablecode,
					guidColumn,
					guid,
					elementCode);
			dataRow.put(keyColumn, itemid);
		}
		
		// Only columns that name both a source table and a source element are treated as guid
		// references to another element.
		Map<String, ColumnDTO> columns = new HashMap<String, ColumnDTO>();
		for (Iterator it = table.getColumns().iterator(); it.hasNext();) {
			ColumnDTO column = (ColumnDTO) it.next();
			
			if (column.getSourcetable() != null && column.getSourceelement() != null) {
				columns.put(column.getColumncode().toLowerCase(), column);
			}
		}
		// Each unset metadata name falls back to a fixed default, and each set name is lowercased
		// so output keys are consistently lowercase.
		String codeColumn = table.getCodecolumn();
		if (codeColumn == null) {
			codeColumn = "code";
		} else {
			codeColumn = codeColumn.toLowerCase();
		}
		String nameColumn = table.getNamecolumn();
		if (nameColumn == null) {
			nameColumn = "name";
		} else {
			nameColumn = nameColumn.toLowerCase();
		}
		String superColumn = table.getSupercolumn();
		if (superColumn == null) {
			superColumn = "superitemid";
		} else {
			superColumn = superColumn.toLowerCase();
		}
		String isleafColumn = table.getIsleafcolumn();
		if (isleafColumn == null) {
			isleafColumn = "isleaf";
		} else {
			isleafColumn = isleafColumn.toLowerCase();
		}
		String levelnoColumn = table.getLevelnocolumn();
		if (levelnoColumn == null) {
			levelnoColumn = "levelno";
		} else {
			levelnoColumn = levelnoColumn.toLowerCase();
		}
		String statusColumn = table.getStatuscolumn();
		if (statusColumn == null) {
			statusColumn = "status";
		} else {
			statusColumn = statusColumn.toLowerCase();
		}
		// The input's own guid key also reaches the final branch and is copied again under its
		// original name.
		for (Iterator it = input.keySet().iterator(); it.hasNext();) {
			String columncode = (String) it.next();
			Object value = input.get(columncode);
			if (value == null) {
				continue;
			}
			if (columncode.equalsIgnoreCase("code")) {
				dataRow.put(codeColumn, value);
			} else if (columncode.equalsIgnoreCase("name")) {
				dataRow.put(nameColumn, value);
			} else if (columncode.equalsIgnoreCase("superguid")) {
				// a non-root parent guid is swapped for the parent's itemid
				if (!"0".equals(value)) {
					value = getItemidByGuid(
							tablecode,
							superColumn,
							value,
							elementCode);
				}
				dataRow.put(superColumn, value);
			} else if (columncode.equalsIgnoreCase("isleaf")) {
				dataRow.put(isleafColumn, value);
			} else if (columncode.equalsIgnoreCase("levelno")) {
				dataRow.put(levelnoColumn, value);
			} else if (columncode.equalsIgnoreCase("status")) {
				dataRow.put(statusColumn, value);
			} else {
				// Lookup uses the lowercased key, matching the lowercase map keys.
				if (columns.containsKey(columncode.toLowerCase())) {
					ColumnDTO columnDTO = columns.get(columncode.toLowerCase());
					String sourceElement = columnDTO.getSourceelement();
					value = getItemidByGuid(
							tablecode,
							columncode,
							value,
							sourceElement);
				}
				// Unmapped keys keep the caller's casing, unlike the lowercased mapped columns.
				dataRow.put(columncode, value);
			}
		}
	}

	/**
	 * Quotes in the guid are doubled before it is placed in the filter, e.g. O'B becomes
	 * guid='O''B'.
	 */
	private Integer getItemidByGuid(String tablecode, String columncode, Object guid, String sourceElement) throws AppException {
		List arr = elementcodeService.findCodeByElementCode(
				sourceElement, 
				new StringBuilder().
					append("guid='").
					append(String.valueOf(guid).replace("'", "''")).
					append("'").
					toString()
				);
		// No match throws with error code "0" and a message naming table, column and guid.
		if (CollectionUtils.isEmpty(arr)) {
			throw new AppException("0", new StringBuilder().
				append("无法找到该guid，").
				append(tablecode).
				append(".").
				append(columncode).
				append("=").
				append(guid).
				toString());
		}
		// More than one match is also rejected, with the duplicate count in the message.
		if (arr.size() > 1) {
			throw new AppException("0", new StringBuilder().
				append("该guid有").
				append(arr.size()).
				append("个重复记录，").
				append(tablecode).
				append(".").
				append(columncode).
				append("=").
				append(guid).
				toString());
		}
		Map aMap = (Map) arr.get(0);
		// The itemid is parsed from its string form, so a Long 42 becomes Integer 42; non-integer
		// text throws NumberFormatException.
		return Integer.valueOf(aMap.get("itemid").toString());
	}

	public void updateElementCode(String elementCode, List inputDataList) throws AppException {
		boolean isAdd = false;
		List dataList = buildDataList(elementCode, inputDataList, isAdd);
		elementcodeService.updateElementCode(elementCode, dataList);
	}

	/**
	 * Delete builds full rows too, resolving key and reference itemids just as update does.
	 */
	public void deleteElementCode(String elementCode, List inputDataList) throws AppException {
		boolean isAdd = false;
		List dataList = buildDataList(elementCode, inputDataList, isAdd);
		elementcodeService.deleteElementCode(elementCode, dataList);
	}

	public IElementCodeService getElementcodeService() {
		return elementcodeService;
	}
	public void setElementcodeService(IElementCodeService elementcodeService) {
		this.elementcodeService = elementcodeService;
	}

	public ITableService getTableService() {
		return tableService;
	}
	public void setTableService(ITableService tableService) {
		this.tableService = tableService;
	}

	public IElementService getElementService() {
		return elementService;
	}
	public void setElementService(IElementService elementService) {
		this.elementService = elementService;
	}

}
