/*
 * Prepares every request for list and query pages before they reach their actions. It sets the
 * request encoding, lets the portal-login and default actions through untouched, and redirects
 * users without a session user unless the URI sits directly under the context root. It then loads
 * the UI and input config contexts for the current year/gov key from cache and, for `.action`
 * paths with a config element, publishes workflow rights, pagination, summed columns and
 * print/code-show settings as request attributes. Finally it builds the `sql_param` WHERE fragment
 * from the Referer page's config or the current page's config. Each step wraps any `sql_param`
 * already present, so the order of steps decides the nesting.
 */
package gov.calridor.fasp.client.system.ui;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.action.BaseActionSupport;
import gov.calridor.fasp.client.common.dao.VouDAO;
import gov.calridor.fasp.client.common.utils.Globals;
import gov.calridor.fasp.client.common.utils.RequestUtils;
import gov.calridor.fasp.client.system.configspace.ConfigContext;
import gov.calridor.fasp.client.system.configspace.ConfigElement;
import gov.calridor.fasp.client.system.ui.dao.UIConfigCacheDAO;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps no per-request data in fields; the only field is the static logger. Everything passes
 * between steps and on to the action through request attributes.
 */
public class UIConfigFilter implements Filter {

    /**
     * Used for the login failure and, at debug level, for errors while building conditions from
     * the source page.
     */
    private static Log logger = LogFactory.getLog(UIConfigFilter.class);

    /**
     * Nothing is acquired in init, so there is nothing to release.
     */
    public void destroy() {
    }

    /**
     * Logs in through the user identity service bean and stores the resulting current user in the
     * session under "currentuser", the same key doFilter checks to decide whether a request is
     * logged in. Any exception is logged and swallowed, so on failure the session is left without
     * a user and the caller sees nothing.
     */
    private void login(HttpServletRequest request) {
        try {
            String username = "ifmis";
            String password = "<password>";

            IUserIdentityService userService = (IUserIdentityService) ServiceFactory.getBean("fasp.sec.userIdentityBPO");
            userService.login(username, password, "2011;dev;fasp2_dev;2011" + "锟斤拷" + ";fasp2_dev");
            // Read after the login call so that it returns the account that call just
            // authenticated.
            UserDTO user = SecureUtil.getCurrentUser();
            request.getSession().setAttribute("currentuser", user);
        } catch (Exception e) {
            logger.error("锟斤拷录失锟杰ｏ拷", e);
        }
    }

