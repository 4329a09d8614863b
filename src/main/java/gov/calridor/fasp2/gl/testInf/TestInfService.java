/*
 * Serves a test page that stores condition settings and a catalogue of test methods for the user's
 * selected year and province. It also lets a user call a named method of one of two general-ledger
 * service classes by reflection. loadComponent fills the page config with the saved conditions,
 * the current user and the method list, and the save methods write those settings back through
 * TestInfBO. testMethod builds argument types and values from the request map, invokes the method
 * on a new service instance and reduces the result to a map. For voucher-related methods, it
 * replaces list results with data copied into temporary tables.
 */
package gov.calridor.fasp2.gl.testInf;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.gl.account.bo.AccountBO;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeService;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

@PageComponent(serviceid = "gl.testInf.testInfservice", viewid = "gl.testInf.testInfservice", jsLib = "/gl/testInf/testInf.js", jsObjectName = "Ext.lt.gl.testInfService")
public class TestInfService extends AbstractPageService {

    protected static final Logger logger = Logger.getLogger(AcctsystypeService.class);

    private TestInfBO testInfBO;

    public AccountBO accountBO;

    public TestInfBO getTestInfBO() {
        return testInfBO;
    }

    @Resource(name = "fasp2.gl.testInf.TestInfBO")
    public void setTestInfBO(TestInfBO testInfBO) {
        this.testInfBO = testInfBO;
    }

    public AccountBO getAccountBO() {
        return accountBO;
    }

