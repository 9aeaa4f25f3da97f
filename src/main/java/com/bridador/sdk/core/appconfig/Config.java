package com.bridador.sdk.core.appconfig;

/**
 * Hosts: DATA_HOST is the content API base, CONFIG_HOST the online config endpoint.
 */
public class Config {

    public static String DATA_HOST = "";
    public static String CONFIG_HOST = "";
}
