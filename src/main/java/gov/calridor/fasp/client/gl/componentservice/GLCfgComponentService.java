/*
 * Backs a general-ledger column configuration screen: it lists expense types for a tree, returns
 * the columns of a chosen type as row maps wrapped in a RecordSet, lists dictionary elements for a
 * source-element picker, and saves edits to one column. The four collaborators are injected
 * through setters and are dereferenced without null checks, so all must be set before any public
 * method runs. For a type id, glExpType decides the path: a type whose bdgflag is 1 uses the
 * ledger columns of generalLedgerCfg, any other type uses the expense columns of glExpColumn. In
 * both paths dicservice supplies element names. saveDatas takes the same branch to choose where an
 * edit is written.
 */
package gov.calridor.fasp.client.gl.componentservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlExpColumnDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlExpTypeDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.IGlExpColumnBPO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.IGlExpTypeBPO;
import gov.calridor.fasp.gl.ctrltype.bpo.IGeneralLedgerCfgBPO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GLCfgComponentService extends AbstractComponentService {
	
	
	private IGeneralLedgerCfgBPO generalLedgerCfg;
	
	private IGlExpColumnBPO glExpColumn;
	
	private IDictionary dicservice = null;
	
	private IGlExpTypeBPO glExpType;
	
	public IDictionary getDicservice() {
		return dicservice;
	}

	public void setDicservice(IDictionary dicservice) {
		this.dicservice = dicservice;
	}

	public IGlExpColumnBPO getGlExpColumn() {
		return glExpColumn;
	}

	public void setGlExpColumn(IGlExpColumnBPO glExpColumn) {
		this.glExpColumn = glExpColumn;
	}

	public IGlExpTypeBPO getGlExpType() {
		return glExpType;
	}

	public void setGlExpType(IGlExpTypeBPO glExpType) {
		this.glExpType = glExpType;
	}

	public IGeneralLedgerCfgBPO getGeneralLedgerCfg() {
		return generalLedgerCfg;
	}

	public void setGeneralLedgerCfg(IGeneralLedgerCfgBPO generalLedgerCfg) {
		this.generalLedgerCfg = generalLedgerCfg;
	}

	/**
	 * The argument is ignored, and every expense type is returned for the left tree.
	 */
	public List getLeftTreeJson(HashMap map) {
		return glExpType.findAllGlExpType();
	}

	/**
	 * The keys elementclassid, columncode, sourceelement and elementname must be present, because
	 * their toString calls run outside any try. The result map holds "success" or "error", and
	 * stays empty when saveMap is null.
	 */
	public Object saveDatas(HashMap saveMap) throws AppException {
		List resultList = new ArrayList();
		Map rs = new HashMap();
		if(saveMap != null) {
			GlExpTypeDTO typedto = null;
			Map editmap = saveMap;
			// A non-numeric id throws here, before the try blocks. A missing type makes the
			// bdgflag check below fail.
			typedto = glExpType.findGlExpType(Integer.parseInt(editmap.get("elementclassid").toString()));
			// 1. 构造一个要保存的对象(参数)
			GLColumnDTO dto = new GLColumnDTO();
			dto.setColumncode(editmap.get("columncode").toString()); 
			dto.setSourceelement(editmap.get("sourceelement").toString()); 
			dto.setElementname(editmap.get("elementname").toString()); 
			// An absent or empty isdescription or iscoa becomes 0, and any other value must parse
			// as an integer.
			if(editmap .get("isdescription") == null || "".equals(editmap.get("isdescription"))) { 
				dto.setIsdescription(0);
			}else {
				dto.setIsdescription(Integer.parseInt(editmap.get("isdescription").toString())); 
			}
			if(editmap.get("iscoa") == null || "".equals(editmap.get("iscoa"))){
				dto.setIscoa(0);
			}else {
				dto.setIscoa(Integer.parseInt(editmap.get("iscoa").toString()));
			}
			// On the bdgflag 1 path the submitted elementname is replaced by the dictionary name,
			// and the column is passed to updateGLColumn as a one-element list.
			if(typedto.getBdgflag() == 1) {
				try {
					
					ElementDTO eledto = dicservice.findElementByCode(dto.getSourceelement());
					dto.setElementname(eledto.getName());
					resultList.add(dto);
					generalLedgerCfg.updateGLColumn(resultList);
					rs.put("success","true"); 
				} catch (Exception e) {
					rs.put("error",e.toString()); 
				}
				return rs;	
			}else {
				try {
					// Only the first expense column of the type is updated. An empty list makes
					// get(0) throw, and that is caught as an error.
					List l = glExpColumn.findGlExpColumn(Integer.parseInt(editmap.get("elementclassid").toString()));
					GlExpColumnDTO glExpColumnDTO = (GlExpColumnDTO) l.get(0);
					glExpColumnDTO.setColumncode(dto.getColumncode());
					glExpColumnDTO.setSourceelement(dto.getSourceelement());
					glExpColumn.updateExpColumn(glExpColumnDTO);
					Map map = new HashMap();
					map.put("columncode", dto.getColumncode());
					map.put("sourceelement", dto.getSourceelement());
					ElementDTO eledto = dicservice.findElementByCode(dto.getSourceelement());
					map.put("elementname", eledto.getName());
					map.put("systempretag", null);
					map.put("iscoa", null);
					map.put("isdescription", null);
					List ll = new ArrayList();
					ll.add(map);
					rs.put("success","true"); 
				} catch (Exception e) {
					rs.put("error",e.toString()); 
				}
				return rs;
			}

		}
		return rs;
	}

	public Map findAllGlExpType(HashMap params) throws AppException {
		// String.valueOf turns a missing guid into "null", so a missing, empty or "null" guid
		// yields an empty recordSet.
		String id = String.valueOf(params.get("guid"));
		List resultList = new ArrayList();
		int itemid = -1;
		if(id ==null || "".equals(id) || "null".equals(id)) {
		
		}else {
			itemid=Integer.parseInt(id.toString());
			List columnsList = generalLedgerCfg.getAllGLColumns();
			GlExpTypeDTO typedto = null;
			/* ================科目要素类===================== */
			List tempList = glExpColumn.findAllGlExpColumn();
			// Id 0 means all types. For example, guid "0" gives every ledger column, each tagged
			// with elementclassid 1, followed by every expense column.
			if(itemid == 0) {
				/* ===================四本账科目表==================*/
				resultList = bdgflagData(resultList,columnsList);
				/* ===================其他账科目表==================*/
				resultList = otherTypeData(resultList,itemid,tempList);
			}else {
				// For any other id the type's bdgflag picks a single source.
				typedto = glExpType.findGlExpType(itemid);
				if(typedto.getBdgflag() == 1) {
					/* ===================四本账科目表==================*/
					resultList = bdgflagData(resultList,columnsList);
				}else {
					/* ===================其他账科目表==================*/
					resultList = otherTypeData(resultList,itemid,tempList);
				}
			}
		}
		// Callers read the rows under the "recordSet" key.
		RecordSet rs = new RecordSet();
		rs.addAll(resultList);
		Map result = new HashMap();
		result.put("recordSet",rs);
		return result;
	}

	/**
	 * With a nonzero itemid, only columns whose exptypeid equals itemid are kept; with 0, all are
	 * kept. Each kept row costs one dictionary lookup and one type lookup. The fields
	 * systempretag, iscoa and isdescription are set to null here, whereas ledger rows carry real
	 * values.
	 */
	private List otherTypeData(List resultList, int itemid,List tempList) throws AppException {
		GlExpColumnDTO dto = null;
		if(itemid != 0) {
			for(Iterator it = tempList.iterator() ; it.hasNext() ;) {
				Map columnMap = new HashMap();
				dto = (GlExpColumnDTO) it.next();
				if(dto.getExptypeid() == itemid) {
					columnMap.put("columncode", dto.getColumncode());
					ElementDTO eledto = dicservice.findElementByCode(dto.getSourceelement());
					columnMap.put("sourceelement", dto.getSourceelement());
					columnMap.put("elementname", eledto.getName());
					columnMap.put("systempretag", null);
					columnMap.put("iscoa", null);
					columnMap.put("isdescription", null);
					columnMap.put("elementclass", glExpType.findGlExpType(dto.getExptypeid()).getName());
					columnMap.put("elementclassid", dto.getExptypeid());
					resultList.add(columnMap);
				}
			}
			return resultList;
		}else {
			for(Iterator it = tempList.iterator() ; it.hasNext() ;) {
				Map columnMap = new HashMap();
				dto = (GlExpColumnDTO) it.next();
				columnMap.put("columncode", dto.getColumncode());
				ElementDTO eledto = dicservice.findElementByCode(dto.getSourceelement());
				columnMap.put("sourceelement", dto.getSourceelement());
				columnMap.put("elementname", eledto.getName());
				columnMap.put("systempretag", null);
				columnMap.put("iscoa", null);
				columnMap.put("isdescription", null);
				columnMap.put("elementclass", glExpType.findGlExpType(dto.getExptypeid()).getName());
				columnMap.put("elementclassid", dto.getExptypeid());
				resultList.add(columnMap);
			}
			return resultList;
		}
	}

	/**
	 * Rows are appended to the list passed in, and that same list is returned, which lets
	 * otherTypeData add to it afterwards. Every ledger row is labelled with expense type 1, and
	 * its name is fetched once per row.
	 */
	private List bdgflagData(List resultList, List columnsList) {
		GLColumnDTO dtos = null;
		for(Iterator it = columnsList.iterator() ; it.hasNext() ;) {
			Map columnsMap = new HashMap();
			dtos = (GLColumnDTO) it.next();
			columnsMap.put("columncode", dtos.getColumncode());
			columnsMap.put("sourceelement", dtos.getSourceelement());
			columnsMap.put("elementname", dtos.getElementname());
			columnsMap.put("systempretag", dtos.getSystempretag());
			columnsMap.put("iscoa", dtos.getIscoa());
			columnsMap.put("isdescription", dtos.getIsdescription());
			columnsMap.put("elementclass", glExpType.findGlExpType(1).getName());
			columnsMap.put("elementclassid", 1);
			resultList.add(columnsMap);
		}
		return resultList;
	}

	/**
	 * Elements with a null code are skipped, and the code serves as both itemid and code. On an
	 * AppException the stack trace is printed and the partly filled list is returned.
	 */
	public List findsourceelement() {
		List elementitemsList = new LinkedList();
		try {
			ElementDTO dto = null;
			List elementlist = dicservice.findAllElement();
			for(int i=0;i<elementlist.size();i++) {
				dto= (ElementDTO) elementlist.get(i);
				if(dto.getElementcode() != null) {
					Map elementMap = new HashMap();
					elementMap.put("itemid",dto.getElementcode());
					elementMap.put("code",dto.getElementcode());
					elementMap.put("name",dto.getName());
					elementitemsList.add(elementMap);
				}
			}
			return elementitemsList;
		} catch (AppException e) {
			e.printStackTrace();
		}
		return elementitemsList;
	}

	/**
	 * Returns null without using the request, response or config.
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

}
