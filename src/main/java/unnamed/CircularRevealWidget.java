package unnamed;

import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

/** Interface for a {@link android.view.View} subclass that reveals itself using a circular reveal. */
public interface CircularRevealWidget {

  /** Sets the {@link RevealInfo} to be used to reveal this view. */
  void setRevealInfo(RevealInfo revealInfo);

  /** Returns the {@link RevealInfo} used to circularly reveal this view. */
  RevealInfo getRevealInfo();

  /** Builds the circular reveal cache for this view. */
  void buildCircularRevealCache();

  /** Destroys the circular reveal cache for this view. */
  void destroyCircularRevealCache();

  /** Sets the drawable being used to overlay the circular reveal. */
  void setCircularRevealOverlayDrawable(Drawable drawable);

  /** Sets the scrim color that appears outside of the bounds of the circular reveal. */
  void setCircularRevealScrimColor(int color);

  /** Returns the scrim color that appears outside of the bounds of the circular reveal. */
  int getCircularRevealScrimColor();
}
