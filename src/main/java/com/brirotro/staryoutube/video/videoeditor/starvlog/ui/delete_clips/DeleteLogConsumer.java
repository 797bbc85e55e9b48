/*
 * After a successful clip deletion, this consumer adds a DELETE entry holding the deleted clip ids
 * to the project's log in the database.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.delete_clips;

import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;

import io.reactivex.functions.Consumer;

class DeleteLogConsumer implements Consumer<Boolean> {
        final DeleteClipsPresenter presenter;
        final StringBuilder builder;

        DeleteLogConsumer(DeleteClipsPresenter presenter, StringBuilder builder) {
            this.presenter = presenter;
            this.builder = builder;
        }

        @Override
        public void accept(Boolean project) throws Exception {
            // With a builder holding "4|9|", this appends " DELETE[4|9|]" to the project's log. It
            // runs inside the chain, so an exception thrown here reaches the observer's onError.
            DatabaseHelper.getInstance(presenter.getView().getContext())
                    .projectInfoDao()
                    .appendLog(presenter.project, " DELETE[" + builder.toString() + "]");
        }
    }
