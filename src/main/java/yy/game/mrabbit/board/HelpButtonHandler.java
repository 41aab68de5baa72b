/*
 * Callback that ignores its argument and returns null with no side effects; it only keeps a
 * reference to the ItemListPanel passed to its constructor.
 */
package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;

final class HelpButtonHandler implements Callback {
    final ItemListPanel owner;

    HelpButtonHandler(final ItemListPanel owner) {
        super();
        this.owner = owner;
    }

    @Override  // app.ui.widget.base.Callback
    public final Object onResult(Object result) {
        return null;
    }
}
