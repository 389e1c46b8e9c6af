/*
 * Runs the worker of the parallel output-to-input stream through the server abstraction: the
 * ServerAccess singleton creates the thread, and liveness checks and timed joins go to the
 * RunThread handle it returns.
 */
package com.ibm.ram.was;

import com.ibm.ram.internal.common.util.BaseParallelOutputStreamInputStream;
import com.ibm.ram.was.ServerAccess.RunThread;

import org.eclipse.emf.ecore.resource.Resource;

public class ServerAccessParallelOuputInputStream extends BaseParallelOutputStreamInputStream<RunThread> {

  public ServerAccessParallelOuputInputStream(OutputRunnable outputRunnable) {
    super(outputRunnable);
  }

  public ServerAccessParallelOuputInputStream(Resource fileResource) {
    super(fileResource);
  }

  /* (non-Javadoc)
   * @see com.ibm.ram.internal.common.util.BaseParallelOutputStreamInputStream#createThread(java.lang.Runnable, java.lang.String)
   */
  @Override
  protected RunThread createThread(Runnable r, String string) {
    // INSTANCE is fixed once when ServerAccess loads, falling back to NotWebsphereAccess when the
    // WebSphere class cannot be loaded or created.
    return ServerAccess.INSTANCE.runThread(r, string);
  }

  /* (non-Javadoc)
   * @see com.ibm.ram.internal.common.util.BaseParallelOutputStreamInputStream#isAlive(java.lang.Object)
   */
  @Override
  protected boolean isAlive(RunThread thread) {
    return thread.isAlive();
  }

  /* (non-Javadoc)
   * @see com.ibm.ram.internal.common.util.BaseParallelOutputStreamInputStream#join(java.lang.Object, int)
   */
  @Override
  protected boolean join(RunThread thread, int milliseconds) throws InterruptedException {
    // InterruptedException passes straight up to the base class.
    return thread.join(milliseconds);
  }
}
