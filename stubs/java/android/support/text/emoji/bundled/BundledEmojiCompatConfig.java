// Stand-in for the support library's emoji-compat BundledEmojiCompatConfig, which is not served
// here. No emoji font is bundled: it only names the context the config was made for, and the
// platform's fonts draw the emoji.
package android.support.text.emoji.bundled;

import android.content.Context;
import android.support.text.emoji.EmojiCompat;

/**
 * 内置表情字体配置（无字体文件，由系统绘制表情）。
 */
public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    public BundledEmojiCompatConfig(Context context) {
        super();
    }
}
