/*
 * Pass-through to MessageLogDAO for creating a message log, fetching one by id and searching page
 * by page.
 */
package gov.calridor.fasp.nxch.server.bo;

import gov.calridor.fasp.nxch.server.dao.MessageLogDAO;
import gov.calridor.fasp.nxch.server.dto.MessageLogDTO;
import gov.calridor.framework.util.PaginationDTO;

public class MessageLogBO {
	
	private MessageLogDAO messageLogDAO;

    public MessageLogDAO getMessageLogDAO() {
        return messageLogDAO;
    }

    public void setMessageLogDAO(MessageLogDAO messageLogDAO) {
        this.messageLogDAO = messageLogDAO;
    }

    public void createMessageLog(MessageLogDTO messageLogDTO){
    	messageLogDAO.createMessageLog(messageLogDTO);
    }

    public MessageLogDTO queryMessageLog(int id){
    	return messageLogDAO.queryMessageLog(id);
    }

	/**
	 * Returns nothing, so paginationDTO, handed to the DAO as is, is the only channel this method
	 * gives back to the caller.
	 */
	public void findMessageLogs(PaginationDTO paginationDTO, String conditions) {
		messageLogDAO.findMessageLogs(paginationDTO, conditions);

	}
}
