/*
 * Gives each thread its own SharedInstance and caches it weakly per thread. getInstance returns
 * the cached instance while it is still reachable; otherwise it creates a new one and caches that.
 * Because the reference is weak, an instance held nowhere else can be collected and replaced on a
 * later call.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SharedInstanceHolder {
    public static ThreadLocal<WeakReference<SharedInstance>> instanceRef = new ThreadLocal<>();

    public static InstanceFactory factory = new DefaultInstanceFactory();

    public static ArrayList instances = new ArrayList<>();

    // 스레드에서 사용할 인스턴스를 반환하는 정적 메서드
    public static SharedInstance getInstance() {
        // This is null the first time a thread calls in.
        WeakReference<SharedInstance> ref = instanceRef.get();

        // 기존 인스턴스가 유효한 경우 반환
        if (ref != null) {
            SharedInstance instance = ref.get();
            if (instance != null) {
                return instance;
            }
        }

        // 새로운 인스턴스를 생성하고 WeakReference로 감싸서 저장
        SharedInstance newInstance = new SharedInstance();
        WeakReference<SharedInstance> newRef = new WeakReference<>(newInstance);
        instanceRef.set(newRef);

        return newInstance;
    }
}
