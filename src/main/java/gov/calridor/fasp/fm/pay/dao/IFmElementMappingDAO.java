/*
 * Declares persistence operations for FmElementMappingDTO records: listing by acctsysid and type,
 * listing by sourceCord and acctsysid, saving or removing one mapping or a list, and refreshing a
 * cache from a collection. The lists and the collection are raw types, so the compiler does not
 * check their element type.
 */
package gov.calridor.fasp.fm.pay.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dto.FmElementMappingDTO;

import java.util.Collection;
import java.util.List;

public abstract interface IFmElementMappingDAO
{
    public abstract List getElementMappingList(int acctsysid, int type) throws AppException;

    public abstract void saveElementMappingList(List mappings) throws AppException;

    public abstract void saveElementMapping(FmElementMappingDTO mapping) throws AppException;

    public abstract void removeElementMapping(FmElementMappingDTO mapping) throws AppException;

    public abstract List getElementMappingListBySourceCord(String sourceCord, int acctsysid) throws AppException;

    public abstract void removeElementMappings(List mappings) throws AppException;

    /**
     * Unlike the other members, this declares no checked AppException.
     */
    public abstract void updateCacheElementMappings(Collection mappings);
}
