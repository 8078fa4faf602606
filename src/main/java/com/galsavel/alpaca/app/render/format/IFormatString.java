/*
 * Turns any value into a string in up to three steps, each skipped when its setting is blank: a
 * blank value becomes an empty string and is put through the format pattern (pattern "¥%s" with 12
 * gives "¥12"), then every match of the ignore regex is removed, then the replace regex is swapped
 * for its target.
 */
package com.galsavel.alpaca.app.render.format;

import com.galsavel.alpaca.app.IRenderFormat;

import org.nutz.lang.Strings;

/**
 * Format String
 */
public final class IFormatString implements IRenderFormat<String> {
	private String src;
	private String ignore;
	private String replace;
	private String repTarget;

	public IFormatString(String src) {
		this(src, null, null, null);
	}

	public IFormatString(String src, String ignore) {
		this(src, ignore, null, null);
	}

	public IFormatString(String src, String ignore, String replace,
			String repTarget) {
		this.src = src;
		this.ignore = ignore;
		this.replace = replace;
		this.repTarget = repTarget;
	}

	@Override
	public String format(Object src) {
		String s = Strings.sBlank(src, "");
		if (!Strings.isBlank(this.src)) {
			s = String.format(this.src, s);
		}
		if (!Strings.isBlank(ignore)) {
			s = s.replaceAll(ignore, "");
		}
		// Both the regex and its target must be non-blank, so this step can't replace matches with
		// an empty string; the ignore step does that.
		if (!Strings.isBlank(replace) && !Strings.isBlank(repTarget)) {
			s = s.replaceAll(replace, repTarget);
		}
		return s;
	}
}
