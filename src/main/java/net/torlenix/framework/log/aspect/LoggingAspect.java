/*
 * Wraps every method in resource and controller packages, building a CoreLogBean on entry when the
 * method carries @Log and on failure even when it does not. getCoreLog fills the bean with the
 * module, name, user, session, URI, signature and arguments using the helper methods below. In the
 * finally block the bean gets its end time and is offered to LogQueue when the "logging" profile
 * is active or the call failed. A ConcurrentException clears the bean so nothing is queued, and
 * the static switch bypasses all of this.
 */
package net.torlenix.framework.log.aspect;

import java.lang.reflect.Modifier;
import java.time.LocalDateTime;

import javax.servlet.http.HttpServletRequest;

import net.torlenix.framework.context.ApplicationContextHelper;
import net.torlenix.framework.context.LocalContextHelper;
import net.torlenix.framework.exception.ConcurrentException;
import net.torlenix.framework.log.LogQueue;
import net.torlenix.framework.log.annotation.Log;
import net.torlenix.framework.log.annotation.LogModule;
import net.torlenix.framework.log.annotation.LogType;
import net.torlenix.framework.utils.ClassUtils;
import net.torlenix.framework.utils.ObjectUtils;
import net.torlenix.framework.utils.ReflectionUtils;
import net.torlenix.framework.utils.ServletUtils;
import net.torlenix.framework.utils.StringUtils;
import net.torlenix.module.sys.log.bean.CoreLogBean;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;

/**
 * AOP Logging Aspect
 */
@Aspect
@Component
public class LoggingAspect {

  public static final String NOT_LOGIN_USERID = "NIL";

  public static final String NOT_LOGIN_USERNAME = "NIL";

  public static final String UNKNOWN_MODULE_NAME = "UNKNOWN";

  public static final String UNKNOWN_LOG_NAME = "UNKNOWN";

  private static final Logger logger = LogManager.getLogger(LoggingAspect.class);

  /**
   * Static switch shared by every thread and instance; while false, handleResourceException only
   * proceeds, and builds, writes and queues nothing.
   */
  private static boolean logging = true;

  public static void disable() {
    logging = false;
  }

  public static void enable(){
    logging = true;
  }

  /**
   * Handler for Exception
   *
   * @throws Throwable exception case
   */
  @Around(value = "within(net.torlenix..resource..*)||within(net.torlenix..controller..*)")
  public Object handleResourceException(ProceedingJoinPoint pjp) throws Throwable {
    if(!logging){
      return pjp.proceed();
    }
    // log need to record
    CoreLogBean coreLog = null;
    // Module comes from a class-level annotation on the target's raw type, while the log name,
    // type and level come from the invoked method's own annotation.
    Class<?> clazz = ClassUtils.getRawType(pjp.getTarget().getClass());
    LogModule logModule = ReflectionUtils.getAnnotation(clazz, LogModule.class);
    MethodSignature methodSignature = (MethodSignature) pjp.getSignature();
    Log log = ReflectionUtils.getAnnotation(methodSignature.getMethod(), Log.class);

    // log for method enter
    if (log != null) {
      // Converts the annotation's level by name into a log4j Level so the entry line is written at
      // that level.
      Level level = Level.getLevel(log.level().name());
      // The bean is built before proceeding so its start time marks method entry; without @Log no
      // bean exists unless the call throws.
      coreLog = getCoreLog(pjp, logModule == null ? UNKNOWN_MODULE_NAME : logModule.value(),
          log.value(), log.type().name());
      if (logger.isEnabled(level)) {
        logger.log(level, coreLog.toLogString());
      }
    }

    // proceed for resource
    Object result;
    try {
      result = pjp.proceed();
    } catch (Throwable throwable) {
      // concurrent exception should not log exception
      if (ConcurrentException.class.isAssignableFrom(throwable.getClass())) {
        // Clearing the bean keeps the finally block from queuing anything, including an entry log
        // already built from @Log.
        coreLog = null;
        throw throwable;
      }

      // prepare throwable log for exception
      if (coreLog == null) {
        // Methods without @Log still get an exception record, named UNKNOWN, with module UNKNOWN
        // when the class lacks LogModule.
        coreLog = getCoreLog(pjp, logModule == null ? UNKNOWN_MODULE_NAME : logModule.value(),
            log == null ? UNKNOWN_LOG_NAME : log.value(), LogType.EXCEPTION.name());
      } else {
        coreLog.setType(LogType.EXCEPTION.name());
      }

      StringBuilder sb = new StringBuilder();
      // Keeps any parameter text ahead of the error, e.g. "[params]\nid : 5" becomes "[params]\nid
      // : 5\n[EXCEPTION]\n" plus the throwable text.
      if (!StringUtils.isEmpty(coreLog.getContent())) {
        sb.append(coreLog.getContent()).append("\n");
      }
      sb.append(getThrowableContent(throwable));
      coreLog.setContent(sb.toString());

      // output exception to log4j log
      logger.warn(throwable.getMessage());
      throw throwable;
    } finally {
      // queue the log when the logging profile is active or an exception occurred
      if (coreLog != null && (ApplicationContextHelper.isProfileActivated("logging")
          || LogType.EXCEPTION.name().equals(coreLog.getType()))) {
        // Reached only when the condition holds: without the "logging" profile a successful call
        // is written to log4j at entry but never queued, while an EXCEPTION bean is always queued.
        coreLog.setEndTime(LocalDateTime.now());
        LogQueue.INSTANCE.offer(coreLog);
      }
    }
    return result;
  }

