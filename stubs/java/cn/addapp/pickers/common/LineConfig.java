// Stand-in for android-pickers cn.addapp.pickers.common.LineConfig: the look of the wheel's
// selection lines, which SinglePicker's list does not draw.
package cn.addapp.pickers.common;

public class LineConfig {

    public void setColor(int color) {
    }

    public void setAlpha(int alpha) {
    }

    public void setRatio(float ratio) {
    }
}
