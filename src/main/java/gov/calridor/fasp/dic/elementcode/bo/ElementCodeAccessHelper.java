/*
 * Turns raw code-table rows, each a Map keyed by lower-case column names, into CommonElementDTO
 * objects for one element. convertMap2CommonDTO asks ElementBO for the element's physical table
 * and TableBO for that table's definition, which names the key, code, name, parent, leaf, level,
 * date and guid columns; each named column is then read from every row and copied onto a new DTO.
 * Separately, the static columnMap maps generic tag names to default column names for
 * getMapColumn. elementBO and tableBO must be injected before converting.
 */
package gov.calridor.fasp.dic.elementcode.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.util.ArrayMap;
import gov.calridor.framework.util.FieldsdefMap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ElementCodeAccessHelper {

  /**
   * Filled once in the static block below with lower-case tag names as keys, which is why
   * getMapColumn lowercases its argument, e.g. "KeyColumn" yields "itemid".
   */
  private static HashMap columnMap = new HashMap();
  private ElementBO elementBO;
  private TableBO tableBO;
  static {
    columnMap.put("keycolumn", "itemid");
    columnMap.put("codecolumn", "code");
    columnMap.put("namecolumn", "name");
    columnMap.put("supercolumn", "superid");
    columnMap.put("isleafcolumn", "isleaf");
    columnMap.put("levelnocolumn", "levelno");
    columnMap.put("startdatecolumn", "startdate");
    columnMap.put("enddatecolumn", "enddate");
  };
  /**
   * Returns null for an unknown tag; a null tagName fails on toLowerCase.
   */
  public static String getMapColumn(String tagName) {
    Object result = columnMap.get(tagName.toLowerCase());
    if (result != null) {
      return result.toString();
    }
    return null;
  }
  public List convertMap2CommonDTO(String elementCode,List srclist) throws AppException {
    TableDTO tableDTO = getTableBO().findTableByCode(getElementBO().findPhysicalTable(elementCode));
    // 如果是ArrayMap实现，可优化处理
    boolean mustConvertArray = false;
    FieldsdefMap fieldsMap=null;
    // The first row is inspected only when the global flag is on and the list is non-empty; rows
    // that are not already ArrayMap are wrapped in an ArrayMap sharing one FieldsdefMap built from
    // the first row's key set, so every row is assumed to carry the same columns.
    if (Globals.ResultSetStorageByArrayMap && srclist.size() >0) {
      Map mymap = (Map)srclist.get(0);
      if (mymap instanceof ArrayMap) {
        mustConvertArray = false;
      } else {
        fieldsMap = new FieldsdefMap();
        mustConvertArray = true;
        fieldsMap.addField(mymap.keySet());        
      }
    }
    List result = new ArrayList();
    Map map;
    Iterator ir = srclist.iterator();
    CommonElementDTO commonDTO;
    while (ir.hasNext()) {
      map = (Map)ir.next();
      commonDTO = new CommonElementDTO();
      if (mustConvertArray) {
        commonDTO.setDataMap(new ArrayMap(fieldsMap,map));
      } else {
        commonDTO.setDataMap(map);
      }
      // Fields are read from the original row, not the wrapper, using the table's column names
      // lowercased; a column absent from the row leaves that DTO field unset.
      Object value = map.get(this.getColumnName(tableDTO.getKeycolumn()));
      if (value != null) {
        commonDTO.setItemid(value);
      }
      value = map.get(this.getColumnName(tableDTO.getCodecolumn()));
      if (value != null) {
        commonDTO.setCode(value);
      }
      value = map.get(this.getColumnName(tableDTO.getNamecolumn()));
      if (value != null) {
        commonDTO.setName(value.toString());
      }
      value = map.get(this.getColumnName(tableDTO.getSupercolumn()));
      if (value != null) {
        // Parent id, leaf flag and level are cast to String before becoming BigDecimal, so these
        // row values must be decimal text such as "3"; any other object type here throws
        // ClassCastException.
        commonDTO.setSuperid(new BigDecimal((String)value));
      }
      value = map.get(this.getColumnName(tableDTO.getIsleafcolumn()));
      if (value != null) {
        commonDTO.setIsleaf(new BigDecimal((String)value));
      }
      value = map.get(this.getColumnName(tableDTO.getLevelnocolumn()));
      if (value != null) {
        commonDTO.setLevelno(new BigDecimal((String)value));
      }
      value = map.get(this.getColumnName(tableDTO.getStartdatecolumn()));
      if (value != null) {
        commonDTO.setStartdate((Date)value);
      }
      value = map.get(this.getColumnName(tableDTO.getEnddatecolumn()));
      if (value != null) {
        commonDTO.setEnddate((Date)value);
      }
      value = map.get(this.getColumnName(tableDTO.getGuidcolumn()));
      if (value != null) {
        commonDTO.setGuid((String)value);
      }
      // The alias comes from the fixed key codealias rather than from a column named in the table
      // definition.
      value = map.get("codealias");
      if (value != null) {
        commonDTO.setCodealias(value.toString());
      }
      result.add(commonDTO);
    }
    return result;
  }

  /**
   * Lowercases a column name to match the row keys; null passes through as null.
   */
  private String getColumnName(String columnName) {
    if (columnName != null) {
      return columnName.toLowerCase();
    } else {
      return null;
    }
  }
  public ElementBO getElementBO() {
    return elementBO;
  }
  public void setElementBO(ElementBO elementBO) {
    this.elementBO = elementBO;
  }
  public TableBO getTableBO() {
    return tableBO;
  }
  public void setTableBO(TableBO tableBO) {
    this.tableBO = tableBO;
  }

}
