package gov.calridor.fasp.gl.service.dto;

// Strategy for matching which exclusion or which speical
public abstract class MatchStrategyCfg   {

	public abstract int getStrategy(String elementCode,int toMatchType) ;

	public abstract boolean isExclusionElement(String columnCode)  ;	
}