  /**
   * Prepare CoreLog
   */
  private CoreLogBean getCoreLog(ProceedingJoinPoint pjp, String module, String name, String type) {
    CoreLogBean coreLog = new CoreLogBean();
    coreLog.setModule(module);
    coreLog.setName(name);
    coreLog.setType(type);
    coreLog.setSessionId(ServletUtils.getCurrentRawSessionId());
    // get user info
    if (LocalContextHelper.isUserLogin()) {
      coreLog.setUserId(LocalContextHelper.getLoginUserId());
      coreLog.setUserName(LocalContextHelper.getLoginUser().getUserName());
      coreLog.setLoginIp(ServletUtils.getRemoteIp(ServletUtils.getCurrentRequest()));
    } else {
      coreLog.setUserId(NOT_LOGIN_USERID);
      coreLog.setUserName(NOT_LOGIN_USERNAME);
    }
    // initialize
    coreLog.setStartTime(LocalDateTime.now());
    coreLog.setRequestUri(this.getRequestURI());
    coreLog.setSignature(getSimpleSignature(pjp.getTarget(), pjp.getSignature()));

    // initialize parameters
    if (pjp.getArgs().length > 0) {
      coreLog.setContent(getContent(pjp.getSignature(), pjp.getArgs()));
    }

    return coreLog;
  }

  /**
   * Get arguments names and values
   *
   * @param signature method signature
   * @param args      method arguments
   * @return arguments info
   */
  private String getContent(Signature signature, Object[] args) {
    MethodSignature methodSignature = (MethodSignature) signature;
    StringBuilder sb = new StringBuilder();
    sb.append("[params]");
    if (methodSignature.getParameterNames() != null) {
      // Names and argument values are paired by index; when names are null the content is just the
      // "[params]" header.
      for (int i = 0, j = methodSignature.getParameterNames().length; i < j; i++) {
        sb.append("\n");
        String parameterName = methodSignature.getParameterNames()[i];
        Object value = args[i];

        sb.append(parameterName).append(" : ").append(ObjectUtils.toShortString(value));
      }
    }
    return sb.toString();
  }

  /**
   * Get throwable content for log
   *
   * @param throwable Throwable
   * @return Throwable content
   */
  private String getThrowableContent(Throwable throwable) {
    // Prefixes the shortened throwable text with a marker line so it can be told apart from the
    // parameter block.
    return "[EXCEPTION]\n" + ObjectUtils.toShortString(throwable);
  }

  /**
   * Get request uri if is request resource
   *
   * @return request uri
   */
  private String getRequestURI() {
    HttpServletRequest request = ServletUtils.getCurrentRequest();
    // Without a current request, such as a call outside HTTP handling, the URI is left null.
    return request != null ? ServletUtils.getRequestUri(request) : null;
  }

  /**
   * Get simple method signature
   */
  private String getSimpleSignature(Object target, Signature signature) {
    MethodSignature methodSignature = (MethodSignature) signature;
    StringBuilder builder = new StringBuilder();
    // Produces text such as "public String UserController.find(Long id)", using the runtime class
    // name of the target rather than the raw type used for LogModule.
    builder.append(Modifier.toString(methodSignature.getModifiers())).append(" ")
        .append(methodSignature.getReturnType().getSimpleName()).append(" ")
        .append(target.getClass().getSimpleName()).append(".").append(methodSignature.getName())
        .append("(");
    if (methodSignature.getParameterNames() != null) {
      for (int i = 0, j = methodSignature.getParameterNames().length; i < j; i++) {
        if (i > 0) {
          builder.append(", ");
        }
        String parameterName = methodSignature.getParameterNames()[i];
        Class<?> parameterType = methodSignature.getParameterTypes()[i];

        builder.append(parameterType.getSimpleName()).append(" ").append(parameterName);
      }
      builder.append(")");
    }
    return builder.toString();
  }

}
