/*
 * Holds one node's settings: an int id, a name, two JNDI name strings and a connection status code
 * that is compared against the two constants.
 */
package gov.calridor.fasp.nxch.server.dto;

public class NodeInfoDTO
{
    public static final int connectionStatus_success = 0;
    public static final int connectionStatus_fail = 1;
    
    private int id;
    private String nodeName;
    /**
     * The JNDI names are stored only as strings, and this class looks nothing up itself.
     */
    private String connectionFactoryJNDIName;
    private String destinationJNDIName;    
    /**
     * The status starts at 99, which equals neither connectionStatus_success nor
     * connectionStatus_fail. A node whose status was never set therefore matches neither constant.
     */
    private int connectionStatus = 99;
    
    public int getId()
    {
        return id;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public String getNodeName()
    {
        return nodeName;
    }
    
    public void setNodeName(String nodeName)
    {
        this.nodeName = nodeName;
    }
    
    public String getConnectionFactoryJNDIName()
    {
        return connectionFactoryJNDIName;
    }
    
    public void setConnectionFactoryJNDIName(String connectionFactoryJNDIName)
    {
        this.connectionFactoryJNDIName = connectionFactoryJNDIName;
    }
    
    public String getDestinationJNDIName()
    {
        return destinationJNDIName;
    }
    
    public void setDestinationJNDIName(String destinationJNDIName)
    {
        this.destinationJNDIName = destinationJNDIName;
    }

    public int getConnectionStatus()
    {
        return connectionStatus;
    }

    public void setConnectionStatus(int connectionStatus)
    {
        this.connectionStatus = connectionStatus;
    }
}
