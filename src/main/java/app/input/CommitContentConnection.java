package app.input;

import android.content.ClipData;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import app.ui.MainAgreementHandler;
import app.view.ContentPayload;
import app.view.ContentReceiverHelper;

/**
 * Wraps an input connection so content committed by an IME goes first to the handler's host. Only
 * content the host leaves unconsumed reaches the wrapped connection.
 */
public final class CommitContentConnection extends InputConnectionWrapper {

    public final CommitContentListener contentReceiver;

    public CommitContentConnection(InputConnection inputConnection, MainAgreementHandler mainAgreementHandler) {
        // Passing false means the target cannot be replaced later through setTarget.
        super(inputConnection, false);
        contentReceiver = mainAgreementHandler;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        ContentInfoHolder contentInfo = inputContentInfo == null ? null : new ContentInfoHolder(new ContentInfoHolder.Api(inputContentInfo));

        boolean skip = false;
        MainAgreementHandler contentReceiver = (MainAgreementHandler) this.contentReceiver;
        receive: {
            Bundle extras = opts;
            // Read access has to be granted before the receiver opens the URI. If the request
            // fails, the content is passed on to the wrapped connection untouched.
            if ((flags & INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                try {
                    ((ContentInfoHolder.Api) contentInfo.impl).requestPermission();
                } catch (Exception e) {
                    Log.w("ReceiveContent", "Can't insert content from IME; requestPermission() failed", e);
                    // fall back to the wrapped connection
                    break receive;
                }
                InputContentInfo info = (InputContentInfo) ((ContentInfoHolder.Api) contentInfo.impl).unwrap();
                // The caller's opts bundle is copied, never modified.
                extras = extras == null ? new Bundle() : new Bundle(extras);
                extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
            }
            ContentInfoHolder.Api api = (ContentInfoHolder.Api) contentInfo.impl;
            ClipData clip = new ClipData(api.info.getDescription(), new ClipData.Item(api.info.getContentUri()));

            ContentPayload.Builder payload = new ContentPayload.Builder(clip, 2);
            payload.linkUri = api.info.getLinkUri();
            payload.extras = extras;
            // A null result means the host consumed all of the content. The wrapped connection is
            // then skipped and true is reported.
            skip = ContentReceiverHelper.receive(contentReceiver.host, new ContentPayload(payload)) == null;
        }

        if (skip) return true;
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
