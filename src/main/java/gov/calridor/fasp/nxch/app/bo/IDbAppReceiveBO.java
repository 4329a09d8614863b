/*
 * Contract for receive configurations: create, update, delete one or many, look up by numeric id
 * or job id, filtered paged search, and doReceive, which pulls incoming messages for one
 * configuration and stores them.
 */
package gov.calridor.fasp.nxch.app.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.nxch.app.dto.DbAppReceiveDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

public interface IDbAppReceiveBO  {
    public void createDbAppReceive(DbAppReceiveDTO dbAppReceiveDTO);
	public void deleteDbAppReceive(DbAppReceiveDTO dbAppReceiveDTO);
	public void deleteDbAppReceives(List<DbAppReceiveDTO> dbAppReceiveDTOList);
	public void updateDbAppReceive(DbAppReceiveDTO dbAppReceiveDTO);
	public DbAppReceiveDTO findDbAppReceive(Integer id);
	public DbAppReceiveDTO findDbAppReceive(String jobId);
	public PaginationDTO findDbAppReceives(String filterDefine,PaginationDTO pagination, String orderFieldName);
	public void doReceive(DbAppReceiveDTO dbAppReceiveDTO) throws AppException;
}
