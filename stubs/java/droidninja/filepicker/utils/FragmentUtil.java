// Stand-in for the droidninja filepicker library's FragmentUtil (droidninja.filepicker.utils),
// which is not served here: puts a picker fragment into a container of the host activity.
package droidninja.filepicker.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * fragment工具
 */
public class FragmentUtil {

    /**
     * 把fragment加入activity的容器
     */
    public static void addFragment(FragmentActivity activity, int containerId, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getSimpleName())
                .commit();
    }
}
