/*
 * Base for GL DTOs that adds result-set mapping and read access to ten text fields declared in the
 * superclass.
 */
package gov.calridor.fasp.gl.service.dto;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:GL数据操作交互基类
 * </p>
 */

public class GLBaseDTO extends BaseDTO
{

	private static final long serialVersionUID = 6719479952359203778L;

	/**
	 * Subclasses follow the same shape, each creating its own type per row. Here each row becomes
	 * a plain GLBaseDTO, filled only by the superclass mapping.
	 */
	public List getListByRs(ResultSet rs) throws SQLException
    {
        List list = new ArrayList();
        while (rs.next()) {
            GLBaseDTO glBaseDTO = new GLBaseDTO();
            this.getDtoByRs(glBaseDTO, rs);
            list.add(glBaseDTO);
        }
        return list;
    }

    /**
     * Adds no columns of its own. Subclasses call this through super before reading their own
     * columns.
     */
    public void getDtoByRs(GLBaseDTO glBaseDTO, ResultSet rs) throws SQLException
    {
        super.getDtoByRs(glBaseDTO, rs);
    }

    public String getText1()
    {
        return text1;
    }

    public String getText2()
    {
        return text2;
    }

    public String getText3()
    {
        return text3;
    }

    public String getText4()
    {
        return text4;
    }

    public String getText5()
    {
        return text5;
    }

    public String getText6()
    {
        return text6;
    }

    public String getText7()
    {
        return text7;
    }

    public String getText8()
    {
        return text8;
    }

    public String getText9()
    {
        return text9;
    }

    public String getText10()
    {
        return text10;
    }

}
