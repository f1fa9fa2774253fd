/*
 * Runs one second after the previous run ends and moves log beans from the shared LogQueue into
 * the system log table through CoreLogService. It inserts batches of up to 500. A run keeps
 * inserting batches until the queue reads empty, so a backlog is cleared in one run rather than
 * one batch per second.
 */
package net.torlenix.framework.log.task;

import java.util.ArrayList;
import java.util.List;

import net.torlenix.framework.log.LogQueue;
import net.torlenix.module.sys.log.bean.CoreLogBean;
import net.torlenix.module.sys.log.service.CoreLogService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

/**
 * 系统日志写入任务
 * <p>
 * 每秒将 LoggingAspect 放入 {@link LogQueue} 的日志分批写入系统日志表。
 */
@Configuration
@EnableScheduling
public class LogQueueDrainTask {

    private static final Logger logger = LogManager.getLogger(LogQueueDrainTask.class);

    private static final int BATCH_SIZE = 500;

    /**
     * Injected lazily, so the service is resolved on first use instead of when this configuration
     * is built.
     */
    @Autowired
    @Lazy
    private CoreLogService logService;

    @Scheduled(fixedDelay = 1000, initialDelay = 1000)
    public void drain() {
        while (!LogQueue.INSTANCE.isEmpty()) {
            List<CoreLogBean> logList = new ArrayList<>();
            CoreLogBean log;
            // For example, 1200 queued rows give inserts of 500, 500 and 200; a null from poll
            // ends a batch early.
            while (logList.size() < BATCH_SIZE && (log = LogQueue.INSTANCE.poll()) != null) {
                logList.add(log);
            }
            if (logList.isEmpty()) {
                // Nothing could be polled despite the emptiness check, so the run stops instead of
                // looping.
                return;
            }
            try {
                logService.insertLog(logList);
            } catch (Exception e) {
                logger.error("Failed to write " + logList.size() + " system log rows: " + e.getMessage(), e);
                // The failed batch is logged and dropped, and the remaining queued rows wait for
                // the next run.
                return;
            }
        }
    }

}
