/*
 * Holds the host, port, format and 15 floats for one image read.
 */
package com.elviro.annetconsultation.ndpi;

import java.io.Serializable;

public class NdpiRequestParams implements Serializable
{
    public String host;
    public int port;
    public float values[] = new float[15];
    public int format;
}
