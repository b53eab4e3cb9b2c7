/*
 * Stand-in for the media library base class (unnamed in the code) that app.media.session.SessionState extends;
 * the code calls nothing on it.
 */
package support;

public abstract class SessionStateBase {
}
