/*
 * Defers a selection: when run, it reports the stored position to the listener's onIndexSelected.
 */
package unnamed;

class IndexedCallbackRunnable implements Runnable {

  final SelectionHost.Listener callback;

  final int position;

  IndexedCallbackRunnable(SelectionHost.Listener callback, int position) {
    this.callback = callback;
    this.position = position;
  }

  @Override
  public void run() {
    callback.onIndexSelected(position);
  }
}
