/*
 * Declares no members and cannot be subclassed.
 */
package com.galsavel.alpaca.lang;

public final class ILogger {
}
