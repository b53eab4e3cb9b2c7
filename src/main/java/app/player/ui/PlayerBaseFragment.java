/*
 * Declares an abstract fragment type adding no members to BaseSourceFragment.
 */
package app.player.ui;

public abstract class PlayerBaseFragment extends BaseSourceFragment {}
