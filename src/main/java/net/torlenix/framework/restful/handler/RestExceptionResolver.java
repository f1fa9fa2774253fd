/*
 * Turns handler exceptions into a JSON body with success false and a translated message. It does
 * this only for exception classes under the project package, or for NullPointerExceptions whose
 * message looks like a dotted message key; anything else returns null so later resolvers handle
 * it. The HTTP status comes from a merged @ResponseStatus on the exception class and defaults to
 * 500. Only 5xx outcomes are logged as errors.
 */
package net.torlenix.framework.restful.handler;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.torlenix.framework.i18n.I18nHelper;
import net.torlenix.framework.validator.exception.ValidationFailedException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

/**
 * 异常应答
 * <p>
 * 本项目的异常(以及以国际化KEY为信息的NullPointerException)以 {"success":false,"message":"国际化后的信息"} 应答，
 * 状态取异常的 @ResponseStatus，没有时为500；其他异常交由Spring默认处理。
 */
@Component
public class RestExceptionResolver implements HandlerExceptionResolver, Ordered {

    private static final Logger logger = LogManager.getLogger(RestExceptionResolver.class);

    private static final String PROJECT_PACKAGE = "net.torlenix.";

    /**
     * Needs at least two dot-separated segments: "user.name.required" matches, while "required" or
     * "bad key" does not.
     */
    private static final Pattern MESSAGE_KEY = Pattern.compile("[A-Za-z0-9_\\-]+(\\.[A-Za-z0-9_\\-]+)+");

    @Override
    public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // The message must be non-null to pass. An NPE with no message, or with ordinary text
        // containing spaces, is left to Spring.
        boolean keyedNullPointer = ex instanceof NullPointerException && ex.getMessage() != null && MESSAGE_KEY.matcher(ex.getMessage()).matches();
        // A committed response can no longer take a status or body, so it is left to Spring as
        // well.
        if (response.isCommitted() || !(ex.getClass().getName().startsWith(PROJECT_PACKAGE) || keyedNullPointer)) {
            return null;
        }

        // The find-style lookup also searches superclasses and meta-annotations, so a subclass
        // takes its parent's status.
        ResponseStatus responseStatus = AnnotatedElementUtils.findMergedAnnotation(ex.getClass(), ResponseStatus.class);
        HttpStatus status = responseStatus == null ? HttpStatus.INTERNAL_SERVER_ERROR : responseStatus.code();
        // A validation failure can carry several keys. Each is translated and joined with "; ", so
        // two keys give "msgA; msgB".
        String message = ex instanceof ValidationFailedException
                ? ((ValidationFailedException) ex).getMessageKeyList().stream().map(I18nHelper::getMessage).collect(Collectors.joining("; "))
                : I18nHelper.getMessage(ex.getMessage());

        // 4xx outcomes are expected client errors and are not logged.
        if (status.is5xxServerError()) {
            logger.error(ex.getMessage(), ex);
        }

        // The true argument keeps insertion order, so success is written before message.
        JSONObject body = new JSONObject(true);
        body.put("success", false);
        body.put("message", message);
        try {
            response.setStatus(status.value());
            response.setContentType(MediaType.APPLICATION_JSON_VALUE);
            response.setCharacterEncoding("UTF-8");
            response.getWriter().write(body.toJSONString());
        } catch (IOException e) {
            // If the body cannot be written, only a warning is logged and the exception still
            // counts as handled.
            logger.warn(e.getMessage());
        }
        // An empty, non-null ModelAndView tells the DispatcherServlet the exception is handled and
        // no view is rendered.
        return new ModelAndView();
    }

    @Override
    public int getOrder() {
        // Resolvers are sorted by ascending order value, so this places the resolver near the
        // front while leaving room for a few to run ahead of it.
        return Ordered.HIGHEST_PRECEDENCE + 10;
    }

}
