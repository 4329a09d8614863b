package com.zenmelin.businessframework.common.formulas;

import com.zenmelin.framework.daosupport.RecordSet;

import java.util.List;

public interface IFormulasQueryCellFn {
	/**
	 * 用于数据过滤的方法
	 * @param rs
	 * @return boolean true，数据保留
	 */
  boolean query(RecordSet rs,int index,String field,int l,Object start,Object end,int startRow,int endRow);
  /**
	 * 对行数据过滤
	 * @param rs
	 * @return
	 */
  List query(RecordSet rs);
}
