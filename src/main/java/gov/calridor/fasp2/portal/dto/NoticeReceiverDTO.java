/*
 * Receiver record of a notice. It holds the notice guid, the receiver id and the receiver's
 * display name in the inherited FaspDTO map under lowercase keys. The guid accessors override the
 * base class versions and keep the value under "guid".
 */
package gov.calridor.fasp2.portal.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.io.Serializable;

/**
 *接收人dto
 *
 */
public class NoticeReceiverDTO extends FaspDTO implements Serializable {
	
	private String guid;
	
	private String noticeguid;
	
	private String receiver;
	
	private String receivername;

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

	public void setReceiver(String receiver) {
		this.put("receiver", receiver);
		
	}
	
	public String getReceiver() {
		return this.getString("receiver");
	}

	public void setReceivername(String receivername) {
		this.put("receivername", receivername);
	}
	
	public String getReceivername() {
		return this.getString("receivername");
	}
	
}
