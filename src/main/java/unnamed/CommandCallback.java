package unnamed;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Runs one of VideoReverser's commands when subscribed to: true when ffmpeg ends with 0, false
 * for another exit code, an error when it can't run at all.
 */
class CommandCallback implements SingleOnSubscribe<Boolean> {

    final VideoReverser reverser;
    final CommandTask task;

    CommandCallback(VideoReverser reverser, CommandTask task) {
        this.reverser = reverser;
        this.task = task;
    }

    @Override
    public void subscribe(SingleEmitter<Boolean> emitter) {
        try {
            emitter.onSuccess(task.execute() == 0);
        } catch (UnsatisfiedLinkError | Exception e) {
            emitter.onError(e);
        }
    }
}
