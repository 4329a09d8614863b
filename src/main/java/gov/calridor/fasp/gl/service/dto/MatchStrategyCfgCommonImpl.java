/*
 * Holds per-field match-strategy settings, matched without regard to case because codes are
 * uppercased both when stored and when looked up. getStrategy returns a stored override only when
 * it is a valid INCLUDE_ value and otherwise the caller's default. isExclusionElement reports
 * fields to drop. A null code throws NullPointerException from toUpperCase.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.fasp.gl.component.ElementMatchingDTO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MatchStrategyCfgCommonImpl extends MatchStrategyCfg {
	  private HashMap specCase = new HashMap();
	  private Set exclElements = new HashSet();
	@Override
	public int getStrategy(String elementCode,int toMatchType){
		int matchType = toMatchType;
		// Example: after putSpecicalCase("fundtype", INCLUDE_SUB), getStrategy("FundType",
		// INCLUDE_ALL) returns 2, while an unregistered code returns 3.
		Integer specMatchType = (Integer)specCase.get(elementCode.toUpperCase());
		if(MatchDTO.isValidIncludeType(specMatchType)) {
		   matchType = specMatchType.intValue();		
		}
		return matchType;			
	}
	@Override
	public boolean isExclusionElement(String columnCode){
		return exclElements.contains(columnCode.toUpperCase());
	}	
	 
	public void addExclusionCode(String columnCode){
	    exclElements.add(columnCode.toUpperCase());
	}
	/**
	 * Values outside 0 to 3 are stored but ignored by getStrategy.
	 */
	public void putSpecicalCase(String keyElementCode,int valueMatchType){
	        specCase.put(keyElementCode.toUpperCase(),new Integer(valueMatchType));
	}

	/**
	 * Builds an ElementMatchingDTO whose strategy forces INCLUDE_SUB for fundtype; it prints
	 * nothing.
	 */
	public static void main(String[] arg){
		ElementMatchingDTO matchVO = new ElementMatchingDTO();
		matchVO.setCtrlTypeid(1);
		//已设定：来源
		matchVO.setFindType(ElementMatchingDTO.FINDTYPE_NOFLEXCTRL);
		      
		//set strategy : func processing,已设定：是否忽略上下级
		MatchStrategyCfgCommonImpl msc =new MatchStrategyCfgCommonImpl();
		msc.putSpecicalCase("fundtype",MatchDTO.INCLUDE_SUB);	
		matchVO.setMatchStrategycfg(msc);		
	}
}
