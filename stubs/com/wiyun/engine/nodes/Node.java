// Stand-in for WiEngine (no registry serves it): a node of the scene tree with position, look, children,
// actions and selectors. Nothing is drawn; .anu files are not read.
package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseObject;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.utils.TargetSelector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Node extends BaseObject {
	private float x, y, scale = 1, rotation;
	private boolean visible = true;
	private WYColor3B color = new WYColor3B(255, 255, 255);
	private int alpha = 255;
	private int zOrder;
	private Node parent;
	// Children may be removed while they are gone over (an action's onStop removing its node).
	private final List<Node> children = new CopyOnWriteArrayList<Node>();

	public void setPosition(float x, float y) { this.x = x; this.y = y; }
	public float getPositionX() { return x; }
	public float getPositionY() { return y; }
	public void setScale(float scale) { this.scale = scale; }
	public float getScale() { return scale; }
	public void setVisible(boolean visible) { this.visible = visible; }
	public boolean isVisible() { return visible; }
	public void setColor(WYColor3B color) { this.color = color; }
	public WYColor3B getColor() { return color; }
	public void setAlpha(int alpha) { this.alpha = alpha; }
	public int getAlpha() { return alpha; }
	public void setRotation(float rotation) { this.rotation = rotation; }
	public float getRotation() { return rotation; }
	public int getZOrder() { return zOrder; }
	public Node getParent() { return parent; }
	public List<Node> getChildren() { return children; }

	public void addChild(Node child) { addChild(child, 0); }

	public void addChild(Node child, int z) {
		if (child.parent != null)
			child.parent.children.remove(child);
		child.parent = this;
		child.zOrder = z;
		children.add(child);
	}

	// cleanup stops the actions of the child and its descendants (onStop with isDone false) and drops
	// the selectors scheduled on them.
	public void removeChild(Node child, boolean cleanup) {
		if (children.remove(child)) {
			child.parent = null;
			if (cleanup)
				child.cleanup();
		}
	}

	private void cleanup() {
		stopAllActions();
		Director.getInstance().unschedule(this, null);
		for (Node child : children)
			child.cleanup();
	}

	public void reorderChild(Node child, int z) { child.zOrder = z; }

	// True while the parent chain reaches the running scene.
	public boolean isRunning() {
		Scene scene = Director.getInstance().getRunningScene();
		for (Node n = this; n != null; n = n.parent)
			if (n == scene)
				return true;
		return false;
	}

	public void runAction(Action action) {
		Director.getInstance().actions.add(action);
		action.start(this);
	}

	public void stopAction(int tag) { stopActions(true, tag); }
	public void stopAllActions() { stopActions(false, 0); }

	private void stopActions(boolean byTag, int tag) {
		Director director = Director.getInstance();
		for (Action a : director.actions)
			if (a.getTarget() == this && (!byTag || a.getTag() == tag))
				director.stop(a);
	}

	// Every frame; scheduling an already scheduled selector does nothing.
	public void schedule(TargetSelector selector) { Director.getInstance().schedule(this, selector, -1); }
	public void unschedule(TargetSelector selector) { Director.getInstance().unschedule(null, selector); }
	// Once, after delay seconds.
	public void scheduleOnce(TargetSelector selector, float delay) {
		Director.getInstance().schedule(this, selector, delay);
	}
}
