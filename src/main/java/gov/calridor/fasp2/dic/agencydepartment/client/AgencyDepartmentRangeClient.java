/*
 * Exposes the department service interface by forwarding every call unchanged to another
 * implementation of the same interface. That target is injected through the setter, and it must be
 * set before any other method is used. Results and AppExceptions pass straight back to the caller,
 * and the class keeps no state of its own.
 */
package gov.calridor.fasp2.dic.agencydepartment.client;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.agencydepartment.service.IAgencyDepartmentService;

import java.util.List;
import java.util.Map;

public class AgencyDepartmentRangeClient implements IAgencyDepartmentService {
    /**
     * Target of every forwarded call; while it is unset, each interface method fails with a
     * NullPointerException.
     */
    private IAgencyDepartmentService agencyDepartmentService;

    /**
     * Wiring hook that supplies the delegate; nothing here checks for null or for being handed
     * this same object.
     */
    public void setAgencyDepartmentService(IAgencyDepartmentService agencyDepartmentService) {
        this.agencyDepartmentService = agencyDepartmentService;
    }

    @Override
    public boolean addDepartments(List<Map> depts) throws AppException {
        return agencyDepartmentService.addDepartments(depts);
    }

    @Override
    public boolean deleteDepartments(List<Map> depts) throws AppException {
        return agencyDepartmentService.deleteDepartments(depts);
    }

    @Override
    public boolean updateDepartments(List<Map> depts) throws AppException {
        return agencyDepartmentService.updateDepartments(depts);
    }

    @Override
    public List<Map> getAllDepartments() throws AppException {
        return agencyDepartmentService.getAllDepartments();
    }

    @Override
    public Map<String, Object> getDeptByDeptGuid(String guid) throws AppException {
        return agencyDepartmentService.getDeptByDeptGuid(guid);
    }

    @Override
    public List<Map> getDeptsByAgencyGuid(String guid) throws AppException {
        return agencyDepartmentService.getDeptsByAgencyGuid(guid);
    }

    @Override
    public List<Map> getDeptsByCode(String code) throws AppException {
        return agencyDepartmentService.getDeptsByCode(code);
    }

    @Override
    public List<Map> getDeptsBySuperGuid(String superGuid, String agencyGuid) throws AppException {
        return agencyDepartmentService.getDeptsBySuperGuid(superGuid, agencyGuid);
    }

    @Override
    public List<Map> getDeptByWhereSql(String whereSql) throws AppException {
        return agencyDepartmentService.getDeptByWhereSql(whereSql);
    }

    @Override
    public Map<String, Object> getDeptByCodeAndAgencyGuid(String code, String agencyGuid) throws AppException {
        return agencyDepartmentService.getDeptByCodeAndAgencyGuid(code, agencyGuid);
    }

    @Override
    public Map<String, Object> getDeptByDeptGuid(String deptguid, String province, Integer year)
            throws AppException {
        return agencyDepartmentService.getDeptByDeptGuid(deptguid, province, year);
    }
}
