/*
 * Static helpers that write a voucher and its children to the log, and do nothing unless
 * Globals.DEBUG is set. logAll passes the GLVoucherDTO, then each GLRecordDTO from getRecords, to
 * the inherited log. The first debugAll does the same through debug. The VoucherDTO form walks
 * getDetails and tags each child with its index.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.fasp.Globals;
import gov.calridor.framework.log.LogHelper;

import java.util.Iterator;
import java.util.List;

public class DTOLogger extends LogHelper
{
    public static void logAll(GLVoucherDTO glvoucher, Class classz)
    {
        if ( !Globals.DEBUG )
        {
            return;
        }

        // The three-argument form repeats the DEBUG check, so this form only adds a null method
        // name.
        logAll(glvoucher, classz, null);
    }

    /*
     * 记录凭证及其全部明细记录
     */
    public static void logAll(GLVoucherDTO glvoucher, Class classz, String methodName)
    {
        if ( !Globals.DEBUG )
        {
            return;
        }

        log(glvoucher, classz, methodName);
        List records = glvoucher.getRecords();
        // A null record list logs just the voucher itself.
        if ( records == null )
            return;

        Iterator it = records.iterator();
        GLRecordDTO glrec;
        while (it.hasNext())
        {
            glrec = (GLRecordDTO) it.next();
            log(glrec, classz, methodName);
        }
    }

    public static void debugAll(GLVoucherDTO glvoucher, Class classz, String methodName)
    {
        if ( !Globals.DEBUG )
        {
            return;
        }

        debug(glvoucher, classz, methodName);
        List records = glvoucher.getRecords();
        if ( records == null )
            return;

        Iterator it = records.iterator();
        GLRecordDTO glrec;
        while (it.hasNext())
        {
            glrec = (GLRecordDTO) it.next();
            debug(glrec, classz, methodName);
        }
    }

    public static void debugAll(VoucherDTO voucher, Class classz, String methodName)
    {
        if ( !Globals.DEBUG )
        {
            return;
        }

        debug(voucher, classz, methodName);
        List details = voucher.getDetails();

        if ( details == null ) return;

        VoucherDTO subVoucher;
        for ( int i = 0; i < details.size(); i++ )
        {
            // Each detail must be a VoucherDTO. Its label gets the index appended, for example
            // "，子对象:0" for the first.
            subVoucher = (VoucherDTO) details.get(i);
            debug(subVoucher, classz, methodName + "，子对象:" + i);
        }
    }
}
