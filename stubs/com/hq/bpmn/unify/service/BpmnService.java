// Stand-in for the outside BPMN engine's com.hq.bpmn.unify.service.BpmnService (not served): its
// caller only holds it (bean "bpmnService"), so it has no members.
package com.hq.bpmn.unify.service;

public class BpmnService {
}
