/*
 * When an animation ends, sets the owning row's toggle to the row's target checked state and then
 * starts the row's animator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class CheckAnimationListener extends AnimatorListenerAdapter {
  public final ToggleRow owner;

  public CheckAnimationListener(ToggleRow toggleRow) {
    owner = toggleRow;
  }

  public void onAnimationEnd(Animator animator) {
    owner.toggle.setChecked(owner.targetChecked);
    owner.animator.start();
  }
}
