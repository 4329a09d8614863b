package gov.calridor.framework.util;

/**
 * v1 name of the framework's GUID generator (static geneGuid()).
 */
public class RandomGUID extends com.zenmelin.framework.util.RandomGUID {
}