    @Resource(name = "fasp2.gl.service.AccountBO")
    public void setAccountBO(AccountBO accountBO) {
        this.accountBO = accountBO;
    }

    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config)
            throws Exception {

        Integer year = SecureUtil.getUserSelectYear();

        String province = SecureUtil.getUserSelectProvince();

        List conditionList = this.getTestInfBO().queryConditionData(year.toString(), province);

        Map map = null;

        // Rows from queryConditionData become a CODE-to-VALUE map, and a repeated CODE keeps the
        // last row's VALUE; with no rows the map stays null and conditiondata is put into config
        // as null.
        if (!conditionList.isEmpty()) {
            map = new HashMap();
            Map temp = null;

            for (int i = 0; i < conditionList.size(); i++) {
                temp = (Map) conditionList.get(i);

                map.put(temp.get("CODE"), temp.get("VALUE"));
            }
        }

        // A null map gives empty strings for the three ids, but a present map lacking one of these
        // codes gives the text "null", because a null value concatenated with "" prints as "null".
        String acctsystypeId = map != null ? map.get("acctsystype") + "" : "";

        String bcId = map != null ? map.get("bctype") + "" : "";

        String account = map != null ? map.get("account") + "" : "";

        config.put("conditiondata", map);

        // 账务类型
        config.put("acctsystypeId", acctsystypeId);

        // 业务类型id
        config.put("bcId", bcId);

        // 科目
        config.put("account", account);

        // 当前用户
        config.put("userId", SecureUtil.getCurrentUser().getGuid());

        // 查询所有测试方法
        List<Map> methodList = testInfBO.queryAllTestMethod();
        config.put("methodList", methodList);

        return config;
    }

    /**
     * 通过账务类型查询科目
     * 
     * @param acctsystype
     * @return
     */
    public List getAccountByAcctsystype(String acctsystype) {

        return accountBO.queryAccountByAcctsystype(acctsystype);
    }

    /**
     * 保存图形化设置的条件
     * 
     * @param map
     * @throws AppException
     */
    public void saveConditionData(HashMap map) throws AppException {

        List condtionData = (List) map.get("conditionData");

        Integer year = SecureUtil.getUserSelectYear();

        String province = SecureUtil.getUserSelectProvince();

        // The selected year and province's conditions are deleted first, so the list saved next
        // replaces them instead of being added beside them.
        this.getTestInfBO().deleteCondition(year.toString(), province);

        this.getTestInfBO().saveConditionData(condtionData);

    }

    public void saveMethod(HashMap map) throws AppException {

        // All three lists must be present in the map because isEmpty is called on each without a
        // null check; deletions run first, then updates, then inserts, and an empty list skips its
        // call.
        List insertData = (List) map.get("insertData");
        List updateData = (List) map.get("updateData");
        List delGuidList = (List) map.get("delGuid");

        if (!delGuidList.isEmpty()) {
            this.getTestInfBO().delMethod(delGuidList);
        }

        if (!updateData.isEmpty()) {
            this.getTestInfBO().updateMethod(updateData);
        }

        if (!insertData.isEmpty()) {
            this.getTestInfBO().saveInsertMethod(insertData);
        }

    }

    public List queryMethodData() throws AppException {

        Integer year = SecureUtil.getUserSelectYear();

        String province = SecureUtil.getUserSelectProvince();

        return this.getTestInfBO().queryMethodData(year.toString(), province);

    }

    /**
     * 测试方法
     * 
     * @param map
     * @return
     */
    public Map testMethod(HashMap map) throws AppException {

        String type = (String) map.get("type");
        Map resultMap = new HashMap();

        Class serviceClass = null;
        try {

            if (type == null || type.equals("")) {
                throw new AppException("007", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\u0563\ufffd");
            }

            // Exactly "GL" loads GLService and any other non-empty value loads GLRecordService;
            // null or empty type was already rejected with code 007.
            if (type.equals("GL")) {
                serviceClass = Class.forName("gov.calridor.fasp2.gl.service.GLService");
            } else {
                serviceClass = Class.forName("gov.calridor.fasp2.gl.record.service.GLRecordService");
            }
        } catch (ClassNotFoundException e1) {
            // A missing class is reported as AppException 001 carrying the ClassNotFoundException
            // message.
            e1.printStackTrace();

            throw new AppException("001", e1.getMessage());
        }

        String methodName = (String) map.get("method");
        List paramList = (List) map.get("param");
        String paramtype = (String) map.get("paramtype");
        if (methodName.isEmpty() || methodName.trim().equals("")) {
            throw new AppException("001", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\u0563\ufffd");
        }

        String acctsystype = (String) map.get("acctsystype");

        Method glmethod = null;

        Object object = null;

        // Arguments are built index by index, and paramtype must be a comma-separated list with at
        // least as many entries as paramList. For example, param ["true", "5", "abc"] with
        // paramtype "boolean,int,String" gives types {boolean, int, String} and values {true, 5,
        // "abc"}.
        if (paramList != null && !paramList.isEmpty()) {

            Class[] classType = new Class[paramList.size()];
            Object[] objects = new Object[paramList.size()];
            for (int i = 0; i < paramList.size(); i++) {

                Object obj = paramList.get(i);
                if (paramtype.split(",")[i].equals("boolean")) {
                    obj = Boolean.parseBoolean(obj.toString());
                } else if (paramtype.split(",")[i].equals("int")) {
                    obj = Integer.parseInt(obj.toString());
                }
                // Boolean and Integer values are declared as primitive types so getMethod matches
                // signatures taking boolean or int; any other value uses its exact runtime class,
                // so a parameter declared as a supertype or interface is not matched.
                if (obj.getClass().equals(Boolean.class)) {
                    classType[i] = boolean.class;
                    objects[i] = obj;

                } else if (obj.getClass().equals(ArrayList.class)) {
                    // An ArrayList argument is not passed through: its slot is filled with the
                    // temporary voucher data stored for the request's bctype in the current year
                    // and province, and code 004 is raised when there is none.
                    classType[i] = List.class;

                    List<IVoucherDTO> tmpDatas = this.testInfBO.queryElementTmpData(
                            map.get("bctype") + "", GLUtil.getYear(), GLUtil.getProvince());
                    if (tmpDatas == null || tmpDatas.isEmpty()) {
                        throw new AppException("004", "\ufffd\ufffd\u00bc\ufffd\ufffd\u04b5\ufffd\ufffd\ufffd\ufffd\ufffd");
                    }
                    objects[i] = tmpDatas;

                } else if (obj.getClass().equals(Integer.class)) {
                    classType[i] = int.class;
                    objects[i] = obj;

                } else {
                    classType[i] = obj.getClass();
                    objects[i] = obj;
                }

            }

            try {
                glmethod = serviceClass.getMethod(methodName, classType);

                // The method runs on a fresh instance from newInstance, so the target class needs
                // an accessible no-argument constructor and shares no state with this service.
                object = glmethod.invoke(serviceClass.newInstance(), objects);

            } catch (Exception e) {
                e.printStackTrace();

                // An AppException thrown inside the invoked method arrives wrapped in
                // InvocationTargetException and is re-raised as 006 with its message; otherwise a
                // null glmethod means lookup failed (005) and a non-null one means the call failed
                // (006).
                if (e instanceof InvocationTargetException
                        && ((InvocationTargetException) e).getTargetException() instanceof AppException) {

                    AppException appException = (AppException) ((InvocationTargetException) e)
                            .getTargetException();

                    throw new AppException("006", "\u05b4\ufffd\u0437\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:" + appException.getMessageNoCode());
                }

                if (glmethod == null) {
                    throw new AppException("005", "\u00fb\ufffd\ufffd\ufffd\u04b5\ufffd" + methodName + "\ufffd\ufffd\ufffd\ufffd");
                } else {
                    throw new AppException("006", "\u05b4\ufffd\u0437\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                }

            }

        } else {
            try {
                glmethod = serviceClass.getMethod(methodName);

                object = glmethod.invoke(serviceClass.newInstance());
            } catch (Exception e) {
                e.printStackTrace();

                // Without parameters the same split applies: 002 when the method is not found, 003
                // carrying the exception message when the call fails.
                if (glmethod == null) {
                    throw new AppException("002", "\u00fb\ufffd\ufffd\ufffd\u04b5\ufffd" + methodName + "\ufffd\ufffd\ufffd\ufffd");
                } else {
                    throw new AppException("003", e.getMessage());
                }

            }
        }
        Class returnType = null;
        // A null result is reported as returnType String, and so is any result whose class is not
        // exactly ArrayList, including other List implementations; in both cases no value is put
        // in resultMap.
        if (object == null) {
            resultMap.put("returnType", "String");
        } else {
            returnType = object.getClass();
        }

        if (returnType != null) {

            if (returnType.equals(ArrayList.class)) {
                List list = new ArrayList();
                if (object != null) {
                    list = (List) object;
                }

                // For method names containing GLVoucher or FromCtrlIDS, the invoked method's list
                // is discarded and replaced by the rows copyCtrlToTmpData copies for bctype, which
                // must be non-null here. glList is queried only when that copy is non-empty, and
                // TMP is set to TRUE.
                if (methodName.contains("GLVoucher") || methodName.contains("FromCtrlIDS")) {
                    list = this.testInfBO.copyCtrlToTmpData(map.get("bctype").toString(),
                            GLUtil.getYear(), GLUtil.getProvince());

                    List glList = new ArrayList();
                    if (list != null && !list.isEmpty()) {
                        glList = this.testInfBO.queryCtrlData(map.get("bctype").toString(), acctsystype);
                    }

                    resultMap.put("glList", glList);
                    resultMap.put("resultList", list);

                    resultMap.put("TMP", "TRUE");
                } else {
                    resultMap.put("resultList", list);
                    resultMap.put("TMP", "FALSE");

                }

                resultMap.put("returnType", "List");
            } else {
                resultMap.put("returnType", "String");
            }
        }

        return resultMap;

    }

    /**
     * 根据业务类型id得到所有要素
     * 
     * @param map
     */
    public Map queryElementById(HashMap map) throws AppException {

        // Values are read with + "", so a missing key becomes the text "null" and passes the empty
        // check below; only keys present with an empty value are rejected.
        String acctsystype = map.get("acctsystype") + "";

        String userId = map.get("userId") + "";

        String bcTypeId = map.get("bctype") + "";

        if ("".equals(acctsystype) || "".equals(bcTypeId)) {
            throw new AppException("", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd\ufffd\ufffd\ufffd\uecbb\ufffd\ufffd\u03aa\ufffd\ufffd!");
        }

        // eleList holds the elements for the business type and user, and tmpList the temporary
        // voucher data for the same bctype in the current year and province.
        List<Map> eleList = this.testInfBO.queryElementByBcId(acctsystype, userId, bcTypeId);

        List<IVoucherDTO> tmpList = this.testInfBO.queryElementTmpData(bcTypeId, GLUtil.getYear(), GLUtil.getProvince());

        Map resultMap = new HashMap();
        resultMap.put("eleList", eleList);

        resultMap.put("tmpList", tmpList);

        return resultMap;
    }

    public void saveElementData(HashMap map) throws AppException {

        try {
            // An AppException from the BO is printed and rethrown unchanged, so the caller still
            // sees its original code and message.
            this.testInfBO.saveElementData(map);
        } catch (AppException e) {
            e.printStackTrace();
            throw e;
        }

    }
}
