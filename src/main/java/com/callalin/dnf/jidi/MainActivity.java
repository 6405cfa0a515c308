package com.callalin.dnf.jidi;

import android.app.Activity;
import android.os.Bundle;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.opengl.WYGLSurfaceView;

// The launcher: the engine's view, handed to the Director, runs a scene holding the GameLayer.
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WYGLSurfaceView view = new WYGLSurfaceView(this);
		setContentView(view);
		Director.getInstance().attachInView(view);
		Scene scene = Scene.make();
		scene.addChild(new GameLayer());
		Director.getInstance().runWithScene(scene);
	}
}
