/*
 * Formats an integer mode as text such as OperatingMode(mode=2).
 */
package mlkit.vision;

public abstract class OperatingMode
{
    public static String describe(int mode)
    {
        return "OperatingMode(mode=" + mode + ")";
    }
}
