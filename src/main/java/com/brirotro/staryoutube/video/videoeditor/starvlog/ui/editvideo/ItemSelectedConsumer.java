/*
 * Subscription hook that, when handed the Disposable of a new subscription, asks the presenter's
 * view to show progress for the given item position.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

class ItemSelectedConsumer implements Consumer<Disposable> {
    final EditVideoPresenter presenter;
    final int position;

    ItemSelectedConsumer(EditVideoPresenter presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public void accept(Disposable d) throws Exception {
        presenter.getView().showProgress(position);
    }
}
