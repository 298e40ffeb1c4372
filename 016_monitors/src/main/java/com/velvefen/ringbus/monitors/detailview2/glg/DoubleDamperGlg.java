/*
 * Drives the "ring_3_2" drawing of two dampers, each with a motor, open, closed and error
 * indicators and a middle value. Methods ending in 1 write the M1 and D1 resources, and those
 * ending in 2 write M2 and D2. Each group of boolean fields starts true and holds the last values
 * given to the matching open, close and error setters; only the private check methods read them.
 * Motor visibility and comm side apply to both dampers at once.
 */
package com.velvefen.ringbus.monitors.detailview2.glg;

import com.velvefen.ringbus.config.colors.Colors;

import java.awt.Color;

public class DoubleDamperGlg extends GlgBean {

    private static DoubleDamperGlg instance;

    /**
     * Last states reported for damper 1, read by checkError1.
     */
    private boolean open1 = true;
    private boolean close1 = true;
    private boolean error1 = true;

    /**
     * Last states reported for damper 2, read by checkError2.
     */
    private boolean open2 = true;
    private boolean close2 = true;
    private boolean error2 = true;

    public static DoubleDamperGlg getInstance() {
        if (instance == null) {
            instance = new DoubleDamperGlg();
        }

        return instance;
    }

    private DoubleDamperGlg() {
        super("ring_3_2");
    }

    public void setMotorStatus1(boolean on, boolean off) {
        float[] c;
        // On takes priority over off, and if neither flag is set the fill is light gray.
        if(on) {
            c = Colors.getInstance().openColor.getRGBColorComponents(null);
        } else if (off) {
            c = Colors.getInstance().closeColor.getRGBColorComponents(null);
        } else {
            c = Color.LIGHT_GRAY.getRGBColorComponents(null);
        }
        SetGResource("M1/ixCMD1/FillColor", c[0], c[1], c[2]);
    }

    public void setMotorStatus2(boolean on, boolean off) {
        float[] c;
        // Same rule as motor 1, but written to M2/ixCMD2 instead of M1/ixCMD1.
        if(on) {
            c = Colors.getInstance().openColor.getRGBColorComponents(null);
        } else if (off) {
            c = Colors.getInstance().closeColor.getRGBColorComponents(null);
        } else {
            c = Color.LIGHT_GRAY.getRGBColorComponents(null);
        }
        SetGResource("M2/ixCMD2/FillColor", c[0], c[1], c[2]);
    }

    public void setOpen1(boolean status) {
        open1 = status;
        // The value becomes 1.0 for true and 0.0 for false, while the fill is always set to the
        // open color.
        double value = 0.0;
        if (status) {
            value = 1.0;
        }
        SetDResource("ixD1open/Value", value);

        float[] c = Colors.getInstance().openColor.getRGBColorComponents(null);
        SetGResource("ixD1open/FillColor", c[0], c[1], c[2]);
    }

    public void setOpen2(boolean status) {
        open2 = status;
        double value = 0.0;
        if (status) {
            value = 1.0;
        }
        SetDResource("ixD2open/Value", value);

        float[] c = Colors.getInstance().openColor.getRGBColorComponents(null);
        SetGResource("ixD2open/FillColor", c[0], c[1], c[2]);
    }

    public void setClose1(boolean status) {
        close1 = status;
        // Works like the open setter, but the fill is always the close color.
        double value = 0.0;
        if (status) {
            value = 1.0;
        }
        SetDResource("ixD1close/Value", value);

        float[] c = Colors.getInstance().closeColor.getRGBColorComponents(null);
        SetGResource("ixD1close/FillColor", c[0], c[1], c[2]);
    }

    public void setClose2(boolean status) {
        close2 = status;
        double value = 0.0;
        if (status) {
            value = 1.0;
        }
        SetDResource("ixD2close/Value", value);

        float[] c = Colors.getInstance().closeColor.getRGBColorComponents(null);
        SetGResource("ixD2close/FillColor", c[0], c[1], c[2]);
    }

    public void setError1(boolean status) {
        error1 = status;
        double value = 0.0;
        if (status) {
            value = 1.0;
        }
        SetDResource("ixD1err/Value", value);

        // The error fill is always the alarm color, whatever the status.
        float[] c = Colors.getInstance().alarmColor.getRGBColorComponents(null);
        SetGResource("ixD1err/FillColor", c[0], c[1], c[2]);
    }

    public void setError2(boolean status) {
        error2 = status;
        double value = 0.0;
        if (status) {
            value = 1.0;
        }
        SetDResource("ixD2err/Value", value);

        float[] c = Colors.getInstance().alarmColor.getRGBColorComponents(null);
        SetGResource("ixD2err/FillColor", c[0], c[1], c[2]);
    }

    /**
     * Writes the middle value directly, replacing whatever checkError1 last wrote to D1op_cl.
     */
    public void setMiddle1(boolean status) {
        SetDResource("D1op_cl/Value", status ? 1.0 : 0.0);
    }

    public void setMiddle2(boolean status) {
        SetDResource("D2op_cl/Value", status ? 1.0 : 0.0);
    }

    /**
     * The middle value becomes 1.0 only if open1, close1 and error1 are all false. For example,
     * all three set false gives 1.0, and any one set true gives 0.0.
     */
    private void checkError1() {
        if (!open1 && !close1 && !error1) {
            SetDResource("D1op_cl/Value", 1.0);
        } else {
            SetDResource("D1op_cl/Value", 0.0);
        }
    }

    private void checkError2() {
        if (!open2 && !close2 && !error2) {
            SetDResource("D2op_cl/Value", 1.0);
        } else {
            SetDResource("D2op_cl/Value", 0.0);
        }
    }

    public void setMotorVisible(boolean visible) {
        // Both motors are shown or hidden together; there is no per-motor visibility.
        SetDResource("M1/Visibility", visible ? 1.0 : 0.0);
        SetDResource("M2/Visibility", visible ? 1.0 : 0.0);
    }

    public void setCommSide(int value) {
        // Value 1 shows comL only, 2 comR only, and anything else hides both.
        SetDResource("comL/Visibility", value == 1 ? 1.0 : 0.0);
        SetDResource("comR/Visibility", value == 2 ? 1.0 : 0.0);
    }

}
