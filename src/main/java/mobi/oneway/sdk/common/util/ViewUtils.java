/*
 * Static view helpers for finding the hosting Activity, detaching a view from its parent and
 * checking attachment, each treating a null view as absent.
 */
package mobi.oneway.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtils {

    /**
     * Unwraps the ContextWrapper chain until an Activity appears; returns null for a null view or
     * when the chain ends in a non-Activity context such as the application context.
     */
    public static Activity findActivity(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void removeView(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static boolean isAttached(View view) {
        return view != null && view.isAttachedToWindow();
    }
}
