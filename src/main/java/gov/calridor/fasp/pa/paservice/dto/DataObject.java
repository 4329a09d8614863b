/*
 * Wraps a VoucherDTO or a Map so callers read integer fields the same way from either. The
 * constructor records which kind it got, and getInt reads the field from whichever one that is.
 */
package gov.calridor.fasp.pa.paservice.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.DTOUtil;

import java.util.Map;

/**
 * 
 * 说明：凭证或map对象封装类
 */
public class DataObject
{
    private static final int TYPE_VOUCHERDTO = 1;

    private static final int TYPE_MAP = 2;

    private VoucherDTO voucher = null;

    private Map map = null;

    private Object object;

    private int type;

    public DataObject(Object voucher) throws AppException
    {
        this.object = voucher;
        // A null argument matches neither instanceof check, so it is rejected with AppException
        // like any other type.
        if (voucher instanceof VoucherDTO)
        {
            this.voucher = (VoucherDTO) voucher;
            type = TYPE_VOUCHERDTO;
        }
        else if (voucher instanceof Map)
        {
            map = (Map) voucher;
            type = TYPE_MAP;
        }
        else
        {
            throw new AppException("0", "voucher必须是VoucherDTO或者Map类型！");
        }
    }

    /**
     * 
     * 方法说明：获取vchtypeid
     */
    public int getVchtypeid()
    {
        return getInt("vchtypeid");
    }

    /**
     * 
     * 方法说明：根据字段名返回相应字段内容
     * 
     * @param column 字段名
     * @return int
     */
    public int getInt(String column)
    {
        // Stays 0 when the map lacks the column or maps it to null.
        int result = 0;
        if (type == TYPE_VOUCHERDTO)
        {
            result = DTOUtil.getInt(voucher, column);
        }
        else if (type == TYPE_MAP)
        {
            Object value = map.get(column);
            if (value != null)
            {
                // Parses the value's text, so Integer 7 or String "7" both give 7; non-numeric
                // text throws NumberFormatException.
                result = Integer.parseInt(value.toString());
            }
        }
        return result;
    }

    /**
     * @return the object
     */
    public Object getObject()
    {
        return object;
    }
    
    /**
     * Only object changes; type, voucher and map keep their constructor values, so getInt still
     * reads the original.
     */
    public void setObject(Object object)
    {
        this.object = object;
    }
}
