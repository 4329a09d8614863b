-- v2 portal, partner-platform link (fi), service bus (fsb) and exchange (xch).
-- Plain Oracle-style DDL run on the H2 stand-in at start; the tables the v2 DAO reads by table
-- code are registered in the dictionary (FASP_T_DICTABLE / FASP_T_DICCOLUMN, tablepart 0 = not partitioned).

create table XCH_T_ONLINENODE (
  GUID VARCHAR2(300), FASP2GUID VARCHAR2(300), APPID VARCHAR2(300), IP VARCHAR2(300), PORT NUMBER(12),
  PROVINCECODE VARCHAR2(300)
);
create table XCH_T_OFFLINENODE (
  GUID VARCHAR2(300), FASP2GUID VARCHAR2(300), APPID VARCHAR2(300), IP VARCHAR2(300), PORT NUMBER(12),
  PROVINCECODE VARCHAR2(300)
);
create table XCH_T_OFFLINEDATA (
  GUID VARCHAR2(300), APPID VARCHAR2(300), PROVINCECODE VARCHAR2(300), SENDOBJECT VARCHAR2(4000),
  STATUS NUMBER(12) default 1, CREATETIME VARCHAR2(300)
);
create table FASP_T_XCHFASPSERVICECALLLOG (
  GUID VARCHAR2(300), KEY VARCHAR2(300), REQUESTAPPID VARCHAR2(300), REQUESTYEAR NUMBER(12),
  REQUESTFINANCE VARCHAR2(300), REQUESTTIME VARCHAR2(300), RESPTIME VARCHAR2(300), USETIME NUMBER(12),
  ROUTE VARCHAR2(4000), INTERFACE VARCHAR2(300), METHODNAME VARCHAR2(300)
);
create table FASP_T_XCHSERVICEREQUESTLOG (
  GUID VARCHAR2(300), KEY VARCHAR2(300), FASP2GUID VARCHAR2(300), REQUESTAPPID VARCHAR2(300),
  REQUESTYEAR NUMBER(12), REQUESTFINANCE VARCHAR2(300), REQUESTTIME VARCHAR2(300),
  RESPTIME VARCHAR2(300), USETIME NUMBER(12), INTERFACE VARCHAR2(300), METHODNAME VARCHAR2(300)
);
create table FASP_T_XCHSERVICEEXTEND (
  GUID VARCHAR2(300), LOGGUID VARCHAR2(300), REQUESTOBJ BLOB, RETURNOBJ BLOB
);
create table XCH_T_TASK (
  GUID VARCHAR2(300), APPID VARCHAR2(300), TASKTYPE VARCHAR2(300), BEANID VARCHAR2(300),
  PROVINCECODE VARCHAR2(300), CREATETIME VARCHAR2(300), TASKOBJ BLOB
);
create table XCH_T_TASKSTATUS (
  GUID VARCHAR2(300), TASKGUID VARCHAR2(300), PROVINCEGUID VARCHAR2(300), STATUSCODE VARCHAR2(300),
  STATUSDESC VARCHAR2(300), CREATETIME VARCHAR2(300), SENDTIME VARCHAR2(300), ORDERTIME TIMESTAMP
);
create table XCH_T_RESOURCE (
  GUID VARCHAR2(300), TYPE NUMBER(12), NAME VARCHAR2(300), DETAILGUID VARCHAR2(300),
  FINANCECODES VARCHAR2(300), YEARS VARCHAR2(300), MACHINEGUID VARCHAR2(300), XCHGUID VARCHAR2(300),
  RESOURCESTATUS NUMBER(12), RESOURCEVERSION TIMESTAMP
);
create table FASP_T_FSBSERVICEREGISTER (
  GUID VARCHAR2(300), SERVICENAME VARCHAR2(300), SERVICECLASS VARCHAR2(300), SERVICEURL VARCHAR2(300),
  NAMESPACE VARCHAR2(300), APPID VARCHAR2(300), SERVICESTATUS VARCHAR2(300), SERVICESYNONUM NUMBER(12),
  SERVICEOVERTIME NUMBER(12), CREATER VARCHAR2(300), CREATETIME VARCHAR2(300), REMARK VARCHAR2(4000),
  YEAR NUMBER(12), PROVINCE VARCHAR2(300)
);
create table FASP_T_FSBSERVICERMETHOD (
  GUID VARCHAR2(300), SERVICEID VARCHAR2(300), SERVICEMETHOD VARCHAR2(300),
  RETURNVALTYPE VARCHAR2(300), RETURNVALSTRUC VARCHAR2(300), REMARK VARCHAR2(4000), YEAR NUMBER(12),
  PROVINCE VARCHAR2(300)
);
create table FASP_T_FSBSERVICERPARAM (
  GUID VARCHAR2(300), METHODID VARCHAR2(300), PARAM VARCHAR2(300), PARAMTYPE VARCHAR2(300),
  ORDERNUM NUMBER(12), REMARK VARCHAR2(4000), YEAR NUMBER(12), PROVINCE VARCHAR2(300)
);
create table FASP_T_FSBSERVICEAUTH (
  GUID VARCHAR2(300), SERVICEID VARCHAR2(300), PROVINCEID VARCHAR2(300), APPID VARCHAR2(300),
  CREATER VARCHAR2(300), CREATETIME VARCHAR2(300), YEAR NUMBER(12), PROVINCE VARCHAR2(300)
);
create table FASP_T_FSBCONCURRENTNUMBER (
  GUID VARCHAR2(300), SERVICENAME VARCHAR2(300), COUNT NUMBER(12), YEAR NUMBER(12),
  PROVINCE VARCHAR2(300)
);
create table FASP_T_FSBSERVICEOPRATELOG (
  GUID VARCHAR2(300), OPERATOR VARCHAR2(300), OPERATORTIME VARCHAR2(300), OPERATETYPE VARCHAR2(300),
  SERVICENAME VARCHAR2(300), SERVICECLASS VARCHAR2(300), SERVICEURL VARCHAR2(300), APPID VARCHAR2(300),
  YEAR NUMBER(12), PROVINCE VARCHAR2(300)
);
create table FASP_T_FSBWEBSERVICELOG (
  GUID VARCHAR2(300), SERVICE VARCHAR2(300), METHOD VARCHAR2(300), PARAMS VARCHAR2(4000),
  SENDAPPID VARCHAR2(300), SENDPROVINCE VARCHAR2(300), SENDCLIENT VARCHAR2(300),
  SENDFILE VARCHAR2(300), SENDTIME VARCHAR2(300), SENDVERIFI VARCHAR2(300), BACKAPPID VARCHAR2(300),
  BACKPROVINCE VARCHAR2(300), BACKDATA VARCHAR2(4000), BACKFILE VARCHAR2(300), BACKTIME VARCHAR2(300),
  ISSUCCESS VARCHAR2(300), ISSYNC VARCHAR2(300)
);
create table FASP_T_FSBCHANGEMANAGE (
  GUID VARCHAR2(300), XNAME VARCHAR2(300), DATATYPEID VARCHAR2(300), SENDAPPID VARCHAR2(300),
  RECIEVEAPPID VARCHAR2(300), CHANGETYPE VARCHAR2(300), CREATER VARCHAR2(300),
  CREATETIME VARCHAR2(300), REMARK VARCHAR2(4000), DBVERSION VARCHAR2(300), YEAR NUMBER(12),
  PROVINCE VARCHAR2(300)
);
create table FASP_T_FSBCHANGETABLE (
  GUID VARCHAR2(300), MAINID VARCHAR2(300), TABLECODE VARCHAR2(300), YEAR NUMBER(12),
  PROVINCE VARCHAR2(300)
);
create table FASP_T_FSBCHANGECOLUMN (
  GUID VARCHAR2(300), TABLECODE VARCHAR2(300), COLNAME VARCHAR2(300), COLTYPE VARCHAR2(300),
  DE VARCHAR2(300), CS VARCHAR2(300), REMARK VARCHAR2(4000), YEAR NUMBER(12), PROVINCE VARCHAR2(300)
);
create table FASP_T_FSBCHANGEDATATYPE (
  GUID VARCHAR2(300), DATATYPE VARCHAR2(300), DATANAME VARCHAR2(300), DATAIP VARCHAR2(300),
  DATAPORT VARCHAR2(300), DATASCHME VARCHAR2(300), DATAUSERNAME VARCHAR2(300), DATAPWD VARCHAR2(300),
  CREATER VARCHAR2(300), CREATETIME VARCHAR2(300), YEAR NUMBER(12), PROVINCE VARCHAR2(300)
);
create table FASP_T_FIJOIN (
  GUID VARCHAR2(300), CODE VARCHAR2(300), JOINIP VARCHAR2(300), PROVINCE VARCHAR2(300),
  YEAR NUMBER(12), ISUPDATE NUMBER(1) default 0, ISREGIST NUMBER(1) default 0
);
create table FASP_T_FIINFO (
  GUID VARCHAR2(300), JOINGUID VARCHAR2(300), CONTRASTFUNCTION VARCHAR2(300), ISFINISH NUMBER(12),
  YEAR NUMBER(12), PROVINCE VARCHAR2(300)
);
create table FASP_T_FIDSCONTRAST (
  GUID VARCHAR2(300), LOCALELEMENTCODE VARCHAR2(300), LOCALNAME VARCHAR2(300),
  JOINELEMENTCODE VARCHAR2(300), JOINNAME VARCHAR2(300), JOINGUID VARCHAR2(300), ISVIEW NUMBER(12),
  ISENUM NUMBER(12), ENUMTABLECODE VARCHAR2(300), YEAR NUMBER(12), PROVINCE VARCHAR2(300)
);
create table FASP_T_FIDSRANGECONTRAST (
  GUID VARCHAR2(300), LOCALELEMENTCODE VARCHAR2(300), LOCALNAME VARCHAR2(300),
  JOINELEMENTCODE VARCHAR2(300), JOINNAME VARCHAR2(300), JOINGUID VARCHAR2(300), ISREPLACE NUMBER(12),
  YEAR NUMBER(12), PROVINCE VARCHAR2(300)
);
create table FASP_T_FIRANGECOMPARE (
  GUID VARCHAR2(300), JOINGUID VARCHAR2(300), ELEMENTCODE VARCHAR2(300), JOINELEMENTCODE VARCHAR2(300),
  RANGEGUID VARCHAR2(300), RANGEITEMID VARCHAR2(300), CODE VARCHAR2(300), NAME VARCHAR2(300),
  JOINCODE VARCHAR2(300), JOINNAME VARCHAR2(300), YEAR NUMBER(12), PROVINCE VARCHAR2(300)
);
create table FASP_T_FIUSERCONTRAST (
  GUID VARCHAR2(300), LOCALUSERGUID VARCHAR2(300), JOINUSERITEMID VARCHAR2(300),
  JOINGUID VARCHAR2(300), JOINUSERCLSID VARCHAR2(300), YEAR NUMBER(12), PROVINCE VARCHAR2(300)
);
-- the FASP 1.0 platform (v1, served by this same application) whose users fi user contrast syncs (appid fasp1)
insert into FW_T_SYSAPP (APPID, APPNAME) values ('fasp1', 'fasp1');
insert into FW_T_SYSDOMAIN (APPID, DOMAINMARK, ISLOCAL) values ('fasp1', 'base_domain', '1');
create table FASP_T_FIREGISTDS (
  GUID VARCHAR2(300), ELEMENTCODE VARCHAR2(300), CANREPLACE NUMBER(12), ISREGIST NUMBER(12)
);
create table FASP_T_FIENUMTABLE (
  GUID VARCHAR2(300), TABLECODE VARCHAR2(300)
);
create table PORTAL_T_BILLBOARD (
  GUID VARCHAR2(300), TITLE VARCHAR2(300), CREATEBY VARCHAR2(300), CREATETIME VARCHAR2(300),
  LASTUPDATETIME VARCHAR2(300), EFFECTIVETIME VARCHAR2(300), EXPIRATIONTIME VARCHAR2(300),
  TYPE VARCHAR2(300), CONTENT VARCHAR2(4000), ISAPPENDIX VARCHAR2(300), APPENDIXID VARCHAR2(300),
  APPENDIXNAME VARCHAR2(300), BOARDSTATUS VARCHAR2(300), REJECTINFO VARCHAR2(4000),
  STATUS NUMBER(12) default 1
);
create table PORTAL_T_COMMONMENU (
  GUID VARCHAR2(300), MENUGUID VARCHAR2(300), CNAME VARCHAR2(300), CLASSNAME VARCHAR2(300)
);
create table PORTAL_T_SSOAPP (
  GUID VARCHAR2(300), APPID VARCHAR2(300), NAME VARCHAR2(300), APPTYPE VARCHAR2(300),
  URL VARCHAR2(300), PARAM1 VARCHAR2(300), PARAM2 VARCHAR2(300), PARAM3 VARCHAR2(300),
  ISUSEABLE VARCHAR2(300)
);
create table FASP_T_USERMAP (
  GUID VARCHAR2(300), USERGUID VARCHAR2(300), APPID VARCHAR2(300), USERCODE VARCHAR2(300),
  USERNAME VARCHAR2(300), PASSWORD VARCHAR2(300)
);
create table FW_T_PORTALTHEME (
  GUID VARCHAR2(300), THEME VARCHAR2(300), PARENTTHEME VARCHAR2(300), ISUSEING NUMBER(1),
  ISLOGOTHEME NUMBER(1), ISJUMPPAGE NUMBER(1), REMARK VARCHAR2(4000)
);
create table FASP_T_PORTALNOTICE (
  GUID VARCHAR2(300), TITLE VARCHAR2(300), CONTENT VARCHAR2(4000), CREATER VARCHAR2(300),
  CREATERNAME VARCHAR2(300), CREATETIME VARCHAR2(300), DEADTIME VARCHAR2(300),
  RECEIVERTYPE VARCHAR2(300), RECEIVER VARCHAR2(300), STATUS NUMBER(12) default 1,
  ADMDIV VARCHAR2(300), ADMDIVNAME VARCHAR2(300), ATTATCHMENT VARCHAR2(300), REASON VARCHAR2(4000),
  YEAR NUMBER(12), PROVINCE VARCHAR2(300)
);
create table FASP_T_PORTALNOTICEATTATCH (
  GUID VARCHAR2(300), NOTICEGUID VARCHAR2(300), ATTATCHGUID VARCHAR2(300), FILENAME VARCHAR2(300),
  YEAR NUMBER(12), PROVINCE VARCHAR2(300)
);
create table FASP_T_PORTALNOTICERECEIVER (
  GUID VARCHAR2(300), NOTICEGUID VARCHAR2(300), RECEIVER VARCHAR2(300), RECEIVERNAME VARCHAR2(300),
  YEAR NUMBER(12), PROVINCE VARCHAR2(300)
);
create table if not exists FASP_T_SECUSERAUTHENTICATION (
  GUID VARCHAR2(300), LOGINDATE VARCHAR2(300), LOCKDATE VARCHAR2(300), IP VARCHAR2(300),
  ERRNUM VARCHAR2(300), ISLOCK VARCHAR2(300), ISONLINE VARCHAR2(300)
);
create table FASP_T_CAERROR (
  GUID VARCHAR2(300), CODE VARCHAR2(300), NAME VARCHAR2(300)
);
create table PORTAL_T_MESSAGE (
  ITEMID NUMBER(12), MSID VARCHAR2(300), TYPE VARCHAR2(300), CREATETIME VARCHAR2(300),
  LINKNAME VARCHAR2(300), SENDUSER VARCHAR2(300), ACCEPTUSER VARCHAR2(300), CONTENT VARCHAR2(4000),
  VALIDATETIME VARCHAR2(300), SYSTEM VARCHAR2(300), SOURCE NUMBER(12), FOLLOWUP NUMBER(12),
  FLAG NUMBER(12), STARTTIME VARCHAR2(300), ENDTIME VARCHAR2(300)
);
create table PORTAL_T_MESSAGERECORD (
  ITEMID NUMBER(12), ACCEPTUSER VARCHAR2(300), LINKNAME VARCHAR2(300), CONTENT VARCHAR2(4000),
  CREATETIME VARCHAR2(300), FLAG NUMBER(12), TYPE VARCHAR2(300), SENDUSER VARCHAR2(300),
  SYSTEM VARCHAR2(300), SOURCE NUMBER(12), FOLLOWUP NUMBER(12)
);
create table PORTAL_T_MSGFLAG (
  USERID VARCHAR2(300), POPUPREMIND NUMBER(12), FLAG NUMBER(12)
);
create table PORTAL_T_MESSAGEINTERFACE (
  ITEMID NUMBER(12), MSID VARCHAR2(300), SYSTEM VARCHAR2(300), CONTENT VARCHAR2(4000),
  MSGSTATUS NUMBER(12), CREATETIME VARCHAR2(300)
);
create table PORTAL_T_MSGINFCALLLOG (
  LOGID VARCHAR2(300), INTERVALUE CLOB, RETURNVALUE CLOB, INTERTIME VARCHAR2(300),
  RETURNTIME VARCHAR2(300), METHOD VARCHAR2(300), SYSTEM VARCHAR2(300)
);
create sequence S_PORTALMESSAGE;
create sequence S_PORTAL_MESSAGE;

