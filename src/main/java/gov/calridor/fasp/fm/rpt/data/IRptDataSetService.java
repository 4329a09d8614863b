/*
 * Declares two list-based operations: one returns a list built from control ids, the other takes
 * vouchers.
 */
package gov.calridor.fasp.fm.rpt.data;

import java.util.List;

public interface IRptDataSetService {
    List fillBDGCtrl(List ctrlIds);

    void updateFmVoucherPoste(List vouchers);
}
