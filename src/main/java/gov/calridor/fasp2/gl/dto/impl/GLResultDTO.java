/*
 * Holds the outcome of an operation: a result type code, an error message, an error list and a
 * map, each set independently and null until set.
 */
package gov.calridor.fasp2.gl.dto.impl;

import java.util.List;
import java.util.Map;

public class GLResultDTO {

	/**
	 * Zero is the default, so a new result reports success until a non-zero type is set; any
	 * non-zero value makes isSuccess false.
	 */
	private int resultType = 0;
	public boolean isSuccess(){
		if (this.getResultType() == 0){
			return true;
		}		
		return false;
	}
	private String errormsg = null;
	public int getResultType() {
		return resultType;
	}
	public void setResultType(int resultType) {
		this.resultType = resultType;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
	public List getErrorList() {
		return errorList;
	}
	public void setErrorList(List errorList) {
		this.errorList = errorList;
	}
	private List errorList = null;
	private Map  backWirteMap=null;
	public Map getBackWirteMap() {
		return backWirteMap;
	}
	public void setBackWirteMap(Map backWirteMap) {
		this.backWirteMap = backWirteMap;
	}

	

}
