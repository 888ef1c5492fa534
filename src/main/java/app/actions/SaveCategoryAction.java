/*
 * Writes a Progress value to the gateway as the margin setting and returns null, the only value
 * the Void result type allows.
 */
package app.actions;

import app.base.BaseSource;

import app.net.ReaderSettings;

import model.Progress;

/** Persists the given setting through the gateway */
public class SaveCategoryAction extends BaseSource<Void, Progress> {

    private final ReaderSettings gateway;

    public SaveCategoryAction(ReaderSettings gateway) {
        this.gateway = gateway;
    }

    public Void apply(Progress config) {
        gateway.setMargin(config);
        return null;
    }
}
