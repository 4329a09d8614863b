/*
 * Builds the rows for a table of exchange applications. loadComponent copies the request's
 * parentid into the component config. Only when parentid is missing or empty does it preload every
 * row under "alldatas", by calling getAllShowDatas with no name. getAllShowDatas fetches raw
 * records from the ExchangeApplicationDao, either filtered by name or all of them. It turns each
 * record into a display map whose "1"-valued flag columns are folded into comma-separated label
 * strings.
 */
package gov.calridor.fasp2.dic.dicquery.portraitapplication.service;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dicquery.portraitapplication.dao.ExchangeApplicationDao;
import gov.calridor.fasp2.dic.util.DicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(
    serviceid = "fasp2.dic.dicquery.exchangeapplicationcomponentservice",
    viewid = "exchangeapplicationcomponentservice",
    id = "exchangeapplicationcomponentservice",
    jsLib = "/fasp/dicquery/exchangeapplication.js",
    jsObjectName = "Ext.lt.dicquery.exchangeApplication"
)
public class ExchangeApplicationComponentService extends AbstractComponentService {
    /**
     * Looked up once per instance by bean id from ServiceFactory; getAllShowDatas uses it for both
     * the filtered and the unfiltered query.
     */
    private final ExchangeApplicationDao excAppDao = (ExchangeApplicationDao) ServiceFactory.getBean("fasp2.dic.dicquery.exchangeapplicationdao");

