-- the v1 client's pages as page rows: PageBuilder runs
-- CONSOLESERVICE.METHOD, which leaves the title and the left tree in the request for the layout /fasp/title.
-- App "client" is served here: its pages (/client/<area>/<method>.page) need the tokenid of a login.
insert into FW_T_SYSAPP (APPID, APPNAME) values ('client', 'client');
insert into FW_T_SYSDOMAIN (APPID, DOMAINMARK, ISLOCAL) values ('client', 'base_domain', '1');
insert into FW_T_PAGECONSOLE (URL, APPID, CONSOLESERVICE, METHOD, SUPCONSOLE) values ('/client/ca/assignDataRight', 'client', 'gov.calridor.fasp.client.ca.page.AssignDataRightPage', 'assignDataRight', '/fasp/title');
insert into FW_T_PAGECONSOLE (URL, APPID, CONSOLESERVICE, METHOD, SUPCONSOLE) values ('/client/ca/getRuCmp', 'client', 'gov.calridor.fasp.client.ca.page.AssignDataRightPage', 'getRuCmp', '/fasp/title');
insert into FW_T_PAGECONSOLE (URL, APPID, CONSOLESERVICE, METHOD, SUPCONSOLE) values ('/client/ca/getRoleGroupTree', 'client', 'gov.calridor.fasp.client.ca.page.AssignDataRightPage', 'getRoleGroupTree', '/fasp/title');
insert into FW_T_PAGECONSOLE (URL, APPID, CONSOLESERVICE, METHOD, SUPCONSOLE) values ('/client/gl/getAcctsystypeTree', 'client', 'gov.calridor.fasp.client.gl.page.GLCfgComponentPage', 'getAcctsystypeTree', '/fasp/title');
insert into FW_T_PAGECONSOLE (URL, APPID, CONSOLESERVICE, METHOD, SUPCONSOLE) values ('/client/pa/setRuleIndex', 'client', 'gov.calridor.fasp.client.pa.page.SerialRulePage', 'setRuleIndex', '/fasp/title');
insert into FW_T_PAGECONSOLE (URL, APPID, CONSOLESERVICE, METHOD, SUPCONSOLE) values ('/client/wf/wfDescLeft', 'client', 'gov.calridor.fasp.client.wf.page.WfServicePage', 'wfDescLeft', '/fasp/title');
insert into FW_T_PAGECONSOLE (URL, APPID, CONSOLESERVICE, METHOD, SUPCONSOLE) values ('/client/gl/controlAccountIndex', 'client', 'gov.calridor.fasp.client.gl.page.CtrlCmpPage', 'controlAccountIndex', '/fasp/title');
insert into FW_T_PAGECONSOLE (URL, APPID, CONSOLESERVICE, METHOD, SUPCONSOLE) values ('/client/gl/porpertyIndex', 'client', 'gov.calridor.fasp.client.gl.page.GLCfgComponentPage', 'porpertyIndex', '/fasp/title');
insert into FW_T_PAGECONSOLE (URL, APPID, CONSOLESERVICE, METHOD, SUPCONSOLE) values ('/client/pa/serialRuleIndex', 'client', 'gov.calridor.fasp.client.pa.page.SerialRulePage', 'serialRuleIndex', '/fasp/title');
insert into FW_T_PAGECONSOLE (URL, APPID, CONSOLESERVICE, METHOD, SUPCONSOLE) values ('/client/pa/acctRuleTypeIndex', 'client', 'gov.calridor.fasp.client.pa.page.SerialRulePage', 'acctRuleTypeIndex', '/fasp/title');
insert into FW_T_PAGECONSOLE (URL, APPID, CONSOLESERVICE, METHOD, SUPCONSOLE) values ('/client/pa/vchTypeListIndex', 'client', 'gov.calridor.fasp.client.pa.page.SerialRulePage', 'vchTypeListIndex', '/fasp/title');
insert into FW_T_PAGECONSOLE (URL, APPID, CONSOLESERVICE, METHOD, SUPCONSOLE) values ('/client/pa/bankAcctRuTypeLeft', 'client', 'gov.calridor.fasp.client.pa.page.SerialRulePage', 'bankAcctRuTypeLeft', '/fasp/title');
insert into FW_T_PAGECONSOLE (URL, APPID, CONSOLESERVICE, METHOD, SUPCONSOLE) values ('/client/pa/comRuleTypeIndex', 'client', 'gov.calridor.fasp.client.pa.page.SerialRulePage', 'comRuleTypeIndex', '/fasp/title');
insert into FW_T_PAGECONSOLE (URL, APPID, CONSOLESERVICE, METHOD, SUPCONSOLE) values ('/client/ru/ruElementdefineIndex', 'client', 'gov.calridor.fasp.client.ru.page.RuElementDefinePage', 'ruElementdefineIndex', '/fasp/title');
insert into FW_T_PAGECONSOLE (URL, APPID, CONSOLESERVICE, METHOD, SUPCONSOLE) values ('/client/ru/ruledefineLeft', 'client', 'gov.calridor.fasp.client.ru.page.RuElementDefinePage', 'ruledefineLeft', '/fasp/title');
insert into FW_T_PAGECONSOLE (URL, APPID, CONSOLESERVICE, METHOD, SUPCONSOLE) values ('/client/ru/RuComponentData', 'client', 'gov.calridor.fasp.client.ru.page.RuElementDefinePage', 'RuComponentData', '/fasp/title');

