/*
 * Checks bank receipt import metadata. isMatch compares a table's registered columns with its
 * physical columns, first by count and then per column for datatype and nullability. isNullMatch
 * checks every imported data row against the registered not-null columns. Each check stops at the
 * first mismatch with an AppException carrying code "0" and a Chinese message. One shared instance
 * lives in a static field and is handed out by newInstance. It keeps no state between calls.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.fm.util.FmUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @function 对列表信息进行正确性判断
 */
public class FmReceiptPretreat {

    /**
     * Created eagerly, so the null test in newInstance only matters if the field is cleared.
     */
    private static FmReceiptPretreat pretreat = new FmReceiptPretreat();

    public static synchronized FmReceiptPretreat newInstance() {
        if (pretreat == null) pretreat = new FmReceiptPretreat();
        return pretreat;
    }

    /**
     * @param dicColumns
     * @param phyColumns
     * @throws AppException
     * @function 判断注册表与对应物理表的字段是否相同
     */
    public void isMatch(String table, List dicColumns, List phyColumns)
            throws AppException {
        // 首先判断注册表与物理表的字段总数是否相同
        int dic_Size = dicColumns.size();
        int phy_Size = phyColumns.size();
        // Counts must agree first. Only then does each registered column need a physical
        // counterpart with the same attribute.
        if (dic_Size == phy_Size) {

            // 再分别判断注册表与物理表的各个字段
            // 数据类型
            checkColumn(table, dicColumns, phyColumns, "datatype");
            // 是否允许为空
            checkColumn(table, dicColumns, phyColumns, "nullable");

        } else {
            throw new AppException("0",table+"注册与该物理表字段总数不相等！", "");
        }
    }

    private void checkColumn(String table, List dicColumns, List phyColumns,
            String cln) throws AppException {
        // Maps upper-cased physical column code to upper-cased translated value, so both lookup
        // and comparison ignore case. A repeated code keeps its last value.
        Map hm = new HashMap();
        Iterator it = phyColumns.iterator();
        // 把物理表字段存起来
        while (it.hasNext()) {
            Map hmPhyCln = (Map) it.next();
            String clnCode = (String) hmPhyCln.get("columncode");
            String chk = (String) hmPhyCln.get(cln);
            // Physical values are put into registry form first: for example "varchar2" becomes "S"
            // and nullable "N" becomes "0".
            String val = tranlate(chk);
            hm.put(clnCode.toUpperCase(), val.toUpperCase());
        }
        // 遍历注册表字段
        Iterator it1 = dicColumns.iterator();
        while (it1.hasNext()) {
            Object obj = it1.next();
            String clnCode;
            String chk;
            String reg;
            // Entries of any other type pass without a check.
            if (obj instanceof ReceiptColumnDTO) {
                ReceiptColumnDTO column = (ReceiptColumnDTO) obj;
                clnCode = column.getColumncode();
                chk = (String) hm.get(clnCode.toUpperCase());
                reg = FmUtil.getPropery(column, cln);
                // A registered column missing from the physical table (chk null) gets the same
                // error as a differing value.
                if (chk != null && chk.equalsIgnoreCase(reg)) {
                    continue;
                } else {
                    String errMsg = makeErrMsg(table, cln);
                    throw new AppException("0", errMsg, "");
                }
            } else if (obj instanceof ColumnDTO) {
                ColumnDTO column = (ColumnDTO) obj;
                clnCode = column.getColumncode();
                chk = (String) hm.get(clnCode.toUpperCase());
                reg = FmUtil.getPropery(column, cln);
                if (chk != null && chk.equalsIgnoreCase(reg)) {
                    continue;
                } else {
                    String errMsg = makeErrMsg(table, cln);
                    throw new AppException("0", errMsg, "");
                }

            }
        }
    }

    /**
     * @param dicColumns
     * @param datas
     * @throws AppException
     * @function 判断回单数据字段是否允许为空
     */
    public void isNullMatch(List dicColumns, List datas) throws AppException {
        Iterator it = dicColumns.iterator();
        while (it.hasNext()) {
            // Every element is cast to ReceiptColumnDTO.
            ReceiptColumnDTO receipt = (ReceiptColumnDTO) it.next();
            // columnindex is 1-based: index 3 reads data.get(2) in each row.
            int idx = receipt.getColumnindex();
            short nullable = receipt.getNullable();
            checkNullable(datas, idx, nullable, receipt.getColumncode());
        }

    }

    private void checkNullable(List datas, int idx, int nullable, String cln)
            throws AppException {
        Iterator it = datas.iterator();
        while (it.hasNext()) {
            List data = (List) it.next();
            String val = (String) data.get(idx - 1);
            // Only nullable 0 enforces a value. Null and "" are rejected, but whitespace-only text
            // passes.
            if (nullable == 0) {
                if (val == null || val.equals("")) { throw new AppException("0",
                        "回单数据字段" + cln + "不允许为空！", ""); }
            }

        }

    }

    /**
     * Builds the message from the table, the attribute name and the physical table. The closing
     * phrase is appended only for "datatype" or "nullable".
     */
    private String makeErrMsg(String table, String cln) throws AppException {
        StringBuffer errMsg = new StringBuffer(500);
        errMsg.append(table);
        errMsg.append("注册的表字段");
        // 判断是哪个字段的类型不同
        errMsg.append(cln);
        errMsg.append("与物理表");
        errMsg.append(table).append("的表字段类型");
        if (cln.equalsIgnoreCase("datatype")) {
            errMsg.append("不相同！");
        } else if (cln.equalsIgnoreCase("nullable")) {
            errMsg.append("不相同！");
        }
        return errMsg.toString();
    }

    /**
     * Registry-form conversion: varchar2→S, number→N, date→DATE, N→0, Y→1, all case-insensitive.
     * Any other value is returned unchanged.
     */
    private String tranlate(String s) {
        if (s.equalsIgnoreCase("varchar2")) {
            return "S";
        } else if (s.equalsIgnoreCase("number")) {
            return "N";
        } else if (s.equalsIgnoreCase("date")) {
            return "DATE";
        } else if (s.equalsIgnoreCase("N")) {
            return "0";
        } else if (s.equalsIgnoreCase("Y")) {
            return "1";
        } else
            return s;
    }
}
