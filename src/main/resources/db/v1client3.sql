-- filters of the portal's tree menu, by main menu (TreeMenuFilterConfigDAO)
CREATE TABLE T_PUBTREEMENUFILTERCONFIG (MAINMENUID VARCHAR(60), FILTERINSTANCE VARCHAR(200), REMARK VARCHAR(200), ISUSE NUMBER(1));
-- payees an agency used before (VouDAO.getPayee/savePayee/deletePayee), two for agency 1
CREATE TABLE T_PAYTEMPLATE (BDGAGENCY VARCHAR(40), GATHERINGBANKACCTNAME VARCHAR(200), GATHERINGBANKACCTCODE VARCHAR(60), GATHERINGBANKNAME VARCHAR(200), ISBASER VARCHAR(40));
insert into T_PAYTEMPLATE (BDGAGENCY, GATHERINGBANKACCTNAME, GATHERINGBANKACCTCODE, GATHERINGBANKNAME, ISBASER) values ('1', 'water works', '6201', 'city bank', '0');
insert into T_PAYTEMPLATE (BDGAGENCY, GATHERINGBANKACCTNAME, GATHERINGBANKACCTCODE, GATHERINGBANKNAME, ISBASER) values ('1', 'power company', '6202', 'city bank', '0');
-- a portal main menu (appsystem 3) with one deployed and one undeployed child; right-free (RIGHTTAG 0)
insert into T_PUBMENU (MENUID, GUID, CODE, NAME, PARENTID, LEVELNO, ISLEAF, MENUORDER, APPSYSTEM, RIGHTTAG, DEPLOYTAG) values (9101, 'M91', '91', 'payments', 0, 1, 0, 91, 3, 0, 1);
insert into T_PUBMENU (MENUID, GUID, CODE, NAME, PARENTID, LEVELNO, ISLEAF, MENUORDER, APPSYSTEM, RIGHTTAG, DEPLOYTAG) values (9102, 'M9101', '9101', 'payment vouchers', 9101, 2, 1, 92, 3, 0, 1);
insert into T_PUBMENU (MENUID, GUID, CODE, NAME, PARENTID, LEVELNO, ISLEAF, MENUORDER, APPSYSTEM, RIGHTTAG, DEPLOYTAG) values (9103, 'M9102', '9102', 'payment plans', 9101, 2, 1, 93, 3, 0, 0);
-- element BDGAGENCY (budget agencies) on T_PUBAGENCY: CommonAction's next agency code (400 + 3 digits)
-- and its agency creation (under the agency coded 400); its data rights (VouDAO.getProgramByDataRight)
create table T_PUBAGENCY (
  ITEMID               NUMBER(10) not null,
  CODE                 VARCHAR2(42),
  NAME                 VARCHAR2(255),
  LEVELNO              NUMBER(5) default 1,
  ISLEAF               NUMBER(1) default 1,
  SUPERITEMID          NUMBER(10) default 0,
  GUID                 VARCHAR2(40),
  primary key (ITEMID)
);
insert into T_DICTABLE (TABLECODE, DBTABLE, NAME, TABLETYPE, KEYCOLUMN, CODECOLUMN, NAMECOLUMN, SUPERCOLUMN,
  LEVELNOCOLUMN, ISLEAFCOLUMN, GUIDCOLUMN, READWAY)
  values ('T_PUBAGENCY', 'T_PUBAGENCY', 'budget agencies', 1, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID',
  'LEVELNO', 'ISLEAF', 'GUID', 1);
insert into T_DICELEMENT (ELEMENTID, ELEMENTCODE, NAME, TABLECODE, ELEMENTTYPE, CODETYPE, CODEFORMAT, STATUS)
  values (3001, 'BDGAGENCY', 'budget agency', 'T_PUBAGENCY', 1, 2, '3-3', 0);
create sequence S_PUBAGENCY start with 100;
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG, DEFAULTTYPE, DEFAULTVALUE)
  values (3001, 'T_PUBAGENCY', 'ITEMID', 'id', 'N', 10, 0, 1, 1, 9, 'S_PUBAGENCY');
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (3002, 'T_PUBAGENCY', 'CODE', 'code', 'S', 42, 0, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (3003, 'T_PUBAGENCY', 'NAME', 'name', 'S', 255, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (3004, 'T_PUBAGENCY', 'LEVELNO', 'level', 'N', 5, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (3005, 'T_PUBAGENCY', 'ISLEAF', 'leaf', 'N', 1, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (3006, 'T_PUBAGENCY', 'SUPERITEMID', 'parent', 'N', 10, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (3007, 'T_PUBAGENCY', 'GUID', 'guid', 'S', 40, 1, 1, 1);
-- users of this organ type see only their own organ's agencies (ElementCodeBO.findAgency); none here is of it
insert into T_PUBSYSTEMSET (PARAMCODE, PARAMNAME, PARAMDATA, ISUSED, EDITTYPE, DISPENSABLE, DATALENGTH, EDITABLE)
  values ('dic_find_for_department', 'organ type seeing only its own agencies', 'DEPARTMENT', 1, 0, 0, 255, 1);
insert into T_PUBAGENCY (ITEMID, CODE, NAME, LEVELNO, ISLEAF, SUPERITEMID, GUID) values (1, '400', 'gathered agencies', 1, 0, 0, 'A400');
insert into T_PUBAGENCY (ITEMID, CODE, NAME, LEVELNO, ISLEAF, SUPERITEMID, GUID) values (2, '400001', 'water authority', 2, 1, 1, 'A400001');
-- menus bundled away from agencies (VouDAO.findBundleMenuID, read by the tree menu for a user with an organ):
-- DOTYPE 1/2/3 hides the menu from agencies bundled for budget/plan/payment. The agency 400001 is bundled for
-- payments and its user clerk30 (password 1) does not see "payment vouchers"
create table T_BUNDLEACCOUNT (
  MENUID               NUMBER(10),
  DOTYPE               NUMBER(1)
);
create table T_BUNDLEBDGAGENCY (
  BDGAGENCY            NUMBER(10),
  BDGBUNDLE            NUMBER(1) default 0,
  PLANBUNDLE           NUMBER(1) default 0,
  PAYBUNDLE            NUMBER(1) default 0
);
insert into T_BUNDLEACCOUNT (MENUID, DOTYPE) values (9102, 3);
insert into T_BUNDLEBDGAGENCY (BDGAGENCY, BDGBUNDLE, PLANBUNDLE, PAYBUNDLE) values (2, 0, 0, 1);
insert into T_CAUSER (USERID, CODE, NAME, PASSWORD, STATE, TYPE, USERCLSID, LOGINMODE, CREATEDATE, ORGANID, ORGANTYPE, MANAGERID)
  values (30, 'clerk30', 'water clerk', 'c4ca4238a0b923820dcc509a6f75849b', 1, 0, 2, 0, sysdate, 2, 'BDGAGENCY', 1);
