/*
 * Wraps Html.fromHtml, taking the flags before the source string.
 */
package app.html;

import android.text.Html;
import android.text.Spanned;

public final class HtmlUtils {

  public static android.text.Spanned fromHtml(int flags, String source) {
    return Html.fromHtml(source, flags);
  }

}
