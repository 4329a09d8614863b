/*
 * Holds four string codes that can be serialized and compared as a unit. Two instances are equal
 * only when afi021, afi020 and afi035 all match ignoring case and aaz003 either matches or is
 * missing on one side. The hash code depends only on afi021 and afi020 and is cached after its
 * first nonzero computation.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import java.io.Serializable;

public class FI05DTO implements Serializable{
    private static final long serialVersionUID = -6004968858315988880L;
    
    private String afi021;
    private String afi020;
    private String afi035;
    private String aaz003;
    
    public String getAaz003() {
        return aaz003;
    }
    public String getAfi020() {
        return afi020;
    }
    public String getAfi021() {
        return afi021;
    }
    public String getAfi035() {
        return afi035;
    }
    public void setAaz003(String aaz003) {
        this.aaz003 = aaz003;
    }
    public void setAfi020(String afi020) {
        this.afi020 = afi020;
    }
    public void setAfi021(String afi021) {
        this.afi021 = afi021;
    }
    public void setAfi035(String afi035) {
        this.afi035 = afi035;
    }
    
    /**
     * Zero means not yet computed; once set, later setter calls leave the cached value unchanged.
     */
    int hashValue = 0;
	@Override
	public int hashCode() {
	    if (hashValue == 0) {
	        int rs = 17;
	        int afi021id = this.afi021 == null ? 0 : getAfi021().hashCode();
	        int afi020id = this.afi020 == null ? 0 : getAfi020().hashCode();
	        // With both fields null this gives 17 * 37 = 629; afi035 and aaz003 never affect it.
	        hashValue = rs * 37 + afi021id+ afi020id;
	    }
	    return hashValue;
	} 
	
	@Override
	public boolean equals(Object obj) {
	    if (obj == null)
	        return false;
	 
	    if (!(obj instanceof FI05DTO))
	        return false;
	    // Counts matching fields; all four must match.
	    int exist = 0;
	    FI05DTO fi05 = (FI05DTO)obj;
	    // A null on either side counts as a mismatch, so two null afi021 values are unequal.
	    if(fi05.getAfi021() != null && this.getAfi021() != null && fi05.getAfi021().equalsIgnoreCase(this.getAfi021())) {
	    	exist = exist+1;
	    }
	    if(fi05.getAfi020() != null && this.getAfi020() != null && fi05.getAfi020().equalsIgnoreCase(this.getAfi020())) {
	    	exist = exist+1;
	    }
	    if(fi05.getAfi035() != null && this.getAfi035() != null && fi05.getAfi035().equalsIgnoreCase(this.getAfi035())) {
	    	exist = exist+1;
	    }
	    // aaz003 counts as matching when either side has none
	    if(fi05.getAaz003() != null && this.getAaz003() != null) {
	    	if(fi05.getAaz003().equalsIgnoreCase(this.getAaz003())) {
	    		exist = exist+1;
	    	}
	    } else if(this.getAaz003() == null || fi05.getAaz003() == null) {
	    	exist = exist+1;
	    }
	    if(exist == 4) {
	    	return true;
	    }
	    return false;
	}
}
