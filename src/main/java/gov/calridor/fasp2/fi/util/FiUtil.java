/*
 * Static helpers for a data-exchange module that mostly fetch beans from ServiceFactory on every
 * call and run SQL against region, sequence and registration tables. Region helpers read
 * fasp_t_pubprovince to test leaf status, map guid to code and walk up the region tree.
 * getPlateSerquence builds on getSequence to lift the shared fasp1_sequence above the highest id
 * in fasp_t_firangecompare. generateDataElementDTO builds a data element from a table column and
 * uses checkIsNull and the data element service to avoid clashes with existing codes and names.
 * Remote access goes through one service bean held in a static field, which isConnect uses as a
 * reachability probe.
 */
package gov.calridor.fasp2.fi.util;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.DataElementPlatformService;
import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.fi.fijoin.appexception.FIJoinAppexception;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.fw.system.dao.SystemSetDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class FiUtil {
	 /**
	  * The private constructor keeps the class from being instantiated, since every public member
	  * is static.
	  */
	 private FiUtil() {
	 }

    private Log logger = LogFactory.getLog(FiUtil.class);

    /**
     * The remote service bean is looked up once, when the class is initialised, and every
     * getRemoteService call shares it.
     */
    private static IFIRemoteService remote = (IFIRemoteService) ServiceFactory.getBean("fasp2.fi.remoteservice");

    public static final String FASPAPPID = "fasp1";
    public static final String FASP2DICTABLE = "FASP_T_DICTABLE";
    public static final String FASP2DICCOLUMN = "FASP_T_DICCOLUMN";
    public static final String FASP2DICDS = "FASP_T_DICDS";

    /**
     * 根据财政编码判断其是否为末级财政区划<br>
     *
     * @return 末级返回true，否则返回false
     */
    public static boolean isLeaf(String code) throws AppException {
        Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
        String sql = "select isleaf from fasp_t_pubprovince where code = ?";
        // The region code is bound as a parameter, and only the first matching row is read below.
        List<Map> admindivList = dao.queryForList(sql, new Object[] { code });
        if (admindivList.isEmpty() || admindivList.size() == 0) {
            // An unknown region code fails here instead of yielding false, so callers can tell a
            // missing code from a non-leaf one.
            throw new FIJoinAppexception(code + "10061004", "财政编码在数据库中不存在");
        }
        Map admindivMap = admindivList.get(0);
        BigDecimal isleaf = (BigDecimal) admindivMap.get("isleaf");
        // Only the value 1 counts as a leaf; 0 and any other number give false.
        int num = isleaf.intValue();
        if (num == 0)
            return false;
        else if (1 == num)
            return true;
        else
            return false;
    }

    /**
     * 获取fasp3/fasp2/系统管理/设置/系统设置中行政划分的配置信或者，在fasp1/系统管理/系统设置哪里设置
     *
     * @param ""
     * @return List<FaspDTO>
     * @throws AppException
     */
    public static List<FaspDTO> getSysAdmindivs() throws AppException {
        SystemSetDAO dao = (SystemSetDAO) ServiceFactory.getBean("fasp2.fw.systemdao");
        return dao.getAdmdiv();
    }

    /**
     * 获取fasp3/fasp2/系统管理/设置/系统设置中默认年度的配置信或者，在fasp1/系统管理/系统设置哪里设置
     *
     * @param ""
     * @return List<FaspDTO>
     * @throws AppException
     */
    public static List<FaspDTO> getSysYears() throws AppException {
        SystemSetDAO dao = (SystemSetDAO) ServiceFactory.getBean("fasp2.fw.systemdao");
        return dao.getYear();
    }

    /**
     * 根据行政划分编码，和年度，来生成fijoin数据集编码，数据集编码为：字典表FASP2DICDS中的code<br>
     *
     * @return 数据集编码
     */
    public static String generateFijoinCode(String province, int year) throws AppException {
        // The parts are joined directly with no separator, so province "A1" and year 2014 give
        // "FIA12014".
        return "FI" + province + year;
    }

    /**
     * 如果obj为空，则返回true，否则返回false
     *
     * @param obj
     * @return
     */
    public static boolean checkIsNull(Object obj) {
        // Null, a string that is empty after trimming and an empty List count as empty; every
        // other type, including an empty Map, counts as present.
        if (obj == null) {
            return true;
        }
        if (obj instanceof String) {
            if (obj.toString().trim().equals("")) {
                return true;
            }
        }
        if (obj instanceof List) {
            List list = (List) obj;
            if (list.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isConnect(String remoteip) {
        boolean f = false;
        try {
            // Connectivity is probed by calling find(1) on the remote user service at
            // /CA/UserService; any exception, whether from lookup or the call, makes the result
            // false.
            IUserBPO userBPO = (IUserBPO) FiUtil.getRemoteService(IUserBPO.class, remoteip, "/CA/UserService");
            userBPO.find(1);
            f = true;
        } catch (Exception e) {
            e.printStackTrace();
            f = false;
        }
        return f;
    }

    /**
     * 获得应用间的远程Bean
     *
     * @param cla
     * @param ip
     * @param service
     * @throws AppException
     */
    public static Object getRemoteService(Class cla, String ip, String service)
            throws gov.calridor.fasp.AppException {
        // All remote lookups go through the bean cached in the static remote field.
        return remote.getRemoteBean(cla, ip, service);
    }

    /**
     * @param columnDTO
     * @param isguid
     * @return 根据表字段生成要素信息
     * @throws AppException
     */
    public static DataElementDTO generateDataElementDTO(ColumnDTO columnDTO, boolean isguid) throws AppException {
        DataElementDTO deDTO = new DataElementDTO();
        deDTO.setGuid(deDTO.loadSysGuid8());
        String code = columnDTO.getColumncode().trim();
        String elementcode = columnDTO.getColumncode().trim();
        String name = columnDTO.getName().trim();
        DataElementPlatformService deService = (DataElementPlatformService) ServiceFactory.getBean("fasp2.dic.dataelement.service");
        if (isguid) {
            // A guid column gets the suffix "GUID" on both code and element code, so column "AMT"
            // becomes "AMTGUID".
            code = code + "GUID";
            elementcode = elementcode + "GUID";
        }
        Random random = new Random();
        DataElementDTO dElementDTO = deService.getDataElementByCode(code);
        if (dElementDTO != null) {
            // If the code is already taken, a random 0 to 99 is appended once, for example
            // "AMTGUID" to "AMTGUID42"; the suffixed code is not looked up again.
            code = code + random.nextInt(100);
        }
        DataElementDTO dElementDTO2 = deService.getDataElementByElementCode(elementcode);
        if (dElementDTO2 != null) {
            // Element code and name clashes get a single random digit from 0 to 9 instead.
            elementcode = elementcode + random.nextInt(10);
        }
        if (!checkIsNull(name)) {
            DataElementDTO nameDE = deService.getDataElementByName(name);
            if (nameDE != null) {
                name = name + random.nextInt(10);
            }
        } else {
            // A blank column name falls back to the trimmed column code.
            name = columnDTO.getColumncode().trim();
        }

        deDTO.setCode(code);
        if (StringUtil.checkContainsMiddleSpace(name)) {
            // The regex removes every whitespace run, so "Total amount" becomes "Totalamount".
            name = name.replaceAll("\\s*", "");
        }
        if (checkIsNull(name)) {
            deDTO.setName(columnDTO.getColumncode().trim());
        } else {
            deDTO.setName(name);
        }

        deDTO.setElementcode(elementcode);
        String datatype = columnDTO.getDatatype();
        Integer datalength = columnDTO.getDatalength();
        short scale = columnDTO.getScale();
        // The guid flag takes priority over the column datatype and always gives a char format of
        // s..32.
        if (isguid) {
            deDTO.setDatatype(DataElementEnum.DE_DATATYPE_CHAR);
            deDTO.setFormat("s..32");
        } else if ("S".equalsIgnoreCase(datatype)) {
            deDTO.setDatatype(DataElementEnum.DE_DATATYPE_CHAR);
            deDTO.setFormat("s.." + datalength);
        } else if ("N".equalsIgnoreCase(datatype)) {
            deDTO.setDatatype(DataElementEnum.DE_DATATYPE_NUM);
            if (scale == 0) {
                // For numeric columns, scale picks the format: length 10 with scale 0 gives "I10",
                // and with scale 2 gives "D10,2".
                deDTO.setFormat("I" + datalength);
            } else {
                deDTO.setFormat("D" + datalength + "," + scale);
            }
        } else if ("D".equalsIgnoreCase(datatype) || "T".equalsIgnoreCase(datatype)) {
            deDTO.setDatatype(DataElementEnum.DE_DATATYPE_DATE);
            deDTO.setFormat("yyyymmdd");
        } else if ("B".equalsIgnoreCase(datatype)) {
            deDTO.setDatatype(DataElementEnum.DE_DATATYPE_CHAR);
            deDTO.setFormat("s..ul");
        }
        deDTO.put("status", DicEnum.DIC_WORK);
        // The start time is today's date formatted yyyyMMdd, and the type guid is fixed at
        // "201400".
        deDTO.setStarttime(StringUtil.getDateBySimpleDateFormat("yyyyMMdd"));
        deDTO.setCreatetime();
        deDTO.setTypeguid("201400");
        return deDTO;
    }

    /**
     * 根据财政区划，查询其自身及所有上级财政区划
     *
     * @param province
     *            财政区划
     * @throws AppException
     */
    public static List<Map> getSuperProvinces(String province) throws AppException {
        Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
        // This hierarchical query starts at the row with the given code and follows superguid to
        // each parent, so the region itself comes first, followed by its ancestors; an unknown
        // code gives an empty list.
        String sql = " SELECT t.* FROM  fasp_t_pubprovince t start with code = ? connect by prior superguid=guid ";
        List<Map> list = dao.queryForList(sql, new Object[] { province });
        return list;
    }

    public static String getProvincecode(String guid) throws AppException {
        Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
        String sql = " SELECT t.* FROM  fasp_t_pubprovince  t where guid = ? ";
        Map map = dao.queryForMap(sql, new Object[] { guid });
        Object code = map.get("code");
        // A row whose code is null raises AppException rather than returning null.
        if (code != null) {
            return code + "";
        } else {
            throw new AppException("通过主键查询财政编码异常", "通过主键查询财政编码异常");
        }
    }

    /**
     * 获取序列
     *
     * @throws AppException
     * @return 序列的下一个值
     *
     */

    public static Integer getSequence() throws AppException {
        Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
        // Each call advances fasp1_sequence, so calling this just to read the value still uses up
        // a number.
        String sql = " SELECT fasp1_sequence.nextval as itemid FROM  dual";
        Map map = dao.queryForMap(sql);
        BigDecimal maxItemid = (BigDecimal) map.get("itemid");
        int intValue = maxItemid.intValue();

        return intValue;
    }

    /**
     * 获取字典对比序列表中最大序列，与当前序列进行对比，如果最大序列大于当前序列，则将当前序列值等于最大序列。
     *
     * @throws AppException
     *
     */

    public static Integer getPlateSerquence() throws AppException {
        Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");

        // Calling getSequence here already takes one value from the sequence before the
        // comparison.
        Integer maxItemid = FiUtil.getSequence();
        String sql = " SELECT max(rangeitemid) as itemid FROM  fasp_t_firangecompare ";

        List<Map> itemidList = dao.queryForList(sql);

        Integer itemid = 0;
        if (itemidList != null && itemidList.size() > 0) {
            Map<String, Object> itemMap = itemidList.get(0);
            Object itemvalue = itemMap.get("itemid");
            if (itemvalue != null) {
                itemid = ((Number) itemvalue).intValue();
            }
        }

        // A zero or missing max, as with an empty table, leaves the sequence alone.
        if (itemid != 0 && itemid.compareTo(maxItemid) > 0) {
            Integer middleValue = itemid - maxItemid;
            // For example, with sequence 100 and max rangeitemid 150, the step becomes 50, one
            // nextval moves the sequence to 150, the step goes back to 1, and the call below
            // returns 151.
            sql = " alter sequence fasp1_sequence increment by " + middleValue;
            dao.execute(sql);
            sql = " select fasp1_sequence.nextval from dual";
            dao.execute(sql);
            sql = " alter sequence fasp1_sequence increment by 1";
            dao.execute(sql);
            maxItemid = FiUtil.getSequence();
        }
        return maxItemid;
    }

    public static List<String> getAllRigistDataSets() throws AppException {

        Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
        String sql = " select guid,elementcode,canreplace, isregist from fasp_t_firegistds";
        // Only elementcode is read from each row; the other selected columns are ignored, and rows
        // keep the order the database returns.
        List<Map<String, Object>> list = dao.queryForList(sql);

        List<String> registList = new ArrayList<String>();
        for (Map<String, Object> map : list) {
            String elementcode = (String) map.get("elementcode");
            registList.add(elementcode);
        }
        return registList;
    }

    public static List<String> getAllEnumTables() throws AppException {

        Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
        String sql = " select tablecode from fasp_t_fienumtable";
        List<Map<String, Object>> list = dao.queryForList(sql);

        List<String> enumTableList = new ArrayList<String>();
        for (Map<String, Object> map : list) {
            // Each tablecode is added as returned, so a null column value becomes a null entry in
            // the list.
            String tablecode = (String) map.get("tablecode");
            enumTableList.add(tablecode);
        }
        return enumTableList;
    }
}
