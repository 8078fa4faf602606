/*
 * Gathers values from views under one root View into a NutMap keyed by caller-chosen names,
 * through chained calls ending in form. wrap reads a TextView's text and wrapTag a view's tag;
 * blank values are left out, and wrap can show a short toast message instead. context must be set
 * before any wrap, since views are looked up through it.
 */
package com.galsavel.alpaca.lang;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.nutz.lang.Strings;
import org.nutz.lang.util.NutMap;

public class IForms {
	protected View context;
	protected NutMap nutMap = new NutMap();

	public static IForms NEW(View context) {
		return new IForms().context(context);
	}

	public IForms context(View context) {
		this.context = context;
		return this;
	}

	public IForms wrapTag(String name, int res) {
		if (!Strings.isBlank(name)) {
			View view = context.findViewById(res);
			if (view != null) {
				Object v = view.getTag();
				// The tag object itself is stored, but only when its string form is non-blank.
				if (!Strings.isBlank(Strings.sBlank(v, "")))
					nutMap.setv(name, v);
			}
		}
		return this;
	}

	public IForms wrap(String name, int res) {
		return wrap(name, (TextView) context.findViewById(res), null);
	}

	public IForms wrap(String name, int res, String empty) {
		return wrap(name, (TextView) context.findViewById(res), empty);
	}

	public IForms wrap(String name, TextView txt) {
		return wrap(name, txt, null);
	}

	public IForms wrap(String name, TextView txt, String empty) {
		String v = null;
		if (!Strings.isBlank(name) && txt != null) {
			if (txt instanceof EditText)
				v = Strings.sBlank(((EditText) txt).getEditableText(), "");
			else
				v = Strings.sBlank(txt.getText(), "");
			if (!Strings.isBlank(v)) {
				nutMap.setv(name, v);
			} else if (!Strings.isBlank(empty))
				Toast.makeText(context.getContext(), empty, Toast.LENGTH_SHORT).show();
		} else if (!Strings.isBlank(empty))
			Toast.makeText(context.getContext(), empty, Toast.LENGTH_SHORT).show();
		return this;
	}

	/**
	 * Returns the collected map itself, so later wraps still change it.
	 */
	public NutMap form() {
		return nutMap;
	}
}
