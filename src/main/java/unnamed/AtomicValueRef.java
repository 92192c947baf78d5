/*
 * AtomicReference subclass with an extra plain field. The one-argument constructor stores its
 * value in that field, not in the atomic reference, which stays null.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicValueRef extends AtomicReference<Object> {
    public Object value;

    // 기본 생성자
    public AtomicValueRef() {
        super();
    }

    // 값 초기화를 위한 생성자
    public AtomicValueRef(Object initialValue) {
        super();
        this.value = initialValue;
    }
}
