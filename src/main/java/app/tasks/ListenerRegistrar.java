/*
 * Declares two ways to register an OnCompleteListener: on a given Executor, or with no executor.
 */
package app.tasks;

import java.util.concurrent.Executor;

import com.google.android.gms.tasks.OnCompleteListener;

public interface ListenerRegistrar {

  void addExecutorListener(Executor executor, OnCompleteListener listener);

  void addOnCompleteListener(OnCompleteListener listener);
}