-- registration of the tables above that the v2 DAO reads by table code
insert into FASP_T_DICTABLE (TABLECODE, NAME, TABLETYPE, VERSION, DBTABNAME, APPID, TABLEPART, ISSHOW, ISSYS, ISUSES, STATUS, DATASYNC, HASTRIGGER)
  select TABLE_NAME, TABLE_NAME, 1, 1, TABLE_NAME, 'fasp', '0', '1', '1', '1', 1, 0, 0 from INFORMATION_SCHEMA.TABLES
   where TABLE_SCHEMA = CURRENT_SCHEMA and TABLE_NAME in ('XCH_T_OFFLINEDATA', 'FASP_T_FSBSERVICEREGISTER', 'FASP_T_FSBSERVICERMETHOD', 'FASP_T_FSBSERVICERPARAM', 'FASP_T_FSBSERVICEAUTH', 'FASP_T_FSBCONCURRENTNUMBER', 'FASP_T_FSBSERVICEOPRATELOG', 'FASP_T_FSBCHANGEMANAGE', 'FASP_T_FSBCHANGETABLE', 'FASP_T_FSBCHANGECOLUMN', 'FASP_T_FSBCHANGEDATATYPE', 'FASP_T_FIINFO', 'FASP_T_FIDSCONTRAST', 'FASP_T_FIDSRANGECONTRAST', 'FASP_T_FIRANGECOMPARE', 'FASP_T_FIUSERCONTRAST', 'PORTAL_T_BILLBOARD', 'FASP_T_PORTALNOTICE', 'FASP_T_PORTALNOTICEATTATCH', 'FASP_T_PORTALNOTICERECEIVER');