-- what the pages' left trees list: a data-right group (type 2), a role group (type 1) under the root, a combined control account, bank account
-- rule classes with a rule type, a combine-rule type, a rule sort, and the enumerations APPTYPE (application
-- types: voucher types hang under them by APPTYPEID) and ELEMENTCLASS (element classes) on T_DICENUMITEM, an enumeration
-- table (type 4: its items are read by ELEMENTCODE)
insert into T_CAUSERCLS (USERCLSID, NAME, TYPE, SUPPERID) values (3, 'budget data rights', 2, 0);
insert into T_CAUSERCLS (USERCLSID, NAME, TYPE, SUPPERID) values (4, 'budget office roles', 1, 0);
insert into T_GLCTRLACCOUNT (CTRLACCOUNTID, ACCTCODE, ACCTNAME, ISCOM, CTRLTYPEID, ACCTID) values (2, '1021', 'payment in transit', 1, 2, 902);
insert into T_PABANKACCTCALRUTYPECLS (ITEMID, CODE, NAME) values (1, '09', 'payment accounts');
insert into T_PABANKACCTCALRUTYPE (BACALRUTYPEID, CODE, NAME, BANKACCTCALRUTYPECLSID) values (1, '0901', 'agency payment account', 1);
insert into T_PABANKACCTCALRUTYPECLS (ITEMID, CODE, NAME) values (2, '10', 'receipt accounts');
insert into T_PABANKACCTCALRUTYPECLS (ITEMID, CODE, NAME, SUPERITEMID) values (3, '1001', 'agency receipt accounts', 2);
insert into T_PACOMRULETYPE (COMRULETYPEID, COMRULETYPENAME) values (1, 'payment merge');
insert into T_RUSORT (RUSORTID, RUSORTNAME) values (1, 'budget scope rules');
insert into T_DICELEMENT (ELEMENTID, ELEMENTCODE, NAME, TABLECODE, DATATYPE, ELEMENTTYPE, CODETYPE, CODEFORMAT, STATUS)
  values (131, 'APPTYPE', 'application type', 'T_DICENUMITEM', 'N', 1, 1, '1', 0);
insert into T_DICELEMENT (ELEMENTID, ELEMENTCODE, NAME, TABLECODE, DATATYPE, ELEMENTTYPE, CODETYPE, CODEFORMAT, STATUS)
  values (132, 'ELEMENTCLASS', 'element class', 'T_DICENUMITEM', 'N', 1, 1, '1', 0);
insert into T_DICENUMITEM (ITEMID, CODE, NAME, ELEMENTCODE) values (131, '1', 'payment', 'APPTYPE');
insert into T_DICENUMITEM (ITEMID, CODE, NAME, ELEMENTCODE) values (132, '1', 'basic elements', 'ELEMENTCLASS');
update T_DICTABLE set TABLETYPE = 4 where TABLECODE = 'T_DICENUMITEM';

-- CommonAction.getProgramInfo: element PROGRAM (budget programs) on T_PUBPROGRAM, and voucher type 8003
-- whose table it is
create table T_PUBPROGRAM (
  ITEMID NUMBER(10) not null primary key,
  CODE VARCHAR2(42),
  NAME VARCHAR2(255),
  LEVELNO NUMBER(5) default 1,
  ISLEAF NUMBER(1) default 1,
  SUPERID NUMBER(10) default 0,
  GUID VARCHAR2(40),
  BDGAGENCY NUMBER(10),
  AGENCYCODE VARCHAR2(42)
);
insert into T_DICTABLE (TABLECODE, DBTABLE, NAME, TABLETYPE, KEYCOLUMN, CODECOLUMN, NAMECOLUMN, SUPERCOLUMN, LEVELNOCOLUMN, ISLEAFCOLUMN, GUIDCOLUMN, READWAY)
  values ('T_PUBPROGRAM', 'T_PUBPROGRAM', 'budget programs', 1, 'ITEMID', 'CODE', 'NAME', 'SUPERID', 'LEVELNO', 'ISLEAF', 'GUID', 1);
insert into T_DICELEMENT (ELEMENTID, ELEMENTCODE, NAME, TABLECODE, DATATYPE, ELEMENTTYPE, CODETYPE, CODEFORMAT, STATUS)
  values (133, 'PROGRAM', 'budget program', 'T_PUBPROGRAM', 'N', 1, 2, '3-3', 0);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (131, 'T_PUBPROGRAM', 'ITEMID', 'id', 'N', 10, 0, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (132, 'T_PUBPROGRAM', 'CODE', 'code', 'S', 42, 0, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (133, 'T_PUBPROGRAM', 'NAME', 'name', 'S', 255, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (134, 'T_PUBPROGRAM', 'LEVELNO', 'level', 'N', 5, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (135, 'T_PUBPROGRAM', 'ISLEAF', 'leaf', 'N', 1, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (136, 'T_PUBPROGRAM', 'SUPERID', 'parent', 'N', 10, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (137, 'T_PUBPROGRAM', 'GUID', 'guid', 'S', 40, 1, 1, 1);
insert into T_PUBPROGRAM (ITEMID, CODE, NAME, LEVELNO, ISLEAF, SUPERID, GUID) values (1, '001', 'school meals', 1, 1, 0, 'P001');
insert into T_PAVOUCHERTYPE (VCHTYPEID, VCHCODE, NAME, TABLECODE, STATUS) values (83, '8003', 'programs', 'T_PUBPROGRAM', 1);
