package gov.calridor.fasp.nxch.server.dao;

import gov.calridor.fasp.nxch.server.dto.MessageLogDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

public class MessageLogDAO extends CommonHibernateDAOSupport
{
    /**
     * 创建交换信息记录
     * @param messageLogDTO 交换信息记录
     */
    public void createMessageLog(MessageLogDTO messageLogDTO)
    {
        this.save(messageLogDTO);
    }
    
    /**
     * 查询单个交换信息日志
     * @param id 交换信息日志ID
     * @return 交换信息日志
     */
    public MessageLogDTO queryMessageLog(int id)
    {
        return (MessageLogDTO)this.get(MessageLogDTO.class, id);
    }
    
    /**
     * 分页查询交换信息日志
     * @param paginationDTO 分页信息
     * @param hql 查询语句
     */
    public void findMessageLogs(PaginationDTO paginationDTO, String hql)
    {
        this.findPageByHql(null, hql, paginationDTO, MessageLogDTO.class,"id");
    }
}
