/*
 * Link record between a notice and an attachment. It holds the notice's guid, the attachment's
 * guid and the file name, each stored in the inherited FaspDTO map under its lowercase key. The
 * guid accessors override the base class versions.
 */
package gov.calridor.fasp2.portal.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.io.Serializable;

public class NoticeAttatchDTO extends FaspDTO implements Serializable {

	private String guid;
	
	private String noticeguid;
	
	private String attatchguid;
	
	private String filename;

	@Override
	public void setGuid(String guid) {
		this.put("guid", guid);
		
	}
	@Override
	public String getGuid() {
		return this.getString("guid");
	}
	
	public void setNoticeguid(String noticeguid) {
		this.put("noticeguid", noticeguid);
		
	}
	
	public String getNoticeguid() {
		return this.getString("noticeguid");
	}

	public void setAttatchguid(String attatchguid) {
		this.put("attatchguid", attatchguid);
		
	}
	
	public String getAttatchguid() {
		return this.getString("attatchguid");
	}

	public void setFilename(String filename) {
		this.put("filename", filename);
		
	}
	
	public String getFilename() {
		return this.getString("filename");
	}
}
