/*
 * Report output is produced by loading a report model from Base64 text and filling its parameters
 * from caller values, per-user data-permission filters and forced report and user ids. Any
 * "sysconn" dataset is then pointed at the current login data source, and the report engine's
 * result grid is returned as Base64. Before any of this, init loads the engine licence and
 * registers the framework data sources and the usable stored report data sources, once per
 * instance. rptEnvironment drives the main path: init, then parseData, which calls setParamVal2Rpt
 * and then checkIsExistParam. Collaborators are injected through setters and must be set before
 * use.
 */
package gov.calridor.fasp.fm.rpt.environment.bo;

import com.jiuqi.ezReport.data.DataSourceRegister;
import com.jiuqi.ezReport.engine.ReportGenerator;
import com.jiuqi.ezReport.report.DataSetDefList;
import com.jiuqi.ezReport.report.Parameter;
import com.jiuqi.ezReport.report.Parameters;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.grid.GridData;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.SysConfig;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDBDriverDTO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDataSourceDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.bpo.IRptManagerBPO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParameterDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.SQLDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RptEnvironmentBO {

    IRptManagerBPO rptManaBPO = null;
    DataSource dataSource = null;
    RptDataSourceBO rptDataSourceBO = null;
    /**
     * Configuration key whose value init reads as the report engine licence text.
     */
    private static final String JQ_LICENSE = "jq.license";

    public void setRptManaBPO(IRptManagerBPO rptManaBPO) {
        this.rptManaBPO = rptManaBPO;
    }

    Log log = LogFactory.getLog(RptEnvironmentBO.class);
    /**
     * Set only after the licence loads and registration succeeds, so a failed init is tried again
     * on the next call; once true, init does nothing.
     */
    private boolean isInit = false;

    /**
     * Only the data model is run through the engine; the print model is copied unchanged. The
     * result is a new DTO holding the report id, the generated Base64 grid and the print model.
     */
    public ReportSpecFieldDTO rptEnvironment(Integer rptid, List params) throws  AppException{

        ReportSpecFieldDTO spec = new ReportSpecFieldDTO();

        init();
        ReportSpecFieldDTO specField = rptManaBPO.getReportSpecField(rptid);
        String dataTemple = parseData(specField.getRptdatamodel(), params,rptid);
        String printTemple = specField.getRptprintmodel();

        spec.setReportid(specField.getReportid());
        spec.setRptdatamodel(dataTemple);
        spec.setRptprintmodel(printTemple);
        specField = null;
        return spec;
    }

    /**
     * The first entry is always a default data source, given the driver for data-source type id 1
     * when one is found; every stored data source follows, retagged as a registered type. The
     * retagging changes the very DTOs the lookup returned.
     */
    public List getDataSouceForDelp()throws AppException {
        List arrDataSource = new ArrayList();
        RptDataSourceDTO defDsType = new RptDataSourceDTO();
        defDsType.setDatasourcename(RptDataSourceDTO.DEFAULT_DATASOUCENAME);
        defDsType.setJqdstype(RptDataSourceDTO.DEFAULT_DATASOURCETYPE);
        RptDBDriverDTO driver = rptDataSourceBO.findDBDriverByDataSourceTypeId(new Integer(1));
        if (driver != null ) {
            defDsType.setDbdriver(driver);
        }
        arrDataSource.add(defDsType);

        List dataSources = rptDataSourceBO.findAllDataSource();
        if ( dataSources == null || dataSources.isEmpty())
            return arrDataSource;

        Iterator ite = dataSources.iterator();
        while (ite.hasNext()) {
            RptDataSourceDTO dataSource = (RptDataSourceDTO) ite.next();
            dataSource.setJqdstype(RptDataSourceDTO.REGISTER_DATASOURCETYPE);
        }
        arrDataSource.addAll(dataSources);
        return arrDataSource;
    }
    /**
     * Caller values are applied first and data-permission filters afterwards, so a parameter named
     * in both ends up holding the filter text. Returns null when the report record is not found.
     */
    private Report setParamVal2Rpt(Report report, List params,Integer rptid) throws AppException {

        Parameters paramJQs = report.getParameters();
        if (paramJQs == null || paramJQs.size() < 0) {
            return report;
        }

        Parameter paramJQ = null;
        String paramNameJQ = null;
        ReportDTO rep = rptManaBPO.getRpt(rptid);
        if (rep == null)
            return null;
        List allParaList = rep.paramesSet2List();
        //把能进行数据权限控制的参数放入list

        List dataRightParaList = new ArrayList();
        RptParameterDTO rptParameterDTO = null;
        // Only parameters with a non-blank table name take part in permission filtering; a null
        // alias becomes t and any other alias is trimmed, which changes the DTOs held by the
        // report record.
        if (allParaList != null && allParaList.size() > 0) {
            for (int i = 0; i < allParaList.size(); i++) {
                rptParameterDTO = (RptParameterDTO) allParaList.get(i);
                if (rptParameterDTO.getTablename() == null ||
                    rptParameterDTO.getTablename().trim().equals(""))
                    continue;
                if (rptParameterDTO.getTablealias() == null) {
                    rptParameterDTO.setTablealias("t"); //默认别名为空的时候使用别名为 t
                } else {
                    rptParameterDTO.setTablealias(rptParameterDTO.getTablealias().
                                                  trim());
                }
                dataRightParaList.add(rptParameterDTO);
            }
        }
        // A missing menu id is passed to the permission lookup as 0.
        int menuid = rep.getMenuid() == null ? 0 : rep.getMenuid().intValue();
        int userid = SecureUtil.getCurrentUser().getUserid();
        String where = "";

        for (int i = 0; i < paramJQs.size(); i++) {
            paramJQ = paramJQs.get(i);
            paramNameJQ = paramJQ.getName();
            //设置指定参数值
            if (params != null && params.size() >= 0) {
                for (Iterator it = params.iterator(); it.hasNext(); ) {
                    SQLDTO sql = (SQLDTO) it.next();
                    String paramName = sql.getItem();
                    String paramValue = sql.getMinvalue();
                    // Names match case-insensitively, and a blank or null minvalue is stored as an
                    // empty string; if several entries share a name, the last one wins.
                    if (paramNameJQ.equalsIgnoreCase(paramName)) {
                        if (paramValue == null || paramValue.trim().equals(""))
                            paramValue = "";
                        paramJQ.setValue(paramValue);
                    }
                }
            }
            //设置权限参数值
            for (int j = 0; j < dataRightParaList.size(); j++) { //添加数据权限参数
                rptParameterDTO = (RptParameterDTO) dataRightParaList.get(j);
                // The value becomes the filter text returned for this menu, user, alias and table,
                // or an empty string when the lookup returns null.
                if (paramNameJQ.equalsIgnoreCase(rptParameterDTO.
                                                 getParametername())) {
                    where = dataRightBPO.findUserDataRightByMenu2(menuid, userid,
                        rptParameterDTO.getTablealias(), rptParameterDTO.getTablename().trim());
                    if (where == null)
                        where = "";
                    paramJQ.setValue(where);
                }
            }
            // amtunit takes the report record's amount unit only when it still has no value after
            // the earlier steps; an empty caller value is not null, so the default is not applied.
            if (paramJQ.getName().equalsIgnoreCase("amtunit") && paramJQ.getValue() == null) {
                paramJQ.setValue(String.valueOf(rep.getAmtunit()));
            }
        }
        return report;
    }

    public void init() throws AppException {
        try {
            if (!isInit) {
                String jq = SysConfig.getString(JQ_LICENSE);
                // The licence text is converted to bytes with the platform default charset before
                // the engine receives it.
                ReportGenerator.loadLicense(jq.getBytes());
                registerDataSource();
                isInit = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new AppException("62005");//初始化报表引擎失败.
        }
    }

    //注册相应的数据源
    private void registerDataSource() throws Exception {
        //注册Oracle数据源驱动
        Class.forName("oracle.jdbc.driver.OracleDriver");
        // Each framework data source is registered under its map key as a ready DataSource, before
        // the stored report data sources, which are registered from URL and credentials.
        Map dataSourceMap = MultiDataSource.getDatasources();
        for (Iterator it = dataSourceMap.keySet().iterator(); it.hasNext();) {
            String dsName = (String) it.next();
            DataSourceRegister.registerDataSource(dsName,
                (DataSource) dataSourceMap.get(dsName), false); //多数据源注册
        }

        //找到数据源信息
        List dataSources = rptDataSourceBO.findAllDataSource();
        if ( dataSources == null || dataSources.isEmpty())
            return;

        Iterator ite = dataSources.iterator();
        while (ite.hasNext()) {
            //获得数据源信息并注册数据源
            RptDataSourceDTO dataSource = (RptDataSourceDTO) ite.next();
            String driver = dataSource.getDbdriver().getDrivername();
            // Entries with a null or empty driver class name are skipped. A driver class that
            // cannot be loaded throws, which ends registration and makes init fail.
            if (driver == null || driver.equals(""))
                continue;
            Class.forName(driver);
            String dataSourceName = dataSource.getDatasourcename();
            String url = dataSource.getUrl();
            String user = dataSource.getUserid();
            String pwd = dataSource.getUserpwd();
            DataSourceRegister.registerDataSource(dataSourceName, url, user,
                                                  pwd, false);

        }

    }

    /**报表的解析   */
    private String parseData(String data, List params,Integer rptid) throws AppException {
        // Caller parameters are filled before reportid and userid are forced, so the forced values
        // override any caller value for those names. All parameter work finishes before
        // generateData runs the report.
        Report report = new Report();
        GridData gd = null;
        String dataTemple = null;
        try {
            report.loadFromBase64Str(data);
            report = setParamVal2Rpt(report, params,rptid);
            checkIsExistParam(report.getParameters(),rptid);//设置进入网页的reportid值。判断模型中是否存在这个reportid值。
            //取得报表模型中数据定义的数据源名称，如果是sysconn，改为当前登录的数据源。
            DataSetDefList dataSetArray = report.getDataSetDefs();
            if (dataSetArray != null)
            {
                // A dataset named sysconn, in any letter case, is redirected to the data source
                // the current user logged in with; other names stay as the model states.
                String loginDataSource = MultiDataSource.getUserDataSource().getLoginDS();
                for (int i = 0;i<dataSetArray.size();i++){
                    String dataSourceName = dataSetArray.get(i).getDataSourceName();
                    if (dataSourceName != null && dataSourceName.equalsIgnoreCase("sysconn"))
                        dataSetArray.get(i).setDataSourceName(loginDataSource);
                }
            }
            gd = ReportGenerator.generateData(report);
            dataTemple = GridData.gridToBase64(gd);
            return dataTemple;
        } catch (Exception e) {
            e.printStackTrace();
            throw new AppException("62004");//解析报表数据模型失败.
        }

    }

    /**
     * Example: for rptId 42 and a model whose only parameters are amtunit and USERID, USERID is
     * set to the current user's id, and a ReportID parameter of data type 3 with value 42 is
     * appended. Matching ignores case, and every parameter with either name is set.
     */
    private void checkIsExistParam(Parameters params,int rptId) {

        boolean notContainRptid = true;
        boolean notContainUserid = true;
        for (int i = 0; i < params.size(); i++) {
            Parameter param = params.get(i);
            if (param.getName().equalsIgnoreCase("reportid")) {
                param.setValue(String.valueOf(rptId));
                notContainRptid = false;
            }
            // 当模型中含有userid参数时赋值。
            else if (param.getName().equalsIgnoreCase("userid")) {
                param.setValue(String.valueOf(getUserid()));
                notContainUserid = false;
            }

        }

        // 模型中不含有ReportID参数时自动追加。
        if (notContainRptid) {
            Parameter p = params.add(params.size());
            p.setName("ReportID");
            p.setDataType(3);
            p.setValue(String.valueOf(rptId));
        }
        // 模型中不含有userid参数时自动追加。
        if (notContainUserid) {
            Parameter p = params.add(params.size());
            p.setName("userid");
            p.setDataType(3);
            p.setValue(String.valueOf(getUserid()));
        }

    }

    /**
     * Exceptions are printed and swallowed, so the array may hold a Report with no model loaded
     * and a null spec field. Index 0 is the Report and index 1 the ReportSpecFieldDTO.
     */
    public Object[] generatReportDate(Integer rptId) throws AppException {
        ReportSpecFieldDTO specField = null;
        Report report = new Report();
        try {
            init();
            specField = rptManaBPO.getReportSpecField(rptId);
            report.loadFromBase64Str(specField.getRptdatamodel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Object[] obj = new Object[2];
        obj[0] = report;
        obj[1] = specField;
        return obj;
    }
    /*
     * 获取当前登陆人
     */

    private int getUserid() {
        UserDTO user = SecureUtil.getCurrentUser();
        return user.getUserid();
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }
    public void setRptDataSourceBO(RptDataSourceBO rptDataSourceBO) {
        this.rptDataSourceBO = rptDataSourceBO;
    }
    /**
     * setParamVal2Rpt uses this to look up data-permission filter text, so it must be injected
     * before reports with permission parameters are run.
     */
    private IDataRightBPO dataRightBPO = null;
    public void setDataRightBPO(IDataRightBPO dataRightBPO) {
        this.dataRightBPO = dataRightBPO;
    }

}
