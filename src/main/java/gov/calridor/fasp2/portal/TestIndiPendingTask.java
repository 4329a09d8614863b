/*
 * Returns a fixed, hard-coded set of pending tasks instead of reading any data source. Four parent
 * tasks each hold a list of child tasks with their own counts and link targets, and every task
 * uses the same appid. A new object graph is built on each call, so a caller may change the result
 * without affecting later calls.
 */
package gov.calridor.fasp2.portal;

import com.zenmelin.businessframework.common.pendingtask.IPendingtask;
import com.zenmelin.businessframework.common.pendingtask.PendingTaskDTO;
import com.zenmelin.framework.exception.AppException;

import java.util.ArrayList;
import java.util.List;

public class TestIndiPendingTask implements IPendingtask {

    /* (non-Javadoc)
     * @see com.zenmelin.businessframework.common.pendingtask.IPendingtask#getPendingTaskForSystem()
     */
    @Override
    public List<PendingTaskDTO> getPendingTaskForSystem() throws AppException {
	List<PendingTaskDTO> allList = new ArrayList<PendingTaskDTO>();
	// The parent count equals the sum of its children's counts: 5 + 3 + 4 + 3 = 15 here, and 2 + 2
	// = 4 for each of the other three parents. Parents get no link url; only child tasks set one.
	PendingTaskDTO p = new PendingTaskDTO();
	p.setAppid("100002");
	// Counts are passed as strings, not numbers.
	p.setCount("15");
	p.setName("待审核");
	PendingTaskDTO q = new PendingTaskDTO();
	q.setAppid("100002");
	q.setCount("5");
	q.setLinkUrl("#");
	q.setName("总指标加载");
	PendingTaskDTO w = new PendingTaskDTO();
	w.setAppid("100002");
	w.setCount("3");
	w.setLinkUrl("http://www.vendor.example");
	w.setName("总指标分配");
	PendingTaskDTO e = new PendingTaskDTO();
	e.setAppid("100002");
	e.setCount("4");
	e.setLinkUrl("http://www.vendor.example");
	e.setName("无来源街镇级指标调剂");
	PendingTaskDTO r = new PendingTaskDTO();
	r.setAppid("100002");
	r.setCount("3");
	r.setLinkUrl("http://www.vendor.example");
	r.setName("处室指标解除冻结和单位指标解除冻结");
	List<PendingTaskDTO> list = new ArrayList<PendingTaskDTO>();
	list.add(q);
	list.add(w);
	list.add(e);
	list.add(r);
	// The child list is attached only after all four children are added, so the parent holds the
	// full list.
	p.setChildPendingTask(list);
	PendingTaskDTO p1 = new PendingTaskDTO();
	p1.setAppid("100002");
	p1.setCount("4");
	p1.setName("待打印");
	PendingTaskDTO q1 = new PendingTaskDTO();
	q1.setAppid("100002");
	q1.setCount("2");
	q1.setLinkUrl("http://www.vendor.example");
	q1.setName("处事指标加载");
	PendingTaskDTO w1 = new PendingTaskDTO();
	w1.setAppid("100002");
	w1.setCount("2");
	w1.setLinkUrl("http://www.vendor.example");
	w1.setName("指标追减");
	List<PendingTaskDTO> list1 = new ArrayList<PendingTaskDTO>();
	list1.add(q1);
	list1.add(w1);
	p1.setChildPendingTask(list1);
	PendingTaskDTO p2 = new PendingTaskDTO();
	p2.setAppid("100002");
	p2.setCount("4");
	p2.setName("测试01");
	PendingTaskDTO q2 = new PendingTaskDTO();
	q2.setAppid("100002");
	q2.setCount("2");
	q2.setLinkUrl("http://www.vendor.example");
	q2.setName("处事指标加载");
	PendingTaskDTO w2 = new PendingTaskDTO();
	w2.setAppid("100002");
	w2.setCount("2");
	w2.setLinkUrl("http://www.vendor.example");
	w2.setName("指标追减");
	List<PendingTaskDTO> list2 = new ArrayList<PendingTaskDTO>();
	list2.add(q2);
	list2.add(w2);
	p2.setChildPendingTask(list2);
	PendingTaskDTO p3 = new PendingTaskDTO();
	p3.setAppid("100002");
	p3.setCount("4");
	p3.setName("测试02");
	PendingTaskDTO q3 = new PendingTaskDTO();
	q3.setAppid("100002");
	q3.setCount("2");
	q3.setLinkUrl("http://www.vendor.example");
	q3.setName("处事指标加载");
	PendingTaskDTO w3 = new PendingTaskDTO();
	w3.setAppid("100002");
	w3.setCount("2");
	w3.setLinkUrl("http://www.vendor.example");
	w3.setName("指标追减");
	List<PendingTaskDTO> list3 = new ArrayList<PendingTaskDTO>();
	list3.add(q3);
	list3.add(w3);
	p3.setChildPendingTask(list3);
	// p3 is added four times, so the result has seven entries and the last four are the same
	// object; a change made through one of them shows in all four.
	allList.add(p);
	allList.add(p1);
	allList.add(p2);
	allList.add(p3);
	allList.add(p3);
	allList.add(p3);
	allList.add(p3);
	return allList;
    }

}
