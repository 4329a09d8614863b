/*
 * Builds a SQL filter fragment from a collection of match conditions. Each MatchDTO's field is
 * looked up among the columns of T_GLBDGCTRL to find its source element and that element's
 * physical table. genMatchSQL then appends one condition for the DTO, followed by the DTO's
 * logical connector. The EXISTS fragments refer to the outer row as alias t, so the result must be
 * embedded in a query that aliases its table as t. The dictionary service must be injected through
 * the setter before any call.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MatchBO {
	
	private IDictionaryService theDictionaryService;
	 
	/**
	 * Conditions are joined in iteration order with no separator of their own, so the connector
	 * carried by each DTO links it to the next one; a null collection yields an empty buffer.
	 */
	public StringBuffer getMatchFilter(Collection matchColl) throws AppException {
		
		StringBuffer sb=new StringBuffer();
		if(matchColl!=null){
			Iterator it=matchColl.iterator();
			while(it.hasNext()){
				MatchDTO mDTO=(MatchDTO) it.next();
				genMatchSQL(sb,mDTO);
			}
			return sb;
		}else{
			return sb;
		}
	}

	/**
	 * The element and table lookups run before the datatype check, so even a raw-expression
	 * condition throws if its field has no source element.
	 */
	public void genMatchSQL(StringBuffer sb, MatchDTO mDTO) throws AppException{
		String columnCode = mDTO.getFieldname();
		String elementCode = findElementCode(columnCode);
		
		String tableCode = theDictionaryService.findPhysicalTable(elementCode);
		
		// Datatype 1 appends the DTO's expression verbatim and ignores the item id and match type.
		if(mDTO.getDatatype() == 1){
			sb.append(" "+mDTO.getExp()+" ");
		}else{
			if(tableCode == null){
				sb.append(" "+columnCode+"="+mDTO.getItemid()+" ");
			}else{
				//0不参与前端匹配
				if(mDTO.getItemid() == 0){
					sb.append(" "+columnCode+"=0 ");
				}else{
					TableDTO table = theDictionaryService.findTableByCode(tableCode);
					String codeColumn = table.getCodecolumn();
					String keyColumn = table.getKeycolumn();
					
					// Type 1 matches configured codes that are prefixes of the item's code: for
					// code 101, rows coded 1, 10 or 101 satisfy '101' LIKE code||'%'.
					if(1 == (mDTO.getMatchtype())){
						String code = findCodeByItemId(elementCode,mDTO.getItemid());
						
						//前匹配EXISTS(SELECT * FROM  配置表 a WHERE a.KEYCOLUMN=columnCode AND '码值'  LIKE a.CODECOLUMN||'%') 
						sb.append(" EXISTS(SELECT * FROM  ");
						sb.append(tableCode);
						sb.append(" a WHERE a."+keyColumn+" = t.");
						sb.append(columnCode);
						sb.append(" AND '");
						sb.append(code);
						sb.append("' LIKE a."+codeColumn+"||'");
						sb.append("%') ");
					}else if(2 == (mDTO.getMatchtype())){
						String code = findCodeByItemId(elementCode,mDTO.getItemid());
						
						//后匹配EXISTS(SELECT * FROM  配置表 a WHERE a.KEYCOLUMN=columnCode AND a.CODECOLUMN LIKE '码值%')
						sb.append(" EXISTS(SELECT * FROM  ");
						sb.append(tableCode);
						sb.append(" a WHERE a."+keyColumn+" = t.");
						sb.append(columnCode);
						sb.append(" AND a."+codeColumn+" LIKE '");
						sb.append(code);
						sb.append("%') ");
						
					}else if(3 == (mDTO.getMatchtype())){
						String code = findCodeByItemId(elementCode,mDTO.getItemid());
						
						//前后匹配EXISTS(SELECT * FROM  配置表 a WHERE (a.KEYCOLUMN=columnCode AND a.CODECOLUMN LIKE '码值%') OR (a.KEYCOLUMN=columnCode AND '码值' LIKE a.CODECOLUMN||'%'))
						sb.append(" EXISTS(SELECT * FROM  ");
						sb.append(tableCode);
						sb.append(" a WHERE (a."+keyColumn+" = t.");
						sb.append(columnCode);
						sb.append(" AND a."+codeColumn+" LIKE '");
						sb.append(code);
						sb.append("%') OR (a."+keyColumn+" = t.");
						sb.append(columnCode);
						sb.append(" AND '");
						sb.append(code);
						sb.append("' LIKE a."+codeColumn+"||'");
						sb.append("%')) ");
						
					}else{
						sb.append(" "+mDTO.getFieldname());
						sb.append("=");
						sb.append(mDTO.getItemid());
						sb.append(" ");
					}
				}
			}
		}
			
		// The connector is appended without padding; the spaces written around each condition keep
		// it separated.
		if(mDTO.getLogical() != null){
			sb.append(mDTO.getLogical());
		}
	}

/**
 * Compares case-insensitively against the column codes and takes the first match's source element;
 * with no match it stays null, which the reject call turns into error 90097.
 */
private String findElementCode(String fieldname) throws AppException {
		List fieldList = theDictionaryService.findColumnByTableCode("T_GLBDGCTRL");
		String srcElementCode = null;
		for (Iterator fit = fieldList.iterator(); fit.hasNext();) {
			ColumnDTO column = (ColumnDTO) fit.next();
			if (fieldname.equalsIgnoreCase(column.getColumncode())){
				srcElementCode = column.getSourceelement();
				break;
			}
		}
		rejectIfSrcFieldIsInvalid(fieldname, srcElementCode);
		return srcElementCode;
	}

	/**
	 * The element's items are keyed by the item id as a string, so the int is converted before the
	 * lookup; an unknown id throws error 90091 naming the element and the id.
	 */
	private String findCodeByItemId(String elementCode,int itemid) throws AppException {
		Map itemsMap = theDictionaryService.findElementInfoInIDMap(elementCode);
		Object obj = itemsMap.get(itemid+"");
		if(obj==null){
			HashMap errMap = new HashMap();
			errMap.put("m", "<"+elementCode+">:"+itemid);
			throw new AppException("90091",errMap,"");
		}else{
			CommonElementDTO dto = (CommonElementDTO) obj;
			return dto.getCode().toString();
		}
	}	
	
	private static void rejectIfSrcFieldIsInvalid(String fieldname,
			String srcElementCode) throws AppException {
		if(srcElementCode!=null&&!srcElementCode.equals(""))
			return;
		HashMap errMap = new HashMap();
		errMap.put("m", fieldname);
		throw new AppException("90097",errMap,"");
	}
	
	public void setTheDictionaryService(IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}
}