insert into FASP_T_DICCOLUMN (COLUMNID, COLUMNCODE, TABLECODE, NAME, DATATYPE, DATALENGTH, SCALE, VERSION, NULLABLE, ISSYS, ISUSES, DBCOLUMNCODE)
  select TABLE_NAME || '.' || COLUMN_NAME, COLUMN_NAME, TABLE_NAME, lower(COLUMN_NAME),
         case when DATA_TYPE like '%CHAR%' then 'S' when DATA_TYPE like 'TIMESTAMP%' or DATA_TYPE = 'DATE' then 'D' else 'N' end,
         coalesce(least(CHARACTER_MAXIMUM_LENGTH, 4000), NUMERIC_PRECISION), coalesce(NUMERIC_SCALE, 0), 1, '1', '1', '1', COLUMN_NAME
    from INFORMATION_SCHEMA.COLUMNS where TABLE_SCHEMA = CURRENT_SCHEMA and TABLE_NAME in ('XCH_T_OFFLINEDATA', 'FASP_T_FSBSERVICEREGISTER', 'FASP_T_FSBSERVICERMETHOD', 'FASP_T_FSBSERVICERPARAM', 'FASP_T_FSBSERVICEAUTH', 'FASP_T_FSBCONCURRENTNUMBER', 'FASP_T_FSBSERVICEOPRATELOG', 'FASP_T_FSBCHANGEMANAGE', 'FASP_T_FSBCHANGETABLE', 'FASP_T_FSBCHANGECOLUMN', 'FASP_T_FSBCHANGEDATATYPE', 'FASP_T_FIINFO', 'FASP_T_FIDSCONTRAST', 'FASP_T_FIDSRANGECONTRAST', 'FASP_T_FIRANGECOMPARE', 'FASP_T_FIUSERCONTRAST', 'PORTAL_T_BILLBOARD', 'FASP_T_PORTALNOTICE', 'FASP_T_PORTALNOTICEATTATCH', 'FASP_T_PORTALNOTICERECEIVER');

