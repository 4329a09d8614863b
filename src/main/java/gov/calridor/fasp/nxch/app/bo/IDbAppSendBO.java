/*
 * Contract for send configurations: create, update, delete one or many, look up by numeric id or
 * job id, filtered paged search, doSend to query and transmit data, and getAllConfig, which
 * returns configuration rows as maps.
 */
package gov.calridor.fasp.nxch.app.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.nxch.app.dto.DbAppSendDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public interface IDbAppSendBO  {
    public void createDbAppSend(DbAppSendDTO dbAppSendDTO);
	public void deleteDbAppSend(DbAppSendDTO dbAppSendDTO);
	public void deleteDbAppSends(List<DbAppSendDTO> dbAppSendDTOList);
	public void updateDbAppSend(DbAppSendDTO dbAppSendDTO);
	public DbAppSendDTO findDbAppSend(Integer id);
	public DbAppSendDTO findDbAppSend(String jobId);
	public PaginationDTO findDbAppSends(String filterDefine,PaginationDTO pagination, String orderFieldName);
	public void doSend(DbAppSendDTO dbAppSendDTO) throws AppException;
	public List<Map<?, ?>> getAllConfig();
}
