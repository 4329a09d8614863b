/*
 * Fixed set of three query scopes, CURRENT, HISTORY and ALL. The private constructor prevents any
 * other instances.
 */
package gov.calridor.fasp.gl.service.dao;

/**
 * <p>
 * Description: 查询类型
 * </p>
 */

public class QueryType
{
    private int type;

    public static final QueryType CURRENT = new QueryType(1);

    public static final QueryType HISTORY = new QueryType(2);

    public static final QueryType ALL = new QueryType(3);

    private QueryType(int iType)
    {
        this.type = iType;
    }

    /**
     * Compares the wrapped numbers. A null argument throws NullPointerException.
     */
    public boolean equals(QueryType obj)
    {
        if ( obj.type == this.type )
            return true;
        else
            return false;
    }

}
