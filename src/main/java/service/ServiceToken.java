package service;

import android.content.ContextWrapper;

/** What a bind of the music service leaves with the caller: the context it was bound through. */
public final class ServiceToken {
    public final ContextWrapper wrappedContext;

    public ServiceToken(ContextWrapper wrappedContext) {
        this.wrappedContext = wrappedContext;
    }
}
