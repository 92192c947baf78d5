package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// AnimatorListenerAdapter는 Animator.AnimatorListener 인터페이스의 가상 구현을 제공
// 필요한 콜백 메서드만 오버라이드할 수 있도록 도움
public class AnimationEndListener extends AnimatorListenerAdapter {
    public final int position; // 애니메이션 종료 시 owner에 전달하는 값
    public final AnimationOwner owner; // 애니메이션 종료 시 호출할 대상

    // AnimationEndListener 생성자
    public AnimationEndListener(AnimationOwner owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also runs after a cancel, because Animator reports end after onAnimationCancel, so owner
        // gets position either way.
        owner.onAnimationFinished(position); // 애니메이션 종료 후 수행하는 작업
    }
}
