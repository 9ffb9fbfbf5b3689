package com.ixlanix.live.util;

import android.os.Handler;
import android.view.View;

/**
 * ScrollView Utilities
 */
public class ScrollViewUtils {

    /**
     * Prevent instantiation
     */
    private ScrollViewUtils() {
    }

    /**
     * Scroll to the top
     *
     * @param handler    handler for posting
     * @param scrollView scroller
     */
    public static void scrollToTop(Handler handler, final View scrollView) {
        if (handler != null && scrollView != null) {
            // Posted so the scroll runs on the handler's thread after pending work such as layout;
            // a null handler or view makes the call a no-op.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scrollView != null) {
                        scrollView.scrollTo(0, 0);
                    }
                }
            });
        }
    }

    /**
     * Scroll to the bottom
     *
     * @param handler             handler for posting
     * @param scrollView          scroller
     * @param scrollViewContainer container for scroll
     */
    public static void scrollToBottom(Handler handler, final View scrollView,
                                      final View scrollViewContainer) {
        if (handler != null && scrollView != null && scrollViewContainer != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Offset is content height minus viewport height: content 1200 px in an 800 px
                    // view scrolls to 400. Content shorter than the view clamps to 0.
                    int offset = scrollViewContainer.getMeasuredHeight() - scrollView.getHeight();
                    if (offset < 0) {
                        offset = 0;
                    }

                    scrollView.scrollTo(0, offset);
                }
            });
        }
    }
}
