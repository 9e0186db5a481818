package android.hardware;

/**
 * Every type here is above Sensor.TYPE_DEVICE_PRIVATE_BASE (65536), the range Android leaves for
 * device-specific sensors. The types are written as literals, so changing a base does not move
 * them. Keep each string name paired with its int type.
 */
public final class SkySensor {
    /**
     * Dual types are this base plus the matching standard Sensor.TYPE_ number: 268369920 + 1 =
     * 268369921 for the accelerometer, and 268369920 + 35 = 268369955 for the uncalibrated one.
     */
    private static final int QTI_DUAL_SENSOR_TYPE_BASE = 268369920;
    public static final java.lang.String QTI_SENSOR_STRING_TYPE_ACCELEROMETER = "qti.sensor.accel";
    public static final java.lang.String QTI_SENSOR_STRING_TYPE_ACCELEROMETER_UNCALIBRATED = "qti.sensor.accel-uncalibrated";
    public static final java.lang.String QTI_SENSOR_STRING_TYPE_GYROSCOPE = "qti.sensor.gyroscope";
    public static final java.lang.String QTI_SENSOR_STRING_TYPE_GYROSCOPE_UNCALIBRATED = "qti.sensor.gyroscope-uncalibrated";
    public static final java.lang.String QTI_SENSOR_STRING_TYPE_HALL_EFFECT = "qti.sensor.hall_effect";
    public static final java.lang.String QTI_SENSOR_STRING_TYPE_RGB = "qti.sensor.rgb";
    public static final java.lang.String QTI_SENSOR_STRING_TYPE_SAR = "qti.sensor.sar";
    public static final java.lang.String QTI_SENSOR_STRING_TYPE_THERMOPILE = "qti.sensor.thermopile";
    public static final java.lang.String QTI_SENSOR_STRING_TYPE_ULTRAVIOLET = "qti.sensor.ultra_violet";
    public static final int QTI_SENSOR_TYPE_ACCELEROMETER = 268369921;
    public static final int QTI_SENSOR_TYPE_ACCELEROMETER_UNCALIBRATED = 268369955;
    /**
     * The QTI types run from this base + 1 (RGB, 33171001) to + 5 (SAR, 33171005) with no gaps.
     */
    private static final int QTI_SENSOR_TYPE_BASE = 33171000;
    public static final int QTI_SENSOR_TYPE_GYROSCOPE = 268369924;
    public static final int QTI_SENSOR_TYPE_GYROSCOPE_UNCALIBRATED = 268369936;
    public static final int QTI_SENSOR_TYPE_HALL_EFFECT = 33171002;
    public static final int QTI_SENSOR_TYPE_RGB = 33171001;
    public static final int QTI_SENSOR_TYPE_SAR = 33171005;
    public static final int QTI_SENSOR_TYPE_THERMOPILE = 33171004;
    public static final int QTI_SENSOR_TYPE_ULTRAVIOLET = 33171003;
    public static final java.lang.String SKY_SENSOR_STRING_TYPE_AOD = "sky.sensor.aod";
    public static final java.lang.String SKY_SENSOR_STRING_TYPE_ELEVATOR_DETECT = "sky.sensor.elevator_detect";
    public static final java.lang.String SKY_SENSOR_STRING_TYPE_FLICKER = "sky.sensor.flicker";
    public static final java.lang.String SKY_SENSOR_STRING_TYPE_LIGHT_REAR = "sky.sensor.light_rear";
    public static final java.lang.String SKY_SENSOR_STRING_TYPE_LOGGER = "sky.sensor.logger";
    public static final java.lang.String SKY_SENSOR_STRING_TYPE_RGB_REAR = "sky.sensor.rgb_rear";
    public static final java.lang.String SKY_SENSOR_STRING_TYPE_SKY_ALTITUDE = "sky.sensor.sky_altitude";
    public static final java.lang.String SKY_SENSOR_STRING_TYPE_SKY_GAZE_DETECT = "sky.sensor.sky_gaze_detect";
    public static final java.lang.String SKY_SENSOR_STRING_TYPE_SKY_MOTION = "sky.sensor.sky_motion";
    public static final java.lang.String SKY_SENSOR_STRING_TYPE_SKY_RAISEUP = "sky.sensor.sky_raiseup";
    public static final int SKY_SENSOR_TYPE_AOD = 33171107;
    /**
     * Sky types take offsets 1 to 10 from this base, so AOD is 33171100 + 7 = 33171107 and the
     * next free value is 33171111.
     */
    private static final int SKY_SENSOR_TYPE_BASE = 33171100;
    public static final int SKY_SENSOR_TYPE_ELEVATOR_DETECT = 33171108;
    public static final int SKY_SENSOR_TYPE_FLICKER = 33171103;
    public static final int SKY_SENSOR_TYPE_LIGHT_REAR = 33171101;
    public static final int SKY_SENSOR_TYPE_LOGGER = 33171106;
    public static final int SKY_SENSOR_TYPE_RGB_REAR = 33171105;
    public static final int SKY_SENSOR_TYPE_SKY_ALTITUDE = 33171102;
    public static final int SKY_SENSOR_TYPE_SKY_GAZE_DETECT = 33171110;
    public static final int SKY_SENSOR_TYPE_SKY_MOTION = 33171109;
    public static final int SKY_SENSOR_TYPE_SKY_RAISEUP = 33171104;

}