    @SuppressWarnings("rawtypes")
    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        // The parameter is read through getRequest() from the base class, not from the request
        // argument passed in.
        String parentid = getRequest().getParameter("parentid");
        // 把从request中得到的parentid参数放到参数对象中
        config.put("parentid", parentid);
        // A non-empty parentid leaves "alldatas" unset, so the returned config then carries only
        // parentid on top of what it already held.
        if (parentid == null || "".equals(parentid)) {
            config.put("alldatas", getAllShowDatas(null));
        }
        return config;
    }

    /** 
     * 获得纵向应用信息，在表格中显示
     * @param name 名称，为空时查询全部
     * @return 整理后的纵向应用信息
     * @throws AppException 
     */
    public RecordSet getAllShowDatas(String name) throws AppException {
        RecordSet rs = new RecordSet();
        List<Map> allDatas = null;
        // A null or empty name selects the full list; any other value goes to the name query.
        if (name != null && !"".equals(name)) {
            allDatas = excAppDao.getQueryDatasByName(name);
        } else {
            allDatas = excAppDao.getAllDatas();
        }
        List l = new ArrayList();
        // When DicUtil.checkIsNull reports the DAO result as empty, the loop is skipped and the
        // new, empty RecordSet is returned.
        if (!DicUtil.checkIsNull(allDatas)) {//不为空
            for (Map data : allDatas) {
                Map m = new HashMap();
                // A null description becomes an empty string, so the table cell shows blank text.
                if (data.get("datainfodescribe") == null) {
                    m.put("datainfodescribe", "");
                } else {
                    m.put("datainfodescribe", data.get("datainfodescribe"));
                }
                // Each frequency flag counts as set only when its value is the string "1". Every
                // label is followed by a comma so that the last separator can be cut off
                // afterwards.
                StringBuffer exchangeFrequency = new StringBuffer("");
                if ("1".equals(data.get("ishour"))) {
                    exchangeFrequency.append("实时");
                    exchangeFrequency.append(",");
                }
                if ("1".equals(data.get("isday"))) {
                    exchangeFrequency.append("按日");
                    exchangeFrequency.append(",");
                }
                if ("1".equals(data.get("isweek"))) {
                    exchangeFrequency.append("按周");
                    exchangeFrequency.append(",");
                }
                if ("1".equals(data.get("isxun"))) {
                    exchangeFrequency.append("按旬");
                    exchangeFrequency.append(",");
                }
                if ("1".equals(data.get("ismonth"))) {
                    exchangeFrequency.append("按月");
                    exchangeFrequency.append(",");
                }
                if ("1".equals(data.get("isyear"))) {
                    exchangeFrequency.append("按年");
                    exchangeFrequency.append(",");
                }
                // A non-empty otherfrequency is shown verbatim after a 其他： prefix.
                if (data.get("otherfrequency") != null && !"".equals(data.get("otherfrequency"))) {
                    exchangeFrequency.append(("其他：" + data.get("otherfrequency")));
                    exchangeFrequency.append(",");
                }
                String frequency = "";
                // Drops the trailing comma: with ishour and isday both "1" the buffer holds 实时,按日,
                // and the stored value is 实时,按日.
                if (exchangeFrequency.length() > 1)
                    frequency = exchangeFrequency.substring(0, exchangeFrequency.length() - 1);
                else
                    frequency = "";
                m.put("exchangefrquency", frequency);
                // Data formats are folded from ismessage, isexcel and isfile plus otherdataformat,
                // and the result is trimmed of its last character below.
                StringBuffer exchangeDataFormat = new StringBuffer("");
                if ("1".equals(data.get("ismessage"))) {
                    exchangeDataFormat.append("报文");
                }
                if ("1".equals(data.get("isexcel"))) {
                    exchangeDataFormat.append("excel");
                    exchangeDataFormat.append(",");
                } if ("1".equals(data.get("ismessage"))) {
                    exchangeDataFormat.append("专用报表");
                    exchangeDataFormat.append(",");
                } if ("1".equals(data.get("isfile"))) {
                    exchangeDataFormat.append("文件");
                    exchangeDataFormat.append(",");
                }
                if (data.get("otherdataformat") != null && !"".equals(data.get("otherdataformat"))) {
                    exchangeDataFormat.append(("其他：" + data.get("otherdataformat")));
                    exchangeDataFormat.append(",");
                }
                String dataformat = "";
                if (exchangeDataFormat.length() > 1)
                    dataformat = exchangeDataFormat.substring(0, exchangeDataFormat.length() - 1);
                else
                    dataformat = "";
                m.put("dataformat", dataformat);
                // A present size gets an M suffix, so 20 becomes 20M; a missing size is stored as
                // an empty string.
                if (data.get("datasize") != null) {
                    m.put("datasize", data.get("datasize") + "M");
                } else {
                    m.put("datasize", "");
                }
                // Transfer modes follow the same pattern: FTP, WebService, 消息中间件 and 远程调用 for
                // their "1" flags, then otherdatatransmode with the 其他： prefix.
                StringBuffer datatransmode = new StringBuffer("");
                if ("1".equals(data.get("isftp"))) {
                    datatransmode.append("FTP");
                    datatransmode.append(",");
                } if ("1".equals(data.get("iswebservice"))) {
                    datatransmode.append("WebService");
                    datatransmode.append(",");
                } if ("1".equals(data.get("iswmsgmiddleware"))) {
                    datatransmode.append("消息中间件");
                    datatransmode.append(",");
                } if ("1".equals(data.get("isrpc"))) {
                    datatransmode.append("远程调用");
                    datatransmode.append(",");
                } if (data.get("otherdatatransmode") != null && !"".equals(data.get("otherdatatransmode"))) {
                    datatransmode.append(("其他：" + data.get("otherdatatransmode")));
                    datatransmode.append(",");
                }
                String transmode = "";
                if (datatransmode.length() > 1)
                    transmode = datatransmode.substring(0, datatransmode.length() - 1);
                else
                    transmode = "";
                m.put("datatransmode", transmode);

                // The system name is copied unchanged from sysfullname, so it may be null.
                m.put("sysname", data.get("sysfullname"));
                l.add(m);
            }
            // All converted rows are added at once, in the DAO's order.
            rs.addAll(l);
            return rs;
        }
        return rs;

    }

}
