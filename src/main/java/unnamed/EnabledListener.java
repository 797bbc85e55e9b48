/*
 * Forwards each enabled-state change from a SwitchController to the target of the option holder it
 * was built with.
 */
package unnamed;

class EnabledListener implements SwitchController.OnEnabledChangedListener {
    final OptionsPanel.OptionHolder host;

    EnabledListener(OptionsPanel.OptionHolder host) {
        this.host = host;
    }

    @Override
    public void onEnabledChanged (boolean enabled) {
        host.target.setEnabled(enabled);
    }

}
