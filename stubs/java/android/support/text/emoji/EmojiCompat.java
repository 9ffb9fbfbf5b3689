// Stand-in for the support library's emoji-compat EmojiCompat (android.support.text.emoji), which
// is not served here. It makes the process-wide instance and does no processing of its own: text
// is passed through unchanged and the platform's fonts draw the emoji.
package android.support.text.emoji;

/**
 * 表情兼容：文字原样通过，由系统字体绘制表情。
 */
public class EmojiCompat {

    private static volatile EmojiCompat sInstance;

    private EmojiCompat() {
    }

    /**
     * Makes the process-wide instance. The config carries no font to load, so nothing is read from
     * it. A second call keeps the first instance.
     */
    public static EmojiCompat init(Config config) {
        if (sInstance == null) {
            synchronized (EmojiCompat.class) {
                if (sInstance == null) {
                    sInstance = new EmojiCompat();
                }
            }
        }
        return sInstance;
    }

    /**
     * 表情配置：由具体的配置类（如内置字体配置）继承。
     */
    public abstract static class Config {

        protected Config() {
        }
    }
}
