/*
 * Pairs a service object with the FASPServiceBO describing the call, so both travel together as
 * one serializable value; the constructor sets both, and either can be replaced through its
 * setter.
 */
package gov.calridor.fasp2.xch.core.faspservice;

import gov.calridor.fasp2.xch.core.faspservice.bo.FASPServiceBO;

import java.io.Serializable;

//当传送的value是业务对象的时，使用他覆盖，还原到BUS
public class FASPServiceBean implements Serializable{
	
	private static final long serialVersionUID = 2862097261403031669L;
	private Object faspservice;
	private FASPServiceBO bo;
	public FASPServiceBean(Object faspservice, FASPServiceBO bo) {
		super();
		this.faspservice = faspservice;
		this.bo = bo;
	}
	public Object getFaspservice() {
		return faspservice;
	}
	public void setFaspservice(Object faspservice) {
		this.faspservice = faspservice;
	}
	public FASPServiceBO getBo() {
		return bo;
	}
	public void setBo(FASPServiceBO bo) {
		this.bo = bo;
	}
	
}
