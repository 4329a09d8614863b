/*
 * Connects workflow contexts to the test business table. doProcess copies each workflow context's
 * status onto its TestWFDataDTO voucher and saves the whole batch through businessDAO. The
 * four-argument findProcess turns a list of bill ids into an IN filter and loads the matching
 * records. setBusinessDAO must run before either method.
 */
package gov.calridor.fasp.wftest.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.fasp.wftest.dao.IBusinessDAO;
import gov.calridor.fasp.wftest.dto.TestWFDataDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;

public class  WfProcess {
	
	private IBusinessDAO businessDAO;

	/**
	 * @param businessDAO
	 *            the businessDAO to set
	 */
	public void setBusinessDAO(IBusinessDAO businessDAO) {
		this.businessDAO = businessDAO;
	}

	/**
	 * @return the businessDAO
	 */
	public IBusinessDAO getBusinessDAO() {
		return businessDAO;
	}

	public void setApplicationContext(ApplicationContext arg0) throws BeansException {
	}
	
	/**
	 * Returns null for a null or empty list. Otherwise it returns the same list it was given,
	 * after one batched save. Every element must be a WfContextDTO whose voucher is a
	 * TestWFDataDTO, or the casts throw ClassCastException.
	 */
	public List doProcess(int actionid, List arr) throws AppException {
		if (arr == null || arr.isEmpty()) {
			return null;
		}
		TestWFDataDTO dto = null;
		WfContextDTO wdto = null;
		List voucherlist = new ArrayList();
		Iterator it = arr.iterator();
		while (it.hasNext()) {
			wdto = (WfContextDTO) it.next();
			dto = (TestWFDataDTO) wdto.getVoucher();
			dto.setBillstatus(wdto.getStatus());
			voucherlist.add(dto);
		}
		businessDAO.saveOrUpdateBdgList(voucherlist);
		
		return arr;
	}
	
	public List findProcess(int flowTag, int actionid, List arr,
			String str) throws AppException {
		return null;
	}
	
	public List findProcess(int actionid, int billtype, List queryList, List arr) throws AppException {
		if(arr==null||arr.isEmpty()){
			return null;
		}
		StringBuffer sb=new StringBuffer();
		Iterator it=arr.iterator();
		while(it.hasNext()){
			sb.append(it.next());
			sb.append(",");
		}
		String s=sb.toString();
		// Removes the trailing separator, so ids [3, 7] become "3,7," and then "3,7".
		s=s.substring(0,s.lastIndexOf(","));
		// With actionid 5 and ids [3, 7], the filter is " vchtypeid=5 and  billid in (3,7)".
		List list=businessDAO.findBdgList(" vchtypeid="+actionid+" and  billid in ("+s+")");
		
		return list;
	}

}
