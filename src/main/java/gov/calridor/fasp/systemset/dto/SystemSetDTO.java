package gov.calridor.fasp.systemset.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * One row of the system parameter table; paramcode is the lookup key, matched without regard to
 * case.
 */
public class SystemSetDTO extends CommonDTO {

    /**
     * Kept fixed so serialized instances stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = -1718216327051337440L;

    /** 参数代码 */
    private String paramcode;

    /** 参数名称 */
    private String paramname;

    /** 参数选项 */
    private String paramoption;

    /** 参数数值 */
    private String paramdata;

    /** 参数注释 */
    private String remark;

    /** 是否启用 */
    private boolean isused;

    /** 编辑类型 */
    private int edittype;

    /** 参数类型 */
    private Integer systemtype;

    /** 是否允许为空 */
    private boolean dispensable;

    /** 数据类型 */
    private String datatype;

    /** 数据长度 */
    private int datalength;

    /** 是否允许编辑 */
    private boolean editable;

    /** 格式化掩码 */
    private String editmask;
    
    
    //业主单位代码
    private String elementcode;
    
    /**
     * @return the datalength
     */
    public int getDatalength() {
        return datalength;
    }

    /**
     * @param datalength
     *            the datalength to set
     */
    public void setDatalength(int datalength) {
        this.datalength = datalength;
    }

    /**
     * @return the datatype
     */
    public String getDatatype() {
        return datatype;
    }

    /**
     * @param datatype
     *            the datatype to set
     */
    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    /**
     * @return the dispensable
     */
    public boolean isDispensable() {
        return dispensable;
    }

    /**
     * @param dispensable
     *            the dispensable to set
     */
    public void setDispensable(boolean dispensable) {
        this.dispensable = dispensable;
    }

    /**
     * @return the editable
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * @param editable
     *            the editable to set
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * @return the editmask
     */
    public String getEditmask() {
        return editmask;
    }

    /**
     * @param editmask
     *            the editmask to set
     */
    public void setEditmask(String editmask) {
        this.editmask = editmask;
    }

	/**
	 * @return the isused
	 */
	public boolean isIsused() {
		return isused;
	}

	/**
	 * @param isused the isused to set
	 */
	public void setIsused(boolean isused) {
		this.isused = isused;
	}

	/**
	 * @return the paramcode
	 */
	public String getParamcode() {
		return paramcode;
	}

	/**
	 * @param paramcode the paramcode to set
	 */
	public void setParamcode(String paramcode) {
		this.paramcode = paramcode;
	}

	/**
	 * @return the paramdata
	 */
	public String getParamdata() {
		return paramdata;
	}

	/**
	 * @param paramdata the paramdata to set
	 */
	public void setParamdata(String paramdata) {
		this.paramdata = paramdata;
	}

	/**
	 * @return the paramname
	 */
	public String getParamname() {
		return paramname;
	}

	/**
	 * @param paramname the paramname to set
	 */
	public void setParamname(String paramname) {
		this.paramname = paramname;
	}

	/**
	 * @return the paramoption
	 */
	public String getParamoption() {
		return paramoption;
	}

	/**
	 * @param paramoption the paramoption to set
	 */
	public void setParamoption(String paramoption) {
		this.paramoption = paramoption;
	}

	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @return the edittype
	 */
	public int getEdittype() {
		return edittype;
	}

	/**
	 * @param edittype the edittype to set
	 */
	public void setEdittype(int edittype) {
		this.edittype = edittype;
	}

	/**
	 * @return the systemtype
	 */
	public Integer getSystemtype() {
		return systemtype;
	}

	/**
	 * @param systemtype the systemtype to set
	 */
	public void setSystemtype(Integer systemtype) {
		this.systemtype = systemtype;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

}
