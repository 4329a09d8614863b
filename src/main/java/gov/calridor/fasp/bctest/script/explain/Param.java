/*
 * Base for script parameters parsed from "name=value" text. Subclasses supply the name, raw value
 * and value parsing. getValue first offers the raw value to ServiceFacade.convertCodeToID when a
 * table code was set through ExplainFactory.
 */
package gov.calridor.fasp.bctest.script.explain;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

//VclNo=V358;VolCode=TW
public abstract class  Param {
	private String tableCode;
	
	public abstract String getName();
	public abstract Object getPrimeValue();
	public abstract void setValue(String value) throws AppException;
	
	public void setTableCode(String tableCode){
		this.tableCode = tableCode;
	}
	/**
	 * Runs only with a non-empty table code. The one-element list is built fresh and discarded
	 * after the call, and getValue then reads getPrimeValue again.
	 */
	protected void convertIfNecessary() throws AppException{
		if(StringUtils.isNotEmpty(tableCode)) {//VolID=X1,EssrID=X2  AdjBillID=X3			
			List objs = new ArrayList();
			objs.add(this.getPrimeValue());
			ServiceFacade.factory().convertCodeToID(tableCode, objs);
		}
	}
	public Object getValue()throws AppException{
		convertIfNecessary();
		return getPrimeValue();
	}
	
	public static class Utils{
		private static final Log log = LogFactory.getLog(Utils.class);
		
		/**分解参数
		 * 
		 * @param param
		 * @throws AppException
		 */
		public static Param analyseParam(String param) throws AppException{
			// The split happens at the first "=", so "a=b=c" gives name "a" and value "b=c". Text
			// with no "=" makes substring throw.
			int idx = param.indexOf("=");
			String name = param.substring(0, idx).trim();
			String val = param.substring(idx+1, param.length()).trim();
			
			log.debug("[参数]"+name+"="+val);
						
			Param p = ExplainFactory.getParam(name);
			p.setValue(val);
			
			return p;
		}
	}
}
