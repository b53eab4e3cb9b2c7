package task;

import android.os.Handler;
import android.os.Looper;

import com.sp.widget.FlashImageButton;

import java.util.TimerTask;

/**
 * Runs on the flash timer of a FlashImageButton: each tick switches the image between the alpha
 * saved when flashing started and a dimmed one, on the main thread.
 */
public final class FlashTask extends TimerTask {
    public final FlashImageButton owner;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public FlashTask(FlashImageButton owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        handler.post(() -> {
            // After setFlash(false) the saved alpha is back and a late tick must not dim it again.
            if (owner.flashTask != this) return;
            owner.setImageAlpha(owner.getImageAlpha() == owner.savedAlpha ? owner.savedAlpha / 4 : owner.savedAlpha);
        });
    }
}
