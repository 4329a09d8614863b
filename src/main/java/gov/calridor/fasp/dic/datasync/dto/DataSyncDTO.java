/*
 * Holds one table's sync state and maps result-set rows into such objects. getListByRs builds a
 * new DTO per row with syncid, tablecode, latestversion and keycolumn, leaving elementCode and
 * lastsyncversioin unset. Copies come from cloneDataSyncDTO, a shallow field copy, or from the
 * copy constructor, which copies named fields one by one.
 */
package gov.calridor.fasp.dic.datasync.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DTO used to transmit sync infomation between cleint and server.
 */

public class DataSyncDTO extends CommonDTO{
	
	private static final long serialVersionUID = -7675719150258083420L;

	private int syncid;
	
	/** Cache table code. uniquely identifies the table. Such as BUD001.*/
	private String tablecode;

	/**
	 * updateSyncVersion copies this value into the matching table row's lastsyncversioin.
	 */
	private int latestversion;
	
	private int lastsyncversioin;

    private String elementCode;

    /**
     * Filled from the keycolumn alias, which the loader's SQL takes from the dictionary table's
     * guidcolumn.
     */
    private String keycolumn;
    
    public DataSyncDTO cloneDataSyncDTO(){
    	DataSyncDTO obj=null;
    	try{
    		obj=(DataSyncDTO)super.clone();  	
    	}catch (CloneNotSupportedException e){
    		// On failure the trace is printed and null is returned, so callers must check for
    		// null.
    		e.printStackTrace();
    	}
    	return obj;
    }

    /* (non-Javadoc)
     * @see gov.calridor.framework.dto.CommonDTO#getListByRs(java.sql.ResultSet)
     */
    public List getListByRs(ResultSet rs) throws SQLException {
        List result = new ArrayList();
        // A null result set gives an empty list, not an exception.
        if (rs == null) return result;
        while (rs.next()) {
        	DataSyncDTO obj = new DataSyncDTO();
			// These column names must match the aliases in the SQL that feeds this mapper, or
			// getInt and getString throw SQLException.
			obj.setSyncid(rs.getInt("syncid"));
			obj.setTablecode(rs.getString("tablecode"));
			obj.setLatestversion(rs.getInt("latestversion"));
			obj.setKeycolumn(rs.getString("keycolumn"));
			result.add(obj);
        }
        return result;
    }

    public String getElementCode() {
        return elementCode;
    }
    
    public void setElementCode(String elementCode) {
        this.elementCode = elementCode;
    }
    

    public String getKeycolumn() {
        return keycolumn;
    }
    
    public void setKeycolumn(String keycolumn) {
        this.keycolumn = keycolumn;
    }

	public int getLastsyncversioin() {
		return lastsyncversioin;
	}

	public void setLastsyncversioin(int lastsyncversioin) {
		this.lastsyncversioin = lastsyncversioin;
	}

	public int getLatestversion() {
		return latestversion;
	}

	public void setLatestversion(int latestversion) {
		this.latestversion = latestversion;
	}

	public int getSyncid() {
		return syncid;
	}

	public void setSyncid(int syncid) {
		this.syncid = syncid;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	/**
	 * Constructor
	 */
	public DataSyncDTO() {
	}
    
    /**
     * syncid is not copied, so the new object keeps the default 0 while the other five fields
     * match the source.
     */
    public DataSyncDTO(DataSyncDTO dataSyncDTO){
        this.setElementCode(dataSyncDTO.getElementCode());
        this.setKeycolumn(dataSyncDTO.getKeycolumn());
        this.setLastsyncversioin(dataSyncDTO.getLastsyncversioin());
        this.setLatestversion(dataSyncDTO.getLatestversion());
        this.setTablecode(dataSyncDTO.getTablecode());
    }
    

}
