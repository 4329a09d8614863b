/*
 * Consumer-side form of MethodAdvisorFilter, activated by Dubbo for the consumer group. Its
 * "consumer" group string makes matching advisors run their consumerBefore and
 * consumerAfterReturning hooks.
 */
package com.zenmelin.framework.distributed.filter;

import com.alibaba.dubbo.common.extension.Activate;

/**
 * 消费组的AOP过滤器
 * 
 * @see com.alibaba.dubbo.rpc.Filter
 * @see com.zenmelin.framework.distributed.filter.MethodAdvisorFilter
 * @see com.zenmelin.framework.distributed.filter.ProviderMethodAdvisorFilter
 * 
 */
@Activate(group = {"consumer"})
public class ConsumerMethodAdvisorFilter extends MethodAdvisorFilter {

    /**
     * 获取消费组名称
     * 
     * @see com.zenmelin.framework.distributed.filter.MethodAdvisorFilter#getGroup()
     */
    @Override
    protected String getGroup() {
        return "consumer";
    }
}
