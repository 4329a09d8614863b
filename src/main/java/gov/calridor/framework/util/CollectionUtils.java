package gov.calridor.framework.util;

/**
 * v1 name of the collection helpers (isEmpty, isNotEmpty) of commons-collections.
 */
public class CollectionUtils extends org.apache.commons.collections.CollectionUtils {
}
