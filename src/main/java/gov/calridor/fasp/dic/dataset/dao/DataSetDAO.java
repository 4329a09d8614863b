/*
 * Maps lists of beans onto a table described by a TableDTO and writes them through generated JDBC
 * insert, update and delete statements. It also runs raw SQL and turns result sets into lists of
 * maps or beans. A second part loads whole tables into a per-table cache of rows keyed by their
 * key column, with a "path" string built from each row's chain of parent codes. Every write method
 * drops that table's cache entry after the statements run, so the next findElementCodeMap call
 * reloads from the database. getHashMapListByRs is the one result reader that both the query
 * methods and the cache loader use.
 */
package gov.calridor.fasp.dic.dataset.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.ArrayMap;
import gov.calridor.framework.util.FieldsdefMap;
import gov.calridor.framework.util.IDGenerator;
import gov.calridor.framework.util.SQLParser;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class DataSetDAO extends CommonHibernateDAOSupport implements IDataSetDAO {
    private static final int LOG_TIME = 100;
    private static final boolean debug = false;
    private static final String ELEMENT_CODE_BYTABLE_KEY = "dic.ElementCode.ByTable";

    
    /**
     * Forces a reload of the cached code maps for three fixed tables, so each one is queried here
     * even if it is already cached.
     */
    public void initCache() throws AppException {
        TableDTO table = (TableDTO)this.load(TableDTO.class,"T_PUBAGENCY");
        this.findElementCodeMap(table, true);
        
        table = (TableDTO)this.load(TableDTO.class,"T_PUBPROGRAM");
        this.findElementCodeMap(table, true);
        
        table = (TableDTO)this.load(TableDTO.class,"T_PUBFUNC");
        this.findElementCodeMap(table, true);
        
    }
    
    /**
     * Case-insensitive linear scan of the table's columns; returns null if no column matches.
     * deleteData and updateData use the result directly, so their key column must be one of the
     * table's columns.
     */
    private ColumnDTO getColumnByColumnCode(Set columns,String columnCode){
        Iterator ir = columns.iterator();
        while(ir.hasNext()){
            ColumnDTO result = (ColumnDTO)ir.next();
            if (result.getColumncode().equalsIgnoreCase(columnCode)){
                return result;
            }
        }
        return null;
    }
    
    /**
     * SimpleDateFormat is not thread-safe, and this one instance is shared by every call on the
     * DAO, so it is used only while holding its lock.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    
    /**
     * Binds parameter number no from the bean property named columnCode, converting by the
     * column's data type: "N" becomes a BigDecimal, "D" a java.sql.Date, and anything else a
     * string. A null property is always bound as SQL NULL, whatever the type.
     */
    private void setSQLParam(PreparedStatement ps,int no,Object object,String dataType,String columnCode)
        throws SQLException{
        try{
            Object value = PropertyAccessUtil.getPropValue(object,columnCode);
            if (value==null){
                ps.setObject(no,null);
                return;
            }
			String strValue = value.toString();
            // For a numeric column, "12.50" is bound as BigDecimal 12.50, and an empty string is
            // bound as zero rather than NULL.
            if (dataType.equalsIgnoreCase("N")){//数字型
				if(strValue.length()>0){
	                ps.setBigDecimal(no,new BigDecimal(value.toString()));
				}else{
	                ps.setBigDecimal(no,new BigDecimal("0"));
				}
                return;
            }else if (dataType.equalsIgnoreCase("D")){//日期型
                // A value that is already a Date is used as is; any other value is parsed as
                // yyyy-MM-dd. An empty string becomes NULL, and text that does not parse fails the
                // whole write with an SQLException naming the column.
                if (!(value instanceof Date)){
					if(strValue.length() == 0){
						ps.setObject(no,null);
						return;
					}
                
                    try{
                        synchronized (dateFormat) {
                            value = dateFormat.parse(value.toString());
                        }
                    }catch(ParseException ex){
                        throw new SQLException("字段："+columnCode+"的值："+value.toString()+" 不是有效的日期格式！");
                    }                    
                }
                ps.setDate(no,new java.sql.Date(((Date)value).getTime()));
            }else{
				ps.setString(no,value.toString());//默认为字符型
            }
        }catch(AppException appEx){
            // A property access failure is rethrown as SQLException, because the HibernateCallback
            // that calls this method may only throw that or HibernateException.
            throw new SQLException("属性访问错误!");
        }
    }

	/**
	 * 删除操作
	 */
    public void deleteData(final List data,final TableDTO tableDTO,final String keyColumn) {
        // Prepares one "delete <table> where <key>= ?" statement and reuses it for every element.
        // It binds each element's key property as parameter 1 and runs a separate delete per
        // element.
        getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException{
                ColumnDTO keyColumnDTO = getColumnByColumnCode(tableDTO.getColumns(),keyColumn);//根据编码获取主键字段信息                    
                //组装SQL语句
                StringBuffer sql = new StringBuffer(50);
                sql.append("delete ");
                sql.append(tableDTO.getTablecode());
                sql.append(" where ");
                sql.append(keyColumnDTO.getColumncode());
                sql.append("= ?");
                //准备SQL语句
                Connection conn = session.connection();
                PreparedStatement ps = conn.prepareStatement(sql.toString());
                try {
                    //循环取出数据源，并设值、执行
                    Iterator ir = data.iterator();
                    while (ir.hasNext()){
                        setSQLParam(ps,1,ir.next(),keyColumnDTO.getDatatype(),keyColumn);
                        ps.execute();//执行
                    }
                } finally {
                    ps.close(); //关闭
                }
                return null;
            }
        });
        // Runs after the callback completes, so the cached code map for this table is rebuilt on
        // its next read.
        removeCache(tableDTO);
    }

    
	
	/**
	 * 根据SEQ名称获取ID
	 */
    public Integer getIdbySequence(final String sequence) {
        // IDGenerator draws the next value of the named sequence on the session's own connection.
        // The result is boxed as an Integer.
        return (Integer) super
            .getHibernateTemplate().execute(new HibernateCallback() {
                public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                    Connection conn = session.connection();
                    return new Integer(IDGenerator.generate(conn,sequence));
                }
            });
    }

	/**
	 * 保存操作
	 */
    public void createData(final List data,final TableDTO tableDTO) {
        // The column list is taken from the first record only: columns whose dboprflag is 1 and
        // whose code exists as a property on that bean. Every record must therefore have the same
        // properties, and the list must not be empty, because get(0) on an empty list throws.
        super.getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException{
                StringBuffer sql = new StringBuffer(50);
                
                StringBuffer insCols = new StringBuffer(50);
                StringBuffer insVals = new StringBuffer(50);
                ArrayList insColList = new ArrayList();
                
                Object rec = data.get(0);
                Iterator ir = tableDTO.getColumns().iterator();
                while(ir.hasNext()){
                    ColumnDTO columnDTO = (ColumnDTO)ir.next();
                    String columnCode = columnDTO.getColumncode();
                    if ((columnDTO.getDboprflag()==1) //是<可否直接操作数据库>
                    &&(PropertyAccessUtil.existProp(rec,columnCode))){ //且bean里面存在对应的同名属性
                        insCols.append(columnCode);//加入字段列表
                        insCols.append(",");
                        insVals.append("?,");//加入SQL参数列表
                        insColList.add(columnDTO);
                    }
                }
                // 没有可操作的字段则抛出异常
                if (insColList.size()==0) throw new SQLException("请为表: "
                    +tableDTO.getTablecode()+"里的字段设置<数据库字段>标志");
                // Trims the trailing comma from both lists. For example, columns A and B give
                // "insert into T (A,B) values (?,?)".
                insCols.replace(insCols.length()-1,insCols.length(),"");//去掉最右边的","
                insVals.replace(insVals.length()-1,insVals.length(),"");
                sql.append("insert into ");
                sql.append(tableDTO.getTablecode());
                sql.append(" (");
                sql.append(insCols);
                sql.append(") values (");
                sql.append(insVals);
                sql.append(")");                
                
                //准备SQL语句
                
                Connection conn = session.connection();
                PreparedStatement ps = conn.prepareStatement(sql.toString());
    			try {
					//循环取出数据源，并设值、执行
					Iterator ir1 = data.iterator();
					while (ir1.hasNext()){
						// The parameter index restarts at 1 for each record. Parameters are bound
						// in insColList order, which matches the order of the column list in the
						// SQL.
						int k=1;
						rec = ir1.next();
						Iterator colir = insColList.iterator();
						while(colir.hasNext()){
							ColumnDTO columnDTO = (ColumnDTO)colir.next();
							setSQLParam(ps,k,rec,columnDTO.getDatatype(),columnDTO.getColumncode());
							k++;
						}
						ps.execute();//执行
					}
				} finally {
					ps.close(); //关闭
				}
				return null;            
            }
        });

	   // Clears the cached map for the table so later lookups see the new rows.
	   removeCache(tableDTO); 
    }

	/**
	 * 修改操作
	 */
    public void updateData(final List data,final TableDTO tableDTO,final String keyColumn) {
        // Builds one "update <table> set ... where <key>=?" statement and runs it once per record.
        // The set list holds columns with dboprflag 1 and a defaulttype other than 9 that exist as
        // properties on the first record. The key column itself is included in the set list if it
        // meets these conditions.
        getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException{
                //组装SQL语句
                StringBuffer sql = new StringBuffer(50);
                StringBuffer updCols = new StringBuffer(50);
                ColumnDTO keyColumnDTO = getColumnByColumnCode(tableDTO.getColumns(),keyColumn);
                ArrayList updColList = new ArrayList();
                Object rec = data.get(0);
                //循环字段对像,取要Update的字段,并取出相应的ColumnDTO以便得到数据类型
                Iterator ir = tableDTO.getColumns().iterator();
                while(ir.hasNext()){
                    ColumnDTO columnDTO = (ColumnDTO)ir.next();
                    String columnCode = columnDTO.getColumncode();
                    if ((columnDTO.getDboprflag()==1) //是<可否直接操作数据库>
                    &&(columnDTO.getDefaulttype()!=9) 
                    &&(PropertyAccessUtil.existProp(rec,columnCode))){ //且bean里面存在对应的同名属性
                        updCols.append(columnCode);
                        updCols.append("=?,");
                        updColList.add(columnDTO);        
                    }
                }
                // 没有可操作的字段则抛出异常
                if (updColList.size()==0) throw new SQLException("请为表: "
                    +tableDTO.getTablecode()+"里的字段设置<数据库字段>标志");
                // Trims the trailing comma. For example, columns A and B with key K give "update T
                // set A=?,B=? where K=?".
                updCols.replace(updCols.length()-1,updCols.length(),"");//去掉最右边的","
                sql.append("update ");
                sql.append(tableDTO.getTablecode());
                sql.append(" set ");
                sql.append(updCols);
                sql.append(" where ");
                sql.append(keyColumn);
                sql.append("=?");
                 
                Connection conn = session.connection();
                PreparedStatement ps = conn.prepareStatement(sql.toString());
                try {
                    //循环取出数据源，并设值、执行
                    Iterator ir1 = data.iterator();
                    while (ir1.hasNext()){
                        int k=1;
                        rec = ir1.next();
                        Iterator colir = updColList.iterator();
                        while(colir.hasNext()){
                            ColumnDTO columnDTO = (ColumnDTO)colir.next();
                            setSQLParam(ps,k,rec,columnDTO.getDatatype(),columnDTO.getColumncode());
                            k++;
                        }
                        // The key is always the last parameter. With two set columns it is bound
                        // at position 3, using the key column's own data type.
                        setSQLParam(ps,updColList.size()+1,rec,keyColumnDTO.getDatatype(),keyColumn);
                        ps.execute();//执行
                    }
                } finally {
                    ps.close(); //关闭
                }
                return null;
            }
        });
        removeCache(tableDTO);
    }
       

	/**
	 * 从ResultSet对象中取得对象列表
	 */
    private List getObjListByRs(ResultSet rs,Class recClass) throws SQLException{
        // Reads the rows as maps first, then copies each map into a new recClass instance with
        // BeanUtils. Map keys are lower-case column names, so bean property names must match them.
        // recClass needs a public no-argument constructor. Any failure, including instantiation or
        // copying, is printed and rethrown as a single SQLException.
        try
        {
            List l = getHashMapListByRs(rs);
            List list = new ArrayList();
            Iterator i = l.iterator();
            while (i.hasNext()) {
                Object oBean = recClass.newInstance();
				Map map = (Map)i.next();
                BeanUtils.populate(oBean,map);
                list.add(oBean);
            }
            return list;    
        } catch(Exception e){
			e.printStackTrace();
            throw new SQLException("实例化对象错误");
        }
    }

	/**
	 * 从ResultSet对象中取得Map类型列表
	 */
	protected List getHashMapListByRs(ResultSet rs)
		throws SQLException {
		// Each row becomes a map keyed by the lower-cased column name. VARCHAR values become
		// strings. NUMERIC values become strings, with SQL NULL read as "0". Timestamp and
		// java.sql.Date values become java.util.Date. Other BigDecimals become strings, and any
		// other value is stored as returned, including null.
		rs.setFetchSize(1000);
		ArrayList list = new ArrayList();
		ResultSetMetaData rsMeta = rs.getMetaData();
		int loop = rsMeta.getColumnCount();
		Object value = null;
		Date d = null;
		Class clazz = null;
		String[] columnnames = new String[loop];  //缓存字段名称数组
		int[] datatypes = new int[loop];  //缓存字段类型数组
		int[] scales = new int[loop];  //缓存字段scale数组
		// Column metadata is read once before the row loop. JDBC columns are 1-based, so column i
		// is stored at array index i-1; filling from the last column down does not change the
		// result.
		for (int i = loop; i > 0; i--) { //预先缓存字段的一些信息
			columnnames[i - 1] = rsMeta.getColumnName(i).toLowerCase(); //转为小写
			datatypes[i - 1] = rsMeta.getColumnType(i);
			scales[i-1] = rsMeta.getScale(i);
		}
		FieldsdefMap fieldsMap = null;
		// In ArrayMap mode, all rows share a single FieldsdefMap holding the column names, so each
		// row stores only its values.
		if (Globals.ResultSetStorageByArrayMap){ 
			//生成动态字段的Map缓存对象，保存所有记录的字段名称，减少内存消耗
			fieldsMap = new FieldsdefMap(loop);
			for (int i=0;i<loop;i++)
				fieldsMap.addField(columnnames[i]);
		}
		while (rs.next()) {
			Map hm = null;
			if (Globals.ResultSetStorageByArrayMap) //判断是使用HashMap还是ArrayMap实现数据
				hm = new ArrayMap(fieldsMap);
			else
				hm = new HashMap();
			for (int i = 0; i < loop; i++) {
				int index = i + 1;
				if (datatypes[i] == Types.VARCHAR)
					value = rs.getString(index);
				else if(datatypes[i] == Types.NUMERIC) {
					// A NUMERIC with scale <= 0 is read as a BigDecimal: a number without declared
					// scale (NUMBER alone, a computed value) reports such a scale too and keeps its
					// fraction. A SQL NULL becomes "0".
					if (scales[i] <= 0) {//无小数位
						BigDecimal number = rs.getBigDecimal(index);
						// toPlainString avoids exponent notation. For example, a value of 1000
						// held as 1E+3 yields "1000" rather than "1E+3".
						value = number == null ? "0" : number.toPlainString();
					}
					else {
						BigDecimal bigDecimal = rs.getBigDecimal(index);
						if (bigDecimal == null)
							value = "0";
						else
							value = bigDecimal.toString();
					}
				}
				else {
					value = rs.getObject(index);
					if (value != null) {
						clazz = value.getClass();
						if (clazz == Timestamp.class) {
							d = new java.util.Date(((Timestamp)value).getTime());
							hm.put(columnnames[i],d);
							// The value has already been stored in converted form; continue skips
							// the generic put below so the raw Timestamp does not overwrite it.
							continue;	
						}
						else
						if (clazz == java.sql.Date.class) {
							d = new java.util.Date(((java.sql.Date)value).getTime());
							hm.put(columnnames[i],d);
							continue;	
						} else 
						if (clazz == BigDecimal.class) {
							// A BigDecimal reported under a type other than NUMERIC is also stored
							// as a string, but a null here stays null instead of becoming "0".
							hm.put(columnnames[i],value.toString());
							continue;
						}
					}
				}
				hm.put(columnnames[i],value);
			}
			list.add(hm);
		}
		return list;
	}
    
    
	/**
	 * 直接执行查询SQL语句
	 */
    public List findBySql(final String sql,Class recClass,Object[] params) {
        long time1 = System.currentTimeMillis();
        final Object[] params1 = params;
        final Class recClass1 = recClass;
        List arr = (List) super
            .getHibernateTemplate().execute(new HibernateCallback() {
                public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {                 
                    Connection conn = session.connection();
                    PreparedStatement ps = conn.prepareStatement(SQLParser.appendUserPrefix(sql));
					if (params1 != null && params1.length > 0) {
						int k=params1.length;
						for(int i=0;i<k;i++)
							ps.setObject(i+1,params1[i]);				
					}		
					
					boolean isMap=false;
					if (recClass1==null ||recClass1==HashMap.class||recClass1==ArrayMap.class)
						isMap=true;
					List result=null;
                    try{
                        ResultSet rs = ps.executeQuery();
                        if (isMap)
							result=getHashMapListByRs(rs);
						else
							result = getObjListByRs(rs,recClass1);
                        rs.close();
                    }catch(SQLException ex){
    					LogHelper.log("数据字典SQL错误",sql+ex.getMessage());
                        System.out.println("数据字典SQL错误"+sql);
						ex.printStackTrace();
                        throw ex;
                    }finally{
                        ps.close();
                    }
                    return result;
                }
            });
        long time2 = System.currentTimeMillis();
        time2 = time2 - time1;
        if (debug) 
        System.out.println(sql);
        return arr;
    }
             
             
    
    /**
     * Runs the given SQL once, exactly as written. Unlike findBySql, it does not go through
     * SQLParser.appendUserPrefix and takes no parameters. Auto-commit is switched off on the
     * session's connection before the statement runs.
     */
    public void executeSql(final String sql) {
        long time1 = System.currentTimeMillis();
        super.getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                Connection conn = session.connection();
                conn.setAutoCommit(false);
                PreparedStatement ps = conn.prepareStatement(sql);
                try{
                    ps.execute();
                }catch(SQLException ex){
    				LogHelper.log("数据字典SQL错误",sql+ex.getMessage());
                    System.out.println("数据字典SQL错误"+sql);
					ex.printStackTrace();
                    throw ex;
                }finally{                    
                    ps.close();
                }
                return null;
            }
        });
        long time2 = System.currentTimeMillis();
        time2 = time2 - time1;
        if (debug){
            System.out.println(sql);
        }
    }
    

	/**
	 * 反复执行更新语句，直到不再影响任何行
	 */
    public void insertSuperItem(final String sql) {
        long time1 = System.currentTimeMillis();
        super.getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement ps = conn.prepareStatement(sql);
                int rows = 0;
                do {
                    rows = ps.executeUpdate();
                } while (rows > 0);
                ps.close();
                return null;
            }
        });
        long time2 = System.currentTimeMillis();
        time2 = time2 - time1;
        if (debug){
            System.out.println(sql);
        }
    }

	/**
	 * 生成Guid
	 */
	public String genGUID() {
		// Asks the database for a new GUID through sys_guid() on dual, which is Oracle syntax. If
		// the query returns no row, the result is an empty string.
		return (String) super.getHibernateTemplate().execute(new HibernateCallback() {
                public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
						Connection conn = session.connection();
						PreparedStatement ps = conn.prepareStatement("select sys_guid() as guid from dual");
						ResultSet rs = null;
						try{
							rs = ps.executeQuery();
							String result;
							if (rs.next()) { //找到一个
								result = rs.getString("guid");
							}
							else
								result = "";
							rs.close();
							return result;
						}finally{
							ps.close();
						}
					}
            });
	}

    
    
    
    /**
     * Returns a map from key column value to row map. reload=true always queries the database.
     * Otherwise a cached map is returned when one is present, and a miss falls through to
     * loadByTable.
     */
    public Map findElementCodeMap(TableDTO table,boolean reload) throws AppException {
        if (reload) { //清缓存,重载数据
            return loadByTable(table,reload);
        }else{
            //首先从缓存获取
            Map result = getMapCacheByTableCode(table.getTablecode());
            if (result!=null) {
                return result;
            }else{
                //否则需要重新获取
                result = loadByTable(table,reload);
                return result;
            }
        }
    }
    
    private void removeCache(TableDTO table){
        getCache().remove(getCacheKey(table.getTablecode()));
    }
    
    /**
     * Synchronized on the DAO, and the cache is checked again after the lock is taken. A thread
     * that waited while another loaded the same table therefore reuses that result instead of
     * querying a second time.
     */
    private synchronized Map loadByTable(TableDTO table,boolean reload) throws AppException{
        
        Map result = getMapCacheByTableCode(table.getTablecode());
        if (result!=null && !reload) return result;
		
		result = new HashMap();
        
        long time1 = System.currentTimeMillis();
        StringBuffer buffer = new StringBuffer();
        String codeColumn = table.getCodecolumn().toLowerCase();
        String keyColumn = table.getKeycolumn().toLowerCase();
		// Every row starts with path "/" plus its own code. For example, a table T_X with code
		// column CODE, key ID and super column PID that is not readCache gives " SELECT '/' ||
		// code AS path,id,code,pid FROM T_X T".
		buffer.append(" SELECT '/' || "); //增加一个path变量以实现关联变量的处理
		buffer.append(codeColumn);
		buffer.append(" AS path");
        if (table.isReadCache()) {
            buffer.append(", T.*");
        }else{
             buffer.append(","+keyColumn);
             buffer.append(","+codeColumn);
             String superColumn = table.getSupercolumn();
             if (superColumn != null) {
                 buffer.append(","+superColumn.toLowerCase());
             }
        }
        buffer.append(" FROM ");
        buffer.append(table.getTablecode());
        buffer.append(" T");
        
       final String sql = buffer.toString();
       
       List arr = (List) super
           .getHibernateTemplate().execute(new HibernateCallback() {
               public Object doInHibernate(Session session)
                   throws HibernateException, SQLException {
                   Connection conn = session.connection();
                   PreparedStatement ps = conn.prepareStatement(SQLParser.appendUserPrefix(sql));
                    ResultSet rs = ps.executeQuery();
                    List result = getHashMapListByRs(rs);
                    rs.close();
                    ps.close();
                    return result;
                }
            });
        long time2 = System.currentTimeMillis();
        time2 = time2 - time1;
        // Loads slower than 500 ms print the elapsed time and the SQL.
        if (time2>500){
            System.out.println("时间消耗："+time2);
            System.out.println(sql);
        }

		Object id;
		Map row;

        // Rows are keyed by their key column value. If two rows share a key, the later row
        // replaces the earlier one.
        for (int i=0; i< arr.size();i++) {
            row = (Map) arr.get(i);
			id = row.get(keyColumn);
            result.put(id, row);//加入缓存
        }
        //处理父子关系
        buildPath(table, result);
        //准备缓存数据
        Map cacheMap = null;
        // A readCache table caches full rows. Other tables cache only the key and path of each
        // row, in maps of the same kind that getHashMapListByRs would build.
        if (table.isReadCache()){
            cacheMap = result;
        }else{
            //非readCache，只缓存主键和path
            cacheMap = new HashMap();
            if (arr.size()>0) {
                if(Globals.ResultSetStorageByArrayMap){ //判读使用哪一种Map，HashMap或者是ArrayMap
				  FieldsdefMap fieldsMap = new FieldsdefMap(2);
				  fieldsMap.addField(keyColumn);
				  fieldsMap.addField("path");
				  Iterator iter = result.keySet().iterator();
				  while (iter.hasNext()) {
					  // Keys are cast to String. getHashMapListByRs produces strings for VARCHAR
					  // and NUMERIC columns, so the key column is expected to be one of those
					  // types.
					  String key = (String)iter.next();
					  Map mapRow = (Map)result.get(key);
					  Map cacheRow = new ArrayMap(fieldsMap);
					  cacheRow.put(keyColumn, mapRow.get(keyColumn));
					  cacheRow.put("path", mapRow.get("path"));
					  cacheMap.put(key,cacheRow);
				  }
				}
				else{
					Iterator iter = result.keySet().iterator();
					while (iter.hasNext()) {
						String key = (String)iter.next();
						Map mapRow = (Map)result.get(key);
						Map cacheRow = new HashMap(2);
						cacheRow.put(keyColumn, mapRow.get(keyColumn));
					  	cacheRow.put("path", mapRow.get("path"));
						cacheMap.put(key,cacheRow);
					}
				}
            }
        }
        //加入缓存
        putMapCache(table.getTablecode(),cacheMap);
        return cacheMap;
    }

    
    /**
     * Indexes the list rows by lower-cased key column value and delegates to the map version. The
     * rows are the same map objects, so their paths are updated inside the list itself.
     */
    public void buildPath(TableDTO table,List result) throws AppException{
        Map tempMap = new HashMap();
        //list->map，重建数据结构
		Object id;
		Map row;
        String keyColumn = table.getKeycolumn().toLowerCase();
        for (int i=0; i< result.size();i++){
            row = (Map) result.get(i);
            id = row.get(keyColumn);
            tempMap.put(id, row);
        }
        buildPath(table,tempMap);
    }
    
    
	/**
	 * 修正关联变量Path路径
	 */
    public void buildPath(TableDTO table,Map result) throws AppException{
        
        String superColumn = table.getSupercolumn();
        
        if (superColumn == null) {
            return;//非树型数据直接返回
            }        
        superColumn = superColumn.toLowerCase();
        String codeColumn = table.getCodecolumn().toLowerCase();
        //循环，生成标准数据结构的树型数据
		String rowKey;
        Map row;
        Iterator iter = result.keySet().iterator();
        while (iter.hasNext()) {
            rowKey = (String) iter.next();
            row = (Map) result.get(rowKey);
            buildPath(row,result,codeColumn,superColumn,(String)row.get(superColumn),table);
        }
    }

    
    /**
     * 递归计算path字段
     * @throws AppException
     */
    private void buildPath(Map row,Map datas,String codeColumn,String superColumn,String superKey,TableDTO table) throws AppException{
        if ((superKey == null) 
            || superKey.equals("0")) return ;//父节点未确定或者为0
                
        String path = (String)row.get("path");
        Map superRow = (Map)datas.get(superKey);
        if (superRow == null) {
           throw new AppException("0",table.getTablecode()+"表"+superColumn+"列值为"+superKey+"的数据没有对应的上级节点");
        }
        // The parent's code is read rather than its path, so the order in which rows are processed
        // does not change the final paths.
        String superCode = (String)superRow.get(codeColumn);
        row.put("path","/"+superCode+path);
        buildPath(row,datas,codeColumn,superColumn,(String)superRow.get(superColumn),table);
    }

    
    /**
     * 存入缓存
     * @param tableCode
     */
    private void putMapCache(String tableCode,Map dataMap) {
        // Replaces any earlier entry stored for the same table.
        getCache().put(getCacheKey(tableCode),dataMap);
    }
    
    
    /**
     * 从缓存获取元素列表
     * @param tableCode
     * @return
     */
    private Map getMapCacheByTableCode(String tableCode) {
        // Returns null when no entry exists, which findElementCodeMap and loadByTable treat as a
        // cache miss.
        Object obj = getCache().get(getCacheKey(tableCode));
        if (obj == null) {
            return null;
        }else{
            return (Map) obj;
        }
    }
    
    
    /**
     * The table code is upper-cased, so "t_pubagency" and "T_PUBAGENCY" both map to
     * "dic.ElementCode.ByTable_T_PUBAGENCY".
     */
    private String getCacheKey(String tableCode){ 
        return ELEMENT_CODE_BYTABLE_KEY+"_"+tableCode.toUpperCase();
    }
    
	 
    
}
