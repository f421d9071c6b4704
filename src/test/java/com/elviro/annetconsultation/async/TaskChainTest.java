/*
 * Checks ordering in TaskChain. Tasks are built with step, which sleeps and then appends its name
 * to a shared log. A dependency is declared with addDependent on the task that has to wait, and
 * the chain's finish listener appends finish. Because tasks run off the test thread, the log is a
 * CopyOnWriteArrayList, and each test polls with settleUntil until finish appears before comparing
 * the order.
 */
package com.elviro.annetconsultation.async;

import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The task graph PatientHomeLoader runs: prerequisites first, the finish listener once everything is done. */
@RunWith(RobolectricTestRunner.class)
public class TaskChainTest {

    /**
     * Sleeping before logging makes the log order follow the delays rather than the start order.
     * An InterruptedException is rethrown unchecked because the lambda cannot throw a checked
     * exception.
     */
    private static Task<String> step(List<String> log, String name, long millis) {
        return Task.fromSupplier(() -> {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            log.add(name);
            return name;
        });
    }

    @Test
    public void dependentRunsAfterItsPrerequisitesAndFinishComesLast() {
        List<String> log = new CopyOnWriteArrayList<>();
        Task<String> baseInfo = step(log, "base", 150);
        Task<String> emr = step(log, "emr", 10);
        Task<String> summary = step(log, "summary", 0);
        // summary waits for base and emr. With delays of 150 ms and 10 ms, emr logs first and base
        // second, and summary runs only after both, even though it is added to the chain first.
        summary.addDependent(baseInfo).addDependent(emr);
        TaskChain.create().addTasks(summary, baseInfo, emr).setOnFinishListener(() -> log.add("finish")).start();

        assertTrue(settleUntil(() -> log.contains("finish")));
        assertEquals(List.of("emr", "base", "summary", "finish"), List.copyOf(log));
        assertEquals(TaskState.FINISHED, summary.getState());
    }

    @Test
    public void aFailingPrerequisiteStillLetsItsDependentAndTheFinishListenerRun() {
        List<String> log = new CopyOnWriteArrayList<>();
        Task<String> baseInfo = Task.fromSupplier(() -> {
            // A prerequisite that throws logs nothing and ends in TaskState.ERROR, yet it still
            // releases its dependent, so summary runs and finish follows.
            throw new IllegalStateException("no base info");
        });
        Task<String> summary = step(log, "summary", 0);
        summary.addDependent(baseInfo);
        TaskChain.create().addTasks(summary, baseInfo).setOnFinishListener(() -> log.add("finish")).start();

        assertTrue(settleUntil(() -> log.contains("finish")));
        assertEquals(List.of("summary", "finish"), List.copyOf(log));
        assertEquals(TaskState.ERROR, baseInfo.getState());
    }
}
