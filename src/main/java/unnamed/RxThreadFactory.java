/*
 * Creates daemon threads with a shared priority, named by a prefix plus a running number, built as
 * NamedThread or plain Thread. The class extends AtomicLong so the factory itself holds the
 * counter used by every newThread call.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class RxThreadFactory extends AtomicLong implements ThreadFactory {
  public final String name;
  public final int priority;
  public final boolean useCustomThread;

  public RxThreadFactory(String name) {
    this.name = name;
    // Defaults to normal priority and plain Thread objects.
    this.priority = Thread.NORM_PRIORITY;
    this.useCustomThread = false;
  }

  public RxThreadFactory(String name, int priority) {
    this.name = name;
    this.priority = priority;
    this.useCustomThread = false;
  }

  public RxThreadFactory(String name, int priority, boolean useCustomThread) {
    this.name = name;
    this.priority = priority;
    this.useCustomThread = useCustomThread;
  }

  public Thread newThread(Runnable r) {
    // incrementAndGet numbers threads from 1 and keeps names unique when several threads call at
    // once; prefix "io" gives io-1, io-2 and so on.
    String newName = name + '-' + this.incrementAndGet();
    Thread t;
    if (useCustomThread) {
      t = new NamedThread(r, newName);
    } else {
      t = new Thread(r, newName);
    }
    t.setPriority(priority);
    // Daemon threads do not keep the JVM running once all non-daemon threads have ended.
    t.setDaemon(true);
    return t;
  }

  @Override
  public String toString() {
    String sb = "RxThreadFactory[" + name + ']';
    return sb;
  }
}
