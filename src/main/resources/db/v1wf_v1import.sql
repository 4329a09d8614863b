-- after v1wf.sql, whose workflow tables it fills: import of GL incoming control
-- data from the staging table T_IMPGLINCOMINGCTRL (AutoImpGLIncomingCtrlJob, spring/v1import.xml).
-- The job's setting: table;voucher type;user (admin logs in and makes the vouchers)
insert into T_PUBSYSTEMSET (PARAMCODE, PARAMNAME, PARAMDATA, ISUSED) values ('import_glincomingctrl', 'GL incoming control import', 'T_IMPGLINCOMINGCTRL;95;1', 1);

-- staging table: one row per voucher; IMPFLAG 1 normal, 2 failed, 3 imported, 4 imported before;
-- S_IMPGLINCOMINGCTRL numbers the import batches
create table T_IMPGLINCOMINGCTRL (
	BILLID NUMBER(10) primary key,
	EXPFUNC VARCHAR2(42),
	AMT NUMBER(20,2) default 0,
	DIGEST VARCHAR2(1000),
	IMPFLAG NUMBER(10),
	IMPTIME VARCHAR2(40),
	BATCHNO NUMBER(10)
);
create sequence S_IMPGLINCOMINGCTRL start with 1;
-- its columns: the expenditure function code becomes the EXPFUNC id, DIGEST (the error text) the remark
insert into T_DICTABLE (TABLECODE, DBTABLE, NAME, TABLETYPE, KEYCOLUMN, READWAY)
  values ('T_IMPGLINCOMINGCTRL', 'T_IMPGLINCOMINGCTRL', 'GL incoming control import', 1, 'BILLID', 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG, SOURCEELEMENT, SOURCETABLE)
  values (9501, 'T_IMPGLINCOMINGCTRL', 'EXPFUNC', 'function', 'S', 42, 1, 1, 1, 'EXPFUNC', 'T_PUBEXPFUNC');
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG, SOURCEELEMENT)
  values (9502, 'T_IMPGLINCOMINGCTRL', 'AMT', 'amount', 'N', 20, 1, 1, 1, 'AMT');
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG, SOURCEELEMENT)
  values (9503, 'T_IMPGLINCOMINGCTRL', 'DIGEST', 'digest', 'S', 1000, 1, 1, 1, 'REMARK');
-- two source rows: function 205 (education), 5000; function 999, a code the dictionary lacks
insert into T_IMPGLINCOMINGCTRL (BILLID, EXPFUNC, AMT) values (1, '205', 5000);
insert into T_IMPGLINCOMINGCTRL (BILLID, EXPFUNC, AMT) values (2, '999', 100);

-- budget bills (main; the sub lines are T_BDGSUB of db/v1rule.sql): the table of voucher type 95
create table T_BDGMAIN (
	BILLID NUMBER(10) default 0,
	VCHTYPEID NUMBER(10) default 0,
	WFID NUMBER(10) default 0,
	EXPFUNC NUMBER(10) default 0,
	AMT NUMBER(20,2) default 0,
	REMARK VARCHAR2(1000)
);
insert into T_DICTABLE (TABLECODE, DBTABLE, NAME, TABLETYPE, KEYCOLUMN, READWAY)
  values ('T_BDGMAIN', 'T_BDGMAIN', 'budget bills', 1, 'BILLID', 1);
-- voucher type 95, GL incoming control: operation 1 enters a voucher (type 1: starts a workflow),
-- 7 audits it; both run ImportFromTableBO.initWf (the workflow step of VouBO)
insert into T_PAVOUCHERTYPE (VCHTYPEID, VCHCODE, NAME, TABLECODE, STATUS, FLOWTAG) values (95, '9501', 'GL incoming control', 'T_BDGMAIN', 1, 1);
insert into T_PAOPERATTYPE (OPERATTYPE, NAME, TYPE) values (1, 'new', 1);
insert into T_PAOPERATTYPE (OPERATTYPE, NAME, TYPE) values (7, 'audit', 0);
insert into T_PAFUNCTION (FUNCTIONID, VCHTYPEID, OPERATTYPE, NAME, INVOKECLASS, INVOKEMETHOD, STATUS)
  values (951, 95, 1, 'new', 'app.importmod.importfromtable.bo.ImportFromTableBO', 'initWf', 1);
insert into T_PAFUNCTION (FUNCTIONID, VCHTYPEID, OPERATTYPE, NAME, INVOKECLASS, INVOKEMETHOD, STATUS)
  values (957, 95, 7, 'audit', 'app.importmod.importfromtable.bo.ImportFromTableBO', 'initWf', 1);
