/*
 * Holds a bound RecordSet of row maps and a registry of named cell selections, each a
 * FormulasCellDTO with comma-separated row indexes and columns plus an optional filter. Selections
 * are registered through setCells, or loaded by item id through FormulasCellDAO and cached by
 * code. queryCell then walks the chosen rows and columns and returns the kept values as one flat
 * list in row-major order. A RecordSet must be bound before any query or cell access.
 */
package com.zenmelin.businessframework.common.formulas;

import com.zenmelin.businessframework.common.express.FunctionManager;
import com.zenmelin.businessframework.common.formulas.function.FunctionCol;
import com.zenmelin.businessframework.common.formulas.function.FunctionRow;
import com.zenmelin.framework.daosupport.RecordSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class FormulasCell{

	/**
	 * Matches a column entry made only of digits, which queryCell treats as a column index instead
	 * of a name.
	 */
	private static final Pattern PATTERN = Pattern.compile("[0-9]{1,}");
	private RecordSet rs=null;
	private Map cellfn=new HashMap();
	private FormulasCellDAO dao =new FormulasCellDAO();
	
	public RecordSet getRs() {
		return rs;
	}

	public Object getCell(int l,int c){
		return getCell(l,this.getColNames()[c]);
	}
	public Object getCell(int l,String c){
		return ((Map)rs.get(l)).get(c);
	}
	public Map getRow(int l){
		return (Map)rs.get(l);
	}
	
	public void bind(RecordSet rs){
		this.rs=rs;
	}
	
	public void bind(List list){
		rs=new RecordSet();
		rs.addAll(list);
	}
	
	public String[] getColNames(){
		return rs.getColNames();
	}
	
	public void setCells(String code,String cs,String ls){
		FormulasCellDTO dto =new FormulasCellDTO();
		dto.setColumns(cs);
		dto.setLines(ls);
		cellfn.put(code,dto);
	}
	
	public void setCells(String code,String cs,String ls,IFormulasQueryCellFn fn){
		FormulasCellDTO dto =new FormulasCellDTO();
		dto.setColumns(cs);
		dto.setLines(ls);
		dto.initWherefn(fn);
		cellfn.put(code,dto);
	}
	
	public List queryCell(String code){
		return queryCell(code,-1,-1);
	}
	/**
	 * Maps an item id, as a string, to the code its loaded selection is stored under in cellfn, so
	 * the DAO is queried once per id.
	 */
	private Map cellfn2itemid=new HashMap();
	static{
		// Registers the col and row functions with FunctionManager once, when the class is loaded.
		FunctionManager.createFunction(new FunctionCol());
		FunctionManager.createFunction(new FunctionRow());
	}
	
	public List queryCell(int itemid){
		
		if(cellfn2itemid.get(""+itemid)==null){
			FormulasCellDTO dto = dao.loadFormulasCellById(itemid);
			cellfn2itemid.put(""+itemid,dto.getCode());
			this.setCells(dto);
		}
		return this.queryCell((String)cellfn2itemid.get(""+itemid));
	}
	
	public void setCells(FormulasCellDTO dto){
		cellfn.put(dto.getCode(),dto);
	}
	
	public List queryCell(String code,int lineLimit,int colLimit){
		
		List ret= new ArrayList();
		FormulasCellDTO dto =(FormulasCellDTO)cellfn.get(code);
		String columns=dto.getColumns();
		String lines=dto.getLines();
		String[] names = this.getColNames();
		
		String[] lineIndexes = null;
		int lineCount=0;
		// A null lines value selects every row in order; otherwise each entry is parsed as a row
		// index, so a non-numeric entry throws NumberFormatException.
		if(lines!=null){
			lineIndexes = lines.split(",");
			lineCount=lineIndexes.length;
		}else lineCount=rs.size();
		 
		
		String[] colList=null;
		int colCount=0;
		if(columns!=null){
			colList = columns.split(",");
			colCount=colList.length;
		}else colCount=names.length;
		
		
		for(int l=0;l<lineCount;l++){
			Object row=null;
			if(lineIndexes==null){
				row = rs.get(l);
			}else{
				row = rs.get(Integer.parseInt(lineIndexes[l]));
			}
			
			for(int c=0;c<colCount;c++){
				// 未指定列时取全部列名
				String cname = colList==null?names[c]:colList[c];
				
				// 数字表示列序号，转换为列名
				if(colList!=null&&PATTERN.matcher(cname).matches()){
					cname=names[Integer.parseInt(cname)];
				}
				Object value=((Map)row).get(cname);
				// With a filter, each value is kept only when query returns true; the limits are
				// passed through unchanged, and queryCell(code) passes -1 for both.
				if(dto.loadWherefn()!=null){
					if(dto.loadWherefn().query(rs, c, cname, l, row, value,lineLimit,colLimit)){
						ret.add(value);
					}
				}else{
					ret.add(value);
				}
			}
		}
		return ret;
	}
}
