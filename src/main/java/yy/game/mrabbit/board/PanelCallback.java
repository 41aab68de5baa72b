package yy.game.mrabbit.board;

import app.ui.widget.base.Callback;

final class PanelCallback implements Callback {
    final ItemListPanel owner;

    PanelCallback(final ItemListPanel owner) {
        super();
        this.owner = owner;
    }

    @Override  // app.ui.widget.base.Callback
    public final Object onResult(Object result) {
        return null;
    }
}
