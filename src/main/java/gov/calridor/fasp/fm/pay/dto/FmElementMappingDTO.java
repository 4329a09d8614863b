/*
 * Carries one element mapping between a source element and a target element. Each side is
 * described by an int id and two strings, and the mapping is scoped by acctsysid and a type code.
 * It is a plain bean with no checks in any setter, so every value passes through unchanged.
 * IFmElementMappingDAO lists mappings by the same acctsysid and type pair of ints.
 */
package gov.calridor.fasp.fm.pay.dto;

import gov.calridor.framework.dto.CommonDTO;

public class FmElementMappingDTO extends CommonDTO
{
    private static final long serialVersionUID = 6703146966944894764L;
    /**
     * elementmappingid stays 0 until it is set, and since an int cannot be null, 0 is the only
     * unset marker.
     */
    private int elementmappingid;
    private int sourceelementid;
    /**
     * Each side has two string fields, sourceelementcord and sourcecord on one side and
     * targetelementcord and targetcord on the other, and all four start null.
     */
    private String sourceelementcord;
    private String sourcecord;
    private int targetelementid;
    private String targetelementcord;
    private String targetcord;
    /**
     * type is set to 0 here, which matches the int default, so a fresh mapping reports type 0.
     */
    private int type = 0;
    private int acctsysid;

    public int getElementmappingid()
    {
        return this.elementmappingid;
    }

    public void setElementmappingid(int elementmappingid)
    {
        this.elementmappingid = elementmappingid;
    }

    public String getSourceelementcord()
    {
        return this.sourceelementcord;
    }

    public void setSourceelementcord(String sourceelementcord)
    {
        this.sourceelementcord = sourceelementcord;
    }

    public int getSourceelementid()
    {
        return this.sourceelementid;
    }

    public void setSourceelementid(int sourceelementid)
    {
        this.sourceelementid = sourceelementid;
    }

    public String getTargetelementcord()
    {
        return this.targetelementcord;
    }

    public int getAcctsysid()
    {
        return this.acctsysid;
    }

    public String getSourcecord()
    {
        return this.sourcecord;
    }

    public String getTargetcord()
    {
        return this.targetcord;
    }

    public void setTargetelementcord(String targetelementcord)
    {
        this.targetelementcord = targetelementcord;
    }

    public int getTargetelementid()
    {
        return this.targetelementid;
    }

    public void setTargetelementid(int targetelementid)
    {
        this.targetelementid = targetelementid;
    }

    public int getType()
    {
        return this.type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setAcctsysid(int acctsysid)
    {
        this.acctsysid = acctsysid;
    }

    public void setSourcecord(String cord)
    {
        this.sourcecord = cord;
    }

    public void setTargetcord(String cord)
    {
        this.targetcord = cord;
    }
}