    /**
     * Runs its steps in a fixed order: encoding, pass-through actions, login check, config
     * contexts, path element setup, then source-page query conditions. The request is handed on at
     * the end unless a redirect returns early. A RuntimeException from the pagination or path
     * setup is not caught here and leaves the filter; one from the Referer section is caught and
     * the chain still runs.
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        //对request的编码格式进行设定: ajax表单提交为UTF-8 (BaseActionSupport.setCharacterEncoding), 其余为GBK
        request.setCharacterEncoding(BaseActionSupport.isAjaxFormPost((HttpServletRequest) request)
                ? BaseActionSupport.AJAX_POST_ENCODE : "GBK");

        // Captured before any branching; later it overrides vouchTypeCode on a copy of the path's
        // config element.
        String uitablecode = request.getParameter("uitablecode");
        // Applied to the raw advanced-query SQL on every request, before the pass-through checks
        // below, so the two bypassed actions are covered too.
        SQLUtil.checkCondition(request.getParameter("advancedQuerySql"));
        HttpServletRequest req = (HttpServletRequest) request;
        // The portal-login and default actions skip the session check and get none of the config
        // attributes set below.
        if (req.getRequestURI().endsWith("/portallogin.action")) {
            chain.doFilter(request, response);
            return;
        }
        if (req.getRequestURI().endsWith("/default.action")) {
            chain.doFilter(request, response);
            return;
        }
        // Null means the session has no logged-in user; login stores this same attribute.
        Object user = ((HttpServletRequest) request).getSession().getAttribute("currentuser");

        //未登陆的情况
        if (user == null) {
            // The URI is taken without the query string, since getRequestURI excludes it.
            String realpath = ((HttpServletRequest) request).getRequestURI();
            String contextPath = ((HttpServletRequest) request).getContextPath();
            // A null URI cannot be checked, so the user is sent to the context root.
            if (realpath == null) {
                ((HttpServletResponse) response).sendRedirect(contextPath + "/");
                return;
            }
            // Example: with context "/app", "/app/ui/list.action" splits into "", "app", "ui",
            // "list.action". The second-last element "ui" gives "/ui", which differs from "/app",
            // so the user is redirected. "/app/list.action" gives "/app" and is let through
            // without a user.
            String[] contextFlord = realpath.split("/");
            // The no-slash check must come first. A URI without "/" splits into a single element,
            // and indexing at length - 2 would then be -1.
            int flag = realpath.indexOf("/");
            //如果路径中没有“/”则跳转
            if (flag == -1 || contextFlord == null) {
                ((HttpServletResponse) response).sendRedirect(contextPath + "/");
                return;
            }
            //如果没有登陆过滤
            if (!contextPath.equals("/" + contextFlord[contextFlord.length - 2])) {
                ((HttpServletResponse) response).sendRedirect(contextPath + "/");
                return;
            }
        }
        // Both contexts may already be on the request from an earlier pass through this filter,
        // for example on a forward. The cache is read only when either one is missing.
        ConfigContext configContext = (ConfigContext) request.getAttribute("configContext");
        ConfigContext InputConfigContext = (ConfigContext) request.getAttribute("InputConfigContext");
        if (configContext == null || InputConfigContext == null) {
            // Cache keys are the year/gov key plus a suffix. With no key the default "0;0" is
            // used, so the lookup is "0;0;UI_CONFIG_CONTEXT".
            String key = MultiDataSource.getYearGov();
            if (key == null)
                key = "0;0";
            // The cached contexts are shared objects, so anything that changes a looked-up element
            // must work on a copy, as the uitablecode branch below does.
            ICache cache = UIConfigCacheDAO.getCache();

            configContext = (ConfigContext) cache.get(key + ";" + "UI_CONFIG_CONTEXT");
            InputConfigContext = (ConfigContext) cache.get(key + ";" + "RU_CONFIG_CONTEXT");
            // systemSet is refreshed only when the contexts were reloaded, so it is not set when
            // both were already present on the request.
            request.setAttribute("systemSet", cache.get(key + ";" + "SYSTEMSET_MAP"));
            request.setAttribute("configContext", configContext);
            request.setAttribute("InputConfigContext", InputConfigContext);
        }
        // Null for any URI without ".action", which skips the whole config block. Example:
        // "/app/ui/list.action" under "/app" gives "/ui/list.action".
        String path = getPath(req.getRequestURI(), req.getContextPath());

        // The path element is null when there is no path or no context, and then none of the list
        // attributes below are set.
        ConfigElement pathElement = (path != null && configContext != null) ? configContext.find(path) : null;
        if (pathElement != null) {
            req.setAttribute("realpath", path);
            ConfigElement configElement = pathElement;
            // The override is written to the clone rather than to the element found in the shared
            // context. It is lowercased, so "T_VOU" becomes "t_vou" and passes the prefix test
            // below.
            if (uitablecode != null) {
                ConfigElement newconfigElement = configElement.clone();

                newconfigElement.put("vouchTypeCode", uitablecode.toLowerCase());
                configElement = newconfigElement;
            }
            ConfigElement inputConfigElement = InputConfigContext.find(path);
            // DEFQUERY seeds sql_param first, so it becomes the innermost part of every later
            // wrapping. An empty DEFQUERY sets nothing.
            if (configElement.get("DEFQUERY") != null) {
                String defaultQuery = (String) configElement.get("DEFQUERY");
                if (!defaultQuery.equalsIgnoreCase("")) {
                    request.setAttribute("sql_param", defaultQuery);
                }
            }
            // Workflow setup runs only for voucher codes starting with t_ or v_, compared without
            // regard to case.
            if (configElement.get("vouchTypeCode") != null &&
                    (configElement.get("vouchTypeCode").toString().toLowerCase().startsWith("t_") ||
                            configElement.get("vouchTypeCode").toString().toLowerCase().startsWith("v_"))) {
                String vouchTypeCode = (String) configElement.get("vouchTypeCode");
                String defValueSet = (String) configElement.get("DEFVALUESET");
                // Edit-form settings are keyed in the same context by the voucher code itself.
                ConfigElement editFormContextElement = configContext.find(vouchTypeCode);
                if (editFormContextElement != null) {
                    request.setAttribute("editFormContextElement",
                            editFormContextElement);
                }
                VouDAO vouDAO = ServiceFactory.getVouDAO();
                // Reachable because URIs directly under the context root pass the login check
                // without a user. The step rights below need a user id.
                if (user == null) {
                    ((HttpServletResponse) response).sendRedirect(req.getContextPath() + "/");
                    return;
                }
                int userid = ((UserDTO) user).getUserid();
                // When the authorizing user has a non-zero accuserid, that id replaces the session
                // user's id for the step lookup.
                if (SecureUtil.getAuthUser() != null && SecureUtil.getAuthUser().getAccuserid() != 0) {
                    userid = SecureUtil.getAuthUser().getAccuserid();
                }
                // The workflow step ids this user may see for the voucher type, read by the list
                // page as wfstepidList.
                List stepidlist = vouDAO.getSeptidDataRight(vouchTypeCode, userid);
                request.setAttribute("wfstepidList", stepidlist);
                request.setAttribute("vchcode", vouchTypeCode);
                request.setAttribute("linkvchtypeid", configElement.get("VCHTYPEID"));
                request.setAttribute("DEFVALUESET", defValueSet);

                //按工作流状态追加查询条件
                ConfigElement conditions = (ConfigElement) configElement.get("QUERYWFSTATUS");
                // Example: STATUS values A and B give " (wfstatus = 'A' or wfstatus = 'B')". The
                // closing parenthesis is appended when the loop reaches the last entry.
                if (conditions != null) {
                    List fields = conditions.getAttributeList(new String[]{"LINKNAME", "STATUS"});
                    StringBuffer status = new StringBuffer();
                    for (int i = 0; i < fields.size(); i++) {
                        Map m = (Map) fields.get(i);
                        if (m.get("STATUS") != null) {
                            if (i == 0) {
                                status.append(" (wfstatus = '").append(m.get("STATUS").toString()).append("'");
                            } else {
                                status.append(" or wfstatus = '").append(m.get("STATUS").toString()).append("'");
                            }
                        }
                        if (i == fields.size() - 1) status.append(")");
                    }
                    // The status clause goes in front and any DEFQUERY is wrapped, giving "
                    // (wfstatus = 'A') and (DEFQ ) ".
                    if (status.length() > 0) {
                        if (request.getAttribute("sql_param") != null) {
                            request.setAttribute("sql_param", status.toString() + " and ("
                                    + request.getAttribute("sql_param") + " ) ");
                        } else {
                            request.setAttribute("sql_param", status.toString());
                        }
                    }
                }
            }

            if (configElement != null)
                request.setAttribute("UIConfigElement", configElement);
            if (inputConfigElement != null)
                request.setAttribute("InputConfigElement", inputConfigElement);

            // On this object allflag 0 means paged and 1 means all rows. The branches below set it
            // from the config's allflag.
            PaginationDTO pagination = new PaginationDTO();
            //设置排序字段
            if (configElement.get("ORDERBY") != null) {
                pagination.setString2((String) configElement.get("ORDERBY"));
            }
            // Config allflag "1" turns paging on. DEFAULTROWS must parse as an int; otherwise
            // NumberFormatException leaves the filter uncaught.
            if (configElement.get("allflag") != null && "1".equals(configElement.get("allflag"))) {
                pagination.setAllflag(0);
                if (configElement.get("DEFAULTROWS") != null) {
                    // A fresh pagination reporting page 0 is moved to page 1 so the default row
                    // count applies from the first page.
                    if (pagination.getCurrpage() == 0) {
                        pagination.setCurrpage(1);
                    }
                    pagination.setRows(Integer.parseInt(((String) configElement.get("DEFAULTROWS"))));
                }

                // The pagination source depends on the request. A urlencoded form without
                // advancedQuery populates from all parameters. Other non-multipart requests read
                // four explicit parameters. An advanced query reads the ad_ parameters. A
                // multipart request or one with no content type keeps the defaults.
                if (request.getParameter("advancedQuery") == null
                        && request.getContentType() != null
                        && request.getContentType().startsWith("application/x-www-form-urlencoded")) {
                    RequestUtils.populate(pagination, (HttpServletRequest) request);
                    // A request value could switch a paged list to all rows. Forcing allflag back
                    // to 0 keeps the config's paging.
                    if (pagination.getAllflag() == 1) {
                        pagination.setAllflag(0);
                    }
                } else if (request.getParameter("advancedQuery") == null
                        && request.getContentType() != null
                        && !request.getContentType().startsWith("multipart/form-data")) {
                    // Only currpage and rows are checked. totalpages and totalrows are parsed as
                    // well, so a missing one throws NumberFormatException.
                    if (request.getParameter("currpage") != null
                            && request.getParameter("rows") != null) {
                        pagination.setCurrpage(Integer.parseInt(request.getParameter("currpage")));
                        pagination.setRows(Integer.parseInt((request.getParameter("rows"))));
                        pagination.setTotalpages(Integer.parseInt(request.getParameter("totalpages")));
                        pagination.setTotalrows(Integer.parseInt(request.getParameter("totalrows")));
                        if (pagination.getAllflag() == 1) {
                            pagination.setAllflag(0);
                        }
                    }
                } else if (request.getParameter("advancedQuery") != null) {
                    // ad_currpage is parsed without a null check. The other ad_ values are applied
                    // only when present and non-empty.
                    pagination.setCurrpage(Integer.parseInt(request.getParameter("ad_currpage")));

                    if (request.getParameter("ad_rows") != null && !"".equals(request.getParameter("ad_rows"))) {
                        pagination.setRows(Integer.parseInt(request.getParameter("ad_rows")));
                    }
                    if (request.getParameter("ad_totalpages") != null && !"".equals(request.getParameter("ad_totalpages"))) {
                        pagination.setTotalpages(Integer.parseInt(request.getParameter("ad_totalpages")));
                    }
                    if (request.getParameter("ad_totalrows") != null && !"".equals(request.getParameter("ad_totalrows"))) {
                        pagination.setTotalrows(Integer.parseInt(request.getParameter("ad_totalrows")));
                    }
                    if (pagination.getAllflag() == 1) {
                        pagination.setAllflag(0);
                    }
                }
            }

            //如果configElement中配置了不分页，或者根本没配置分页属性，则不分页
            else if (configElement.get("allflag") == null || !"1".equals(configElement.get("allflag"))) {
                // Reached whenever config allflag is missing or not "1", so such lists fetch all
                // rows.
                pagination.setAllflag(1);
            }

            //如果列表中有求和字段，设置filter
            ConfigElement MainlistColumn = (ConfigElement) configElement.get("MainList");
            if (MainlistColumn != null) {
                // A column qualifies for totals when ISVISIBLE is not "0" (a missing value counts
                // as visible), TOTALTAG is "1" and ISSOURCE is "3" or "4".
                List list = (ArrayList) MainlistColumn.getAttributeList(new String[]{"COLID", "TOTALTAG", "ISSOURCE", "ISVISIBLE"});
                StringBuffer filterBuffer = new StringBuffer();
                for (int i = 0; i < list.size(); i++) {
                    Map tmp = (Map) list.get(i);
                    if (!"0".equals(tmp.get("ISVISIBLE"))
                            && tmp.get("TOTALTAG") != null && "1".equals(tmp.get("TOTALTAG"))
                            && ("3".equals(tmp.get("ISSOURCE")) || "4".equals(tmp.get("ISSOURCE")))
                            ) {
                        filterBuffer.append(tmp.get("COLID").toString()).append(",");
                    }
                }

                if (filterBuffer.length() > 0) {
                    // Example: columns amt and qty build "amt,qty,". The trailing comma is cut,
                    // giving filter "amt,qty".
                    pagination.setFilter(filterBuffer.toString().substring(0, filterBuffer.length() - 1));
                }
            }

            request.setAttribute("Pagination", pagination);
            request.setAttribute("LINKNAME", configElement.get("LINKNAME"));

            //添加打印配置
            request.setAttribute("PRINTCONFIG", configElement.get("PRINTCONFIG"));

            if (request.getParameter("mainmenu") != null && !request.getParameter("mainmenu").equals("")) {
                // Looked up with getElement by the menu code, not with find by path.
                ConfigElement configCodeShowElement = configContext.getElement(request.getParameter("mainmenu"));
                if (configCodeShowElement != null) {
                    request.setAttribute("CODESHOWCONFIG", configCodeShowElement.get("CODESHOWCONFIG"));
                }
            }

            // Set on every configured path, whether or not mainmenu was given.
            request.setAttribute("CODESHOWFLAG", Globals.IFMIS_CODESHOW_FLAG);
        }

        // Failures while deriving conditions from the source page are caught here and only logged.
        // The request still goes down the chain, just without those conditions.
        try {
            // An earlier pass may already have set RefererUIConfigElement, and then conditions are
            // not built a second time.
            if (request.getAttribute("RefererUIConfigElement") == null) {
                // The Referer header is preferred. A "Referer" request parameter is the fallback
                // for requests that do not send the header.
                String refpath = req.getHeader("Referer");
                // Same value as path: the current page's context-relative action path, or null.
                String otherRefpath = getPath(req.getRequestURI(), req.getContextPath());
                if (refpath == null) {
                    refpath = req.getParameter("Referer");
                }
                if (refpath != null && !refpath.equals("")) {
                    refpath = refpath.replaceAll("http://", "");
                    if (refpath.indexOf("/") > -1) {
                        refpath = refpath.substring(refpath.indexOf("/"));
                    }
                    refpath = getPath(refpath, req.getContextPath());


                    if (refpath != null) {
                        // The source page's element decides which query rules apply when the
                        // request comes from a query form.
                        ConfigElement configElement = configContext.find(refpath);

                        // Default conditions come from the current page when it is an action, and
                        // otherwise from the source page.
                        ConfigElement otherConfigElement = configElement;
                        if (otherRefpath != null) {
                            otherConfigElement = configContext.find(otherRefpath);
                        }

                        ConfigElement inputConfigElement = InputConfigContext.find(refpath);

                        // Only a source page whose element has a vouchTypeCode publishes Referer
                        // attributes and builds conditions. Otherwise no condition is added in
                        // this branch.
                        if (configElement != null && configElement.get("vouchTypeCode") != null) {

                            String vouchTypeCode = (String) configElement.get("vouchTypeCode");
                            ConfigElement editFormContextElement = configContext.find(vouchTypeCode);

                            if (editFormContextElement != null) {
                                request.setAttribute("RefererEditFormContextElement",
                                        editFormContextElement);
                            }

                            request.setAttribute("RefererUIConfigElement", configElement);//规则
                            request.setAttribute("RefererInputConfigContext", inputConfigElement);//条件信息

                            //查询
                            String isAdvancedQuery = "";
                            // The advancedQuery parameter is echoed as an attribute. Only the
                            // exact value "advancedQuery" selects the advanced SQL path.
                            if (request.getParameter("advancedQuery") != null) {
                                isAdvancedQuery = request.getParameter("advancedQuery");
                                request.setAttribute("advancedQuery", isAdvancedQuery);
                            }
                            if (isAdvancedQuery.equals("advancedQuery")) {
                                convertAdvancedParam((HttpServletRequest) request);
                            } else {
                                // fromquery=yes (any case) means the values came from the source
                                // page's query form, so that page's rules build the conditions.
                                // Otherwise the page's configured defaults apply.
                                if (request.getParameter("fromquery") != null
                                        && request.getParameter("fromquery").equalsIgnoreCase("yes")) {
                                    convertParam((HttpServletRequest) request, configElement);
                                } else {
                                    convertDefaultParam((HttpServletRequest) request, otherConfigElement);
                                }
                            }
                        }
                    }
                }
                //入口地址为空,直接根据路径情况，自动加上查询条件
                else {
                    // With no source page, single-datasource deployments scope the list to the
                    // session's logingovid and loginacctyear. Example: G and Y give " govid= G and
                    // acctyear= Y ", with any existing sql_param wrapped after it.
                    if (!gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()) {
                        String sqlCondition = " govid= " + ((HttpServletRequest) request).getSession().getAttribute("logingovid")
                                + " and acctyear= " + ((HttpServletRequest) request).getSession().getAttribute("loginacctyear") + " ";
                        if (request.getAttribute("sql_param") != null) {
                            request.setAttribute("sql_param", sqlCondition + " and ("
                                    + request.getAttribute("sql_param") + " ) ");
                        } else {
                            request.setAttribute("sql_param", sqlCondition);
                        }
                    }

                    // The conditions then come from the current page's own element, with the same
                    // three-way choice as the source-page branch.
                    if (path != null && configContext != null) {
                        ConfigElement configElement = configContext.find(path);

                        if (configElement != null) {
                            //查询
                            String isAdvancedQuery = "";
                            if (request.getParameter("advancedQuery") != null) {
                                isAdvancedQuery = request.getParameter("advancedQuery");
                                request.setAttribute("advancedQuery", isAdvancedQuery);
                            }
                            if (isAdvancedQuery.equals("advancedQuery")) {
                                convertAdvancedParam((HttpServletRequest) request);
                            } else {
                                if (request.getParameter("fromquery") != null
                                        && request.getParameter("fromquery").equalsIgnoreCase("yes")) {
                                    convertParam((HttpServletRequest) request, configElement);
                                } else {
                                    convertDefaultParam((HttpServletRequest) request, configElement);
                                }
                            }
                        }
                    }

                }
            }
        } catch (RuntimeException e) {
            // The stack trace goes to standard error and the message is logged at debug level, so
            // these failures stay quiet at normal log levels.
            e.printStackTrace();
            logger.debug("锟睫凤拷锟斤拷取锟斤拷源页锟斤拷", e);
        }
        req.getRequestURI().indexOf(".action");
        // Reached after every non-redirect path, including one where condition building failed.
        chain.doFilter(request, response);
    }

    /**
     * 由规则填充查询条件
     */
    private void convertDefaultParam(HttpServletRequest request, ConfigElement configElement) {
        // Does nothing unless the element has both QueryConditions and DefaultQueryConditions.
        ConfigElement conditions = (ConfigElement) configElement.get("QueryConditions");
        if (conditions == null) return;

        ConfigElement dConditions = (ConfigElement) configElement.get("DefaultQueryConditions");
        if (dConditions == null) return;
        List defaultS = dConditions.getAttributeList(new String[]{"COLID", "ITEMID", "ITEMVALUE"});

        List fields = conditions.getAttributeList(new String[]{"COLID", "COLNAME", "ISVISIBLE", "TYPE"});
        List conditionList = new ArrayList<String>();
        // Publishes each default as request attributes: COLID gets ITEMID when present and
        // otherwise ITEMVALUE, and hidden_COLID gets ITEMVALUE. The second loop reads these
        // attributes back, so this loop must run first.
        for (int j = 0; j < defaultS.size(); j++) {
            Map dm = (Map) defaultS.get(j);
            if (dm.get("ITEMID") != null) {
                request.setAttribute((String) dm.get("COLID"), dm.get("ITEMID"));
                request.setAttribute("hidden_" + (String) dm.get("COLID"), dm.get("ITEMVALUE"));
                if (dm.get("ITEMCODE") != null) {
                    request.setAttribute((String) dm.get("COLID") + "_valuecode", dm.get("ITEMCODE"));
                }
            } else {
                request.setAttribute("hidden_" + (String) dm.get("COLID"), dm.get("ITEMVALUE"));
                request.setAttribute((String) dm.get("COLID"), dm.get("ITEMVALUE"));
            }
        }
        String sqlCondition = "";
        // Pairs each query field with a default by name. Example: default COLID "q_agency" drops
        // the text up to its first underscore and matches field "AGENCY" without regard to case. A
        // name starting with "_" is kept whole, because only an index above 0 is stripped.
        for (int i = 0; i < fields.size(); i++) {
            Map m = (Map) fields.get(i);
            String field = m.get("COLID").toString().trim();
            for (int j = 0; j < defaultS.size(); j++) {
                Map dm = (Map) defaultS.get(j);
                String dmField = dm.get("COLID").toString().trim();
                String tmpField = dmField;
                //去掉字段名中第一个“_”之前的前缀
                if (tmpField.indexOf("_") > 0) {
                    tmpField = tmpField.substring(tmpField.indexOf("_") + 1);
                }
                // Only fields with ISVISIBLE "1" or "2" take part. Hidden fields never produce a
                // condition.
                if (tmpField.equalsIgnoreCase(field) && (m.get("ISVISIBLE").equals("1") || m.get("ISVISIBLE").equals("2"))) {
                    // Range dates come from start_ and end_ attributes with dashes removed, so
                    // yyyy-MM-dd becomes yyyyMMdd. Values starting "to_Date" are inserted unquoted
                    // as SQL expressions.
                    if ("di".equalsIgnoreCase(m.get("TYPE").toString())) {
                        //yyyyMMdd
                        String date = "";
                        if (request.getAttribute("start_" + m.get("COLID").toString()) != null) {
                            date = request.getAttribute("start_" + m.get("COLID").toString()).toString().replaceAll("-", "");
                        }

                        if (date != null && date.trim().length() > 0) {
                            if (date.startsWith("to_Date")) {
                                conditionList.add("(" + field + ">=" + date + ")");
                            } else {
                                conditionList.add("(" + field + ">='" + date + "')");
                            }
                        }
                        if (request.getAttribute("end_" + m.get("COLID").toString()) != null) {
                            date = request.getAttribute("end_" + m.get("COLID").toString()).toString().replaceAll("-", "");
                        }
                        if (date != null && date.trim().length() > 0) {
                            if (date.startsWith("to_Date")) {
                                conditionList.add("(" + field + "<=" + date + ")");
                            } else {
                                conditionList.add("(" + field + "<='" + date + "')");
                            }
                        }
                        // Stops scanning defaults once a field has matched, so at most one default
                        // drives each range field.
                        break;
                    } else if ("si".equalsIgnoreCase(m.get("TYPE").toString())) {//date
                        String date = "";
                        if (request.getAttribute("start_" + m.get("COLID").toString()) != null) {
                            date = request.getAttribute("start_" + m.get("COLID").toString()).toString().replaceAll("-", "");

                        }
                        if (date != null && date.trim().length() > 0) {
                            conditionList.add("(" + field + ">='" + date + "')");
                        }

                        if (request.getAttribute("end_" + m.get("COLID").toString()) != null) {
                            date = request.getAttribute("end_" + m.get("COLID").toString()).toString().replaceAll("-", "");

                        }
                        if (date != null && date.trim().length() > 0) {
                            conditionList.add("(" + field + "<='" + date + "')");
                        }
                        break;
                    } else if ("ti".equalsIgnoreCase(m.get("TYPE").toString())) {//时间范围类型

                        String data = "";
                        if (request.getAttribute("min_" + m.get("COLID")) != null) {
                            data = request.getAttribute("min_" + m.get("COLID").toString()).toString();
                            if (data != null && data.trim().length() > 0) {
                                conditionList.add("(" + field + ">='" + data + "')");
                            }
                        }

                        if (request.getAttribute("max_" + m.get("COLID")) != null) {
                            data = request.getAttribute("max_" + m.get("COLID").toString()).toString();
                            if (data != null && data.trim().length() > 0) {
                                conditionList.add("(" + field + "<='" + data + "')");
                            }
                        }
                        break;
                    } else if ("ni".equalsIgnoreCase(m.get("TYPE").toString())) {//数字范围类型
                        // Values that do not parse as a double are skipped. A valid value is
                        // written as Java prints a double, so "10" becomes "10.0".
                        if (request.getAttribute("min_" + m.get("COLID")) != null) {
                            String data = request.getAttribute("min_" + m.get("COLID").toString()).toString();
                            if (data != null && data.trim().length() > 0) {
                                try {
                                    double d = Double.parseDouble(data);
                                    conditionList.add("(" + field + ">=" + d + ")");
                                } catch (NumberFormatException e) {
                                }
                            }
                        }

                        if (request.getAttribute("max_" + m.get("COLID")) != null) {
                            String data = request.getAttribute("max_" + m.get("COLID").toString()).toString();
                            if (data != null && data.trim().length() > 0) {
                                try {
                                    double d = Double.parseDouble(data);
                                    conditionList.add("(" + field + "<=" + d + ")");
                                } catch (NumberFormatException e) {
                                }
                            }
                        }
                        break;
                    } else {
                        // The attribute is set by the first loop for every matched default, so it
                        // is present here.
                        String param = request.getAttribute(m.get("COLID").toString()).toString();
                        if (param != null && param.trim().length() > 0) {
                            // A hidden_ attribute exists for every matched default, so
                            // multi-dictionary and number types always take these branches here.
                            if (request.getAttribute("hidden_" + m.get("COLID").toString()) != null) {
                                //多字典
                                if ("m".equalsIgnoreCase(m.get("TYPE").toString())
                                        || "me".equalsIgnoreCase(m.get("TYPE").toString())
                                        || "dm".equalsIgnoreCase(m.get("TYPE").toString())) {
                                    // Stray leading and trailing commas are dropped first.
                                    // Example: "1,2," becomes "1,2" and then "(f=1 or f=2)".
                                    if (param.lastIndexOf(',') == param.length() - 1) {
                                        param = param.substring(0, param.lastIndexOf(','));
                                    }
                                    if (param.startsWith(",")) {
                                        param = param.substring(1);
                                    }
                                    conditionList.add(sqlEqualsAny(field, param));
                                    // continue moves to the next default rather than leaving the
                                    // scan, unlike the break used by the other types.
                                    continue;
                                } else if ("n".equalsIgnoreCase(m.get("TYPE").toString())) {
                                    //数字
                                    conditionList.add("(" + field + "=" + sqlValue(param) + ")");
                                    continue;
                                }
                            }

                            // Example: text "a,b" becomes "((f like '%a,b%') or (f like '%a%') or
                            // (f like '%b%'))", matching the whole string or any piece.
                            if ("t".equalsIgnoreCase(m.get("TYPE").toString())) {
                                //文本
                                if (param.indexOf(",") != -1) {
                                    StringBuffer sqlbuf = new StringBuffer();
                                    sqlbuf.append("((" + field + " like '%" + param.replaceAll("'", "''").trim() + "%')");
                                    String[] params = param.split(",");
                                    for (int k = 0; k < params.length; k++) {
                                        sqlbuf.append(" or (" + field + " like '%" + params[k].replaceAll("'", "''").trim() + "%')");
                                    }
                                    sqlbuf.append(")");
                                    conditionList.add(sqlbuf.toString());
                                } else {
                                    conditionList.add("(" + field + " like '%" + param.replaceAll("'", "''").trim() + "%')");
                                }
                                break;
                            } else if ("e".equalsIgnoreCase(m.get("TYPE").toString())
                                    || "select".equalsIgnoreCase(m.get("TYPE").toString())) {
                                //单字典
                                conditionList.add("(" + field + "='" + param.replaceAll("'", "''") + "')");
                            } else if ("like".equalsIgnoreCase(m.get("TYPE").toString())) {
                                conditionList.add("(" + field + " like '%" + param.replaceAll("'", "''") + "%')");
                                break;
                            } else if ("s".equalsIgnoreCase(m.get("TYPE").toString())
                                    || "se".equalsIgnoreCase(m.get("TYPE").toString())
                                    || "ds".equalsIgnoreCase(m.get("TYPE").toString())) {
                                //单字典(树形结构)
                                if (param.indexOf(",") == -1) {
                                    conditionList.add("(" + field + "=" + sqlValue(param) + ")");
                                }
                                break;
                            } else if ("d".equalsIgnoreCase(m.get("TYPE").toString())) {
                                //yyyyMMdd
                                param = param.replaceAll("-", "");
                                if (param.startsWith("to_Date")) {
                                    conditionList.add("(" + field + "=" + param + ")");
                                } else {
                                    // Plain dates here are compared through to_date with YYYYMMDD,
                                    // while convertParam compares the same types as quoted
                                    // strings.
                                    conditionList.add("(" + field + "=to_date('" + param + "','YYYYMMDD'))");
                                }
                                break;
                            } else if ("date".equalsIgnoreCase(m.get("TYPE").toString())) {
                                param = param.replaceAll("-", "");
                                if (param.startsWith("to_Date")) {
                                    conditionList.add("(" + field + "=" + param + ")");
                                } else {
                                    conditionList.add("(" + field + "=to_date('" + param + "','YYYYMMDD'))");
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
        // Conditions are joined with " and " in field order.
        for (int i = 0; i < conditionList.size(); i++) {
            sqlCondition += conditionList.get(i).toString();
            if (i < conditionList.size() - 1) sqlCondition += " and ";
        }
        // Single-datasource deployments also append the session's gov and year scope, even when no
        // field condition was built.
        if (!gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()) {
            if (sqlCondition.length() > 0) {
                sqlCondition += " and ";
            }
            sqlCondition += " govid= " + request.getSession().getAttribute("logingovid")
                    + " and acctyear= " + request.getSession().getAttribute("loginacctyear") + " ";
        }
        // The built condition is written to sql_param only when the element has QUERYWFSTATUS.
        // Otherwise everything built above is discarded.
        conditions = (ConfigElement) configElement.get("QUERYWFSTATUS");
        if (conditions == null) return;
        if (sqlCondition.trim().length() > 0) {
            // The new conditions go in front and any earlier sql_param is wrapped in parentheses
            // after them.
            if (request.getAttribute("sql_param") != null) {
                request.setAttribute("sql_param", sqlCondition + " and ("
                        + request.getAttribute("sql_param") + " ) ");
            } else {
                request.setAttribute("sql_param", sqlCondition);
            }
        }
    }

    /**
     * Builds conditions from the submitted query-form parameters rather than from configured
     * defaults. It covers each field with ISVISIBLE "1" or "2" in QueryConditions, adds BELONGTYPE
     * parent filtering and the sdm/sds types, and follows the same join, gov/year scoping and
     * QUERYWFSTATUS rule as convertDefaultParam.
     */
    private void convertParam(HttpServletRequest request, ConfigElement configElement) {
        ConfigElement conditions = (ConfigElement) configElement.get("QueryConditions");
        if (conditions == null) return;
        List fields = conditions.getAttributeList(new String[]{"COLID", "COLNAME", "ISVISIBLE", "TYPE", "BELONGTYPE"});
        List conditionList = new ArrayList<String>();
        String sqlCondition = "";
        for (int i = 0; i < fields.size(); i++) {
            Map m = (Map) fields.get(i);
            if (m.get("ISVISIBLE").equals("1") || m.get("ISVISIBLE").equals("2")) {
                String field = m.get("COLID").toString().trim();
                String elementType = m.get("TYPE").toString();

                if ("di".equalsIgnoreCase(elementType)) {
                    //yyyyMMdd
                    String date = "";

                    // Reads the start_ and end_ parameters and strips dashes, so yyyy-MM-dd
                    // becomes yyyyMMdd. Values starting "to_Date" are inserted unquoted.
                    if (request.getParameter("start_" + m.get("COLID").toString()) != null) {
                        date = request.getParameter("start_" + m.get("COLID").toString()).replaceAll("-", "");
                    }
                    if (date != null && date.trim().length() > 0) {
                        if (date.startsWith("to_Date")) {
                            conditionList.add("(" + field + ">=" + date + ")");
                        } else {
                            conditionList.add("(" + field + ">='" + date + "')");
                        }
                    }

                    if (request.getParameter("end_" + m.get("COLID").toString()) != null) {
                        date = request.getParameter("end_" + m.get("COLID").toString()).replaceAll("-", "");
                    }
                    if (date != null && date.trim().length() > 0) {
                        if (date.startsWith("to_Date")) {
                            conditionList.add("(" + field + "<=" + date + ")");
                        } else {
                            conditionList.add("(" + field + "<='" + date + "')");
                        }
                    }
                } else if ("ti".equalsIgnoreCase(elementType)) {//时间范围类型
                    // Time bounds from min_ and max_ are compared as quoted strings.
                    String data = request.getParameter("min_" + m.get("COLID").toString());

                    if (data != null && data.trim().length() > 0) {
                        conditionList.add("(" + field + ">='" + data + "')");
                    }

                    data = request.getParameter("max_" + m.get("COLID").toString());
                    if (data != null && data.trim().length() > 0) {
                        conditionList.add("(" + field + "<='" + data + "')");
                    }
                } else if ("ni".equalsIgnoreCase(elementType)) {//数字范围类型
                    // Numeric bounds that fail to parse are ignored. Valid ones are written as
                    // doubles, so "5" becomes "5.0".
                    String data = request.getParameter("min_" + m.get("COLID").toString());
                    if (data != null && data.trim().length() > 0) {
                        try {
                            double d = Double.parseDouble(data);
                            conditionList.add("(" + field + ">=" + d + ")");
                        } catch (NumberFormatException e) {
                        }
                    }

                    data = request.getParameter("max_" + m.get("COLID").toString());
                    if (data != null && data.trim().length() > 0) {
                        try {
                            double d = Double.parseDouble(data);
                            conditionList.add("(" + field + "<=" + d + ")");
                        } catch (NumberFormatException e) {
                        }
                    }
                } else if ("si".equalsIgnoreCase(elementType)) {
                    //yyyyMMdd
                    String date = "";
                    if (request.getParameter("start_" + m.get("COLID").toString()) != null) {
                        date = request.getParameter("start_" + m.get("COLID").toString()).replaceAll("-", "");
                    }
                    if (date != null && date.trim().length() > 0) {
                        conditionList.add("(" + field + ">='" + date + "')");
                    }
                    if (request.getParameter("end_" + m.get("COLID").toString()) != null) {
                        date = request.getParameter("end_" + m.get("COLID").toString()).replaceAll("-", "");
                    }
                    if (date != null && date.trim().length() > 0) {
                        conditionList.add("(" + field + "<='" + date + "')");
                    }
                } else {
                    // An absent parameter makes decode throw. The exception is printed and param
                    // stays null, so only the parent-selection branch can then add a condition.
                    String param = request.getParameter(m.get("COLID").toString());
                    try {
                        param = URLDecoder.decode(param, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //如果belongtype不为空 则该字段需要判断他们的父类是否在左边已经选择过得数值
                    String belongtypeparam = "";
                    String[] belongTypes = null;
                    // BELONGTYPE is "table,column". Example: "t_dept,deptid" on field agency reads
                    // parameter "agencydeptid". If that parameter is absent, toString throws and
                    // doFilter's handler ends condition building.
                    if (m.get("BELONGTYPE") != null) {
                        belongTypes = m.get("BELONGTYPE").toString().split(",");
                        if (belongTypes.length == 2) {
                            belongtypeparam = request.getParameter(m.get("COLID").toString() + belongTypes[1]).toString();
                        }
                    }

                    if (param != null && param.trim().length() > 0) {
                        // A hidden_ parameter marks a dictionary selection, so its value is a list
                        // of codes. Number fields end here through continue.
                        if (request.getParameter("hidden_" + m.get("COLID").toString()) != null) {
                            //多字典
                            if ("m".equalsIgnoreCase(elementType)
                                    || "me".equalsIgnoreCase(elementType)
                                    || "dm".equalsIgnoreCase(elementType)
                                    || "sdm".equalsIgnoreCase(elementType)) {
                                if (param.lastIndexOf(',') == param.length() - 1) {
                                    param = param.substring(0, param.lastIndexOf(','));
                                }
                                if (param.startsWith(",")) {
                                    param = param.substring(1);
                                }
                                conditionList.add(sqlEqualsAny(field, param));
                            } else if ("n".equalsIgnoreCase(elementType)) {
                                //数字
                                conditionList.add("(" + field + "=" + sqlValue(param) + ")");
                                continue;
                            }
                        }
                        // A comma in the text adds both a whole-string like and one like per
                        // piece, all joined by "or".
                        if ("t".equalsIgnoreCase(elementType)) {
                            //文本
                            if (param.indexOf(",") != -1) {
                                StringBuffer sqlbuf = new StringBuffer();
                                sqlbuf.append("((" + field + " like '%" + param.replaceAll("'", "''").trim() + "%')");
                                String[] params = param.split(",");
                                for (int j = 0; j < params.length; j++) {
                                    sqlbuf.append(" or (" + field + " like '%" + params[j].replaceAll("'", "''").trim() + "%')");
                                }
                                sqlbuf.append(")");
                                conditionList.add(sqlbuf.toString());
                            } else {
                                conditionList.add("(" + field + " like '%" + param.replaceAll("'", "''").trim() + "%')");
                            }
                        } else if ("e".equalsIgnoreCase(elementType) || "select".equalsIgnoreCase(elementType)) {
                            //单字典
                            conditionList.add("(" + field + "='" + param.replaceAll("'", "''") + "')");
                        } else if ("like".equalsIgnoreCase(elementType)) {
                            conditionList.add("(" + field + " like '%" + param.replaceAll("'", "''") + "%')");
                        } else if ("s".equalsIgnoreCase(elementType) || "se".equalsIgnoreCase(elementType) || "ds".equalsIgnoreCase(elementType) || "sds".equalsIgnoreCase(elementType)) {
                            //单字典(树形结构)
                            if (param.indexOf(",") == -1)
                                conditionList.add("(" + field + "=" + sqlValue(param) + ")");
                        } else if ("d".equalsIgnoreCase(elementType)) {
                            //yyyyMMdd
                            param = param.replaceAll("-", "");
                            if (param.startsWith("to_Date")) {
                                conditionList.add("(" + field + "=" + param + ")");
                            } else {
                                conditionList.add("(" + field + "='" + param + "')");
                            }
                        } else if ("date".equalsIgnoreCase(elementType)) {
                            param = param.replaceAll("-", "");
                            if (param.startsWith("to_Date")) {
                                conditionList.add("(" + field + "=" + param + ")");
                            } else {
                                conditionList.add("(" + field + "='" + param + "')");
                            }
                        }
                    } else if (belongtypeparam != null && belongtypeparam.trim().length() > 0
                            && ("m".equalsIgnoreCase(elementType)
                            || "s".equalsIgnoreCase(elementType)
                            || "dm".equalsIgnoreCase(elementType)
                            || "ds".equalsIgnoreCase(elementType)
                            || "sdm".equalsIgnoreCase(elementType)
                            || "sds".equalsIgnoreCase(elementType)
                            || "se".equalsIgnoreCase(elementType)
                            || "me".equalsIgnoreCase(elementType))) {
                        // Used when the field itself is empty but its parent was chosen. Example:
                        // " ( exists (select * from t_dept where deptid = 7 and itemid = t.agency)
                        // )". It refers to the outer query's table as t.
                        conditionList.add("  ( exists (select * from " + belongTypes[0] + " where " + belongTypes[1] + " = "
                                + sqlValue(belongtypeparam) + " and itemid = t." + field + ") )");
                    }
                }
            }
        }

        // Joined with " and "; then the same gov/year scoping and QUERYWFSTATUS gate apply as in
        // convertDefaultParam.
        for (int i = 0; i < conditionList.size(); i++) {
            sqlCondition += conditionList.get(i).toString();
            if (i < conditionList.size() - 1) sqlCondition += " and ";
        }
        if (!gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()) {
            if (sqlCondition.length() > 0) {
                sqlCondition += " and ";
            }
            sqlCondition += " govid= " + request.getSession().getAttribute("logingovid")
                    + " and acctyear= " + request.getSession().getAttribute("loginacctyear") + " ";
        }
        conditions = (ConfigElement) configElement.get("QUERYWFSTATUS");
        if (conditions == null) return;
        if (sqlCondition.trim().length() > 0) {
            if (request.getAttribute("sql_param") != null) {
                request.setAttribute("sql_param", sqlCondition + " and ("
                        + request.getAttribute("sql_param") + " ) ");
            } else {
                request.setAttribute("sql_param", sqlCondition);
            }
        }
    }

    //高级查询
    private void convertAdvancedParam(HttpServletRequest request) {
        // Uses the advancedQuerySql parameter as the whole condition; doFilter passed it through
        // checkCondition at its start. queryconhtml is echoed back as an attribute for the page to
        // show.
        String sqlCondition = "";
        if (request.getParameter("advancedQuerySql") != null) {
            sqlCondition = request.getParameter("advancedQuerySql");
        }
        request.setAttribute("queryconhtml", request.getParameter("queryconhtml"));
        if (sqlCondition.trim().length() > 0) {
            // The advanced SQL is wrapped in parentheses so that its own "or" terms cannot escape
            // the "and" with the earlier sql_param.
            if (request.getAttribute("sql_param") != null) {
                request.setAttribute("sql_param", "(" + sqlCondition + ") and ("
                        + request.getAttribute("sql_param") + " ) ");
            } else {
                request.setAttribute("sql_param", sqlCondition);
            }
        }
    }

    /**
     * Returns a numeric literal when the trimmed value parses as a BigDecimal, and otherwise a
     * quoted string with single quotes doubled. Examples: " 007 " gives "7", "1e3" gives "1E+3",
     * "O'Neil" gives "'O''Neil'", and an empty value gives "''".
     */
    private static String sqlValue(String value) {
        String v = value.trim();
        try {
            return new BigDecimal(v).toString();
        } catch (NumberFormatException e) {
            return "'" + v.replaceAll("'", "''") + "'";
        }
    }

    /**
     * Turns a comma list into an OR of equalities, each value rendered by sqlValue. Example: field
     * f with "1,a" gives "(f=1 or f='a')".
     */
    private static String sqlEqualsAny(String field, String param) {
        String[] values = param.split(",");
        StringBuffer multibuf = new StringBuffer("(");
        for (int k = 0; k < values.length; k++) {
            if (k > 0) multibuf.append(" or ");
            multibuf.append(field + "=" + sqlValue(values[k]));
        }
        multibuf.append(")");
        return multibuf.toString();
    }

    /**
     * Strips the web root by its length, without checking that the URL starts with it. Returns
     * null for anything without ".action" and otherwise cuts off any query string. Example:
     * "/app/ui/list.action?id=3" with "/app" gives "/ui/list.action".
     */
    private String getPath(String url, String webRoot) {

        if (webRoot.length() > 0) {
            url = url.substring(webRoot.length());
        }

        if (url.indexOf(".action") > -1) {
            if (url.indexOf("?") > -1) {
                url = url.substring(0, url.indexOf("?"));
            }
        } else {
            return null;
        }
        return url;

    }

    /**
     * The filter reads no init parameters, so there is nothing to set up.
     */
    public void init(FilterConfig filterconfig) throws ServletException {
    }
}
