/*
 * Support-library action provider whose onCreateActionView returns null unless a subclass
 * overrides it.
 */
package com.galsavel.alpaca.app.widget;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;

public abstract class IActionProvider extends ActionProvider {

    public IActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        return null;
    }
}
