/*
 * Exposes formula create, read, update and delete to callers by delegating to one FormulasDAO per
 * instance. The map-based save and update copy named keys into a Formulas before calling the DAO.
 * The remove methods build the code or id lists that the DAO puts into its delete SQL. A static
 * RecordSet of generated rows lets test() time one formula evaluation.
 */
package com.zenmelin.businessframework.common.formulas;

import com.zenmelin.businessframework.common.express.FunctionManager;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FormulasComponent  extends AbstractComponentService{
	private FormulasDAO dao=new FormulasDAO();
	@Override
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response, Map config) throws Exception {
		// The full formula list is stored under the key tablers, and the same config map is
		// returned.
		config.put("tablers", loadFormulas());
		return config;
	}
	public List loadFormulas(){
		return dao.findAllFormulas();
	}
	public List loadFunctions(){
		return FunctionManager.getLoadFunctions();
	}
	public List loadFormulasCell(){
		return new FormulasCellDAO().findAllFormulasCell();
	}
	public List loadFormulas(String pro){
		return dao.loadFormulas(pro);
	}
	public Formulas loadFormulasById(int id){
		return dao.loadFormulasById(id);
	}
	public Formulas loadFormulasByCode(String code){
		return dao.loadFormulasByCode(code);
	}
	public List loadFormulasByOther(String where){
		return dao.loadFormulasByOther(where);
	}
	public List loadFormulasByOther(Map where){
		return dao.loadFormulasByOther(where);
	}
	
	public boolean saveFormulas(Formulas dto){
		return dao.saveFormulas(dto);
	}
	public boolean updateFormulas(Formulas dto){
		return dao.updateFormulas(dto);
	}
	/**
	 * Missing keys leave the matching fields null. The DAO assigns itemid from its sequence during
	 * the save.
	 */
	public boolean saveFormulas(HashMap cfg){
		Formulas dto = new Formulas();
		dto.setCode((String) cfg.get("code"));
		dto.setName((String)cfg.get("name"));
		dto.setFormula((String) cfg.get("formula"));
		dto.setRemark1((String)cfg.get("remark1"));
		dto.setRemark2((String)cfg.get("remark2"));
		dto.setRemark3((String)cfg.get("remark3"));
		dto.setProduct((String) cfg.get("product"));
		
		return dao.saveFormulas(dto);
	}
	public boolean updateFormulas(HashMap cfg){
		// cfg must contain itemid. If no row has that itemid, the DAO returns null and the next
		// setter throws NullPointerException.
		Formulas dto=this.loadFormulasById(Integer.parseInt(cfg.get("itemid").toString()));
		dto.setCode((String) cfg.get("code"));
		dto.setName((String)cfg.get("name"));
		dto.setFormula((String) cfg.get("formula"));
		dto.setRemark1((String)cfg.get("remark1"));
		dto.setRemark2((String)cfg.get("remark2"));
		dto.setRemark3((String)cfg.get("remark3"));
		dto.setProduct((String) cfg.get("product"));
		return dao.updateFormulas(dto);
	}
	/**
	 * Example: O'K,B becomes O''K','B, which the DAO wraps into in ('O''K','B').
	 */
	public int remove(String codes){
		// 转义单引号后再拼接为 in 列表
		return dao.remove(codes.replace("'","''").replaceAll(",","','"));
	}
	/**
	 * Builds the same ','-joined, quote-doubled list as remove(String), using String.valueOf on
	 * each element. An empty list throws IndexOutOfBoundsException at get(0).
	 */
	public int remove(ArrayList codes){
		StringBuffer code=new StringBuffer();
		code.append(String.valueOf(codes.get(0)).replace("'","''"));
		for(int i=1;i<codes.size();i++){
			code.append("','").append(String.valueOf(codes.get(i)).replace("'","''"));
		}
		return dao.remove(code.toString());
	}
	/**
	 * Joins the ids with commas, and the DAO parses each one as an integer. An empty list throws
	 * IndexOutOfBoundsException at get(0).
	 */
	public int removeById(ArrayList itemids){
		StringBuffer code=new StringBuffer();
		code.append(itemids.get(0));
		for(int i=1;i<itemids.size();i++){
			code.append(",").append(itemids.get(i));
		}
		return dao.removeById(code.toString());
	}
	public int removeById(String itemids){
		return dao.removeById(itemids);
	}
	
	/**
	 * Built once at class load and shared by every instance. It holds 10000 row maps keyed a to j,
	 * with a=i, b=i+5, c=i*0.3, d=i-1, and random doubles for e through j.
	 */
	private static RecordSet rs=new RecordSet();
	static{
		for(int i=0;i<10000;i++){
			Map m=new HashMap();
			m.put("a", new Integer(i));
			m.put("b", new Integer(i+5));
			m.put("c", new Double(i*0.3));
			m.put("d", new Integer(i-1));
			m.put("e", new Double(Math.random()));
			m.put("f", new Double(Math.random()));
			m.put("g", new Double(Math.random()));
			m.put("h", new Double(Math.random()));
			m.put("i", new Double(Math.random()));
			m.put("j", new Double(Math.random()));
			rs.add(m);
		}
	}
	/**
	 * Binds the shared rows to a new FormulasCell and evaluates sum(col(6)) with an empty
	 * parameter map. It prints the elapsed milliseconds and returns the result.
	 */
	public Object test(){
		Formulas f=new Formulas();
		f.setFormula("sum(col(6))");
		f.setFormulasCell(new FormulasCell());
		f.getFormulasCell().bind(rs);
		long l1=System.currentTimeMillis();
		Object o=f.execution(new HashMap());
		System.out.println(System.currentTimeMillis()-l1);
		return o;
	}
}
