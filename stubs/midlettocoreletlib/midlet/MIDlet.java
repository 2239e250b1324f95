package midlettocoreletlib.midlet;

/**
 * Stand-in for the midlettocoreletlib MIDlet: a plain MIDP MIDlet, so the host runs subclasses as they are.
 */
public abstract class MIDlet extends javax.microedition.midlet.MIDlet
{
}
