/*
 * Static entry points that forward DXF plotting calls (lines, arcs, circles, ellipses, text, hatch
 * outlines) to one shared VPDocView registered through SetDsView. Every call returns without
 * drawing until a view is registered. While debugging is switched on, each plot also writes an
 * error-level log entry. The class keeps no drawing state of its own: pen width, dashing, path
 * clearing and the closing finishdxf call are all handed to the view.
 */
package pelbezo.docview;

import pelbezo.common.VPLog;

public class CCJavaPlotDxfEnt {

	/**
	 * Off by default; when set to true, each plotting call logs its name after forwarding to the
	 * view.
	 */
	private static boolean m_bIsPlotDxfEntDebug = false;

	private static final String TAG = "TestProvider ....................";

	/**
	 * Single static target shared by all callers; SetDsView replaces it, and setting it to null
	 * makes every method below return at once.
	 */
	private static VPDocView gSynDocView = null;

	public static void SetDsView(VPDocView docView) {
		gSynDocView = docView;
	}

	public static VPDocView GetDsView() {
		return gSynDocView;
	}

	public static void SetPaintWigth(int wigth) {
		if (gSynDocView == null)
			return;

		gSynDocView.setPaintWeight(wigth);
	}

	public static void setPaintDash() {
		if (gSynDocView == null)
			return;

		gSynDocView.setPaintDash();
	}

	public static void ResetPainton(int nType) {
		if (gSynDocView == null)
			return;
		gSynDocView.resetPaintOn(nType);
	}

	public static void clearPath() {
		if (gSynDocView == null)
			return;
		gSynDocView.clearPath();
	}

	public static void PlotLine(float x1, float y1, float x2, float y2) {
		if (gSynDocView == null)
			return;

		gSynDocView.drawEntLine(x1, y1, x2, y2);

		if (m_bIsPlotDxfEntDebug) {
			VPLog.logE("DXF - PlotLine");
		}
	}

	public static void PlotEllipse(float x1, float y1, float x2, float y2) {
		if (gSynDocView == null)
			return;

		gSynDocView.drawEntEllipse(x1, y1, x2, y2);
		if (m_bIsPlotDxfEntDebug) {
			VPLog.logE("DXF - PlotEllipse");
		}
	}

	public static void PlotCircle(float x1, float y1, float x2, float y2) {
		if (gSynDocView == null)
			return;
		gSynDocView.drawEntCircle(x1, y1, x2, y2);
		if (m_bIsPlotDxfEntDebug) {
			VPLog.logE("DXF - PlotCircle");
		}
	}

	public static void PlotArc(float x1, float y1, float x2, float y2,
			float x3, float y3) {
		if (gSynDocView == null)
			return;
		gSynDocView.drawEntArc(x1, y1, x2, y2, x3, y3);
		if (m_bIsPlotDxfEntDebug) {
			VPLog.logE("DXF - PlotArc");
		}
	}

	public static void PlotMText(String Text, int Text_Color, float x1,
			float y1, int Text_size) {
		if (gSynDocView == null)
			return;
		// Text also carries the global DocUtil.isBiaoPan flag, so how the view renders the text
		// depends on that shared static at the moment of this call.
		gSynDocView.drawMText(Text, Text_Color, x1, y1, Text_size,
				DocUtil.isBiaoPan);
		if (m_bIsPlotDxfEntDebug) {
			VPLog.logE("DXF - PlotMText");
		}
	}

	public static void DrawPolyArc(float x1, float y1, float x2, float y2,
			float x3, float y3) {
		if (gSynDocView == null)
			return;
		gSynDocView.drawPolyArc(x1, y1, x2, y2, x3, y3);
		if (m_bIsPlotDxfEntDebug) {
			VPLog.logE("DXF - DrawPolyArc");
		}
	}

	public static void DrawHatchPolyline(float x1, float y1, float x2, float y2) {
		if (gSynDocView == null)
			return;
		gSynDocView.drawHatchPolyline(x1, y1, x2, y2);
		if (m_bIsPlotDxfEntDebug) {
			VPLog.logE("DXF - DrawHatchPolyline");
		}
	}

	public static void DrawHatch() {
		if (gSynDocView == null)
			return;
		gSynDocView.drawHatch();
		if (m_bIsPlotDxfEntDebug) {
			VPLog.logE("DXF - DrawHatch");
		}
	}

	public static void DrawHatchPolyArc(float x1, float y1, float x2, float y2,
			float x3, float y3) {
		if (gSynDocView == null)
			return;
		gSynDocView.drawHatchPolyArc(x1, y1, x2, y2, x3, y3);
		if (m_bIsPlotDxfEntDebug) {
			VPLog.logE("DXF - DrawHatchPolyArc");
		}
	}

	public static void DrawDxfFinish() {
		if (gSynDocView == null)
			return;
		// Closing call after the entity calls above; like them, it is skipped when no view is
		// registered.
		gSynDocView.finishdxf();
		if (m_bIsPlotDxfEntDebug) {
			VPLog.logE("DXF - DrawDxfFinish");
		}
	}
}
