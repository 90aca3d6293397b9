/*
 * Tests AgentServiceImpl by invoking its native callbacks through NativeCore.callback and
 * capturing listener and handler calls, either in a list or as Recorder log lines. One test checks
 * that each queue-statistics update replaces the stored list rather than appending to it; the
 * other checks that three failure callbacks hand their AgentError to the handler wrapped in an
 * AgentException.
 */
package com.jaltatia.clientservices.agent;

import static org.junit.Assert.assertEquals;

import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgentServiceImplTest {

    @Test
    public void queueStatisticsListChangeReplacesListAndReachesListeners() {
        List<String> log = new ArrayList<>();
        AgentServiceImpl service = new AgentServiceImpl();
        service.addListener(Recorder.of(AgentServiceListener.class, log));
        QueueStatisticsImpl first = new QueueStatisticsImpl();
        QueueStatisticsImpl second = new QueueStatisticsImpl();
        NativeCore.callback(service, "onQueueStatisticsListChanged", new ArrayList<>(List.of(first, second)));
        NativeCore.callback(service, "onQueueStatisticsListChanged", new ArrayList<>(List.of(second)));
        // After lists of two entries and then one, only the second list remains, so an append
        // would fail this check.
        assertEquals(List.of(second), service.getQueueStatisticsList());
        // Each update notifies the listener once, so two callbacks give two log lines.
        assertEquals(List.of("onQueueStatisticsListChanged AgentServiceImpl ArrayList",
                "onQueueStatisticsListChanged AgentServiceImpl ArrayList"), log);
    }

    @Test
    public void failedRequestReachesHandlerAsAgentExceptionWithItsError() {
        List<Object> results = new ArrayList<>();
        List<String> log = new ArrayList<>();
        AgentServiceImpl service = new AgentServiceImpl();
        NativeCore.callback(service, "onAgentFeatureInvocationFailure", AgentError.TIMEOUT, new AgentServiceCompletionHandler() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(AgentException exception) {
                results.add(exception.getError());
            }
        });
        // The button-lamp failure passes a null lamp state; the handler reads only the error.
        NativeCore.callback(service, "onAgentFeatureInvocationFailedWithButtonLampState", null, AgentError.TIMEOUT,
                new AgentFeatureButtonLampCompletionHandler() {
                    @Override
                    public void onSuccess(ButtonLampState buttonLampState) {
                    }

                    @Override
                    public void onError(ButtonLampState buttonLampState, AgentException exception) {
                        results.add(exception.getError());
                    }
                });
        NativeCore.callback(service, "onSupervisorAssistanceRequestFailure", AgentError.TIMEOUT,
                Recorder.of(SupervisorAssistCompletionHandler.class, log));
        assertEquals(List.of(AgentError.TIMEOUT, AgentError.TIMEOUT), results);
        // The supervisor handler is a Recorder, so its error shows in the log, not in results,
        // which holds just the first two.
        assertEquals(List.of("onError TIMEOUT"), log);
    }
}
