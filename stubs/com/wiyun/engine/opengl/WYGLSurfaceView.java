// Stand-in for WiEngine (no registry serves it): the engine's view; it only passes touches to the
// touch-enabled layers of the running scene. Nothing is drawn; .anu files are not read.
package com.wiyun.engine.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;

public class WYGLSurfaceView extends View {
	private static final int BEGAN = 0, MOVED = 1, ENDED = 2;

	public WYGLSurfaceView(Context context) { super(context); }

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			send(BEGAN, e, e.getActionIndex());
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < e.getPointerCount(); i++)
				send(MOVED, e, i);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			send(ENDED, e, e.getActionIndex());
			break;
		case MotionEvent.ACTION_CANCEL:
			for (int i = 0; i < e.getPointerCount(); i++)
				send(ENDED, e, i);
			break;
		}
		return true;
	}

	// Engine coordinates: origin at the lower left, y up.
	private void send(int kind, MotionEvent e, int i) {
		float y = Director.getInstance().getWindowSize().height - e.getY(i);
		dispatch(Director.getInstance().getRunningScene(), kind, e.getPointerId(i), e.getX(i), y);
	}

	// Depth first, until a layer returns true.
	private boolean dispatch(Node node, int kind, int id, float x, float y) {
		if (node == null)
			return false;
		if (node instanceof Layer && ((Layer) node).isTouchEnabled()) {
			Layer layer = (Layer) node;
			if (kind == BEGAN ? layer.touchBegan(id, x, y)
					: kind == MOVED ? layer.touchMoved(id, x, y) : layer.touchEnded(id, x, y))
				return true;
		}
		for (Node child : node.getChildren())
			if (dispatch(child, kind, id, x, y))
				return true;
		return false;
	}
}
