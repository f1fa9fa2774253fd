/*
 * Checks SinoConcurrentLocker.isolated inside transactions. The thread holding a named lock may
 * take it again. Another thread asking for it while the holder's transaction is open gets
 * ConcurrentException, and the same request succeeds once that transaction has ended. A
 * single-thread executor serves as the other thread.
 */
package net.torlenix.framework.context.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.torlenix.SinoWebTestSupport;
import net.torlenix.framework.exception.ConcurrentException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

class SinoConcurrentLockerTest extends SinoWebTestSupport {

    @Autowired
    private PlatformTransactionManager transactionManager;

    @Test
    void anIsolatedLockRefusesOtherThreadsUntilItsTransactionEnds() throws Exception {
        TransactionTemplate tx = new TransactionTemplate(transactionManager);
        // Each submit of this task opens its own transaction in the executor's thread.
        Callable<String> other = () -> tx.execute(s -> {
            SinoConcurrentLocker.isolated("T3-LOCK");
            return "locked";
        });
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            tx.executeWithoutResult(s -> {
                SinoConcurrentLocker.isolated("T3-LOCK");
                // the holder may take it again
                SinoConcurrentLocker.isolated("T3-LOCK");
                // Future.get wraps the task's exception in ExecutionException, so the cause is
                // checked.
                ExecutionException refused = assertThrows(ExecutionException.class, () -> thread.submit(other).get());
                assertInstanceOf(ConcurrentException.class, refused.getCause());
            });
            // The outer transaction has finished by now, so the lock is free and the other thread
            // takes it.
            assertEquals("locked", thread.submit(other).get());
        } finally {
            thread.shutdown();
        }
    }
}
