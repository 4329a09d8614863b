/*
 * Provider-side form of MethodAdvisorFilter, activated by Dubbo for the provider group. Its
 * "provider" group string makes matching advisors run their providerBefore and
 * providerAfterReturning hooks.
 */
package com.zenmelin.framework.distributed.filter;

import com.alibaba.dubbo.common.extension.Activate;

/**
 * 供应组的AOP过滤器
 * 
 * @see com.alibaba.dubbo.rpc.Filter
 * @see com.zenmelin.framework.distributed.filter.MethodAdvisorFilter
 * @see com.zenmelin.framework.distributed.filter.ConsumerMethodAdvisorFilter
 * 
 */
@Activate(group = {"provider"})
public class ProviderMethodAdvisorFilter extends MethodAdvisorFilter {

    /**
     * 获取组名称
     * 
     * @see com.zenmelin.framework.distributed.filter.MethodAdvisorFilter#getGroup()
     */
    @Override
    protected String getGroup() {
        return "provider";
    }
}
