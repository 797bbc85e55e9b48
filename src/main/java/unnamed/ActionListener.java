/*
 * Contract for a listener that takes a handler, can be started and stopped, and is called with a
 * source and a control name for each action.
 */
package unnamed;

interface ActionListener extends BaseListener {

    void setHandler(ActionRouter.Handler handler);

    void start();

    void stop();

    void onAction(ActionSource context, String controlName);
}
