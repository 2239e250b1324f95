/*
 * Abstract base that adds no members to ResidentMIDlet.
 */
package Plugins.Gismeteo.com.telecom;

import com.vodafone.v10.midlet.ResidentMIDlet;

public abstract class MotorolaMIDlet extends ResidentMIDlet
{
}
