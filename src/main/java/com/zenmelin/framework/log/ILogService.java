/*
 * Declares how log records of a LogDTO subtype T are stored and queried. Records can be saved one
 * at a time or in bulk. Queries filter by condition lists or by month strings, sort with OrderDTO
 * lists, and can return a PaginationDTO page. Each month-based method comes in a pair, one taking
 * a collection of months and one taking varargs. A guid lookup can be limited to given months or
 * run without them.
 */
package com.zenmelin.framework.log;

import com.zenmelin.framework.dto.PaginationDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.LogDTO;
import com.zenmelin.framework.log.dto.OrderDTO;

import java.text.ParseException;
import java.util.Collection;
import java.util.List;

public interface ILogService<T extends LogDTO> {

	public void save(T clog) throws AppException, ParseException ;
	
	public void save(Collection<T> clogs) throws AppException, ParseException ;


    /**
     * 根据条件, 排序条件查询
     */
    Collection<T> query(List<ConditionDTO> conditions, List<OrderDTO> orders) throws AppException;

    Collection<T> queryByTime(List<OrderDTO> orders, Collection<String> months) throws AppException;

    Collection<T> queryByTime(List<OrderDTO> orders, String... months) throws AppException;

    T queryByGuid(String guid, Collection<String> months) throws AppException;

    T queryByGuid(String guid) throws AppException;

    /**
     * 指定时间内排序、分页
     */
    PaginationDTO queryPagingDataByTime(List<OrderDTO> orders, PaginationDTO pagination, Collection<String> months) throws AppException;

    PaginationDTO queryPagingDataByTime(List<OrderDTO> orders, PaginationDTO pagination, String... months) throws AppException;

    /**
     * 不指定时间方式排序分页的查询
     */
    PaginationDTO query(List<ConditionDTO> conditions, PaginationDTO pagination, List<OrderDTO> orders) throws AppException;

}
