/*
 * Fragment base that adds toast helpers. Resource ids are resolved to strings, null shows an empty
 * toast, and any non-String message is shown as its JSON text, so a Map appears as a JSON object.
 */
package com.galsavel.alpaca.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.nutz.json.Json;

public class BaseFragment extends Fragment {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    /**
     * getResources() throws IllegalStateException when the fragment is not attached to an
     * activity.
     */
    public void showShort(int resId) {
        showShort(getResources().getString(resId));
    }
    
    public void showLong(int resId) {
        showLong(getResources().getString(resId));
    }
    
    public void showShort(Object msg) {
        if (msg == null) msg = "";
        Toast.makeText(getActivity(), msg instanceof String ? msg.toString() : Json.toJson(msg), Toast.LENGTH_SHORT)
                .show();
    }
    
    public void showLong(Object msg) {
        if (msg == null) msg = "";
        Toast.makeText(getActivity(), msg instanceof String ? msg.toString() : Json.toJson(msg), Toast.LENGTH_LONG).show();
    }
}
