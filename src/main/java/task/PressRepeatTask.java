package task;

import android.os.Handler;
import android.os.Looper;

import com.sp.widget.PressImageButton;

import java.util.TimerTask;

/**
 * Runs on the hold timer of a PressImageButton: each tick hands one onHold call to the main
 * thread, as long as the press that started this task is still going on.
 */
public final class PressRepeatTask extends TimerTask {
    public final PressImageButton owner;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public PressRepeatTask(PressImageButton owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        handler.post(() -> {
            // A tick posted just before release is dropped once the button has let go of this task.
            if (owner.holdTask == this && owner.holdListener != null)
                owner.holdListener.onHold(owner);
        });
    }
}
