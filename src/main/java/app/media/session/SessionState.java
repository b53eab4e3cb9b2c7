package app.media.session;

import android.support.v4.media.session.MediaSessionCompat;

import support.SessionStateBase;

/**
 * This class holds Media Session information.
 */
public final class SessionState extends SessionStateBase {
    public MediaSessionCompat.Token sessionToken;
    /**
     * Null until assigned; nothing in this class sets either field.
     */
    public int levels[] = null;
}
