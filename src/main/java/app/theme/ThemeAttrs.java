/*
 * Resolves a view's style from its attributes and, when one is found, wraps the Context in a
 * ThemeContextWrapper for that style. A theme resource named in the attributes is then layered on
 * top of that wrapper. getStyleResourceId reads Attr.style, with the default style attribute and
 * default style resource as fallbacks. getThemeResourceId prefers the first entry of themeAttrs
 * and falls back to the second. Both recycle their TypedArray right after reading it.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.view.ThemeContextWrapper;

import app.ui.res.Attr;

public class ThemeAttrs {
   public static final int[] themeAttrs = new int[]{16842752, Attr.themeStyle};
   public static final int[] styleAttrs = new int[]{Attr.style};

   // Wraps the context in the style's theme unless it already carries it.
   public static Context wrapContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      int styleResId = getStyleResourceId(context, attrs, defStyleAttr, defStyleRes);
      boolean alreadyThemed;
      // A wrapper whose theme id already equals the resolved style counts as themed, which keeps
      // the same style from being wrapped twice.
      if (context instanceof ThemeContextWrapper && ((ThemeContextWrapper)context).getThemeResId() == styleResId) {
         alreadyThemed = true;
      } else {
         alreadyThemed = false;
      }

      // A style id of 0 means no style was found, so the context comes back unchanged.
      if (styleResId != 0 && !alreadyThemed) {
         ThemeContextWrapper wrapped = new ThemeContextWrapper(context, styleResId);
         // styleResId is reused here to hold the theme id read from the attributes. applyStyle
         // with force true lets that theme override values the style already set.
         styleResId = getThemeResourceId(context, attrs);
         if (styleResId != 0) {
            wrapped.getTheme().applyStyle(styleResId, true);
         }

         return wrapped;
      } else {
         return context;
      }
   }

   public static int getThemeResourceId(Context context, AttributeSet attrs) {
      TypedArray array = context.obtainStyledAttributes(attrs, themeAttrs);
      // TypedArray indexes follow the order of themeAttrs, so index 0 is the first entry and index
      // 1 is Attr.themeStyle.
      int themeId = array.getResourceId(0, 0);
      int fallbackThemeId = array.getResourceId(1, 0);
      array.recycle();
      return themeId == 0 ? fallbackThemeId : themeId;
   }

   public static int getStyleResourceId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      TypedArray array = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
      // The defStyleAttr parameter is reused to hold the resolved style id, which is 0 when none
      // is set.
      defStyleAttr = array.getResourceId(0, 0);
      array.recycle();
      return defStyleAttr;
   }
}
