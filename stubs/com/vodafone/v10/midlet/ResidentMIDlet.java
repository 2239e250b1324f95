package com.vodafone.v10.midlet;

/**
 * Stand-in for the vendor's ResidentMIDlet extension: an empty MIDP MIDlet.
 */
public abstract class ResidentMIDlet extends javax.microedition.midlet.MIDlet
{
}
