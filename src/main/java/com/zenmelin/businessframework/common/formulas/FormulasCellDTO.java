/*
 * Holds one cell-query definition: code, name, product, column and line text, and a filter given
 * as a class name (wherefn) plus condition text (wheres). loadWherefn creates the filter object on
 * first use and caches it in cfn, unless initWherefn already supplied one.
 */
package com.zenmelin.businessframework.common.formulas;

public class FormulasCellDTO {
	  private int itemid;
	  private String product;
		// 公式编号
		private String code;
		//公式名称
		private String name;
		// 涉及到的table名称
		private String columns;
		// 涉及到的字段名称
		private String lines;
		// 需要过滤的方法
		private String wherefn;
		// 需要过滤的条件
		private String wheres;
		//可执行的过滤块
		private IFormulasQueryCellFn cfn;
		public int getItemid() {
			return itemid;
		}
		public void setItemid(int itemid) {
			this.itemid = itemid;
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getColumns() {
			return columns;
		}
		public void setColumns(String columns) {
			this.columns = columns;
		}
		public String getLines() {
			return lines;
		}
		public void setLines(String lines) {
			this.lines = lines;
		}
		public String getWherefn() {
			return wherefn;
		}
		public void setWherefn(String wherefn) {
			this.wherefn = wherefn;
		}
		public String getWheres() {
			return wheres;
		}
		public void setWheres(String wheres) {
			this.wheres = wheres;
		}
		/**
		 * Reflection needs a public no-argument constructor. Any failure is caught and printed,
		 * and cfn keeps its previous value. Failures include an unknown or null name, or a class
		 * not implementing IFormulasQueryCellFn.
		 */
		public void initWherefn(String wherefn) {
			try {
				cfn=(IFormulasQueryCellFn)Class.forName(wherefn).newInstance();
			} catch (Exception e) {
			
				e.printStackTrace();
			} 
		}
		/**
		 * Replaces cfn directly, so the wherefn string may no longer name the class in use.
		 */
		public void initWherefn(IFormulasQueryCellFn wherefn) {
			cfn=wherefn;
		}
		public IFormulasQueryCellFn loadWherefn() {
			// If creation fails, cfn stays null, so null is returned and creation is retried on
			// every call.
			if(cfn==null)initWherefn(getWherefn());
			return cfn;
		}
		public String getProduct() {
			return product;
		}
		public void setProduct(String product) {
			this.product = product;
		}
		
}
