package bazooka.facebook;

/** Settings of the ad-reload slowdown: whether it is on and the delay in ms. */
public class DecreaseRPM {
    public static boolean ENABLE = false;
    public static int DELAY_DECREASE_RPM = 2000;
}
