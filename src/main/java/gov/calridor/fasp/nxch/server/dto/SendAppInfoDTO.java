/*
 * Holds the settings for sending messages on behalf of an application: its code, description and
 * node id, plus JMS header values for delivery mode, priority, type and expiration. Without
 * setters, delivery is persistent, priority is the JMS default and expiration is 0. The accessors
 * are plain getters and setters with no validation.
 */
package gov.calridor.fasp.nxch.server.dto;

import javax.jms.DeliveryMode;
import javax.jms.Message;

public class SendAppInfoDTO
{
    private String code;
    private String description;
    /**
     * Stays 0 until set, because it is a primitive int.
     */
    private int nodeId;

    /**
     * Remains null until set, since no default is given.
     */
    private String jmsType;
    /**
     * Persistent delivery asks the JMS provider to keep the message across a provider restart.
     */
    private int jmsDeliveryMode = DeliveryMode.PERSISTENT;
    /**
     * The JMS default priority is 4, on the 0 to 9 scale.
     */
    private int jmsPriority = Message.DEFAULT_PRIORITY;
    /**
     * In JMS, a value of 0 means the message does not expire.
     */
    private long jmsExpiration = 0;
    
    public String getCode()
    {
        return code;
    }
    
    public void setCode(String code)
    {
        this.code = code;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public String getJmsType()
    {
        return jmsType;
    }
    
    public void setJmsType(String jmsType)
    {
        this.jmsType = jmsType;
    }
    
    public int getJmsDeliveryMode()
    {
        return jmsDeliveryMode;
    }
    
    public void setJmsDeliveryMode(int jmsDeliveryMode)
    {
        this.jmsDeliveryMode = jmsDeliveryMode;
    }
    
    public int getJmsPriority()
    {
        return jmsPriority;
    }
    
    public void setJmsPriority(int jmsPriority)
    {
        this.jmsPriority = jmsPriority;
    }
    
    public long getJmsExpiration()
    {
        return jmsExpiration;
    }
    
    public void setJmsExpiration(long jmsExpiration)
    {
        this.jmsExpiration = jmsExpiration;
    }

    public int getNodeId()
    {
        return nodeId;
    }

    public void setNodeId(int nodeId)
    {
        this.nodeId = nodeId;
    }
}
