// Stand-in for the DanmakuFlameMaster library's IDisplayer: the text styles a danmaku can be drawn in.
package danmaku.danmaku.model;

public interface IDisplayer {

    /** Text with an outline; its one value is the outline width in pixels. */
    int DANMAKU_STYLE_STROKEN = 2;
}