-- settings: the exchange nodes (this application on loopback; mvn jetty:run serves 8080)
insert into FW_T_SYSTEMSET (PARAMCODE, PARAMNAME, PARAMDATA, ISUSED, EDITTYPE, APPID) values ('XCHNODEURL', '交换节点地址', 'http://127.0.0.1:8080', 1, 1, 'common');
-- URLs served without a login (UserSyncFilter): the portal's sign-in pages, the exchange nodes' entry, the web services
insert into FASP_T_SECURLFILTER (URL) values ('/portal/login.');
insert into FASP_T_SECURLFILTER (URL) values ('/portal/ssoLogin.');
insert into FASP_T_SECURLFILTER (URL) values ('/xch/');
insert into FASP_T_SECURLFILTER (URL) values ('/fasp/services/');
-- a user of the finance 87 (财政部) with its organisation, for the portal screens (its user card names the organisation); password "1"
insert into FASP_T_CAUSER (GUID, CODE, NAME, PASSWORD, INITIALPASSWORD, STATUS, ADMINTYPE, USERTYPE, ISSYS, LOGINMODE, CREATEDATE, PWMODDATE, AGENCY, ADMDIV, UPAGENCYID, YEAR, PROVINCE)
  values ('87PORTALUSER00000000000000000001', '87_portal', '财政部门户用户', 'c4ca4238a0b923820dcc509a6f75849b', 'c4ca4238a0b923820dcc509a6f75849b',
          '1', 2, 1, 0, 2, '20240101000000', '2024/01/01', '87', '87', '87', 2024, '87');
