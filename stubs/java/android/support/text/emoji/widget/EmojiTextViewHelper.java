// Stand-in for the support library's emoji-compat EmojiTextViewHelper, which is not served here.
// Emoji need no processing here (the platform's fonts draw them), so the text view keeps its own
// transformation method, filters and all-caps setting and its text passes through unchanged.
package android.support.text.emoji.widget;

import android.text.InputFilter;
import android.widget.TextView;

/**
 * 表情TextView助手：文字原样通过。
 */
public final class EmojiTextViewHelper {

    /**
     * The view is not changed: its text passes through as it is.
     */
    public EmojiTextViewHelper(TextView textView) {
    }

    /**
     * Keeps the view's current transformation method: there is no emoji processing to add to it.
     */
    public void updateTransformationMethod() {
    }

    /**
     * Answers the caller's filters unchanged: no emoji filter is added in front of them.
     */
    public InputFilter[] getFilters(InputFilter[] filters) {
        return filters;
    }

    /**
     * The view has already applied all-caps itself; with no emoji transformation wrapped around
     * it, nothing more is needed.
     */
    public void setAllCaps(boolean allCaps) {
    }
}
