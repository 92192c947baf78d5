/*
 * Corner size given as a fraction of the bounds' height; two instances are equal and hash alike
 * according to that fraction alone.
 */
package unnamed;

import android.graphics.RectF;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

public final class RelativeCornerSize implements CornerSize {

  public final float percent;

  public RelativeCornerSize(float percent) {
    this.percent = percent;
  }

  @Override
  public float getCornerSize(RectF bounds) {
    // For example, percent 0.5 on bounds 40 high gives 20; the width plays no part.
    return percent * bounds.height();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RelativeCornerSize)) {
      return false;
    }
    RelativeCornerSize other = (RelativeCornerSize) o;
    // Plain float comparison of the two fractions decides equality.
    return percent == other.percent;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {percent});
  }
}
