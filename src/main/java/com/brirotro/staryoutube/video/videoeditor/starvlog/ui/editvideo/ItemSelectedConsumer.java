package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import unnamed.gy;
import unnamed.ny;

class ItemSelectedConsumer implements ny<gy> {
    final EditVideoPresenter presenter;
    final int position;

    ItemSelectedConsumer(EditVideoPresenter presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public void accept(gy d) throws Exception {
        presenter.getView().showProgress(position);
    }
}
