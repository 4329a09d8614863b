-- v2bus: runs after db/v2dic.sql, which creates the dictionary and registers the FASP_T_ and
-- FW_T_ tables of db/v2bus.sql. Registers the other tables of db/v2bus.sql the v2 DAO reads by table code
-- (a P# table under its code without the P#), then the seed rows that go into other scripts' tables.
insert into FASP_T_DICTABLE (TABLECODE, NAME, TABLETYPE, VERSION, DBTABNAME, VIEWTABLENAME, APPID, TABLEPART, ISSHOW, ISSYS, ISUSES, STATUS, DATASYNC, HASTRIGGER)
  select replace(TABLE_NAME, 'P#', ''), replace(TABLE_NAME, 'P#', ''), 1, 1, TABLE_NAME, null, 'pa', '0', '1', '1', '1', 1, 0, 0
    from INFORMATION_SCHEMA.TABLES where TABLE_SCHEMA = CURRENT_SCHEMA and TABLE_TYPE = 'BASE TABLE'
     and TABLE_NAME in ('P#INDI_T_BGTDOCNO', 'INDI_T_MATCHRULE', 'INDI_T_MATCHRULEVALUES', 'INDI_T_MATCHVALUES', 'INDI_T_REPLACERULE', 'P#INDI_T_ORDERRULE', 'P#INDI_T_ORDERRULEVALUES', 'INDI_T_ORDERRULESQL', 'BCOM_T_PAINTERFACE', 'CODE_T_PROJECTANDSPF');
insert into FASP_T_DICCOLUMN (COLUMNID, COLUMNCODE, TABLECODE, NAME, DATATYPE, DATALENGTH, SCALE, VERSION, NULLABLE, ISSYS, ISUSES, DBCOLUMNCODE)
  select replace(TABLE_NAME, 'P#', '') || '.' || COLUMN_NAME, COLUMN_NAME, replace(TABLE_NAME, 'P#', ''), lower(COLUMN_NAME),
         case when DATA_TYPE like '%CHAR%' then 'S' else 'N' end,
         coalesce(least(CHARACTER_MAXIMUM_LENGTH, 4000), NUMERIC_PRECISION), coalesce(NUMERIC_SCALE, 0), 1, '1', '1', '1', COLUMN_NAME
    from INFORMATION_SCHEMA.COLUMNS where TABLE_SCHEMA = CURRENT_SCHEMA and TABLE_NAME in ('P#INDI_T_BGTDOCNO', 'INDI_T_MATCHRULE', 'INDI_T_MATCHRULEVALUES', 'INDI_T_MATCHVALUES', 'INDI_T_REPLACERULE', 'P#INDI_T_ORDERRULE', 'P#INDI_T_ORDERRULEVALUES', 'INDI_T_ORDERRULESQL', 'BCOM_T_PAINTERFACE', 'CODE_T_PROJECTANDSPF');

-- the columns of a template unit that the model menu MM01 configures (db/v2bus.sql) are business columns
update FASP_T_DICCOLUMN set ISSYS = '0' where TABLECODE = 'FASP_T_PUBAGENCYTEMP' and COLUMNCODE in ('CODE', 'NAME', 'BANKACCOUNT');

-- the demo apps (first path segment of the demo page URLs) as local apps, so the UI components find
-- their domain; their URLs are free of login (db/v2core.sql)
insert into FW_T_SYSAPP (APPID, APPNAME) values ('demo', 'demo');
insert into FW_T_SYSAPP (APPID, APPNAME) values ('test', 'test');
insert into FW_T_SYSDOMAIN (APPID, DOMAINMARK, ISLOCAL) values ('demo', 'base_domain', '1');
insert into FW_T_SYSDOMAIN (APPID, DOMAINMARK, ISLOCAL) values ('test', 'base_domain', '1');

-- UI settings of the business pages (buttons, query and edit forms, lists), by key: the page URL or the key the page names
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B00Fadd', '/demo/ui/test/*', '新增', 1, 1, 'add', 0, '新增', 'indi', 'add');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B00Fedit', '/demo/ui/test/*', '修改', 1, 2, 'edit', 0, '修改', 'indi', 'edit');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B00Fdel', '/demo/ui/test/*', '删除', 1, 3, 'del', 0, '删除', 'indi', 'del');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('B00T', '/demo/ui/test/*', 'FASP_T_PAVOUCHER', 20, 0, 0, 'indi');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('B00Ccode', '/demo/ui/test/*', 'code', '单据编码', 1, 1, 0, 's', 'indi');
insert into FW_T_UIQUERYFORM (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, TYPE, TABLECODE, LINKCHILD, LINKPARENT, APPID) values ('B00Qcode', '/demo/ui/test/*', 'code', '单据编码', 1, 1, 's', 'FASP_T_PAVOUCHER', 0, 0, 'indi');
insert into FW_T_UIEDITFORM (GUID, KEY, TABLECODE, TYPE, NAME, COLUMNCODE, ISVISIABLE, REQUIREMENT, ORDERNUM, COLSPANNUM, TEXTAREAROWS, APPID, LEVELCONTROL, ISEDIT) values ('B00Ecode', '/demo/ui/test/*', 'FASP_T_PAVOUCHER', 's', '单据编码', 'code', 1, 1, 1, 1, 0, 'indi', 0, 1);
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('B00Cname', '/demo/ui/test/*', 'name', '单据名称', 2, 1, 0, 's', 'indi');
insert into FW_T_UIQUERYFORM (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, TYPE, TABLECODE, LINKCHILD, LINKPARENT, APPID) values ('B00Qname', '/demo/ui/test/*', 'name', '单据名称', 2, 1, 's', 'FASP_T_PAVOUCHER', 0, 0, 'indi');
insert into FW_T_UIEDITFORM (GUID, KEY, TABLECODE, TYPE, NAME, COLUMNCODE, ISVISIABLE, REQUIREMENT, ORDERNUM, COLSPANNUM, TEXTAREAROWS, APPID, LEVELCONTROL, ISEDIT) values ('B00Ename', '/demo/ui/test/*', 'FASP_T_PAVOUCHER', 's', '单据名称', 'name', 1, 0, 2, 1, 0, 'indi', 0, 1);
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('B01T', '/demo/ui/testtable/*', 'FASP_T_PAVOUCHER', 20, 0, 0, 'indi');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('B01Ccode', '/demo/ui/testtable/*', 'code', '单据编码', 1, 1, 0, 's', 'indi');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('B01Cname', '/demo/ui/testtable/*', 'name', '单据名称', 2, 1, 0, 's', 'indi');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('B02T', '/test/datatable', 'FASP_T_PAVOUCHER', 20, 0, 0, 'test');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('B02Ccode', '/test/datatable', 'code', '单据编码', 1, 1, 0, 's', 'test');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('B02Cname', '/test/datatable', 'name', '单据名称', 2, 1, 0, 's', 'test');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B03Fadd', '/buspa/agencytemp', '新增', 1, 1, 'add', 0, '新增', 'buspa', 'add');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B03Fedit', '/buspa/agencytemp', '修改', 1, 2, 'edit', 0, '修改', 'buspa', 'edit');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B03Fdel', '/buspa/agencytemp', '删除', 1, 3, 'del', 0, '删除', 'buspa', 'del');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('B03T', '/buspa/agencytemp', 'FASP_T_PUBAGENCYTEMP', 20, 0, 0, 'buspa');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('B03Ccode', '/buspa/agencytemp', 'code', '单位编码', 1, 1, 0, 's', 'buspa');
insert into FW_T_UIQUERYFORM (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, TYPE, TABLECODE, LINKCHILD, LINKPARENT, APPID) values ('B03Qcode', '/buspa/agencytemp', 'code', '单位编码', 1, 1, 's', 'FASP_T_PUBAGENCYTEMP', 0, 0, 'buspa');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('B03Cname', '/buspa/agencytemp', 'name', '单位名称', 2, 1, 0, 's', 'buspa');
insert into FW_T_UIQUERYFORM (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, TYPE, TABLECODE, LINKCHILD, LINKPARENT, APPID) values ('B03Qname', '/buspa/agencytemp', 'name', '单位名称', 2, 1, 's', 'FASP_T_PUBAGENCYTEMP', 0, 0, 'buspa');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('B03Cbankaccount', '/buspa/agencytemp', 'bankaccount', '银行账号', 3, 1, 0, 's', 'buspa');
insert into FW_T_UIQUERYFORM (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, TYPE, TABLECODE, LINKCHILD, LINKPARENT, APPID) values ('B03Qbankaccount', '/buspa/agencytemp', 'bankaccount', '银行账号', 3, 1, 's', 'FASP_T_PUBAGENCYTEMP', 0, 0, 'buspa');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B04Fadd', '/buspa/agencytemp/addagencytemp', '新增', 1, 1, 'add', 0, '新增', 'buspa', 'add');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B04Fedit', '/buspa/agencytemp/addagencytemp', '修改', 1, 2, 'edit', 0, '修改', 'buspa', 'edit');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B04Fdel', '/buspa/agencytemp/addagencytemp', '删除', 1, 3, 'del', 0, '删除', 'buspa', 'del');
insert into FW_T_UIEDITFORM (GUID, KEY, TABLECODE, TYPE, NAME, COLUMNCODE, ISVISIABLE, REQUIREMENT, ORDERNUM, COLSPANNUM, TEXTAREAROWS, APPID, LEVELCONTROL, ISEDIT) values ('B04Ecode', '/buspa/agencytemp/addagencytemp', 'FASP_T_PUBAGENCYTEMP', 's', '单位编码', 'code', 1, 1, 1, 1, 0, 'buspa', 0, 1);
insert into FW_T_UIEDITFORM (GUID, KEY, TABLECODE, TYPE, NAME, COLUMNCODE, ISVISIABLE, REQUIREMENT, ORDERNUM, COLSPANNUM, TEXTAREAROWS, APPID, LEVELCONTROL, ISEDIT) values ('B04Ename', '/buspa/agencytemp/addagencytemp', 'FASP_T_PUBAGENCYTEMP', 's', '单位名称', 'name', 1, 0, 2, 1, 0, 'buspa', 0, 1);
insert into FW_T_UIEDITFORM (GUID, KEY, TABLECODE, TYPE, NAME, COLUMNCODE, ISVISIABLE, REQUIREMENT, ORDERNUM, COLSPANNUM, TEXTAREAROWS, APPID, LEVELCONTROL, ISEDIT) values ('B04Ebankaccount', '/buspa/agencytemp/addagencytemp', 'FASP_T_PUBAGENCYTEMP', 's', '银行账号', 'bankaccount', 1, 0, 3, 1, 0, 'buspa', 0, 1);
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B05Fadd', '/buspa/specialtype/remark', '新增', 1, 1, 'add', 0, '新增', 'buspa', 'add');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B05Fedit', '/buspa/specialtype/remark', '修改', 1, 2, 'edit', 0, '修改', 'buspa', 'edit');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B05Fdel', '/buspa/specialtype/remark', '删除', 1, 3, 'del', 0, '删除', 'buspa', 'del');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('B05T', '/buspa/specialtype/remark', 'FASP_T_PUBVCHREMARK', 20, 0, 0, 'buspa');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('B05Ccode', '/buspa/specialtype/remark', 'code', '摘要编码', 1, 1, 0, 's', 'buspa');
insert into FW_T_UIQUERYFORM (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, TYPE, TABLECODE, LINKCHILD, LINKPARENT, APPID) values ('B05Qcode', '/buspa/specialtype/remark', 'code', '摘要编码', 1, 1, 's', 'FASP_T_PUBVCHREMARK', 0, 0, 'buspa');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('B05Cname', '/buspa/specialtype/remark', 'name', '摘要', 2, 1, 0, 's', 'buspa');
insert into FW_T_UIQUERYFORM (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, TYPE, TABLECODE, LINKCHILD, LINKPARENT, APPID) values ('B05Qname', '/buspa/specialtype/remark', 'name', '摘要', 2, 1, 's', 'FASP_T_PUBVCHREMARK', 0, 0, 'buspa');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B06Fadd', '/buspa/specialtype/bankaccount', '新增', 1, 1, 'add', 0, '新增', 'buspa', 'add');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B06Fedit', '/buspa/specialtype/bankaccount', '修改', 1, 2, 'edit', 0, '修改', 'buspa', 'edit');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B06Fdel', '/buspa/specialtype/bankaccount', '删除', 1, 3, 'del', 0, '删除', 'buspa', 'del');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('B06T', '/buspa/specialtype/bankaccount', 'FASP_T_PUBBANKACCOUNT', 20, 0, 0, 'buspa');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('B06Ccode', '/buspa/specialtype/bankaccount', 'code', '账号', 1, 1, 0, 's', 'buspa');
insert into FW_T_UIQUERYFORM (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, TYPE, TABLECODE, LINKCHILD, LINKPARENT, APPID) values ('B06Qcode', '/buspa/specialtype/bankaccount', 'code', '账号', 1, 1, 's', 'FASP_T_PUBBANKACCOUNT', 0, 0, 'buspa');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('B06Cname', '/buspa/specialtype/bankaccount', 'name', '账户名称', 2, 1, 0, 's', 'buspa');
insert into FW_T_UIQUERYFORM (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, TYPE, TABLECODE, LINKCHILD, LINKPARENT, APPID) values ('B06Qname', '/buspa/specialtype/bankaccount', 'name', '账户名称', 2, 1, 's', 'FASP_T_PUBBANKACCOUNT', 0, 0, 'buspa');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B07Fadd', '/fasp/buspa/cators/catorsmanager', '新增', 1, 1, 'add', 0, '新增', 'buspa', 'add');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B07Fedit', '/fasp/buspa/cators/catorsmanager', '修改', 1, 2, 'edit', 0, '修改', 'buspa', 'edit');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B07Fdel', '/fasp/buspa/cators/catorsmanager', '删除', 1, 3, 'del', 0, '删除', 'buspa', 'del');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B08Fadd', '/buspa/mould/mouldPage', '新增', 1, 1, 'add', 0, '新增', 'buspa', 'add');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B08Fedit', '/buspa/mould/mouldPage', '修改', 1, 2, 'edit', 0, '修改', 'buspa', 'edit');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B08Fdel', '/buspa/mould/mouldPage', '删除', 1, 3, 'del', 0, '删除', 'buspa', 'del');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B09Fadd', '/buspa/copy/copyconfig', '新增', 1, 1, 'add', 0, '新增', 'buspa', 'add');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B09Fedit', '/buspa/copy/copyconfig', '修改', 1, 2, 'edit', 0, '修改', 'buspa', 'edit');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B09Fdel', '/buspa/copy/copyconfig', '删除', 1, 3, 'del', 0, '删除', 'buspa', 'del');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B10Fadd', '/buspa/systemset/SystemSetPage', '新增', 1, 1, 'add', 0, '新增', 'buspa', 'add');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B10Fedit', '/buspa/systemset/SystemSetPage', '修改', 1, 2, 'edit', 0, '修改', 'buspa', 'edit');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B10Fdel', '/buspa/systemset/SystemSetPage', '删除', 1, 3, 'del', 0, '删除', 'buspa', 'del');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B11Fadd', '/buspa/config/uiconfig', '新增', 1, 1, 'add', 0, '新增', 'buspa', 'add');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B11Fedit', '/buspa/config/uiconfig', '修改', 1, 2, 'edit', 0, '修改', 'buspa', 'edit');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B11Fdel', '/buspa/config/uiconfig', '删除', 1, 3, 'del', 0, '删除', 'buspa', 'del');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B12Fadd', '/fasp/pa/painit', '新增', 1, 1, 'add', 0, '新增', 'fasp', 'add');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B12Fedit', '/fasp/pa/painit', '修改', 1, 2, 'edit', 0, '修改', 'fasp', 'edit');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B12Fdel', '/fasp/pa/painit', '删除', 1, 3, 'del', 0, '删除', 'fasp', 'del');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B13Fadd', '/fasp/buscommon/dr/allot/index', '新增', 1, 1, 'add', 0, '新增', 'fasp', 'add');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B13Fedit', '/fasp/buscommon/dr/allot/index', '修改', 1, 2, 'edit', 0, '修改', 'fasp', 'edit');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B13Fdel', '/fasp/buscommon/dr/allot/index', '删除', 1, 3, 'del', 0, '删除', 'fasp', 'del');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('B14T', '/fasp/buscommon/dr/allot/index/dr', 'FASP_T_DATARIGHT', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('B14Cname', '/fasp/buscommon/dr/allot/index/dr', 'name', '数据权限', 1, 1, 0, 's', 'fasp');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B15Fadd', '/fasp/buscommon/dr/scoperule/index', '新增', 1, 1, 'add', 0, '新增', 'fasp', 'add');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B15Fedit', '/fasp/buscommon/dr/scoperule/index', '修改', 1, 2, 'edit', 0, '修改', 'fasp', 'edit');
insert into FW_T_UIFUNCTION (GUID, KEY, NAME, ISVISIABLE, ORDERNUM, ACTION, DISABLED, TITLE, APPID, CODE) values ('B15Fdel', '/fasp/buscommon/dr/scoperule/index', '删除', 1, 3, 'del', 0, '删除', 'fasp', 'del');
insert into FW_T_UIEDITFORM (GUID, KEY, TABLECODE, TYPE, NAME, COLUMNCODE, ISVISIABLE, REQUIREMENT, ORDERNUM, COLSPANNUM, TEXTAREAROWS, APPID, LEVELCONTROL, ISEDIT) values ('B15Ename', '/fasp/buscommon/dr/scoperule/index', 'FASP_T_DATARIGHT', 's', '数据权限名称', 'name', 1, 1, 1, 1, 0, 'fasp', 0, 1);
insert into FW_T_UIEDITFORM (GUID, KEY, TABLECODE, TYPE, NAME, COLUMNCODE, ISVISIABLE, REQUIREMENT, ORDERNUM, COLSPANNUM, TEXTAREAROWS, APPID, LEVELCONTROL, ISEDIT) values ('B15Eremark', '/fasp/buscommon/dr/scoperule/index', 'FASP_T_DATARIGHT', 's', '说明', 'remark', 1, 0, 2, 1, 0, 'fasp', 0, 1);
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('B16T', '/fasp/buscommon/dr/uidatatabledr/index', 'FASP_T_DATARIGHT', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('B16Cname', '/fasp/buscommon/dr/uidatatabledr/index', 'name', '数据权限名称', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('B16Cremark', '/fasp/buscommon/dr/uidatatabledr/index', 'remark', '说明', 2, 1, 0, 's', 'fasp');
insert into FW_T_UITABLE (GUID, KEY, TABLECODE, PAGENUM, TOTALTAG, LOCKNUM, APPID) values ('B17T', '/fasp/buscommon/dr/uidatatablerole/index', 'FASP_T_CAROLE', 20, 0, 0, 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('B17Ccode', '/fasp/buscommon/dr/uidatatablerole/index', 'code', '角色编码', 1, 1, 0, 's', 'fasp');
insert into FW_T_UICOLUMN (GUID, KEY, COLUMNCODE, NAME, ORDERNUM, ISVISIABLE, ISEDIT, TYPE, APPID) values ('B17Cname', '/fasp/buscommon/dr/uidatatablerole/index', 'name', '角色名称', 2, 1, 0, 's', 'fasp');

-- the menus of the business app: its top menu, and under it the voucher-type page of V01 (param3 names the voucher type);
-- codes (3,3) and (3,3,3), the way a new voucher type's menu code is cut from its parent's
insert into FASP_T_PUBMENU (GUID, CODE, NAME, PARENTID, LEVELNO, ISLEAF, STATUS, URL, MENUORDER, APPID, YEAR, PROVINCE)
  values ('PAMENU01', '900001', '指标业务', '0', 1, 0, 1, null, 90, 'buspa', 2024, '87');
insert into FASP_T_PUBMENU (GUID, CODE, NAME, PARENTID, LEVELNO, ISLEAF, STATUS, URL, MENUORDER, APPID, PARAM3, YEAR, PROVINCE)
  values ('PAMENU0101', '900001001', '指标录入', 'PAMENU01', 2, 1, 1, '/buspa/agencytemp.page', 1, 'buspa', 'V01', 2024, '87');

-- the business types of the bills (data set of element businesstype): a range's guid is the businesstype of a
-- voucher type's CONFIG, its BEANID the callback of the outside business system (AutoBillService, BcomBO)
create table P#FASP_T_PUBBUSINESSTYPE as select * from P#FASP_T_PUBDEPARTMENT where 1 = 0;
alter table P#FASP_T_PUBBUSINESSTYPE add BEANID VARCHAR2(300);
create view FASP_T_PUBBUSINESSTYPE as select * from P#FASP_T_PUBBUSINESSTYPE;
insert into FASP_T_DICTABLE (TABLECODE, NAME, TABLETYPE, VERSION, DBTABNAME, VIEWTABLENAME, APPID, TABLEPART, ISSHOW, ISSYS, ISUSES, STATUS, DATASYNC, HASTRIGGER) values ('FASP_T_PUBBUSINESSTYPE', 'FASP_T_PUBBUSINESSTYPE', 1, 1, 'P#FASP_T_PUBBUSINESSTYPE', 'FASP_T_PUBBUSINESSTYPE', 'fasp', '0', '1', '1', '1', 1, 0, 0);
insert into FASP_T_DICCOLUMN (COLUMNID, COLUMNCODE, TABLECODE, NAME, DATATYPE, DATALENGTH, SCALE, VERSION, NULLABLE, ISSYS, ISUSES, DBCOLUMNCODE)
  select TABLE_NAME || '.' || COLUMN_NAME, COLUMN_NAME, TABLE_NAME, lower(COLUMN_NAME),
         case when DATA_TYPE like '%CHAR%' then 'S' when DATA_TYPE like 'TIMESTAMP%' or DATA_TYPE = 'DATE' then 'D' else 'N' end,
         coalesce(least(CHARACTER_MAXIMUM_LENGTH, 4000), NUMERIC_PRECISION), coalesce(NUMERIC_SCALE, 0), 1, '1', '1', '1', COLUMN_NAME
    from INFORMATION_SCHEMA.COLUMNS where TABLE_SCHEMA = CURRENT_SCHEMA and TABLE_NAME = 'FASP_T_PUBBUSINESSTYPE';
insert into FASP_T_DICDS (guid, code, name, elementcode, typeguid, tablecode, codemode, status, version, ispublic, apply, appid, levelno, isleaf, superguid, year, province, crc) values ('BUSINESSTYPE', 'BUSINESSTYPE', '业务类型', 'businesstype', '1', 'FASP_T_PUBBUSINESSTYPE', '2', 1, 1, '1', '1', 'fasp', 1, 1, '0', 2024, '87', '0000');
insert into P#FASP_T_PUBBUSINESSTYPE (guid, code, name, superguid, levelno, isleaf, status, version, year, province, beanid) values ('BT01', '01', '指标管理', '0', 1, 1, 1, 1, 2024, '87', 'bgt.bcomCallBack');

-- the projects of the popup selector (PopBO): the PROGUID column of CODE_T_PROJECTANDSPF names a data set on that table
insert into FASP_T_DICDS (guid, code, name, elementcode, typeguid, tablecode, codemode, status, version, ispublic, apply, appid, levelno, isleaf, superguid, year, province, crc) values ('PROJECTANDSPF', 'PROJECTANDSPF', '项目', 'projectandspf', '1', 'CODE_T_PROJECTANDSPF', '2', 1, 1, '1', '1', 'fasp', 1, 1, '0', 2024, '87', '0000');
update FASP_T_DICCOLUMN set CSID = 'PROJECTANDSPF' where TABLECODE = 'CODE_T_PROJECTANDSPF' and COLUMNCODE = 'PROGUID';
insert into CODE_T_PROJECTANDSPF (GUID, CODE, NAME, AGENCYNAME, AGENCYID, PROGUID) values ('PRJ01', '001', '项目一', '临时单位一', '400001', 'PRJ01');
