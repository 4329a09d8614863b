/*
 * Exposes formulas cell definitions to the component framework, delegating each operation to a
 * FormulasCellDAO. loadComponent puts all definitions under tablers and the filter list under
 * cellQuery in the config. The map-based save and update copy the code, name, columns, lines,
 * wherefn, wheres and product keys onto a DTO before writing it.
 */
package com.zenmelin.businessframework.common.formulas;

import com.zenmelin.framework.component.AbstractComponentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FormulasCellComponent extends AbstractComponentService {

	private FormulasCellDAO dao=new FormulasCellDAO();
	
	public Map loadComponent(HttpServletRequest request, 	HttpServletResponse response, Map config) throws Exception {
		config.put("tablers", loadFormulasCell());
		config.put("cellQuery", loadFormulasQueryCellFn());
		return config;
	}

	public List loadFormulasQueryCellFn() {
		return dao.findFormulasQueryCellFn();
	}

	public List loadFormulasCell() {
		return dao.findAllFormulasCell();
	}

	public List loadFormulasCell(String pro) {
		return dao.loadFormulasCell(pro);
	}
	
	public FormulasCellDTO loadFormulasCellById(int id) {
		return dao.loadFormulasCellById(id);
	}

	public FormulasCellDTO loadFormulasCellByCode(String code) {
		return dao.loadFormulasCellByCode(code);
	}

	public List loadFormulasCellByOther(String where) {
		return dao.loadFormulasCellByOther(where);
	}

	public List loadFormulasCellByOther(Map where) {
		return dao.loadFormulasCellByOther(where);
	}

	public boolean saveFormulasCell(FormulasCellDTO dto) {
		return dao.saveFormulasCell(dto);
	}
	
	public boolean updateFormulasCell(FormulasCellDTO dto) {
		return dao.updateFormulasCell(dto);
	}

	/**
	 * Creates a new definition; the DAO assigns its item id from a sequence.
	 */
	public boolean saveFormulasCell(HashMap cfg) {
		FormulasCellDTO dto =new FormulasCellDTO();
		dto.setCode((String)cfg.get("code"));
		dto.setName((String)cfg.get("name"));
		dto.setColumns((String)cfg.get("columns"));
		dto.setLines((String)cfg.get("lines"));
		dto.setWherefn((String)cfg.get("wherefn"));
		dto.setWheres((String)cfg.get("wheres"));
		dto.setProduct((String)cfg.get("product"));
		return dao.saveFormulasCell(dto);
	}
	

	public boolean updateFormulasCell(HashMap cfg) {
		// Loads the stored row by itemid first, so the DTO keeps the item id that the update
		// matches on.
		FormulasCellDTO dto =loadFormulasCellById(Integer.parseInt(cfg.get("itemid").toString()));
		dto.setCode((String)cfg.get("code"));
		dto.setName((String)cfg.get("name"));
		dto.setColumns((String)cfg.get("columns"));
		dto.setLines((String)cfg.get("lines"));
		dto.setWherefn((String)cfg.get("wherefn"));
		dto.setWheres((String)cfg.get("wheres"));
		dto.setProduct((String)cfg.get("product"));
		return dao.updateFormulasCell(dto);
	}
	
	/**
	 * The DAO wraps the result as ('...'), so input "a,b" ends up as ('a','b').
	 */
	public int remove(String codes) {
		// 转义单引号后拼成 a','b 形式
		return dao.remove(codes.replace("'", "''").replaceAll(",", "','"));
	}

	/**
	 * Builds the same quoted form from a list. The list must hold at least one code, since element
	 * 0 is read before the loop.
	 */
	public int remove(ArrayList codes) {
		StringBuffer code = new StringBuffer();
		code.append(String.valueOf(codes.get(0)).replace("'", "''"));
		for(int i=1;i<codes.size();i++){
			code.append("','").append(String.valueOf(codes.get(i)).replace("'", "''"));
		}	
		return dao.remove(code.toString());
	}
	
	/**
	 * Joins item ids with commas, so [3,7] gives "3,7" for the DAO to split and bind as numbers.
	 * At least one id is required.
	 */
	public int removeById(ArrayList itemids) {
		StringBuffer code = new StringBuffer();
		code.append(itemids.get(0));
		for(int i=1;i<itemids.size();i++){
			code.append(",").append(itemids.get(i));
		}	
		return dao.removeById(code.toString());
	}

	public int removeById(String itemids) {
		return dao.removeById(itemids);
	}

}
