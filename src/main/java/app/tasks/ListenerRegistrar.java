package app.tasks;

import java.util.concurrent.Executor;

import tasksupport.CompletionListener;

/**
 * Registers completion callbacks, either on a given executor or without one.
 */
public interface ListenerRegistrar {

  void addExecutorListener(Executor executor, ExecutorCallback listener);

  void addOnCompleteListener(CompletionListener listener);
}
