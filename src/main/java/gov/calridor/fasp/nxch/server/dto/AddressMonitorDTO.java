/*
 * An address record extended with a flag for whether that node could be connected. The flag
 * defaults to false.
 */
package gov.calridor.fasp.nxch.server.dto;

public class AddressMonitorDTO extends AddressDTO
{
    private static final long serialVersionUID = 1L;
    
    private boolean isCanConnected;

    public boolean isCanConnected()
    {
        return isCanConnected;
    }

    public void setCanConnected(boolean isCanConnected)
    {
        this.isCanConnected = isCanConnected;
    }        
}
