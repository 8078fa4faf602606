/*
 * Service interface whose one method returns a base host as a string.
 */
package com.galsavel.alpaca.net.spi;

public interface IHttpMethodSpi {

	String getBaseHost();
}