-- its running workflow: start (type 3) -> audit (0) -> end (4)
insert into T_WFDESC (WFDESCID, VOUCHERTYPE, NULLPERMIT, NAME, CREATER, CREATEDATE, STARTDATE, ENDDATE, STATE)
  values (95, 95, 0, 'GL incoming control flow', 1, DATE '2024-01-01', DATE '2024-01-01', DATE '2099-12-31', 2);
insert into T_WFSTEPDESC (STEPDESCID, NAME, STEPCODE, TYPE, WFDESCID) values (951, 'start', '001', 3, 95);
insert into T_WFSTEPDESC (STEPDESCID, NAME, STEPCODE, TYPE, WFDESCID) values (952, 'audit', '002', 0, 95);
insert into T_WFSTEPDESC (STEPDESCID, NAME, STEPCODE, TYPE, WFDESCID) values (953, 'end', '003', 4, 95);
insert into T_WFACTIONDESC (ACTIONDESCID, ACTIONCODE, NAME, TYPE, FUNCID, SRCSTEPID, DESTSTEPID, STARTSTATUS, ENDSTATUS, FINISH, WFDESCID, MAINACTIONFLAG)
  values (951, '001', 'new', 2, 1, 951, 952, '0', '1', 0, 95, 1);
insert into T_WFACTIONDESC (ACTIONDESCID, ACTIONCODE, NAME, TYPE, FUNCID, SRCSTEPID, DESTSTEPID, STARTSTATUS, ENDSTATUS, FINISH, WFDESCID, MAINACTIONFLAG)
  values (957, '002', 'audit', 0, 7, 952, 953, '1', '2', 1, 95, 1);

-- after db/v1client4.sql's import formats: text files of budget lines go through the
-- staging table T_IMPBDGFILE (import format 95, voucher type 95); S_IMPORTBATCHNO numbers the files
-- (the parser and the list screen take the batch number as text)
create table T_IMPBDGFILE (
	BILLID NUMBER(10) primary key,
	VCHTYPEID NUMBER(10),
	CREATER NUMBER(10),
	BATCHNO VARCHAR2(20),
	FUNDTYPE VARCHAR2(42),
	AMT NUMBER(20,2) default 0,
	REMARK VARCHAR2(1000)
);
create sequence S_IMPORTBATCHNO start with 1;
insert into T_DICTABLE (TABLECODE, DBTABLE, NAME, TABLETYPE, KEYCOLUMN, READWAY)
  values ('T_IMPBDGFILE', 'T_IMPBDGFILE', 'budget line import', 1, 'BILLID', 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (9511, 'T_IMPBDGFILE', 'BILLID', 'id', 'N', 10, 0, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (9512, 'T_IMPBDGFILE', 'VCHTYPEID', 'voucher type', 'N', 10, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (9513, 'T_IMPBDGFILE', 'CREATER', 'creator', 'N', 10, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (9514, 'T_IMPBDGFILE', 'BATCHNO', 'batch', 'S', 20, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (9515, 'T_IMPBDGFILE', 'FUNDTYPE', 'fund type', 'S', 42, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (9516, 'T_IMPBDGFILE', 'AMT', 'amount', 'N', 20, 1, 1, 1);
insert into T_DICCOLUMN (COLUMNID, TABLECODE, COLUMNCODE, NAME, DATATYPE, DATALENGTH, NULLABLE, USED, DBOPRFLAG) values (9517, 'T_IMPBDGFILE', 'REMARK', 'remark', 'S', 1000, 1, 1, 1);
-- the format: a text file whose columns 1..3 are fund type, amount, remark
insert into T_IMPORTFORMAT (BILLID, NAME, TYPE, FROMTABLECODE, TOTABLECODE, TOVCHTYPEID, IMPORTFLAG, STATE)
  values (95, 'budget lines txt', 'TXT', 'T_IMPBDGFILE', 'T_BDGMAIN', 95, 0, 1);
insert into T_IMPORTFORMATITEM (BILLID, FORMATID, FIELDID, COLUMNNAME, NAME, NULLABLE) values (951, 95, 9515, 1, 'fund type', '0');
insert into T_IMPORTFORMATITEM (BILLID, FORMATID, FIELDID, COLUMNNAME, NAME, NULLABLE) values (952, 95, 9516, 2, 'amount', '0');
insert into T_IMPORTFORMATITEM (BILLID, FORMATID, FIELDID, COLUMNNAME, NAME, NULLABLE) values (953, 95, 9517, 3, 'remark', '1');
