-- part 13 rows on part 11 tables (runs after db/v1rule.sql): a data-check rule on the expenditure
-- function table, with one check
insert into T_RUDATACHECKRULE (DATACHECKRULEID, TABLECODE, REMARK) values (1, 'T_PUBEXPFUNC', 'codes of expenditure functions');
insert into T_RUDATACHECKRULESUB (DATACHECKRULESUBID, DATACHECKRULEID, CODE, NAME, SCOPERULEID) values (1, 1, 'C01', 'code must be unique', 0);

