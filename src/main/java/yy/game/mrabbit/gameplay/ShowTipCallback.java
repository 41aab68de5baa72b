/*
 * Connects the board's message listener to the scene: each event is passed unchanged to
 * GameScene.showTip, which shows or hides the message panel.
 */
package yy.game.mrabbit.gameplay;

import app.ui.widget.base.Callback;

/**
 * {@link Callback} registered as the board's message listener; forwards the
 * event to {@link GameScene#showTip(Object)}.
 */
final class ShowTipCallback implements Callback {

    /**
     * Scene set once by the constructor; GameScene registers this callback on its board.
     */
    final GameScene owner;

    ShowTipCallback(GameScene owner) {
        this.owner = owner;
    }

    /**
     * Forwards the board's message event to {@link GameScene#showTip(Object)}.
     *
     * @param object a {@code Vector} containing a {@code Boolean} show/hide flag
     *               as element 0, and a {@code String} message as element 1 when
     *               the flag is {@code true}
     * @return always {@code null}
     */
    @Override
    public final Object onResult(Object object) {
        owner.showTip(object);
        return null;
    }
}