insert into FASP_T_CAUSERROLE (GUID, USERGUID, ROLEGUID, YEAR, PROVINCE) values ('87PORTALUSER00000000000000000002', '87PORTALUSER00000000000000000001', 'casysadminrole', 2024, '87');
-- UI settings of the list screens (fw/ui, by key = page URL): list table and columns
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-portal-billboardadmin', '/portal/billboardadmin', 'PORTAL_T_BILLBOARD', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboardadmin-title', '/portal/billboardadmin', 'title', '标题', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboardadmin-createby', '/portal/billboardadmin', 'createby', '创建人', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboardadmin-effectivetime', '/portal/billboardadmin', 'effectivetime', '发布时间', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboardadmin-expirationtime', '/portal/billboardadmin', 'expirationtime', '失效时间', 4, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboardadmin-boardstatus', '/portal/billboardadmin', 'boardstatus', '状态', 5, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-portal-billboardaudit', '/portal/billboardaudit', 'PORTAL_T_BILLBOARD', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboardaudit-title', '/portal/billboardaudit', 'title', '标题', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboardaudit-createby', '/portal/billboardaudit', 'createby', '创建人', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboardaudit-effectivetime', '/portal/billboardaudit', 'effectivetime', '发布时间', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboardaudit-expirationtime', '/portal/billboardaudit', 'expirationtime', '失效时间', 4, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboardaudit-boardstatus', '/portal/billboardaudit', 'boardstatus', '状态', 5, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-portal-billboard-fasp', '/portal/billboard/fasp', 'PORTAL_T_BILLBOARD', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboard-fasp-title', '/portal/billboard/fasp', 'title', '标题', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboard-fasp-createby', '/portal/billboard/fasp', 'createby', '创建人', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboard-fasp-effectivetime', '/portal/billboard/fasp', 'effectivetime', '发布时间', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboard-fasp-expirationtime', '/portal/billboard/fasp', 'expirationtime', '失效时间', 4, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboard-fasp-boardstatus', '/portal/billboard/fasp', 'boardstatus', '状态', 5, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-portal-billboard-faspaudit', '/portal/billboard/faspaudit', 'PORTAL_T_BILLBOARD', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboard-faspaudit-title', '/portal/billboard/faspaudit', 'title', '标题', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboard-faspaudit-createby', '/portal/billboard/faspaudit', 'createby', '创建人', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboard-faspaudit-effectivetime', '/portal/billboard/faspaudit', 'effectivetime', '发布时间', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboard-faspaudit-expirationtime', '/portal/billboard/faspaudit', 'expirationtime', '失效时间', 4, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-billboard-faspaudit-boardstatus', '/portal/billboard/faspaudit', 'boardstatus', '状态', 5, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-portal-notice-index', '/portal/notice/index', 'FASP_T_PORTALNOTICE', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-notice-index-title', '/portal/notice/index', 'title', '标题', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-notice-index-creatername', '/portal/notice/index', 'creatername', '创建人', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-notice-index-createtime', '/portal/notice/index', 'createtime', '创建时间', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-notice-index-deadtime', '/portal/notice/index', 'deadtime', '截止时间', 4, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-notice-index-status', '/portal/notice/index', 'status', '状态', 5, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-portal-noticeaudit-index', '/portal/noticeaudit/index', 'FASP_T_PORTALNOTICE', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-noticeaudit-index-title', '/portal/noticeaudit/index', 'title', '标题', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-noticeaudit-index-creatername', '/portal/noticeaudit/index', 'creatername', '创建人', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-noticeaudit-index-createtime', '/portal/noticeaudit/index', 'createtime', '创建时间', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-noticeaudit-index-deadtime', '/portal/noticeaudit/index', 'deadtime', '截止时间', 4, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-noticeaudit-index-status', '/portal/noticeaudit/index', 'status', '状态', 5, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-portal-shortCut-shortCutManager', '/portal/shortCut/shortCutManager', 'PORTAL_T_COMMONMENU', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-shortCut-shortCutManager-cname', '/portal/shortCut/shortCutManager', 'cname', '名称', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-portal-shortCut-shortCutManager-classname', '/portal/shortCut/shortCutManager', 'classname', '图标', 2, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-fi-fiinfo-index', '/fasp/fi/fiinfo/index', 'FASP_T_FIINFO', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fi-fiinfo-index-contrastfunction', '/fasp/fi/fiinfo/index', 'contrastfunction', '对照功能', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fi-fiinfo-index-isfinish', '/fasp/fi/fiinfo/index', 'isfinish', '是否完成', 2, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-fi-fidscontrast-index', '/fasp/fi/fidscontrast/index', 'FASP_T_FIDSCONTRAST', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fi-fidscontrast-index-localelementcode', '/fasp/fi/fidscontrast/index', 'localelementcode', '本平台要素', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fi-fidscontrast-index-localname', '/fasp/fi/fidscontrast/index', 'localname', '名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fi-fidscontrast-index-joinelementcode', '/fasp/fi/fidscontrast/index', 'joinelementcode', '对接平台要素', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fi-fidscontrast-index-joinname', '/fasp/fi/fidscontrast/index', 'joinname', '名称', 4, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-fi-fidsrangecontrast-index', '/fasp/fi/fidsrangecontrast/index', 'FASP_T_FIDSRANGECONTRAST', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fi-fidsrangecontrast-index-localelementcode', '/fasp/fi/fidsrangecontrast/index', 'localelementcode', '本平台要素', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fi-fidsrangecontrast-index-localname', '/fasp/fi/fidsrangecontrast/index', 'localname', '名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fi-fidsrangecontrast-index-joinelementcode', '/fasp/fi/fidsrangecontrast/index', 'joinelementcode', '对接平台要素', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fi-fidsrangecontrast-index-joinname', '/fasp/fi/fidsrangecontrast/index', 'joinname', '名称', 4, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-fi-fidsviewcontrast-index', '/fasp/fi/fidsviewcontrast/index', 'FASP_T_FIDSCONTRAST', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fi-fidsviewcontrast-index-localelementcode', '/fasp/fi/fidsviewcontrast/index', 'localelementcode', '本平台要素', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fi-fidsviewcontrast-index-localname', '/fasp/fi/fidsviewcontrast/index', 'localname', '名称', 2, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fi-fidsviewcontrast-index-joinelementcode', '/fasp/fi/fidsviewcontrast/index', 'joinelementcode', '对接平台要素', 3, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fi-fidsviewcontrast-index-joinname', '/fasp/fi/fidsviewcontrast/index', 'joinname', '名称', 4, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('T-fasp-fi-fiusercontrast-index', '/fasp/fi/fiusercontrast/index', 'FASP_T_FIUSERCONTRAST', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fi-fiusercontrast-index-localuserguid', '/fasp/fi/fiusercontrast/index', 'localuserguid', '本平台用户', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('C-fasp-fi-fiusercontrast-index-joinuseritemid', '/fasp/fi/fiusercontrast/index', 'joinuseritemid', '对接平台用户', 2, 1, 0, 's', 'fasp');


