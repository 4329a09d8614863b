/*
 * Manual check run against fasp-context.xml: it loads flexibility record 881 and asks the
 * general-ledger service for the vouchers of that record's account system type.
 */
package gov.calridor.fasp.fm.coaflexibility.test;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.balance.bpo.IBalanceService;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.gl.IGLService4FM;

import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class FlexibilityTest  {

	public static void main(String[] args) {

		ApplicationContext ctx = new ClassPathXmlApplicationContext("fasp-context.xml");

		IFlexInfoService flexService = (IFlexInfoService) ctx
				.getBean("fm.FlexInfoBPO");

		IBalanceService balanceservice = (IBalanceService) ctx
				.getBean("fm.BalanceBPOTx");

		IGLService4FM glservice = (IGLService4FM) ctx
				.getBean("gl.GLService4FM");

		try {
			FlexInfoDTO flex = flexService.findFlexInfoByFlexID(new Integer(881));
			
			List vchs =glservice.findGLVoucher(flex.getFmaccountsystemtype(), "");
			
			// A null result prints nothing, while an empty list prints a size of 0.
			if ( vchs != null)
			{
				System.out.println("------------- vchs.size = " + vchs.size());
			}

		} catch (AppException e1) {
			e1.printStackTrace();
		}

	}

}
