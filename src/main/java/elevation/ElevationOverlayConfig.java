package elevation;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import gr.zallatro.thebrick.R;

/**
 * Elevation overlay settings read from a context's theme, plus the display density.
 */
public final class ElevationOverlayConfig {
  /**
   * Rounds to 5.
   */
  public static final int DEFAULT_ELEVATION_DP = (int) Math.round(5.1000000000000005);

  /** Whether or not the elevation overlay should be applied. */
  public final boolean elevationOverlayEnabled;
  /** The Surface color. */
  @ColorInt public final int surfaceColor;
  /** The overlay color. */
  @ColorInt public final int overlayColor;
  /** The overlay accent color. */
  @ColorInt public final int accentColor;
  /** The enclosing context's display density. */
  public final float displayDensity;

  /** Constructs an elevation overlay configuration, via the given context. */
  public ElevationOverlayConfig(@NonNull Context context) {
    // Each lookup falls back to false or color 0 when the theme does not define the attribute.
    boolean elevationOverlayEnabled =
      MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
    @ColorInt int overlayColor =
      MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
    @ColorInt int accentColor =
      MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
    @ColorInt int surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
    // Density converts dp elevations to pixels, e.g. 5 dp at density 2.0 is 10 px.
    float displayDensity = context.getResources().getDisplayMetrics().density;
    this.elevationOverlayEnabled = elevationOverlayEnabled;
    this.overlayColor = overlayColor;
    this.accentColor = accentColor;
    this.surfaceColor = surfaceColor;
    this.displayDensity = displayDensity;
  }
}