-- notice sections: the first-level agencies (agency level code '1') of a finance (NoticeDAO.getSections)
create table FASP_T_PUBAGENCYLEVEL (GUID VARCHAR2(300), CODE VARCHAR2(300), NAME VARCHAR2(300));
insert into FASP_T_PUBAGENCYLEVEL (GUID, CODE, NAME) values ('AGL1', '1', '一级单位');
alter table P#FASP_T_PUBAGENCY add AGENCYLEVEL VARCHAR2(300);
insert into FASP_T_DICCOLUMN (COLUMNID, COLUMNCODE, TABLECODE, NAME, DATATYPE, DATALENGTH, SCALE, VERSION, NULLABLE, ISSYS, ISUSES, DBCOLUMNCODE) values ('FASP_T_PUBAGENCY.AGENCYLEVEL', 'AGENCYLEVEL', 'FASP_T_PUBAGENCY', 'agencylevel', 'S', 300, 0, 1, '1', '1', '1', 'AGENCYLEVEL');
-- the registered view reads the registered columns: made again so that it has the new one
create or replace view FASP_T_PUBAGENCY as select * from P#FASP_T_PUBAGENCY;
update P#FASP_T_PUBAGENCY set AGENCYLEVEL = 'AGL1' where GUID = '001';
-- report systems listed on the submenu (SubMenuComponentService.queryrpt)
create table REP_T_BUSISYS (APPID VARCHAR2(300), APPNAME VARCHAR2(300));
insert into REP_T_BUSISYS (APPID, APPNAME) values ('bgtrpt', '预算报表');
-- a registered Oracle data source of table-change capture (saved through DbsourceService once it answered; its
-- password "city-secret" kept encrypted by EncryptUtil)
insert into FASP_T_FSBCHANGEDATATYPE (GUID, DATATYPE, DATANAME, DATAIP, DATAPORT, DATASCHME, DATAUSERNAME, DATAPWD, CREATER, CREATETIME, YEAR, PROVINCE)
  values ('DBSOURCE-CITY', '1', 'city', '127.0.0.1', '1521', 'orcl', 'city', 'NTVQ1DRKvOprMDFCo95GnA==', '87PORTALUSER00000000000000000001', '20240101', 2024, '87');
