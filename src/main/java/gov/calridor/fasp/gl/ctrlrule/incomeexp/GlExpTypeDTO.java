/*
 * Turns JDBC result rows into objects that each hold one item record: numeric id, name, code,
 * level number, leaf flag, parent-style id, a tag, a flag and a guid. getListByRs drives the
 * cursor and creates one new object per row, and getDtoByRs fills each object by column label.
 * copyData copies every one of these fields from another instance into this one, and plain getters
 * and setters expose them.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import com.zenmelin.framework.util.RandomGUID;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GlExpTypeDTO extends CommonDTO {
	private static final long serialVersionUID = 381989688641234137L;
	private int itemid;
    private String name;
    private String code;
    private int levelno;
    private int isleaf;
    private int superitemid;
    private int systempretag;
    private int bdgflag;
    //禁用
    public static final int BDGFLAG_YES = 1;
    //启用
    public static final int BDGFLAG_NO = 0;
    
    //全局唯一编号
    private String guid;
    
	public int getBdgflag() {
		return bdgflag;
	}
	public void setBdgflag(int bdgflag) {
		this.bdgflag = bdgflag;
	}
	/**
	 * Advances rs with next() until it is exhausted, so rows consumed before the call are skipped
	 * and the cursor ends past the last row. An empty result yields an empty list, never null. The
	 * receiver's own fields are left untouched; it only serves to call the method.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
        	GlExpTypeDTO glexptypeDTO = new GlExpTypeDTO();
            getDtoByRs(glexptypeDTO, rs);
            list.add(glexptypeDTO);
        }
        return list;
    }


    /**
     * Fills the passed object, not this. The query must select every label read here. getInt
     * returns 0 for SQL NULL, so a null level or flag reads the same as a stored 0.
     */
    public void getDtoByRs(GlExpTypeDTO glexptypeDTO, ResultSet rs) throws
        SQLException {
    	glexptypeDTO.setItemid(rs.getInt("itemid"));
    	glexptypeDTO.setName(rs.getString("name"));
    	glexptypeDTO.setCode(rs.getString("code"));
    	glexptypeDTO.setLevelno(rs.getInt("levelno"));
    	glexptypeDTO.setIsleaf(rs.getInt("isleaf"));
    	glexptypeDTO.setSuperitemid(rs.getInt("superitemid"));
    	glexptypeDTO.setSystempretag(rs.getInt("systempretag"));
    	glexptypeDTO.setBdgflag(rs.getInt("bdgflag"));
    	// guid is read from the row, so reading the same row twice gives the same guid.
    	glexptypeDTO.setGuid(rs.getString("guid"));
    }

    /**
     * Overwrites all nine fields of this and returns this so calls can be chained. Fields
     * inherited from CommonDTO are not copied. A null argument fails on the first getter.
     */
    public GlExpTypeDTO copyData(GlExpTypeDTO glexptype) {
    	this.itemid = glexptype.getItemid();
    	this.code = glexptype.getCode();
    	this.name = glexptype.getName();
    	this.levelno = glexptype.getLevelno();
    	this.isleaf = glexptype.getIsleaf();
    	this.superitemid = glexptype.getSuperitemid();
    	this.systempretag = glexptype.getSystempretag();
    	this.bdgflag = glexptype.getBdgflag();
    	this.guid=glexptype.getGuid();
    	return this;
    }


    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public int getItemid() {
        return itemid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setLevelno(int levelno) {
        this.levelno = levelno;
    }

    public int getLevelno() {
        return levelno;
    }

    public void setIsleaf(int isleaf) {
        this.isleaf = isleaf;
    }

    public int getIsleaf() {
        return isleaf;
    }

    public void setSuperitemid(int superitemid) {
        this.superitemid = superitemid;
    }

    public int getSuperitemid() {
        return superitemid;
    }

	public void setSystempretag(int systempretag) {
		this.systempretag = systempretag;
	}

	public int getSystempretag() {
		return systempretag;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}


}
