// Stand-in for androidx.emoji2.bundled.BundledEmojiCompatConfig (androidx.emoji2:emoji2-bundled,
// which no registry serves). It is an EmojiCompat.Config whose metadata comes from the emoji font
// in the app's assets (NotoColorEmojiCompat.ttf, the name the bundled artifact uses), loaded on a
// background thread. When the asset is missing the load reports failure to EmojiCompat, which then
// leaves text as it is.
package androidx.emoji2.bundled;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.NonNull;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    static final String FONT_NAME = "NotoColorEmojiCompat.ttf";

    public BundledEmojiCompatConfig(@NonNull Context context) {
        super(new BundledMetadataLoader(context));
    }

    private static final class BundledMetadataLoader implements EmojiCompat.MetadataRepoLoader {
        private final Context context;

        BundledMetadataLoader(Context context) {
            this.context = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }

        @Override
        public void load(@NonNull final EmojiCompat.MetadataRepoLoaderCallback callback) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AssetManager assets = context.getAssets();
                        MetadataRepo repo = MetadataRepo.create(assets, FONT_NAME);
                        callback.onLoaded(repo);
                    } catch (Throwable t) {
                        callback.onFailed(t);
                    }
                }
            }, "EmojiCompatInitializer");
            thread.setDaemon(true);
            thread.start();
        }
    }
}
