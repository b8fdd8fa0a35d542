/*
 * Copies CAT tracing ids from the current web request onto each outgoing Feign request as headers.
 * The ids are read from request-scoped attributes bound to the calling thread. When there is no
 * bound request, or no root id was stored, the Feign request is sent without these headers.
 */
package org.talvefen.core.kanq.support.cat.feign;

import com.dianping.cat.Cat;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public class FeignInterceptor implements RequestInterceptor {

    private Logger logger = LoggerFactory.getLogger(FeignInterceptor.class);

    @Override
    public void apply(RequestTemplate requestTemplate){

        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        // RequestContextHolder yields null on a thread with no bound request, so the interceptor
        // adds nothing there instead of failing.
        if (requestAttributes == null || requestAttributes.getAttribute(Cat.Context.ROOT, RequestAttributes.SCOPE_REQUEST) == null) {
            return;
        }
        String rootId = requestAttributes.getAttribute(Cat.Context.ROOT, RequestAttributes.SCOPE_REQUEST)
                .toString();
        String childId = requestAttributes.getAttribute(Cat.Context.CHILD, RequestAttributes.SCOPE_REQUEST).toString();
        String parentId = requestAttributes.getAttribute(Cat.Context.PARENT, RequestAttributes.SCOPE_REQUEST).toString();

        // The three ids go out under the same CAT context key names they were stored under.
        requestTemplate.header(Cat.Context.ROOT, rootId);
        requestTemplate.header(Cat.Context.CHILD,childId);
        requestTemplate.header(Cat.Context.PARENT,parentId);

        // Also sends this application's CAT domain, under the header name application.name.
        requestTemplate.header("application.name",Cat.getManager().getDomain());

        logger.info(" 开始Feign远程调用 : {}, 消息模型 : rootId = {}, parentId = {} childId = {}", requestTemplate.method(), rootId, parentId,
            childId);

    }
}
